/*
 * Handles the positive-button and list-row clicks of several dialogs through one listener. The
 * constructor fixes kind, target and payload, and onClick casts target and payload to the types
 * that kind expects before acting. Kinds 0 to 8 each have a case, and any other kind falls to the
 * staff-name handler. Several cases only start a coroutine in the activity's lifecycle scope, so
 * that work runs after onClick returns and is cancelled with the scope. A kind that does not match
 * the objects passed in fails with a ClassCastException at click time.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import app.api.AppUpdate;
import branches.BranchRepository;
import app.ralletro.util.BranchInfo;
import app.ralletro.util.LangOption;

import com.velvara.ralletro.R;
import com.velvara.ralletro.ui.CashBookActivity;
import com.velvara.ralletro.ui.JoinShopActivity;
import com.velvara.ralletro.ui.ProfileActivity;
import com.velvara.ralletro.ui.SecurityActivity;
import com.velvara.ralletro.ui.SettingsActivity;
import com.velvara.ralletro.ui.ShopsActivity;
import com.velvara.ralletro.ui.StaffHomeActivity;
import com.velvara.ralletro.ui.StaffListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** Dialog button handlers, dispatched by an id. */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the case in onClick; values outside 0 to 8 run the default branch.
     */
    private final int kind;
    /**
     * Either an Activity or the dialog's EditText, depending on kind; KeyEvent.Callback is a type
     * both share.
     */
    private final KeyEvent.Callback target;
    /**
     * The second object for each kind: an update, a list of options, a callback, a string, a
     * BranchInfo, or the activity that owns the input field.
     */
    private final Object payload;

    public DialogClickListener(KeyEvent.Callback target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * For list dialogs, `which` is the tapped row's index, which cases 1, 5 and 9's picker rely on. A
     * button press passes a negative constant, so list.get(which) would throw.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        Object payload = this.payload;
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0:
                Activity activity = (Activity) target;
                AppUpdate appUpdate = (AppUpdate) payload;
                try {
                    // Any exception while opening the download URL, such as no app able to view
                    // it, is swallowed and no message is shown.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(appUpdate.apkUrl)));
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                CashBookActivity cashBook = (CashBookActivity) target;
                List languages = (List) payload;
                // which indexes the list the dialog showed, so the rows must be in the same order
                // as this list; for example, tapping the third row stores languages.get(2).code.
                String code = ((LangOption) languages.get(which)).code;
                Intrinsics.checkNotNullParameter(code, "code");
                cashBook.getSharedPreferences("cashbook_lang", Context.MODE_PRIVATE).edit().putString("code", code).apply();
                // The dialog is closed before recreate() tears down and rebuilds the activity that
                // owns it.
                dialog.dismiss();
                cashBook.recreate();
                return;
            case 2:
                JoinShopActivity joinShopActivity = (JoinShopActivity) target;
                // The payload string goes to joinShop inside a coroutine bound to the activity's
                // lifecycle, so leaving the screen cancels it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(joinShopActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> JoinShopTaskKt.joinShop(joinShopActivity, (String) payload, c));
                return;
            case 3:
                EditText profileCodeInput = (EditText) target;
                ProfileActivity profile = (ProfileActivity) payload;
                // Surrounding spaces are trimmed before the check: " 123456 " passes as "123456",
                // while "12345" or "12a456" fail and show msg_invalid_code.
                String profileCode = StringsKt.trim(profileCodeInput.getText().toString()).toString();
                Pattern pattern = Pattern.compile("\\d{6}");
                Intrinsics.checkNotNullParameter(profileCode, "input");
                if (pattern.matcher(profileCode).matches()) {
                    // Only a six-digit code starts the account deletion, through the activity's
                    // launchLoad wrapper.
                    profile.launchLoad(c -> DeleteAccountCoroutineKt.deleteAccountCoroutine(profile, profileCode, c));
                    return;
                }
                TextView messageView = profile.messageView;
                if (messageView != null) {
                    messageView.setText(R.string.msg_invalid_code);
                    return;
                } else {
                    // If messageView was never set, this throws the lateinit access error instead
                    // of silently skipping the message.
                    Intrinsics.throwUninitializedPropertyAccessException("message");
                    throw null;
                }
            case 4:
                EditText securityCodeInput = (EditText) target;
                SecurityActivity security = (SecurityActivity) payload;
                String securityCode = StringsKt.trim(securityCodeInput.getText().toString()).toString();
                Pattern pattern2 = Pattern.compile("\\d{6}");
                Intrinsics.checkNotNullParameter(securityCode, "input");
                if (pattern2.matcher(securityCode).matches()) {
                    // revokeWithProgress receives the logout call as a suspend lambda and runs it
                    // inside the lifecycle-scoped coroutine.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(security), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> RevokeWithProgressKt.revokeWithProgress(security, c2 -> SecurityLogoutCoroutineKt.securityLogout(security, securityCode, c2), c));
                    return;
                }
                TextView infoText = security.infoText;
                if (infoText != null) {
                    infoText.setText(R.string.msg_invalid_code);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("message");
                    throw null;
                }
            case 5:
                SettingsActivity settings = (SettingsActivity) target;
                List apps = (List) payload;
                // Each row is a Pair whose second value is a package name, so tapping row 0 stores
                // the first pair's second value under "pkg".
                String pkg = (String) ((Pair) apps.get(which)).getSecond();
                Intrinsics.checkNotNullParameter(pkg, "pkg");
                settings.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).edit().putString("pkg", pkg).apply();
                settings.refreshAppInfo();
                return;
            case 6:
                EditText shopNameInput = (EditText) target;
                Function1 onOk = (Function1) payload;
                String shopName = StringsKt.trim(shopNameInput.getText().toString()).toString();
                // A name that is empty after trimming, such as "   ", is ignored and the callback
                // never runs.
                if (shopName.length() > 0) {
                    onOk.invoke(shopName);
                    return;
                }
                return;
            case 7:
                ShopsActivity shopsActivity = (ShopsActivity) target;
                BranchInfo branchInfo = (BranchInfo) payload;
                // The coroutine body is a ShopStaffUpdater built from the activity and the chosen
                // branch.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(shopsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShopStaffUpdater(shopsActivity, branchInfo, null));
                return;
            case 8:
                EditText destinationInput = (EditText) target;
                Context staffHome = (StaffHomeActivity) payload;
                String destination = StringsKt.trim(destinationInput.getText().toString()).toString();
                if (destination.length() != 0) {
                    // Uri.encode escapes the text for the query string, so "Main St" becomes
                    // destination=Main%20St in a driving-directions link.
                    Uri mapsUri = Uri.parse("https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=" + Uri.encode(destination));
                    try {
                        staffHome.startActivity(new Intent("android.intent.action.VIEW", mapsUri));
                        return;
                    } catch (ActivityNotFoundException unused2) {
                        // When no installed app can open the link, the user sees a short toast
                        // instead of the app crashing.
                        Toast.makeText(staffHome, R.string.msg_maps_missing, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            default:
                EditText staffNameInput = (EditText) target;
                StaffListActivity staffList = (StaffListActivity) payload;
                String name = StringsKt.trim(staffNameInput.getText().toString()).toString();
                // A blank name does nothing; otherwise the branch count decides between adding the
                // staff member directly and asking which shop.
                if (name.length() > 0) {
                    ArrayList listBranches = BranchRepository.getBranches(staffList);
                    // Exactly one branch adds the staff member at once, with an empty string as
                    // the third argument. Zero or several branches fall through to the picker, and
                    // with zero branches the picker has no rows.
                    if (listBranches.size() == 1) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(staffList), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> StaffAddCoroutineKt.staffAddCoroutine(staffList, name, "", c));
                        return;
                    }
                    // Several shops: let the user pick which one to add the staff member to.
                    AlertDialog.Builder pickerDialogBuilder = new AlertDialog.Builder(staffList);
                    pickerDialogBuilder.setTitle(R.string.heading_pick_shop);
                    // The initial capacity equals the branch count, because every branch
                    // contributes one name.
                    ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(listBranches, 10));
                    Iterator it = listBranches.iterator();
                    while (it.hasNext()) {
                        names.add(((BranchInfo) it.next()).branchName);
                    }
                    // Row i shows listBranches.get(i).branchName, which keeps the picker's indexes
                    // aligned with the list ShopPickListener receives.
                    CharSequence[] items = (CharSequence[]) names.toArray(new String[0]);
                    ShopPickListener listener = new ShopPickListener(staffList, name, listBranches);
                    AlertController.AlertParams alertParams = (AlertController.AlertParams) pickerDialogBuilder.P;
                    alertParams.mItems = items;
                    alertParams.mOnClickListener = listener;
                    pickerDialogBuilder.setNegativeButton(R.string.btn_cancel, null);
                    pickerDialogBuilder.show();
                    return;
                }
                return;
        }
    }
}
