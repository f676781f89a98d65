/*
 * Checks three settings on a freshly built screen. The payment app is chosen from a launcher entry
 * registered with the shadow package manager; it must be stored under "pkg" and shown by its
 * label. The silent switch must stay off and unsaved when its warning is declined, and turn on and
 * save only when the warning is confirmed. The voice test button must speak the English sample
 * phrase once the speech engine reports success. Each test reads the "pay_settings" preferences
 * the screen writes.
 */
package com.velvara.ralletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.velvara.ralletro.R;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Installed before the screen is built, so any key store use during its creation finds the
        // provider.
        AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Mode 0 equals MODE_PRIVATE, and this is the file the screen writes its choices to.
        prefs = activity.getSharedPreferences("pay_settings", 0);
    }

    @Test
    public void paymentAppIsChosenFromTheInstalledApps() {
        // The app is registered both as an installed package and as the resolver for the MAIN
        // launcher intent, with the same label on each.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.example.bank";
        app.nonLocalizedLabel = "Example Bank";
        PackageInfo info = new PackageInfo();
        info.packageName = app.packageName;
        info.applicationInfo = app;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.name = "com.example.bank.Main";
        launcher.activityInfo.applicationInfo = app;
        launcher.nonLocalizedLabel = "Example Bank";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);

        activity.findViewById(R.id.settings_pay_app_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = (ListView) shadowOf(dialog).getView();
        // The dialog's list shows the app by its label, with the registered app as its first item.
        assertEquals("Example Bank", apps.getAdapter().getItem(0).toString());
        // Tapping the first row must both store the package name and rewrite the info text with
        // the app's label.
        apps.performItemClick(null, 0, 0);

        assertEquals("com.example.bank", prefs.getString("pkg", ""));
        assertEquals(activity.getString(R.string.settings_pay_app, "Example Bank"),
                ((TextView) activity.findViewById(R.id.settings_app_info)).getText().toString());
    }

    @Test
    public void silentModeIsOnOnlyOnceTheWarningIsConfirmed() {
        Switch silent = activity.findViewById(R.id.settings_silent);
        // Checking the switch opens the warning dialog at once. The negative button must turn it
        // back off and leave nothing saved.
        silent.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button handlers run through the main looper, so it is idled before the switch and
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(silent.isChecked());
        assertFalse(prefs.getBoolean("silent", false));

        // The second attempt confirms, and only then must the switch stay on with "silent" saved
        // as true.
        silent.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(silent.isChecked());
        assertTrue(prefs.getBoolean("silent", false));
    }

    @Test
    public void testVoiceSpeaksTheSamplePhraseInTheVoiceLanguage() {
        // apply updates the in-memory preferences at once, so the screen reads "en" when the
        // button is clicked.
        prefs.edit().putString("lang", "en").apply();
        activity.findViewById(R.id.settings_test_voice_button).performClick();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric's engine does not report ready by itself. Calling the listener with SUCCESS
        // releases the speech queued by the click.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("Ravi sent 0.100, thank you", engine.getLastSpokenText());
    }
}
