/*
 * Static wrappers around permission checks, permission requests and NotificationChannel creation.
 * Callers gate them by API level, because the Activity permission methods exist only from API 23
 * and notification channels only from API 26.
 */
package vlad.games.analogclock;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

public final class ApiModelHelper {
    public static int checkPermission(AndroidLauncher al, String perm) {
        return al.checkSelfPermission(perm);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String chanId, CharSequence name, int importance) {
        return new NotificationChannel(chanId, name, importance);
    }

    public static void requestPermissions(AndroidLauncher al, String[] perm, int requestCode) {
        al.requestPermissions(perm, requestCode);
    }
}
