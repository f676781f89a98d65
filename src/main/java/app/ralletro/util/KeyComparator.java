/*
 * Orders elements by one of several keys picked by kind, so one class serves day closes, day
 * figures, notifications, paired values, transactions and voice entries. Each case casts both
 * arguments to the type it expects, and a mismatch throws ClassCastException. Dates compare as
 * yyyy-MM-dd strings, which gives calendar order.
 */
package app.ralletro.util;

import android.service.notification.StatusBarNotification;

import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

/**
 * Compares two values by a sort key chosen through {@code kind}.
 */
public final class KeyComparator implements Comparator {
    /**
     * Values 0 to 6 pick a case below, and any other value compares VoiceInfo elements.
     */
    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                // Kinds 0 and 5 compare the value held in field first of each element, not the element
                // itself.
                CashbookEntry entry = (CashbookEntry) ((Pair) first).getFirst();
                CashbookEntry otherEntry = (CashbookEntry) ((Pair) second).getFirst();
                String date = entry.date;
                String otherDate = otherEntry.date;
                return ComparisonsKt.compareValues(date, otherDate);
            }
            // Kinds 1 and 2 both order entries by their date string.
            case 1: {
                CashbookEntry entry = (CashbookEntry) first;
                CashbookEntry otherEntry = (CashbookEntry) second;
                String date = entry.date;
                String otherDate = otherEntry.date;
                return ComparisonsKt.compareValues(date, otherDate);
            }
            case 2: {
                CashbookEntry entry = (CashbookEntry) first;
                CashbookEntry otherEntry = (CashbookEntry) second;
                String date = entry.date;
                String otherDate = otherEntry.date;
                return ComparisonsKt.compareValues(date, otherDate);
            }
            case 3: {
                DayFigures figures = (DayFigures) first;
                DayFigures otherFigures = (DayFigures) second;
                return ComparisonsKt.compareValues(figures.date, otherFigures.date);
            }
            // Earlier post time sorts first.
            case 4:
                return ComparisonsKt.compareValues(((StatusBarNotification) first).getPostTime(), ((StatusBarNotification) second).getPostTime());
            case 5: {
                // Lowercasing with Locale.ROOT makes the order ignore case in the same way under
                // every device locale.
                String lowerCase = ((String) ((Pair) first).getFirst()).toLowerCase(Locale.ROOT);
                String otherLowerCase = ((String) ((Pair) second).getFirst()).toLowerCase(Locale.ROOT);
                return ComparisonsKt.compareValues(lowerCase, otherLowerCase);
            }
            case 6:
                // Newest transaction first
                return ComparisonsKt.compareValues(((LocalTxn) second).time, ((LocalTxn) first).time);
            // Sorts ascending by needsNetwork, in the order compareValues gives.
            default: {
                VoiceInfo info = (VoiceInfo) second;
                return ComparisonsKt.compareValues(((VoiceInfo) first).needsNetwork, info.needsNetwork);
            }
        }
    }
}
