package util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import app.api.AppApiException;
import com.velvara.ralletro.R;
import java.io.IOException;

/** Device-level helpers: error texts, phone numbers, notification access and the emergency stop. */
public final class DeviceUtils {

    /** The emergency stop: while set, every screen shows EmergencyStopActivity and API calls are refused. */
    public static volatile boolean emergencyStop;

    private DeviceUtils() {
    }

    /** The message for a failed call: the server's error code, or no network. */
    public static int errorMessageRes(Exception e) {
        if (e instanceof IOException) {
            return R.string.error_network;
        }
        String code = e instanceof AppApiException ? e.getMessage() : null;
        if ("bad_token".equals(code)) {
            return R.string.error_session;
        }
        if ("bad_otp".equals(code)) {
            return R.string.msg_invalid_code;
        }
        if ("emergency_stop".equals(code)) {
            return R.string.error_emergency_stop;
        }
        return R.string.error_generic;
    }

    /**
     * A Bahraini mobile or landline number as +973 and eight digits, from a local or international
     * form; null when it is not one.
     */
    public static String normalizePhone(String input) {
        String digits = input.replaceAll("[\\s()-]", "");
        if (digits.startsWith("+")) {
            digits = digits.substring(1);
        } else if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        if (digits.length() == 11 && digits.startsWith("973")) {
            digits = digits.substring(3);
        }
        if (!digits.matches("[136]\\d{7}")) {
            return null;
        }
        return "+973" + digits;
    }

    public static boolean hasNotificationAccess(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return enabled != null && enabled.contains(new ComponentName(context, com.velvara.ralletro.pay.RalleTroListener.class).flattenToString());
    }

    /** Asks for the permission to post notifications (Android 13 and later) while it is not granted. */
    public static void askNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 13);
        }
    }

    public static void configure(Activity activity) {
    }

    /** The stop, once set (by the server's emergency_stop answer), is stored and holds after a restart. */
    public static boolean isEmergencyStopped(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("emergency_stop", Context.MODE_PRIVATE);
        // Only ever sets the flag, so a stop that an answer sets meanwhile on another thread stays.
        if (prefs.getBoolean("stopped", false)) {
            emergencyStop = true;
        } else if (emergencyStop) {
            prefs.edit().putBoolean("stopped", true).apply();
        }
        return emergencyStop;
    }
}
