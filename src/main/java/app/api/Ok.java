/*
 * Lease state carrying a daysLeft count; unlike the data-free states, each Ok is a value, equal to
 * another Ok only when both counts match.
 */
package app.api;

import app.common.LeaseState;

public final class Ok extends LeaseState {
    public final int daysLeft;

    public Ok(int daysLeft) {
        super(0);
        this.daysLeft = daysLeft;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Ok)) {
            return false;
        }
        return this.daysLeft == ((Ok) obj).daysLeft;
    }

    public final int hashCode() {
        return Integer.hashCode(this.daysLeft);
    }

    public final String toString() {
        return "Ok(daysLeft=" + this.daysLeft + ")";
    }
}
