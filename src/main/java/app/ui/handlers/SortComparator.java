package app.ui.handlers;

import app.ralletro.util.LocalTxn;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders the insights breakdown entries, largest first. Kind 0 compares the users' lists of
 * transactions by their total amount, any other kind compares the hours' lists by their size.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        List transactions = (List) ((Map.Entry) first).getValue();
        List otherTransactions = (List) ((Map.Entry) second).getValue();
        switch (this.kind) {
            case 0:
                return ComparisonsKt.compareValues(sum(otherTransactions), sum(transactions));
            default:
                return ComparisonsKt.compareValues(otherTransactions.size(), transactions.size());
        }
    }

    private static long sum(List transactions) {
        long total = 0;
        for (Object transaction : transactions) {
            total += ((LocalTxn) transaction).amountFils;
        }
        return total;
    }
}
