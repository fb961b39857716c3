/*
 * Hosts the clock game on Android. onCreate builds AndroidImpl first, then the game on top of it,
 * the ad containers and analytics, and hands AndroidImpl the game before starting libGDX and
 * listening for battery broadcasts. Camera and gallery results come back through onActivityResult,
 * which reads the picture bytes into AndroidImpl and asks the clock screen to show them.
 * Permission results are passed to AndroidImpl unchanged. Settings are saved on each pause and
 * before quitting, and the battery receiver and AndroidImpl's watching flag together decide when
 * the charge-full notification is posted.
 */
package vlad.games.analogclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import vlad.games.vlibs.ads.AdsContainer;
import vlad.games.vlibs.ads.AdsContainerInter;
import vlad.games.vlibs.analytics.Analytics;

/**
 * The Android start: joins AndroidImpl to the game and the system, hands camera, gallery and
 * permission results on, saves on pause and notifies once the battery is full while watching the
 * charge.
 */
public class AndroidLauncher extends AndroidApplication {
    /**
     * Channel for the charge-full notification; it is only created on API 26 and later, where the
     * builder needs a channel id.
     */
    private static final String CHANNEL_ID = "charge";
    /**
     * A fixed id, so a later post replaces the earlier notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private AndroidImpl androidImpl;
    private AnalogClockGame game;
    private AdsContainer adsContainer;
    private AdsContainerInter adsContainerInter;
    private Analytics analytics;
    /**
     * Set once the full-battery notification is posted and cleared by any broadcast that is not
     * full-and-plugged, so each charge to full notifies at most once.
     */
    private boolean notifiedFull;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Full means status FULL while plugged in; EXTRA_PLUGGED is 0 on battery, so a full
            // phone taken off the charger counts as not full and re-arms the flag.
            boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL
                    && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            if (!full) notifiedFull = false;
            else if (!notifiedFull && androidImpl.isWatchingCharge()) {
                notifiedFull = true;
                notifyChargeFull();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the game takes AndroidImpl, and the interstitial container takes the
        // game's showMainMenu, so both exist before init links AndroidImpl to the game.
        androidImpl = new AndroidImpl(this);
        game = new AnalogClockGame(androidImpl);
        adsContainer = new AdsContainer();
        adsContainerInter = new AdsContainerInter(game::showMainMenu);
        analytics = new Analytics();
        androidImpl.init(this, game);
        initialize(game, new AndroidApplicationConfiguration());
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state at once; it is
        // unregistered in onDestroy to match.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        // Saves before super.onPause, while the game is still running; the pausing test waits for
        // savedcfg.txt to appear during this call.
        game.saveInfo();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns before setImagePhoto, so the photo shown stays as it was.
        if (resultCode != RESULT_OK) return;
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), AndroidImpl.FILENAME_TMP_PHOTO);
        // SELECT_PICTURE streams from the returned content URI; any other request code is read as
        // a camera capture from the file above. Try-with-resources closes the stream.
        try (InputStream in = requestCode == AndroidImpl.SELECT_PICTURE
                ? getContentResolver().openInputStream(data.getData()) : new FileInputStream(photo)) {
            androidImpl.setImageBytes(StreamUtils.copyStreamToByteArray(in));
        } catch (IOException | RuntimeException e) {
            androidImpl.setImageBytes(null);
        }
        // Runs after both success and failure, so the clock screen acts on whatever was set, bytes
        // or null.
        game.scrAnalogClock.setImagePhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        androidImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Writes the system brightness (AndroidImpl has checked the write access) and applies it to the window. */
    void setBrightness(int value, boolean requestWriteSettings) {
        // Takes 0..255 into the system setting, which needs write-settings access; the window is
        // set too so the change shows at once.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        // Window attributes are changed on the UI thread, as Android requires for the window.
        runOnUiThread(() -> {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The window takes a 0..1 fraction: 255 gives 1.0, 0 gives 0.0, 128 gives about 0.502.
            params.screenBrightness = value / 255f;
            getWindow().setAttributes(params);
        });
    }

    void quitApp() {
        // Saves before exit so the settings are on disk when the activity finishes.
        game.saveInfo();
        exit();
    }

    AdsContainer getAdsContainer() {
        return adsContainer;
    }

    AdsContainerInter getAdsContainerInter() {
        return adsContainerInter;
    }

    Analytics getAnalytics() {
        return analytics;
    }

    private void notifyChargeFull() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // On API 26 and later the channel must exist before posting and the builder is tied to its
        // id; older versions use the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(ApiModelHelper.createNotificationChannel(
                    CHANNEL_ID, getString(R.string.charge_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else builder = new Notification.Builder(this);
        // Title and text come from resources; the notification test reads EXTRA_TEXT back as the
        // full-battery message.
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.charge_full))
                .build());
    }
}
