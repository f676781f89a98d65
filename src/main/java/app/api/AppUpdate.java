/*
 * Describes an available app version: an integer version code, a display name, the URL of the APK
 * and release notes, compared and hashed by all four fields.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class AppUpdate {

    public final String apkUrl;

    public final String notes;
    public final int versionCode;

    public final String versionName;

    public AppUpdate(int versionCode, String versionName, String apkUrl, String notes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.notes = notes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppUpdate)) {
            return false;
        }
        AppUpdate appUpdate = (AppUpdate) obj;
        if (this.versionCode != appUpdate.versionCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.versionName, appUpdate.versionName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.apkUrl, appUpdate.apkUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.notes, appUpdate.notes);
    }

    public final int hashCode() {
        // Combines versionCode, versionName, apkUrl and notes in that order with multiplier 31;
        // each string's hashCode is called directly, so a null string throws here, while equals
        // accepts nulls through areEqual.
        return this.notes.hashCode() + ((((Integer.hashCode(this.versionCode) * 31 + this.versionName.hashCode()) * 31) + this.apkUrl.hashCode()) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("AppUpdate(versionCode=");
        sb.append(this.versionCode);
        sb.append(", versionName=");
        sb.append(this.versionName);
        sb.append(", apkUrl=");
        sb.append(this.apkUrl);
        sb.append(", notes=");
        sb.append(this.notes);
        sb.append(")");
        return sb.toString();
    }
}
