/*
 * Immutable per-month figures with value equality: income from digital and cash sales, an expense,
 * two day counts, and derived total and net income.
 */
package app.ralletro.util;

public final class MonthFigures {
   public final long digital;
   public final long cashSales;
   public final long expense;
   public final int daysRecorded;
   public final int daysWithoutOpening;

   public MonthFigures(long digital, long cashSales, long expense, int daysRecorded, int daysWithoutOpening) {
      this.digital = digital;
      this.cashSales = cashSales;
      this.expense = expense;
      this.daysRecorded = daysRecorded;
      this.daysWithoutOpening = daysWithoutOpening;
   }

   /**
    * Sum of both income sources, e.g. digital 1500 and cashSales 500 give 2000; long addition
    * wraps silently on overflow.
    */
   public final long getTotalIncome() {
      return this.digital + this.cashSales;
   }

   /**
    * Goes negative when expense exceeds total income: total 2000 with expense 2300 gives -300.
    */
   public final long getNetIncome() {
      return this.getTotalIncome() - this.expense;
   }

   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MonthFigures)) {
         return false;
      } else {
         MonthFigures figures = (MonthFigures)other;
         if (this.digital != figures.digital) {
            return false;
         } else if (this.cashSales != figures.cashSales) {
            return false;
         } else if (this.expense != figures.expense) {
            return false;
         } else if (this.daysRecorded != figures.daysRecorded) {
            return false;
         } else {
            return this.daysWithoutOpening == figures.daysWithoutOpening;
         }
      }
   }

   public final int hashCode() {
      // Combines the fields in the order equals compares them, multiplying by 31 between steps, so
      // equal figures always hash alike.
      int hash = ((Long.hashCode(this.digital) * 31 + Long.hashCode(this.cashSales)) * 31 + Long.hashCode(this.expense)) * 31;
      return (Integer.hashCode(this.daysRecorded) + hash) * 31 + Integer.hashCode(this.daysWithoutOpening);
   }

   public final String toString() {
      return "MonthFigures(digital=" + this.digital + ", cashSales=" + this.cashSales + ", expense=" + this.expense + ", daysRecorded=" + this.daysRecorded + ", daysWithoutOpening=" + this.daysWithoutOpening + ")";
   }
}
