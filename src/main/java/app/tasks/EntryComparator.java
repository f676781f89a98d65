package app.tasks;

import android.content.Context;

import app.ralletro.util.CashbookEntry;
import app.ralletro.util.CashbookRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * True for a stored day close of the entry's date whose branch, with an unknown branch mapped to
 * "", is the given branch. Used with removeAll, so a new close replaces the one it matches.
 */
public final class EntryComparator extends Lambda implements Function1 {
    public final int kind;
    public final CashbookEntry entry;
    public final Context context;
    public final String branch;

    public EntryComparator(CashbookEntry entry, Context context, String branch, int kind) {
        super(1);
        this.kind = kind;
        this.entry = entry;
        this.context = context;
        this.branch = branch;
    }

    @Override
    public final Object invoke(Object value) {
        CashbookEntry stored = (CashbookEntry) value;
        return Boolean.valueOf(stored.date.equals(this.entry.date) && CashbookRepository.validBranch(this.context, stored.branch).equals(this.branch));
    }
}
