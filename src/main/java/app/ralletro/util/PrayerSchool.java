package app.ralletro.util;

/**
 * The school whose rule sets the afternoon (Asr) prayer time; saved by name() in
 * "pay_settings"/"prayer_school".
 */
public enum PrayerSchool {
    SHAFI,
    HANAFI
}
