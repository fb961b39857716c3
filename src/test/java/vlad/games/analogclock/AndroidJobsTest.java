/*
 * Checks the system-facing jobs of AndroidLauncher and AndroidImpl in the launched app under
 * Robolectric: brightness and write-settings access, gallery and camera photos, the charge-full
 * notification, saving on pause and quit, and the ad and analytics log lines. Each test taps
 * actors found by name through LauncherTest's helpers, lets real time pass with run, and reads the
 * results from shadows of the activity, content resolver, notification manager and toasts, or from
 * the files the game writes.
 */
package vlad.games.analogclock;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vlad.games.analogclock.AnalogClock.FILENAME_PHOTO;

/** The jobs that AndroidLauncher joins to the system, driven through the launched app. */
public class AndroidJobsTest extends LauncherTest {
    /**
     * Index of the brightness slider among all sliders on the stage in drawing order, as tapSlider
     * counts them.
     */
    static final int BRIGHTNESS = 0;

    /**
     * Builds a 300x200 JPEG of one flat colour in memory, so tests can feed real image bytes to
     * the gallery and camera paths.
     */
    static byte[] jpeg() throws IOException {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, 0x3070c0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static List<String> logs(String tag) {
        // Messages logged under the tag so far, in the order they were written.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Renders frames until the photo shows or the error toast does. */
    void awaitPhoto() {
        // Up to 50 steps of 0.2 s, about 10 s, stopping early once the photo has a drawable or the
        // error toast shows; the extra half second lets the last frame's work finish.
        for (int i = 0; i < 50 && this.<Image>actor("photo").getDrawable() == null && !"Something went wrong".equals(latestToast()); i++) run(0.2f);
        run(0.5f);
    }

    private void writeSettings(int mode) {
        // Sets the WRITE_SETTINGS app-op for this app's uid and package, so the brightness path
        // sees write access refused or granted.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void brightnessSliderSetsTheScreenOrAsksForWriteAccess() throws Settings.SettingNotFoundException {
        // With access refused, the slider tap opens the manage-write-settings screen instead of
        // writing.
        writeSettings(AppOpsManager.MODE_ERRORED);
        openSettings();
        click(actor("btnBrightness"));
        tapSlider(BRIGHTNESS, true);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // The top of the slider is the maximum: 255 in the system setting and 255/255 = 1.0 on the
        // window.
        tapSlider(BRIGHTNESS, true);
        assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        // The bottom writes 0 and also toasts that economy mode is on.
        tapSlider(BRIGHTNESS, false);
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals("Economy mode on", latestToast());
    }

    @Test
    public void galleryPhotoIsMaskedSavedShownAndShownAgainAtTheNextStart() throws IOException {
        openSettings();
        click(actor("btnOpenPhoto"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AndroidImpl.SELECT_PICTURE, pick.requestCode);
        // A cancelled result returns early in onActivityResult, so no photo drawable appears.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(this.<Image>actor("photo").getDrawable());
        Uri picture = Uri.parse("content://media/picture/1");
        // The shadow resolver serves the JPEG for this URI, as a gallery would.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The processing toast shows before decoding finishes, so awaitPhoto waits for the
        // drawable.
        assertEquals("Processing the photo…", latestToast());
        awaitPhoto();
        assertTrue(this.<Image>actor("photo").getDrawable() != null);
        Pixmap saved = new Pixmap(Gdx.files.local(FILENAME_PHOTO));
        // Saved 1080 wide whatever the source size; a corner pixel with zero alpha shows the round
        // mask, and the centre keeps the source colour within a small tolerance for JPEG loss.
        assertEquals(1080, saved.getWidth());
        assertEquals("masked round", 0, saved.getPixel(5, 5) & 0xff);
        assertEquals(0x3070c0ff, saved.getPixel(540, 540), 0x08080800);
        // The show button hides the photo; the relaunch then reads the saved file and shows it
        // again.
        click(actor("btnShowPhoto"));
        assertFalse(this.<Image>actor("photo").isVisible());
        launch();
        assertTrue(this.<Image>actor("photo").getDrawable() != null);
    }

    @Test
    public void cameraAsksPermissionThenReadsTheCaptureAndABadImageToastsAnError() throws IOException {
        openSettings();
        click(actor("btnCapturePhoto"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // All denied: the permission toast shows and no capture starts.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is needed", latestToast());
        // Robolectric grants the permission before the granted result is delivered, so the app's
        // permission state and the reported result agree.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File taken = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), AndroidImpl.FILENAME_TMP_PHOTO);
        // Bytes that are not an image make decoding fail, which shows the error toast.
        Files.write(taken.toPath(), "no image".getBytes());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        awaitPhoto();
        assertEquals("Something went wrong", latestToast());
        // The same file rewritten with a JPEG and a second OK result lets the capture go through
        // and save the photo.
        Files.write(taken.toPath(), jpeg());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        awaitPhoto();
        assertTrue(Gdx.files.local(FILENAME_PHOTO).exists());
    }

    @Test
    public void watchingChargeAsksForNotificationsAndNotifiesOnceWhenFull() {
        openSettings();
        click(actor("btnWatchingCharge"));
        assertEquals("Watching the charge: on", latestToast());
        // Turning watching on asks for the notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Full and plugged into AC: the only state that makes the receiver notify.
        Intent full = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        activity.sendBroadcast(full);
        // A short run lets the main looper deliver the broadcast to the receiver.
        run(0.1f);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("The battery is full", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The second full broadcast must post nothing, since notifiedFull stays set until a
        // not-full broadcast.
        notifications.cancelAll();
        activity.sendBroadcast(full);
        run(0.1f);
        assertEquals("once", 0, shadowOf(notifications).size());
        click(actor("btnWatchingCharge"));
        assertEquals("Watching the charge: off", latestToast());
    }

    /** Pausing waits for the GL thread to take the pause: a helper thread plays that part. */
    @Test
    public void pausingSavesAndQuitSavesAndFinishes() throws InterruptedException {
        AtomicBoolean paused = new AtomicBoolean();
        // Draws frames only after onPause has saved, then keeps drawing until pause has returned
        // and paused is set.
        Thread glThread = new Thread(() -> {
            while (!Gdx.files.local("savedcfg.txt").exists()) Thread.yield();
            while (!paused.get()) graphics.onDrawFrame(NO_GL10);
        });
        glThread.start();
        controller.pause();
        paused.set(true);
        glThread.join();
        // delete is true only if the file existed, which proves the pause saved; removing it lets
        // the quit check see a new save.
        assertTrue(Gdx.files.local("savedcfg.txt").delete());
        controller.resume();
        openSettings();
        click(actor("btnQuitApp"));
        assertTrue(activity.isFinishing());
        assertTrue(Gdx.files.local("savedcfg.txt").exists());
    }

    @Test
    public void bannerInTheSubMenusInterstitialBeforeTheMainMenuAndEventsSent() {
        assertTrue(logs("Ads").contains("banner prepared"));
        openSettings();
        click(actor("btnMove"));
        assertEquals("banner shown", logs("Ads").get(logs("Ads").size() - 1));
        // A tap on the face leaves the move sub-menu, and the banner is hidden.
        tap(WIDTH / 2f, HEIGHT / 2f);
        assertEquals("banner hidden", logs("Ads").get(logs("Ads").size() - 1));
        click(actor("btnSettings"));
        run(0.5f);
        // The settings button shows an interstitial, and its closing brings up the main menu.
        assertTrue(logs("Ads").contains("interstitial shown and closed"));
        assertEquals(AnalogClock.Places.MAIN_MENU, place());
        click(actor("btnLike"));
        // Each screen and the like action each send one event, checked by its logged text.
        assertTrue(logs("Analytics").containsAll(List.of("A_screen A_screen Move", "A_screen A_screen MainMenu", "A_action A_action Like")));
    }
}
