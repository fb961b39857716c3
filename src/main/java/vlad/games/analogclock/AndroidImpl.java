/*
 * Implements the platform services the game calls through AndroidInterface by forwarding them to
 * the launcher activity. These cover screen brightness, notification and camera permissions,
 * picking or capturing a photo, ad containers, analytics events and toast messages. The
 * constructor only records the launcher. init() must run before any method that needs the context,
 * because it supplies the context, the game and the reused Toast. The launcher must pass
 * permission results to onRequestPermissionsResult so a capture can resume after the camera
 * permission is granted.
 */
package vlad.games.analogclock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

import vlad.games.vlibs.debugandroid.DebugAndroid;
import vlad.games.vlibs.myandroid.MyAndroid;

class AndroidImpl implements AndroidInterface {

    private static final String TAG = "--DEBUG-- AndrImpl";
    private final DebugAndroid debug = new DebugAndroid(false, TAG);
    private final MyAndroid myAndroid = new MyAndroid(false);
    /**
     * Request codes for startActivityForResult and permission requests. CAPTURE_PICTURE is used
     * for both the camera permission request and the capture activity.
     */
    static final int SELECT_PICTURE = 100, CAPTURE_PICTURE = 101;
    /**
     * A fixed name, so each capture overwrites the previous temporary photo.
     */
    static final String FILENAME_TMP_PHOTO = "tmp001.jpg";
    private final AndroidLauncher androidApp;
    /**
     * Last value passed to setBrightness, starting at 48. It is stored even when the system
     * setting cannot be written.
     */
    private int brightnessInner;
    private boolean watchingCharge; // watching charge enabled or disabled
    /**
     * Image data that the game stores and reads back; null until set.
     */
    private byte[] imageBytes;
    /**
     * A single Toast created in init() and reused for every message by changing its text and
     * duration.
     */
    private Toast toast;
    private AnalogClockGame game;
    private Context context;

    AndroidImpl(AndroidLauncher app) {
        debug.write("AndroidImpl()");
        androidApp = app;
        brightnessInner = 48;
        watchingCharge = false;
        imageBytes = null;
        toast = null;
        game = null;
        context = null;
    }

    void init(Context ctx, AnalogClockGame g) {
        debug.write("init(Context ctx)");
        context = ctx;
        game = g;
        // The placeholder text is replaced by toastMakeText before each show.
        toast = Toast.makeText(context, "123", Toast.LENGTH_SHORT);
        myAndroid.init(androidApp, context);
    }

    @Override
    public boolean isWatchingCharge() {
        return watchingCharge;
    }

    @Override
    public void setWatchingCharge(boolean watch) {
        watchingCharge = watch;
        // Runs on every change, but a request is made only when watching is turned on, on API 33
        // and later, where posting notifications needs a runtime permission.
        requestPermissionNotification();
    }

    private void requestPermissionNotification() {
        if (watchingCharge && androidApp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ApiModelHelper.checkPermission(androidApp, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                debug.write("requestPermissionNotification(), permission.POST_NOTIFICATIONS, permission granted!");
            } else {
                debug.write("requestPermissionNotification(), permission.POST_NOTIFICATIONS, request permission...");
                // onRequestPermissionsResult has no case for request code 1, so the user's answer
                // here triggers no follow-up.
                ApiModelHelper.requestPermissions(
                        androidApp, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        } else debug.write("requestPermissionNotification(), SDK_INT < 33, permission.POST_NOTIFICATIONS not required");
    }

    @Override
    public void setImageBytes(byte[] image) {
        imageBytes = image;
    }

    @Override
    public byte[] getImageBytes() {
        return imageBytes;
    }

    @Override
    public int getBrightnessInner() {
        return brightnessInner;
    }

    @Override
    public void setBrightness(int value, boolean requestPermission) {
        // Without a context from init(), the call does nothing and does not store the value
        // either.
        if (context != null) {
            brightnessInner = value;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, writing system settings needs the user's grant. If it is missing
                // and requestPermission is true, this package's settings page opens instead, and
                // the brightness is not applied on this call.
                if (Settings.System.canWrite(context)) {
                    androidApp.setBrightness(value, false);
                } else if (requestPermission) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // Lets startActivity work even when the context passed to init() is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else androidApp.setBrightness(value, false);
        }
    }

    @Override
    public int getBrightness() {
        try {
            // Reads the current system brightness setting. Returns 0 when the setting is not
            // found.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException ignored) {
        }
        return 0;
    }

    private void toastMakeText(final int strResId, final int duration) {
        if (androidApp != null && toast != null && context != null) {
            // Posted to the UI thread so callers on other threads, such as the game, can show
            // toasts.
            androidApp.runOnUiThread(() -> {
                toast.setDuration(duration);
                toast.setText(strResId);
                toast.show();
            });
        }
    }

    @Override
    public void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser title is a string resource looked up by name; it is empty if no such
        // resource exists.
        androidApp.startActivityForResult(Intent.createChooser(intent, getRString("select_picture")), SELECT_PICTURE);
    }


    @Override
    public void openImageCapture() {
        debug.write("openImageCapture()");
        // Below API 23, permissions are granted at install time, so capture starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ApiModelHelper.checkPermission(androidApp, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                debug.write("openImageCapture(), permission granted");
                openImageCaptureCall();
            } else {
                debug.write("openImageCapture(), request permission");
                // Camera and storage permissions are requested together under CAPTURE_PICTURE.
                // onRequestPermissionsResult checks only the first result, the camera, before
                // starting capture.
                ApiModelHelper.requestPermissions(
                        androidApp, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAPTURE_PICTURE);
            }
        } else openImageCaptureCall();
    }

    private void openImageCaptureCall() {
        debug.write("openImageCaptureCall()");
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        try {
            File photo = new File(androidApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES), FILENAME_TMP_PHOTO);
            // From API 24, a file URI cannot be handed to another app, so a content URI is taken
            // from the FileProvider registered under this authority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                debug.write("openImageCaptureCall(), SDK >= 24");
                uri = FileProvider.getUriForFile(context,
                        "vlad.games.analogclock.provider", photo);
            } else {
                debug.write("openImageCaptureCall(), SDK < 24");
                uri = Uri.fromFile(photo);
            }
            // The camera app writes the full image to this URI rather than returning it in the
            // result intent.
            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            androidApp.startActivityForResult(camera_intent, CAPTURE_PICTURE);
        }
        catch (Exception e) {
            // Any failure, such as FileProvider rejecting the path, is only logged, and no camera
            // opens.
            debug.write("openImageCaptureCall(), exception:%s", e.toString());
        }
    }

    /**
     * Handles only CAPTURE_PICTURE. Capture resumes when the first result is granted. Otherwise
     * the permission toast is shown, which also happens for an empty result from a cancelled
     * request.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAPTURE_PICTURE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    debug.write("onRequestPermissionsResult(), permission granted");
                    openImageCaptureCall();
                } else toastPermission();
        }
    }

    @Override
    public void quitApp() {
        debug.write("quitApp()");
        if (androidApp != null) androidApp.quitApp();
    }

    private int getRStringId(String stringName) {
        // getIdentifier returns 0 for an unknown name. The value -1 means init() has not supplied
        // a context yet.
        if (context != null) return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
        return -1;
    }

    private String getRString(String stringName) {
        int stringId = getRStringId(stringName);
        // Both 0 and -1 fail the test above and yield an empty string.
        return stringId > 0 ? context.getResources().getString(stringId) : "";
    }

    @Override
    public void prepareBanner() {
        debug.write("prepareBanner()");
        if (androidApp != null && androidApp.getAdsContainer() != null) androidApp.getAdsContainer().prepare();
    }

    @Override
    public void prepareInterstitial() {
        debug.write("prepareInterstitial()");
        if (androidApp != null && androidApp.getAdsContainer() != null) androidApp.getAdsContainerInter().prepare();
    }

    @Override
    public void showBanner() {
        debug.write("showBanner()");
        if (androidApp != null && androidApp.getAdsContainer() != null) androidApp.getAdsContainer().show();
    }

    @Override
    public void hideBanner() {
        debug.write("hideBanner()");
        if (androidApp != null && androidApp.getAdsContainer() != null) androidApp.getAdsContainer().hide();
    }

    @Override
    public void showInterstitial() {
        debug.write("showInterstitial()");
        if (androidApp != null && androidApp.getAdsContainerInter() != null) androidApp.getAdsContainerInter().show();
    }

    @Override
    public void sendEventQueue(String screen, String event) {
        // The screen name is passed as both of the first two analytics arguments.
        if (androidApp != null && androidApp.getAnalytics() != null) androidApp.getAnalytics().sendEventQueue(screen, screen, event);
    }

    @Override
    public boolean isEnglish() {
        debug.write("isEnglish()");
        return myAndroid.isEnglish();
    }

    @Override
    public void toastEconomyModeOn() {
        toastMakeText(R.string.economy_mode_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastColorAnimationOff() {
        toastMakeText(R.string.color_animation_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastMoveAnimationOff() {
        toastMakeText(R.string.move_animation_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastWatchingChargeOn() {
        toastMakeText(R.string.watch_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastWatchingChargeOff() {
        toastMakeText(R.string.watch_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastPhotoProcessing() {
        toastMakeText(R.string.photo_processing, Toast.LENGTH_LONG);
    }

    @Override
    public void toastSomeError() {
        toastMakeText(R.string.some_error, Toast.LENGTH_LONG);
    }

    @Override
    public void toastSmoothOff() {
        toastMakeText(R.string.smooth_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSmoothOn() {
        toastMakeText(R.string.smooth_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEnglishOn() {
        toastMakeText(R.string.english_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastEnglishOff() {
        toastMakeText(R.string.english_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSoundOn() {
        toastMakeText(R.string.voice_on, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastSoundOff() {
        toastMakeText(R.string.voice_off, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastStopwatch() {
        toastMakeText(R.string.stopwatch, Toast.LENGTH_SHORT);
    }

    public void toastPermission() {
        toastMakeText(R.string.permission, Toast.LENGTH_SHORT);
    }

    @Override
    public void toastVoice(String resName) {
        // The string is looked up by resource name at call time, so resName must match a string
        // resource in this package.
        toastMakeText(getRStringId(resName), Toast.LENGTH_SHORT);
    }
}
