/*
 * Pairs an optional announcement with an optional app update as one value; either may be null, and
 * equals, hashCode and toString all accept null for both.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    public final Announcement announcement;
    public final AppUpdate update;

    public AppInfo(Announcement announcement, AppUpdate update) {
        this.announcement = announcement;
        this.update = update;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        AppInfo appInfo = (AppInfo) obj;
        if (!Intrinsics.areEqual(this.announcement, appInfo.announcement)) {
            return false;
        }
        return Intrinsics.areEqual(this.update, appInfo.update);
    }

    public final int hashCode() {
        // A null announcement or update adds 0, so AppInfo(null, null) hashes to 0; otherwise the
        // result is the announcement's hash times 31 plus the update's hash.
        int announcementHash;
        Announcement announcement = this.announcement;
        int updateHash = 0;
        if (announcement == null) {
            announcementHash = 0;
        } else {
            announcementHash = announcement.hashCode();
        }
        int result = announcementHash * 31;
        AppUpdate appUpdate = this.update;
        if (appUpdate != null) {
            updateHash = appUpdate.hashCode();
        }
        return result + updateHash;
    }

    public final String toString() {
        return "AppInfo(announcement=" + this.announcement + ", update=" + this.update + ")";
    }
}
