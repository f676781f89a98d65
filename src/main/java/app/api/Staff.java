/*
 * Role for one staff member of a shop, identified by the pair shopId and staffId; both fields
 * drive equals, hashCode and toString.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Staff extends Role {

    public final String shopId;

    public final String staffId;

    public Staff(String shopId, String staffId) {
        this.shopId = shopId;
        this.staffId = staffId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Staff)) {
            return false;
        }
        Staff staff = (Staff) obj;
        if (!Intrinsics.areEqual(this.shopId, staff.shopId)) {
            return false;
        }
        return Intrinsics.areEqual(this.staffId, staff.staffId);
    }

    public final int hashCode() {
        // Computes shopId*31 + staffId, calling each string's hashCode directly, so a null id
        // throws here, unlike in equals.
        return this.staffId.hashCode() + (this.shopId.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Staff(shopId=");
        sb.append(this.shopId);
        sb.append(", staffId=");
        sb.append(this.staffId);
        sb.append(")");
        return sb.toString();
    }
}
