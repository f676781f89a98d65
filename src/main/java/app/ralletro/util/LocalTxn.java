package app.ralletro.util;

import helpers.HashUtils;
import text.Strings;

/**
 * A transaction with amountFils in thousandths and time in epoch millis. sumExpensesForBranch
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
    public final String branch;
    public final String link;

    /**
     * Uses an empty branch when the mask bit says so; link is empty.
     */
    public LocalTxn(String id, String dir, String name, String iban4, long amountFils, long time, String ref, String confirmedBy, String branch, int mask) {
        this(id, dir, name, iban4, amountFils, time, ref, confirmedBy, (mask & 256) != 0 ? "" : branch, "");
    }

    public LocalTxn(String id, String dir, String name, String iban4, long amountFils, long time, String ref, String confirmedBy, String branch, String link) {
        B4.i.e(branch, "branch");
        B4.i.e(link, "link");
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
     * Mask bit 128 keeps confirmedBy, bit 256 keeps branch and bit 512 keeps link; otherwise the
     * given values are used. The other seven fields always come from localTxn, so mask 896 returns
     * an equal copy.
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
        // A null localTxn throws NullPointerException here at the latest.
        localTxn.getClass();
        B4.i.e(localTxn.id, "id");
        B4.i.e(localTxn.dir, "dir");
        B4.i.e(localTxn.name, "name");
        B4.i.e(localTxn.iban4, "iban4");
        B4.i.e(localTxn.ref, "ref");
        B4.i.e(confirmedBy, "confirmedBy");
        B4.i.e(branch, "branch");
        B4.i.e(link, "link");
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
        if (!B4.i.a(this.id, localTxn.id)) {
            return false;
        }
        if (!B4.i.a(this.dir, localTxn.dir)) {
            return false;
        }
        if (!B4.i.a(this.name, localTxn.name)) {
            return false;
        }
        if (!B4.i.a(this.iban4, localTxn.iban4)) {
            return false;
        }
        if (this.amountFils != localTxn.amountFils) {
            return false;
        }
        if (this.time != localTxn.time) {
            return false;
        }
        if (!B4.i.a(this.ref, localTxn.ref)) {
            return false;
        }
        if (!B4.i.a(this.confirmedBy, localTxn.confirmedBy)) {
            return false;
        }
        if (!B4.i.a(this.branch, localTxn.branch)) {
            return false;
        }
        if (!B4.i.a(this.link, localTxn.link)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash covers the same ten fields as equals. It needs id and link to be non-null,
        // since their hashCode is called directly.
        return this.link.hashCode() + Strings.hashWith(Strings.hashWith(Strings.hashWith(HashUtils.hashWith(HashUtils.hashWith(Strings.hashWith(Strings.hashWith(Strings.hashWith(this.id.hashCode() * 31, 31, this.dir), 31, this.name), 31, this.iban4), 31, this.amountFils), 31, this.time), 31, this.ref), 31, this.confirmedBy), 31, this.branch);
    }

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
        return Strings.appendTail(sb, this.link, ")");
    }
}
