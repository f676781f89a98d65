/*
 * Holds one day-close record of a branch's cashbook: closing cash, expense, moved cash, an
 * optional opening figure, a note and a digital total, with amounts in the thousandths that
 * formatFils prints. CashbookRepository writes these with toJson, reads them with dayCloseFromJson
 * and turns them into DayFigures. Instances are immutable, so the mask constructor and copy each
 * build a new entry in which some fields are defaulted or carried over.
 */
package app.ralletro.util;

import kotlin.jvm.internal.Intrinsics;

public final class CashbookEntry {
    public final String date;
    public final String branch;
    public final long closingCash;
    public final long expense;
    public final long moved;
    /**
     * Null means no opening was recorded, and buildFigures then falls back to the previous entry's
     * closing cash.
     */
    public final Long opening;
    public final String note;
    public final long digital;

    public CashbookEntry(String date, String branch, long closingCash, long expense, long moved, Long opening, String note, long digital) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(branch, "branch");
        Intrinsics.checkNotNullParameter(note, "note");
        this.date = date;
        this.branch = branch;
        this.closingCash = closingCash;
        this.expense = expense;
        this.moved = moved;
        this.opening = opening;
        this.note = note;
        this.digital = digital;
    }

    /**
     * Fills moved, opening and note with defaults where the mask bits say so; digital is 0.
     */
    public CashbookEntry(String date, String branch, long closingCash, long expense, long moved, Long opening, String note, int mask) {
        // Mask 48 (16 + 32) sets moved to 0 and opening to null but keeps the given note. Bits
        // other than 16, 32 and 64 are not read.
        this(date, branch, closingCash, expense, (mask & 16) != 0 ? 0L : moved, (mask & 32) != 0 ? null : opening, (mask & 64) != 0 ? "" : note, 0L);
    }

    /**
     * Builds a new entry from entry and replaces only branch and digital, carrying over every
     * other field. Bit 2 of mask keeps entry's branch and bit 128 keeps entry's digital, so mask
     * 130 returns an equal copy whatever values are passed.
     */
    public static CashbookEntry copy(CashbookEntry entry, String branch, long digital, int mask) {
        if ((mask & 2) != 0) {
            branch = entry.branch;
        }
        long newDigital = (mask & 128) != 0 ? entry.digital : digital;
        String date = entry.date;
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(branch, "branch");
        String note = entry.note;
        Intrinsics.checkNotNullParameter(note, "note");
        return new CashbookEntry(date, branch, entry.closingCash, entry.expense, entry.moved, entry.opening, note, newDigital);
    }

    /**
     * Compares all eight fields; opening compares by value, and two null openings count as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CashbookEntry)) {
            return false;
        }
        CashbookEntry cashbookEntry = (CashbookEntry) obj;
        if (!Intrinsics.areEqual(this.date, cashbookEntry.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.branch, cashbookEntry.branch)) {
            return false;
        }
        if (this.closingCash != cashbookEntry.closingCash) {
            return false;
        }
        if (this.expense != cashbookEntry.expense) {
            return false;
        }
        if (this.moved != cashbookEntry.moved) {
            return false;
        }
        if (!Intrinsics.areEqual(this.opening, cashbookEntry.opening)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.note, cashbookEntry.note)) {
            return false;
        }
        if (this.digital != cashbookEntry.digital) {
            return false;
        }
        return true;
    }

    /**
     * Combines the fields in the same order equals checks them, using the multiply-by-31 chain. A
     * null opening adds 0, so equal entries hash equally.
     */
    @Override
    public final int hashCode() {
        int h = ((((this.date.hashCode() * 31 + this.branch.hashCode()) * 31 + Long.hashCode(this.closingCash)) * 31 + Long.hashCode(this.expense)) * 31 + Long.hashCode(this.moved)) * 31;
        Long opening = this.opening;
        return Long.hashCode(this.digital) + ((h + (opening == null ? 0 : opening.hashCode())) * 31 + this.note.hashCode()) * 31;
    }

    /**
     * Prints every field in declaration order under the DayClose label.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DayClose(date=");
        sb.append(this.date);
        sb.append(", branch=");
        sb.append(this.branch);
        sb.append(", closingCash=");
        sb.append(this.closingCash);
        sb.append(", expense=");
        sb.append(this.expense);
        sb.append(", moved=");
        sb.append(this.moved);
        sb.append(", opening=");
        sb.append(this.opening);
        sb.append(", note=");
        sb.append(this.note);
        sb.append(", digital=");
        sb.append(this.digital);
        sb.append(')');
        return sb.toString();
    }
}
