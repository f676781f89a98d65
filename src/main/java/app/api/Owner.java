/*
 * Role tied to a single shop through shopId, which alone drives equals, hashCode and toString.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Owner extends Role {

    public final String shopId;

    public Owner(String shopId) {
        this.shopId = shopId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Owner)) {
            return false;
        }
        return Intrinsics.areEqual(this.shopId, ((Owner) obj).shopId);
    }

    public final int hashCode() {
        // Calls shopId's hashCode directly, so a null shopId throws here, though equals accepts
        // it.
        return this.shopId.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Owner(shopId=");
        sb.append(this.shopId);
        sb.append(")");
        return sb.toString();
    }
}
