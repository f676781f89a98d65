package app.ui.handlers;

import android.graphics.Bitmap;

/** A picked image: the scaled bitmap shown on screen and the base64 JPEG that is sent. */
public final class CachedImage {
    public final Bitmap bitmap;
    public final String jpegBase64;

    public CachedImage(Bitmap bitmap, String jpegBase64) {
        this.bitmap = bitmap;
        this.jpegBase64 = jpegBase64;
    }
}
