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
import app.ralletro.util.LocaleHelper;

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
    private final int kind;
    private final KeyEvent.Callback target;
    private final Object payload;

    /**
     * The types of target and payload depend on kind, and each case casts them. A mismatched
     * pairing throws ClassCastException.
     */
    public DialogClickListener(KeyEvent.Callback target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * For list dialogs, i is the tapped row's index, which cases 1, 5 and 9's picker rely on. A
     * button press passes a negative constant, so list.get(i) would throw.
     */
    @Override public final void onClick(DialogInterface dialogInterface, int i) {
        Object result = payload;
        KeyEvent.Callback callback = target;
        switch (kind) {
            case 0:
                Activity activity = (Activity) callback;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                AppUpdate appUpdate = (AppUpdate) result;
                Intrinsics.checkNotNullParameter(appUpdate, "$u");
                // Any exception raised while opening the update link is swallowed, so on failure
                // the click does nothing.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(appUpdate.apkUrl)));
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                int i2 = CashBookActivity.FLAG;
                CashBookActivity self = (CashBookActivity) callback;
                Intrinsics.checkNotNullParameter(self, "this$0");
                List list = (List) result;
                Intrinsics.checkNotNullParameter(list, "$list");
                List list2 = LocaleHelper.LANGUAGES;
                String code = ((LangOption) list.get(i)).code;
                Intrinsics.checkNotNullParameter(code, "code");
                // apply() updates the in-memory prefs at once, so the activity rebuilt by
                // recreate() below can read the new code.
                self.getSharedPreferences("cashbook_lang", 0).edit().putString("code", code).apply();
                dialogInterface.dismiss();
                self.recreate();
                return;
            case 2:
                int i3 = JoinShopActivity.DEFAULT_STATE;
                JoinShopActivity self2 = (JoinShopActivity) callback;
                Intrinsics.checkNotNullParameter(self2, "this$0");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> JoinShopTaskKt.joinShop(self2, (String) result, c));
                return;
            case 3:
                int i4 = ProfileActivity.zeroCode;
                EditText editText = (EditText) callback;
                Intrinsics.checkNotNullParameter(editText, "$input");
                ProfileActivity self3 = (ProfileActivity) result;
                Intrinsics.checkNotNullParameter(self3, "this$0");
                String code2 = StringsKt.trim(editText.getText().toString()).toString();
                // This is the same six-digit rule as login. On failure the message goes to
                // messageText, and if that is unset an UninitializedPropertyAccessException is
                // thrown.
                Pattern pattern = Pattern.compile("\\d{6}");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                Intrinsics.checkNotNullParameter(code2, "input");
                if (pattern.matcher(code2).matches()) {
                    self3.launchLoad(c -> LogoutCoroutine2Kt.logoutCoroutine2(self3, code2, c));
                    return;
                }
                TextView textView = self3.accountView;
                if (textView != null) {
                    textView.setText(R.string.msg_invalid_code);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("message");
                    throw null;
                }
            case 4:
                int i5 = SecurityActivity.zeroCode;
                EditText editText2 = (EditText) callback;
                Intrinsics.checkNotNullParameter(editText2, "$input");
                SecurityActivity self4 = (SecurityActivity) result;
                Intrinsics.checkNotNullParameter(self4, "this$0");
                String code3 = StringsKt.trim(editText2.getText().toString()).toString();
                // This is the same six-digit rule. On failure the message goes to infoText.
                Pattern pattern2 = Pattern.compile("\\d{6}");
                Intrinsics.checkNotNullExpressionValue(pattern2, "compile(...)");
                Intrinsics.checkNotNullParameter(code3, "input");
                if (pattern2.matcher(code3).matches()) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self4), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> RevokeWithProgressKt.revokeWithProgress(self4, c2 -> SecurityLogoutCoroutineKt.securityLogout(self4, code3, c2), c));
                    return;
                }
                TextView textView2 = self4.infoText;
                if (textView2 != null) {
                    textView2.setText(R.string.msg_invalid_code);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("message");
                    throw null;
                }
            case 5:
                int i6 = SettingsActivity.defaultIndex;
                SettingsActivity self5 = (SettingsActivity) callback;
                Intrinsics.checkNotNullParameter(self5, "this$0");
                List list3 = (List) result;
                Intrinsics.checkNotNullParameter(list3, "$apps");
                // Each Pair's second element is the package name stored under "pkg".
                String str = (String) ((Pair) list3.get(i)).getSecond();
                Intrinsics.checkNotNullParameter(str, "pkg");
                self5.getApplicationContext().getSharedPreferences("pay_settings", 0).edit().putString("pkg", str).apply();
                self5.refreshAppInfo();
                return;
            case 6:
                int i7 = ShopsActivity.zeroCode;
                EditText editText3 = (EditText) callback;
                Intrinsics.checkNotNullParameter(editText3, "$input");
                Function1 function1 = (Function1) result;
                Intrinsics.checkNotNullParameter(function1, "$onOk");
                String code4 = StringsKt.trim(editText3.getText().toString()).toString();
                // Blank input closes the dialog without calling onOk.
                if (code4.length() > 0) {
                    function1.invoke(code4);
                    return;
                }
                return;
            case 7:
                int i8 = ShopsActivity.zeroCode;
                ShopsActivity self6 = (ShopsActivity) callback;
                Intrinsics.checkNotNullParameter(self6, "this$0");
                BranchInfo branchInfo = (BranchInfo) result;
                Intrinsics.checkNotNullParameter(branchInfo, "$branch");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self6), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShopStaffUpdater(self6, branchInfo, null));
                return;
            case 8:
                int i9 = StaffHomeActivity.reservedFlag;
                EditText editText4 = (EditText) callback;
                Intrinsics.checkNotNullParameter(editText4, "$input");
                Context self7 = (StaffHomeActivity) result;
                Intrinsics.checkNotNullParameter(self7, "this$0");
                String code5 = StringsKt.trim(editText4.getText().toString()).toString();
                if (code5.length() != 0) {
                    // Uri.encode escapes the destination so spaces or "&" can't break the query.
                    // For example, "Main St & 5th" becomes "Main%20St%20%26%205th".
                    Uri parse = Uri.parse("https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=" + Uri.encode(code5));
                    try {
                        self7.startActivity(new Intent("android.intent.action.VIEW", parse));
                        return;
                    } catch (ActivityNotFoundException unused2) {
                        Toast.makeText(self7, R.string.msg_maps_missing, 0).show();
                        return;
                    }
                }
                return;
            default:
                int i10 = StaffListActivity.zeroCode;
                EditText editText5 = (EditText) callback;
                Intrinsics.checkNotNullParameter(editText5, "$input");
                StaffListActivity self8 = (StaffListActivity) result;
                Intrinsics.checkNotNullParameter(self8, "this$0");
                String name = StringsKt.trim(editText5.getText().toString()).toString();
                if (name.length() > 0) {
                    ArrayList listBranches = BranchRepository.getBranches(self8);
                    // With exactly one shop the staff member is added at once, with "" as the shop
                    // argument. Zero shops also goes to the picker, with an empty list.
                    if (listBranches.size() == 1) {
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self8), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> StaffAddCoroutineKt.staffAddCoroutine(self8, name, "", c));
                        return;
                    }
                    // Several shops: let the user pick which one to add the staff member to.
                    AlertDialog.Builder pickerDialogBuilder = new AlertDialog.Builder(self8);
                    pickerDialogBuilder.setTitle(R.string.heading_pick_shop);
                    // Names are added in listBranches order, so the tapped row index lines up with
                    // the list given to ShopPickListener.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(listBranches, 10));
                    Iterator it = listBranches.iterator();
                    while (it.hasNext()) {
                        arrayList.add(((BranchInfo) it.next()).branchName);
                    }
                    CharSequence[] charSequenceArr = (CharSequence[]) arrayList.toArray(new String[0]);
                    ShopPickListener listener = new ShopPickListener(self8, name, listBranches);
                    AlertController.AlertParams alertParams = (AlertController.AlertParams) pickerDialogBuilder.P;
                    alertParams.mItems = charSequenceArr;
                    alertParams.mOnClickListener = listener;
                    pickerDialogBuilder.setNegativeButton(R.string.btn_cancel, null);
                    pickerDialogBuilder.show();
                    return;
                }
                return;
        }
    }
}
