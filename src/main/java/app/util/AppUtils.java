package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import app.ralletro.util.LocalTxn;
import app.ui.handlers.CachedImage;
import crypto.secure.CryptoUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class AppUtils {

    /** When the app was last unlocked or left; 0 asks for the device credential on the next resume. */
    public static long lastActiveTime;

    private AppUtils() {
    }

    public static float clamp(float value, int max) {
        return Math.min(Math.max(value, 0f), (float) Math.max(max, 0));
    }

    /** The link of the transaction chain: a hash over the previous link and the transaction's fields. */
    public static String chainHash(String previousLink, LocalTxn txn) {
        return CryptoUtils.sha256Hex(previousLink + "|" + txn.id + "|" + txn.dir + "|" + txn.name + "|" + txn.iban4 + "|"
                + txn.amountFils + "|" + txn.time + "|" + txn.ref);
    }

    /** The chain's last link, folded from the anchor over the list. */
    public static String chainHash(String anchor, List<LocalTxn> txns) {
        String link = anchor;
        for (LocalTxn txn : txns) {
            link = chainHash(link, txn);
        }
        return link;
    }

    /** A picked image scaled down so that its longer side is at most maxSide px, with its JPEG as base64. */
    public static CachedImage decodeImage(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        // Decode at the largest power-of-two reduction that still leaves at least maxSide px.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("not an image");
        }
        float scale = Math.min(1f, (float) maxSide / Math.max(decoded.getWidth(), decoded.getHeight()));
        Bitmap bitmap = scale < 1f
                ? Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)), Math.max(1, Math.round(decoded.getHeight() * scale)), true)
                : decoded;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return new CachedImage(bitmap, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }
}
