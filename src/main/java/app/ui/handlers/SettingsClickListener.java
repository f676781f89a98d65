/*
 * Runs the settings-screen buttons, chosen by the action code. They open text-to-speech,
 * notification-access, battery and per-app system screens, play a sample voice line, or list
 * payment apps in a picker dialog. Several actions build an ordered list of intents and start the
 * first one the system accepts. They catch the exception thrown for a screen that cannot be
 * started and move on to the next. When no intent starts, the click does nothing further.
 */
package app.ui.handlers;

import android.content.ComponentName;
import android.content.Context;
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

public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Picks the branch: 0 text-to-speech, 1 notification access, 2 voice sample, 3 payment-app
     * picker, 4 battery optimization, 5 device-maker auto-start screens, and any other value the
     * chosen payment app's details.
     */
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
                // The voice-data install screen is tried first; the text-to-speech settings screen
                // is opened only if starting the first one throws.
                Intent[] intents = {new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"), new Intent("com.android.settings.TTS_SETTINGS")};
                Iterator it = CollectionsKt.listOf(intents).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    try {
                        settingsActivity.startActivity((Intent) it.next());
                        // The loop stops at the first intent that starts; an intent that throws is
                        // skipped.
                        break;
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            case 1: {
                settingsActivity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                return;
            }
            case 2: {
                // Looks for the Language whose code equals the saved "lang" value. When none
                // matches, the loop ends with found set to null and Malayalam is used.
                String langCode = settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getString("lang", null);
                Iterator it = Language.all.iterator();
                Object found;
                do {
                    if (!it.hasNext()) {
                        found = null;
                        break;
                    }
                    found = it.next();
                } while (!Intrinsics.areEqual(((Language) found).code, langCode));
                Language language = (Language) found;
                if (language == null) {
                    language = Language.MALAYALAM;
                }
                VoicePlayer voicePlayer = settingsActivity.voiceController;
                if (voicePlayer != null) {
                    // Plays a fixed sample announcement built by the chosen language, so the user
                    // hears how that voice sounds.
                    voicePlayer.play(language.buildSpeech("R", "Ravi", 100L), language);
                    return;
                } else {
                    // If throwUninitializedPropertyAccessException returns, throw null still raises a NullPointerException, so play
                    // is never reached without a controller.
                    Intrinsics.throwUninitializedPropertyAccessException("voice");
                    throw null;
                }
            }
            case 3: {
                // Each entry is a Pair whose first element is the label shown in the list.
                Iterable apps = SettingsActivity.paymentApps(settingsActivity);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settingsActivity);
                dialogBuilder.setTitle(com.velvara.ralletro.R.string.language_change_title);
                // The list is presized to the collection's size, or to 10 when apps is not a
                // Collection.
                ArrayList labelList = new ArrayList(CollectionsKt.collectionSizeOrDefault(apps, 10));
                Iterator it = apps.iterator();
                while (it.hasNext()) {
                    labelList.add((String) ((Pair) it.next()).getFirst());
                }
                // Labels keep the iteration order of apps, so a chosen index refers to the
                // same entry in apps.
                CharSequence[] labels = (CharSequence[]) labelList.toArray(new String[0]);
                // The dialog's item clicks go to DialogClickListener with the same apps list and
                // code 5, and it receives the clicked index.
                DialogClickListener dialogClickListener = new DialogClickListener(settingsActivity, apps, 5);
                AlertController.AlertParams params = (AlertController.AlertParams) dialogBuilder.P;
                params.mItems = labels;
                params.mOnClickListener = dialogClickListener;
                dialogBuilder.setNegativeButton(com.velvara.ralletro.R.string.cancel, null);
                dialogBuilder.show();
                return;
            }
            case 4: {
                // A result of 0 is PERMISSION_GRANTED; only then is the direct exemption request
                // for this package added.
                boolean permissionHeld = settingsActivity.checkSelfPermission("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS") == 0;
                ListBuilder intents = new ListBuilder();
                if (permissionHeld) {
                    intents.add(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + settingsActivity.getPackageName())));
                }
                // Without the permission the list is the general battery-optimization screen
                // followed by this app's details screen; with it, the direct request comes first.
                intents.add(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                String packageName = settingsActivity.getPackageName();
                // This app's details screen is the last fallback.
                intents.add(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(packageName))));
                ListIterator listIterator = CollectionsKt.build(intents).listIterator(0);
                // Open the first settings screen that can be started
                while (true) {
                    if (!listIterator.hasNext()) {
                        return;
                    }
                    Intent intent = (Intent) listIterator.next();
                    try {
                        settingsActivity.startActivity(intent);
                        return;
                    } catch (Exception ignored) {
                    }
                }
            }
            case 5: {
                String tip = settingsActivity.getString(com.velvara.ralletro.R.string.prayer_tips);
                // Vendor auto-start / background management screens
                Pair[] vendorScreens = {new Pair("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"), new Pair("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"), new Pair("com.oplus.safecenter", "com.oplus.safecenter.permission.startup.StartupAppListActivity"), new Pair("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"), new Pair("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"), new Pair("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"), new Pair("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"), new Pair("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"), new Pair("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"), new Pair("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity")};
                // Each pair is a package and an activity class name, turned below into an explicit
                // intent. On a device without that package startActivity throws and the next one
                // is tried.
                Iterable components = CollectionsKt.listOf(vendorScreens);
                ArrayList vendorIntents = new ArrayList(CollectionsKt.collectionSizeOrDefault(components, 10));
                for (Pair pair : (Iterable<Pair>) components) {
                    vendorIntents.add(new Intent().setComponent(new ComponentName((String) pair.getFirst(), (String) pair.getSecond())));
                }
                // The tip toast is shown before any screen is tried, so it appears even when none
                // opens.
                Toast.makeText(settingsActivity, tip, Toast.LENGTH_LONG).show();
                String packageName = settingsActivity.getPackageName();
                // This app's own details screen is added as the last fallback after every
                // device-maker screen.
                Iterator it = CollectionsKt.plus(vendorIntents, new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:".concat(packageName)))).iterator();
                while (true) {
                    if (it.hasNext()) {
                        try {
                            settingsActivity.startActivity((Intent) it.next());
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
                // "pkg" holds the package of the chosen payment app; a null value is treated as
                // empty.
                String payApp = settingsActivity.getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getString("pkg", "");
                if (payApp == null) {
                    payApp = "";
                }
                if (payApp.length() == 0) {
                    Toast.makeText(settingsActivity, com.velvara.ralletro.R.string.pay_app_settings_missing, Toast.LENGTH_LONG).show();
                    return;
                }
                String tips = settingsActivity.getString(com.velvara.ralletro.R.string.pay_app_tips);
                Toast.makeText(settingsActivity, tips, Toast.LENGTH_LONG).show();
                // Only one intent is tried; if it throws, the loop ends and nothing opens.
                Iterator it = CollectionsKt.listOf(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + payApp))).iterator();
                while (it.hasNext()) {
                    try {
                        settingsActivity.startActivity((Intent) it.next());
                        return;
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
        }
    }
}
