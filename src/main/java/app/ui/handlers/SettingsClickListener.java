package app.ui.handlers;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.ralletro.util.Language;
import app.voice.VoicePlayer;
import com.velvara.ralletro.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the settings screen. Actions 0 to 5 each open or play something, and any other
 * action opens the payment app's details screen.
 */
public final class SettingsClickListener implements View.OnClickListener {

    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.action) {
            case 0: {
                int index = SettingsActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // The TTS data installer is tried first, then TTS settings. A start that throws
                // moves on to the next intent, and if both fail nothing happens.
                Intent[] intentArr = {new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"), new Intent("com.android.settings.TTS_SETTINGS")};
                Iterator it = CollectionsKt.listOf(intentArr).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    try {
                        settingsActivity.startActivity((Intent) it.next());
                        break;
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 1: {
                int index = SettingsActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                settingsActivity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                return;
            }
            case 2: {
                int index = SettingsActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // A missing language code, or one matching no Language, falls back to Malayalam.
                String string = settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", 0).getString("lang", null);
                Language.Companion.getClass();
                Iterator it2 = Language.all.iterator();
                Object found;
                do {
                    if (!it2.hasNext()) {
                        found = null;
                        break;
                    }
                    found = it2.next();
                } while (!Intrinsics.areEqual(((Language) found).code, string));
                Language language = (Language) found;
                if (language == null) {
                    language = Language.MALAYALAM;
                }
                VoicePlayer voicePlayer = settingsActivity.voiceController;
                if (voicePlayer != null) {
                    // Speaks a sample phrase built from fixed arguments so the user can hear the
                    // selected voice.
                    voicePlayer.play(language.buildSpeech("R", "Ravi", 100L), language);
                    return;
                } else {
                    // If B4.i.h returns, throw null still raises a NullPointerException, so speak
                    // is never reached without a controller.
                    Intrinsics.throwUninitializedPropertyAccessException("voice");
                    throw null;
                }
            }
            case 3: {
                int index = SettingsActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                Iterable languages = SettingsActivity.paymentApps(settingsActivity);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settingsActivity);
                dialogBuilder.setTitle(com.velvara.ralletro.R.string.language_change_title);
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(languages, 10));
                Iterator it3 = languages.iterator();
                while (it3.hasNext()) {
                    arrayList.add((String) ((Pair) it3.next()).getFirst());
                }
                // Labels keep the iteration order of languages, so a chosen index refers to the
                // same entry in languages.
                CharSequence[] labels = (CharSequence[]) arrayList.toArray(new String[0]);
                DialogClickListener dialogClickListener = new DialogClickListener(settingsActivity, languages, 5);
                AlertController.AlertParams params = (AlertController.AlertParams) dialogBuilder.P;
                params.mItems = labels;
                params.mOnClickListener = dialogClickListener;
                dialogBuilder.setNegativeButton(com.velvara.ralletro.R.string.cancel, null);
                dialogBuilder.show();
                return;
            }
            case 4: {
                int index = SettingsActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // 0 is PERMISSION_GRANTED. The direct request screen is queued first only when the
                // permission is held. The general list and the app details screen follow as
                // fallbacks.
                boolean z = settingsActivity.checkSelfPermission("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS") == 0;
                ListBuilder intents = new ListBuilder();
                if (z) {
                    intents.add(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + settingsActivity.getPackageName())));
                }
                intents.add(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                String packageName = settingsActivity.getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                intents.add(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(packageName))));
                ListIterator listIterator = CollectionsKt.build(intents).listIterator(0);
                // Open the first settings screen that can be started
                while (true) {
                    ListIterator iterator = listIterator;
                    if (!iterator.hasNext()) {
                        return;
                    }
                    Intent intent = (Intent) iterator.next();
                    try {
                        settingsActivity.startActivity(intent);
                        return;
                    } catch (Exception ignored) {
                    }
                }
            }
            case 5: {
                int index = SettingsActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                String string2 = settingsActivity.getString(com.velvara.ralletro.R.string.prayer_tips);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                // Vendor auto-start / background management screens
                Pair[] pairArr = {new Pair("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"), new Pair("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"), new Pair("com.oplus.safecenter", "com.oplus.safecenter.permission.startup.StartupAppListActivity"), new Pair("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"), new Pair("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"), new Pair("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"), new Pair("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"), new Pair("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"), new Pair("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"), new Pair("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity")};
                Iterable components = CollectionsKt.listOf(pairArr);
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(components, 10));
                for (Pair pair : (Iterable<Pair>) components) {
                    // Explicit components: on devices without that package, startActivity throws
                    // and the loop tries the next one.
                    arrayList2.add(new Intent().setComponent(new ComponentName((String) pair.getFirst(), (String) pair.getSecond())));
                }
                // The tip toast is shown before any screen opens, so it still appears when none
                // can be started.
                Toast.makeText(settingsActivity, string2, 1).show();
                String packageName2 = settingsActivity.getPackageName();
                Intrinsics.checkNotNullExpressionValue(packageName2, "getPackageName(...)");
                // The app's own details screen is appended last, so it opens only when every
                // vendor component fails to start.
                Iterator it4 = CollectionsKt.plus(arrayList2, new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(packageName2)))).iterator();
                while (true) {
                    if (it4.hasNext()) {
                        try {
                            settingsActivity.startActivity((Intent) it4.next());
                            break;
                        } catch (Exception ignored) {
                        }
                    } else {
                        break;
                    }
                }
                return;
            }
            default: {
                int index = SettingsActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // The payment app package comes from the "pkg" setting. An empty or missing value
                // only shows a toast.
                String string3 = settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", 0).getString("pkg", "");
                if (string3 == null) {
                    string3 = "";
                }
                if (string3.length() == 0) {
                    Toast.makeText(settingsActivity, com.velvara.ralletro.R.string.pay_app_settings_missing, 1).show();
                    return;
                }
                String string4 = settingsActivity.getString(com.velvara.ralletro.R.string.pay_app_tips);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                Toast.makeText(settingsActivity, string4, 1).show();
                // A single intent: if it cannot be started, the exception is swallowed and nothing
                // else opens.
                Iterator it5 = CollectionsKt.listOf(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + string3))).iterator();
                while (it5.hasNext()) {
                    try {
                        settingsActivity.startActivity((Intent) it5.next());
                        return;
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
        }
    }
}
