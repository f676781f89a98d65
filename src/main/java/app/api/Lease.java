/*
 * Immutable lease snapshot: a paidUntil time, a blocked flag and two further long times, checkedAt
 * and seenAt, all compared field by field in equals.
 */
package app.api;

public final class Lease {
    public final boolean blocked;
    public final long checkedAt;
    public final long paidUntil;
    public final long seenAt;

    public Lease(long paidUntil, boolean blocked, long checkedAt, long seenAt) {
        this.paidUntil = paidUntil;
        this.blocked = blocked;
        this.checkedAt = checkedAt;
        this.seenAt = seenAt;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Lease)) {
            return false;
        }
        Lease lease = (Lease) obj;
        if (this.paidUntil != lease.paidUntil) {
            return false;
        }
        if (this.blocked != lease.blocked) {
            return false;
        }
        if (this.checkedAt != lease.checkedAt) {
            return false;
        }
        return this.seenAt == lease.seenAt;
    }

    public final int hashCode() {
        // Evaluates to ((paidUntil*31 + blocked)*31 + checkedAt)*31 + seenAt, where each long goes
        // through Long.hashCode and the flag through Boolean.hashCode.
        return Long.hashCode(this.seenAt) + ((Long.hashCode(this.checkedAt) + ((Boolean.hashCode(this.blocked) + (Long.hashCode(this.paidUntil) * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "Lease(paidUntil=" + this.paidUntil + ", blocked=" + this.blocked + ", checkedAt=" + this.checkedAt + ", seenAt=" + this.seenAt + ")";
    }
}
