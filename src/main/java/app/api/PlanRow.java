/*
 * Immutable plan row: a name, a staff limit, a list of prices and a key; equality and hashing
 * include the prices list, so they rely on that list's own equals and hashCode.
 */
package app.api;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlanRow {

    public final String key;
    public final String name;
    public final List prices;
    public final int staffLimit;

    public PlanRow(String name, int staffLimit, List prices, String key) {
        this.name = name;
        this.staffLimit = staffLimit;
        this.prices = prices;
        this.key = key;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlanRow)) {
            return false;
        }
        PlanRow planRow = (PlanRow) obj;
        if (!Intrinsics.areEqual(this.name, planRow.name)) {
            return false;
        }
        if (this.staffLimit != planRow.staffLimit) {
            return false;
        }
        if (!Intrinsics.areEqual(this.prices, planRow.prices)) {
            return false;
        }
        return Intrinsics.areEqual(this.key, planRow.key);
    }

    public final int hashCode() {
        // Folds name, staffLimit, prices and key in that order with multiplier 31; a null name,
        // prices or key throws here, though equals would accept it.
        return this.key.hashCode() + ((this.prices.hashCode() + ((Integer.hashCode(this.staffLimit) + (this.name.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        // Labels staffLimit as staff in the printed text.
        return "PlanRow(name=" + this.name + ", staff=" + this.staffLimit + ", prices=" + this.prices + ", key=" + this.key + ")";
    }
}
