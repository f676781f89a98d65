package branches;

import android.content.Context;
import android.graphics.Bitmap;
import app.ralletro.util.BranchInfo;
import app.ralletro.util.LocalTxn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.velvara.ralletro.R;
import crypto.secure.SecurePrefs;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's branches, kept in SecurePrefs "branches" as {"main": name, "extras": [{"id", "name"}]}.
 * The main branch has the id "".
 */
public final class BranchRepository {

    private BranchRepository() {
    }

    /** The main branch's name and the extra branches. */
    public static Pair<String, List<BranchInfo>> load(Context context) {
        String main = "";
        List<BranchInfo> extras = new ArrayList<>();
        String raw = new SecurePrefs(context).readString("branches");
        if (raw != null && !raw.isEmpty()) {
            try {
                JSONObject json = new JSONObject(raw);
                main = json.optString("main");
                JSONArray array = json.optJSONArray("extras");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject branch = array.getJSONObject(i);
                    extras.add(new BranchInfo(branch.getString("id"), branch.getString("name")));
                }
            } catch (JSONException e) {
                extras.clear();
            }
        }
        return new Pair<>(main, extras);
    }

    public static void save(Context context, String main, List<BranchInfo> extras) {
        try {
            JSONArray array = new JSONArray();
            for (BranchInfo branch : extras) {
                array.put(new JSONObject().put("id", branch.branchId).put("name", branch.branchName));
            }
            new SecurePrefs(context).writeString("branches", new JSONObject().put("main", main).put("extras", array).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every branch, the main one first. */
    public static ArrayList<BranchInfo> getBranches(Context context) {
        Pair<String, List<BranchInfo>> branches = load(context);
        ArrayList<BranchInfo> all = new ArrayList<>();
        all.add(new BranchInfo("", getBranchLabel(context, "")));
        all.addAll(branches.getSecond());
        return all;
    }

    /** Whether the shop has extra branches beside the main one. */
    public static boolean isEnabled(Context context) {
        return !load(context).getSecond().isEmpty();
    }

    /** Whether the id is the main branch or an existing extra. */
    public static boolean isKnownBranch(Context context, String id) {
        if (id == null) {
            return false;
        }
        if (id.isEmpty()) {
            return true;
        }
        for (BranchInfo branch : load(context).getSecond()) {
            if (branch.branchId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public static String getBranchLabel(Context context, String id) {
        Pair<String, List<BranchInfo>> branches = load(context);
        for (BranchInfo branch : branches.getSecond()) {
            if (branch.branchId.equals(id)) {
                return branch.branchName;
            }
        }
        return branches.getFirst().isEmpty() ? context.getString(R.string.branch_main) : branches.getFirst();
    }

    /** A QR code of text, width by height pixels. */
    public static Bitmap createQrBitmap(int width, int height, String text) {
        try {
            return new BarcodeEncoder().encodeBitmap(text, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A transaction's row title: the other party's name, or "unknown" when the notice gave none. */
    public static String titleFor(Context context, LocalTxn txn) {
        return txn.name == null || txn.name.trim().isEmpty() ? context.getString(R.string.unknown) : txn.name;
    }
}
