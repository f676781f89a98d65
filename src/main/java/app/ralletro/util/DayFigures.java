/*
 * Carries the figures buildFigures derives for one day close: the date, how many calendar days it
 * covers, digital takings, cash sales when an opening figure was known, expense, and a closed
 * flag. summarize adds lists of these into MonthFigures, and total gives one day's combined
 * takings.
 */
package app.ralletro.util;

import kotlin.jvm.internal.Intrinsics;

public final class DayFigures {
    public final String date;
    /**
     * At least 1 when built by buildFigures, which rounds the gap since the previous close to
     * whole days.
     */
    public final int daysCovered;
    public final long digital;
    /**
     * Null when neither the entry nor a previous close supplied an opening, so cash sales could
     * not be derived.
     */
    public final Long cashSales;
    public final long expense;
    /**
     * buildFigures always passes true. summarize counts only days with this flag set.
     */
    public final boolean closed;

    public DayFigures(String date, int daysCovered, long digital, Long cashSales, long expense, boolean closed) {
        Intrinsics.checkNotNullParameter(date, "date");
        this.date = date;
        this.daysCovered = daysCovered;
        this.digital = digital;
        this.cashSales = cashSales;
        this.expense = expense;
        this.closed = closed;
    }

    /**
     * Returns digital plus cash sales, counting unknown cash sales as 0. Digital 4000 with null
     * cashSales gives 4000.
     */
    public final long total() {
        long cash;
        Long cashSales = this.cashSales;
        if (cashSales != null) {
            cash = cashSales.longValue();
        } else {
            cash = 0;
        }
        return this.digital + cash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DayFigures)) {
            return false;
        }
        DayFigures dayFigures = (DayFigures) obj;
        if (!Intrinsics.areEqual(this.date, dayFigures.date)) {
            return false;
        }
        if (this.daysCovered != dayFigures.daysCovered) {
            return false;
        }
        if (this.digital != dayFigures.digital) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cashSales, dayFigures.cashSales)) {
            return false;
        }
        if (this.expense != dayFigures.expense) {
            return false;
        }
        if (this.closed != dayFigures.closed) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same fields equals compares in the multiply-by-31 pattern, with a null cashSales
     * adding 0.
     */
    @Override
    public final int hashCode() {
        int h = ((Integer.hashCode(this.daysCovered) + (this.date.hashCode() * 31)) * 31 + Long.hashCode(this.digital)) * 31;
        Long cashSales = this.cashSales;
        return Boolean.hashCode(this.closed) + ((h + (cashSales == null ? 0 : cashSales.hashCode())) * 31 + Long.hashCode(this.expense)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DayFigures(date=");
        sb.append(this.date);
        sb.append(", daysCovered=");
        sb.append(this.daysCovered);
        sb.append(", digital=");
        sb.append(this.digital);
        sb.append(", cashSales=");
        sb.append(this.cashSales);
        sb.append(", expense=");
        sb.append(this.expense);
        sb.append(", closed=");
        sb.append(this.closed);
        sb.append(')');
        return sb.toString();
    }
}
