/*
 * Holds one announcement as an immutable value: an id, a title, a body text and a flag for whether
 * an image goes with it. equals, hashCode and toString all read the same four fields, so two
 * instances with equal fields compare equal and hash alike.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class Announcement {

    public final String body;
    public final boolean hasImage;

    public final String id;

    public final String title;

    public Announcement(String id, String title, String body, boolean hasImage) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.hasImage = hasImage;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Announcement)) {
            return false;
        }
        Announcement announcement = (Announcement) obj;
        if (!Intrinsics.areEqual(this.id, announcement.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, announcement.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.body, announcement.body)) {
            return false;
        }
        return this.hasImage == announcement.hasImage;
    }

    public final int hashCode() {
        // Folds id, title, body and hasImage in that order with multiplier 31; unlike equals,
        // which uses null-tolerant areEqual, it calls each string's hashCode directly, so a null
        // id, title or body throws here.
        return Boolean.hashCode(this.hasImage) + ((((this.id.hashCode() * 31 + this.title.hashCode()) * 31) + this.body.hashCode()) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Announcement(id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(", hasImage=");
        sb.append(this.hasImage);
        sb.append(")");
        return sb.toString();
    }
}
