/*
 * Immutable profile holding an email, a phone and a shop name, compared, hashed and printed by all
 * three.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Profile {
    public final String email;
    public final String phone;
    public final String shopName;

    public Profile(String email, String phone, String shopName) {
        this.email = email;
        this.phone = phone;
        this.shopName = shopName;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Profile)) {
            return false;
        }
        Profile profile = (Profile) obj;
        if (!Intrinsics.areEqual(this.email, profile.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.phone, profile.phone)) {
            return false;
        }
        return Intrinsics.areEqual(this.shopName, profile.shopName);
    }

    public final int hashCode() {
        // Computes (email*31 + phone)*31 + shopName; each string's own hashCode is called, so none
        // may be null here, though equals tolerates nulls.
        return this.shopName.hashCode() + ((this.email.hashCode() * 31 + this.phone.hashCode()) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Profile(email=");
        sb.append(this.email);
        sb.append(", phone=");
        sb.append(this.phone);
        sb.append(", shopName=");
        sb.append(this.shopName);
        sb.append(")");
        return sb.toString();
    }
}
