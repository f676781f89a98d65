/*
 * Lease state carrying a day count, daysLeft, which equals, hashCode and toString all use; two
 * Grace values with the same count are equal.
 */
package app.api;

import app.common.LeaseState;

public final class Grace extends LeaseState {
    public final int daysLeft;

    public Grace(int daysLeft) {
        super(0);
        this.daysLeft = daysLeft;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Grace)) {
            return false;
        }
        return this.daysLeft == ((Grace) obj).daysLeft;
    }

    public final int hashCode() {
        return Integer.hashCode(this.daysLeft);
    }

    public final String toString() {
        return "Grace(daysLeft=" + this.daysLeft + ")";
    }
}
