package app.ui.handlers;

import android.graphics.Bitmap;

/** A picked image: the scaled bitmap shown on screen and the base64 JPEG that is sent. */
public final class CachedImage {
    public final Bitmap bitmap;
    public final String label;

    public CachedImage(Bitmap bitmap, String label) {
        this.bitmap = bitmap;
        this.label = label;
    }
}
