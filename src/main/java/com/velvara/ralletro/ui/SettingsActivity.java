package com.velvara.ralletro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.lockscreen.LockActivity;
import app.ralletro.util.KeyComparator;
import app.ralletro.util.LangOption;
import app.ralletro.util.Language;
import app.ralletro.util.LocaleHelper;
import app.ralletro.util.PrayerSchool;
import app.ui.handlers.SettingsCheckListener;
import app.ui.handlers.SettingsClickListener;
import app.ui.handlers.SpinnerSelectionListener;
import app.voice.VoicePlayer;

import com.velvara.ralletro.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Owner settings ("pay_settings"): the payment app whose notifications are read (pkg), the voice
 * language (lang), speaking received and sent payments (voiceR, voiceS), silent mode, a test phrase,
 * prayer times (prayer_on, prayer_school), the own accounts (iban4), and the phone's screens for notification access, the
 * speech engine, battery limits and auto-start.
 */
public final class SettingsActivity extends LockActivity {
    /** Speaks the test phrase; replaced, not queued, when pressed again. */
    public VoicePlayer voiceController;
    public TextView appInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        voiceController = new VoicePlayer(this, 0);
        appInfo = findViewById(R.id.settings_app_info);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE);

        // Each switch shows the stored value before its listener is attached, so setting it does
        // not fire the listener (nor the silent warning).
        bindSwitch(R.id.settings_prayer_switch, prefs.getBoolean("prayer_on", false), 0);
        bindSwitch(R.id.settings_voice_received, prefs.getBoolean("voiceR", true), 1);
        bindSwitch(R.id.settings_voice_sent, prefs.getBoolean("voiceS", true), 2);
        bindSwitch(R.id.settings_silent, prefs.getBoolean("silent", false), 3);

        findViewById(R.id.settings_tts_button).setOnClickListener(new SettingsClickListener(this, 0));
        findViewById(R.id.settings_notification_access_button).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(R.id.settings_test_voice_button).setOnClickListener(new SettingsClickListener(this, 2));
        findViewById(R.id.settings_pay_app_button).setOnClickListener(new SettingsClickListener(this, 3));
        findViewById(R.id.settings_battery_button).setOnClickListener(new SettingsClickListener(this, 4));
        findViewById(R.id.settings_autostart_button).setOnClickListener(new SettingsClickListener(this, 5));
        findViewById(R.id.settings_pay_app_details_button).setOnClickListener(new SettingsClickListener(this, 6));

        // Own accounts ("iban4"): the last four digits of each; a transfer to or from another
        // account is skipped, and an empty set accepts every transfer, as the listener reads it.
        EditText ownAccounts = findViewById(R.id.settings_own_accounts);
        ownAccounts.setText(TextUtils.join(", ", prefs.getStringSet("iban4", new LinkedHashSet<>())));
        findViewById(R.id.settings_own_accounts_button).setOnClickListener(v -> {
            LinkedHashSet<String> accounts = new LinkedHashSet<>();
            for (String number : ownAccounts.getText().toString().split("[^0-9]+")) {
                if (number.length() >= 4) {
                    accounts.add(number.substring(number.length() - 4));
                }
            }
            prefs.edit().putStringSet("iban4", accounts).apply();
            ownAccounts.setText(TextUtils.join(", ", accounts));
            Toast.makeText(this, R.string.settings_saved, Toast.LENGTH_SHORT).show();
        });

        // Voice language: the languages payments can be spoken in, labelled as the cash book's
        // language list labels them; unset means Malayalam, as the listener reads it.
        List<Language> languages = Language.all;
        ArrayList<String> languageLabels = new ArrayList<>();
        for (Language language : languages) {
            String label = language.code;
            for (Object option : LocaleHelper.LANGUAGES) {
                if (((LangOption) option).code.equals(language.code)) {
                    label = ((LangOption) option).label;
                }
            }
            languageLabels.add(label);
        }
        Spinner languageSpinner = findViewById(R.id.settings_voice_language);
        languageSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, languageLabels));
        int chosen = languages.indexOf(Language.MALAYALAM);
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).code.equals(prefs.getString("lang", null))) {
                chosen = i;
            }
        }
        languageSpinner.setSelection(chosen, false);
        int shownLanguage = chosen;
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner also reports the row it opens on; only a different row is a choice.
            int shown = shownLanguage;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != shown) {
                    shown = position;
                    prefs.edit().putString("lang", languages.get(position).code).apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<Pair<PrayerSchool, String>> schools = CollectionsKt.listOf(
                new Pair<>(PrayerSchool.SHAFI, getString(R.string.prayer_school_shafi)),
                new Pair<>(PrayerSchool.HANAFI, getString(R.string.prayer_school_hanafi)));
        ArrayList<String> schoolLabels = new ArrayList<>();
        int school = 0;
        for (int i = 0; i < schools.size(); i++) {
            schoolLabels.add(schools.get(i).getSecond());
            if (schools.get(i).getFirst().name().equals(prefs.getString("prayer_school", null))) {
                school = i;
            }
        }
        Spinner schoolSpinner = findViewById(R.id.settings_prayer_school);
        schoolSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, schoolLabels));
        schoolSpinner.setSelection(school, false);
        schoolSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, schools));

        // Staff location (the shop's setting in Firestore) once the owner's shop is known.
        app.ui.handlers.StaffLocationSettingJobKt.bindStaffLocation(this, findViewById(R.id.settings_staff_location));

        refreshAppInfo();
    }

    @Override
    public final void onDestroy() {
        voiceController.shutdown();
        super.onDestroy();
    }

    private void bindSwitch(int id, boolean checked, int action) {
        Switch toggle = findViewById(id);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(new SettingsCheckListener(this, action));
    }

    /** Shows the chosen payment app ("pay_settings"/"pkg") by its label, or that none is chosen. */
    public final void refreshAppInfo() {
        String pkg = getApplicationContext().getSharedPreferences("pay_settings", Context.MODE_PRIVATE).getString("pkg", "");
        if (pkg == null || pkg.length() == 0) {
            appInfo.setText(R.string.settings_pay_app_none);
            return;
        }
        CharSequence label = pkg;
        try {
            PackageManager pm = getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // An app removed since it was chosen shows its package name.
        }
        appInfo.setText(getString(R.string.settings_pay_app, label));
    }

    /**
     * The apps that can be chosen as the payment app: (label, package) of every app with a launcher
     * entry except this one, ordered by label.
     */
    public static List<Pair<String, String>> paymentApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        ArrayList<Pair<String, String>> apps = new ArrayList<>();
        for (ResolveInfo info : activities) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(context.getPackageName()) && seen.add(pkg)) {
                apps.add(new Pair<>(info.loadLabel(pm).toString(), pkg));
            }
        }
        return CollectionsKt.sortedWith(apps, new KeyComparator(5));
    }
}
