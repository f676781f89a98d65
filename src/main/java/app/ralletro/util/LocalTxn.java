/*
 * Holds one transaction as an immutable record: a direction code, name, iban4, amount, time,
 * reference, who confirmed it, a branch and a link. sumReceivedForBranch reads dir, time, branch
 * and amountFils. copy makes a new record in which confirmedBy, branch and link are replaced or
 * kept and the rest stay as they were. Equality, hashing and toString cover all ten fields.
 */
package app.ralletro.util;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * A transaction with amountFils in thousandths and time in epoch millis. sumReceivedForBranch
 * counts it only when dir is "R".
 */
public final class LocalTxn {
    public final String id;
    public final String dir;
    public final String name;
    public final String iban4;
    public final long amountFils;
    public final long time;
    public final String ref;
    public final String confirmedBy;
    /**
     * Stored as given. sumReceivedForBranch maps a branch BranchRepository does not know to ""
     * when matching.
     */
    public final String branch;
    /**
     * Empty for records made by the shorter constructors. copy can set it or keep it.
     */
    public final String link;

    /**
     * Uses an empty branch when the mask bit says so; link is empty.
     */
    public LocalTxn(String id, String dir, String name, String iban4, long amountFils, long time, String ref, String confirmedBy, String branch, int mask) {
        // Only bit 256 is read: mask 256 drops the branch, and any mask without that bit keeps it.
        this(id, dir, name, iban4, amountFils, time, ref, confirmedBy, (mask & 256) != 0 ? "" : branch, "");
    }

    /**
     * A transaction not yet linked into the chain: link is empty.
     */
    public LocalTxn(String id, String dir, String name, String iban4, long amountFils, long time, String ref, String confirmedBy, String branch) {
        this(id, dir, name, iban4, amountFils, time, ref, confirmedBy, branch, "");
    }

    /**
     * Only branch and link are checked for null here; the other reference fields are stored as
     * passed.
     */
    public LocalTxn(String id, String dir, String name, String iban4, long amountFils, long time, String ref, String confirmedBy, String branch, String link) {
        Intrinsics.checkNotNullParameter(branch, "branch");
        Intrinsics.checkNotNullParameter(link, "link");
        this.id = id;
        this.dir = dir;
        this.name = name;
        this.iban4 = iban4;
        this.amountFils = amountFils;
        this.time = time;
        this.ref = ref;
        this.confirmedBy = confirmedBy;
        this.branch = branch;
        this.link = link;
    }

    /**
     * Returns a new transaction whose confirmedBy, branch and link come from the arguments, unless
     * mask bit 128, 256 or 512 keeps the original's value. All other fields are copied. Mask 384
     * keeps confirmedBy and branch and takes the new link, while mask 896 gives an equal copy.
     */
    public static LocalTxn copy(LocalTxn localTxn, String confirmedBy, String branch, String link, int mask) {
        if ((mask & 128) != 0) {
            confirmedBy = localTxn.confirmedBy;
        }
        if ((mask & 256) != 0) {
            branch = localTxn.branch;
        }
        if ((mask & 512) != 0) {
            link = localTxn.link;
        }
        // Fails on a null localTxn even when no mask bit read from it above.
        localTxn.getClass();
        Intrinsics.checkNotNullParameter(localTxn.id, "id");
        Intrinsics.checkNotNullParameter(localTxn.dir, "dir");
        Intrinsics.checkNotNullParameter(localTxn.name, "name");
        Intrinsics.checkNotNullParameter(localTxn.iban4, "iban4");
        Intrinsics.checkNotNullParameter(localTxn.ref, "ref");
        // These checks reject a null replacement value, or a null field in the original, before
        // the constructor runs.
        Intrinsics.checkNotNullParameter(confirmedBy, "confirmedBy");
        Intrinsics.checkNotNullParameter(branch, "branch");
        Intrinsics.checkNotNullParameter(link, "link");
        String id = localTxn.id;
        String dir = localTxn.dir;
        String name = localTxn.name;
        String iban4 = localTxn.iban4;
        long amountFils = localTxn.amountFils;
        long time = localTxn.time;
        String ref = localTxn.ref;
        return new LocalTxn(id, dir, name, iban4, amountFils, time, ref, confirmedBy, branch, link);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalTxn)) {
            return false;
        }
        LocalTxn localTxn = (LocalTxn) obj;
        if (!Intrinsics.areEqual(this.id, localTxn.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dir, localTxn.dir)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, localTxn.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iban4, localTxn.iban4)) {
            return false;
        }
        if (this.amountFils != localTxn.amountFils) {
            return false;
        }
        if (this.time != localTxn.time) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ref, localTxn.ref)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.confirmedBy, localTxn.confirmedBy)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.branch, localTxn.branch)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.link, localTxn.link)) {
            return false;
        }
        return true;
    }

    /**
     * Follows the multiply-by-31 chain in equals' field order, and Objects.hashCode lets the
     * nullable middle fields hash as 0.
     */
    @Override
    public final int hashCode() {
        return this.link.hashCode() + ((((((((this.id.hashCode() * 31 + Objects.hashCode(this.dir)) * 31 + Objects.hashCode(this.name)) * 31 + Objects.hashCode(this.iban4)) * 31 + Long.hashCode(this.amountFils)) * 31 + Long.hashCode(this.time)) * 31 + Objects.hashCode(this.ref)) * 31 + Objects.hashCode(this.confirmedBy)) * 31 + Objects.hashCode(this.branch)) * 31;
    }

    /**
     * Lists every field under the LocalTxn label.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LocalTxn(id=");
        sb.append(this.id);
        sb.append(", dir=");
        sb.append(this.dir);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", iban4=");
        sb.append(this.iban4);
        sb.append(", amountFils=");
        sb.append(this.amountFils);
        sb.append(", time=");
        sb.append(this.time);
        sb.append(", ref=");
        sb.append(this.ref);
        sb.append(", confirmedBy=");
        sb.append(this.confirmedBy);
        sb.append(", branch=");
        sb.append(this.branch);
        sb.append(", link=");
        return sb.append(this.link).append(")").toString();
    }
}
