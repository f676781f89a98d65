package app.util;

import app.ralletro.util.LocalTxn;
import crypto.secure.CryptoUtils;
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
}
