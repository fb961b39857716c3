/*
 * Declares what the shared game code needs from the platform, so the game depends only on this
 * interface. That covers ad control, analytics events, photo picking or capture, toast messages,
 * the language check, brightness, the watching-charge flag and image bytes passed between the two
 * sides. It also holds two event name strings.
 */
package vlad.games.analogclock;

public interface AndroidInterface {

    String EVENT_SCREEN = "A_screen";
    String EVENT_ACTION = "A_action";

    void hideBanner();
    void prepareBanner();
    void prepareInterstitial();
    void quitApp();
    void showBanner();
    void showInterstitial();
    void sendEventQueue(String screen, String event);
    void openImageChooser();
    void openImageCapture();
    void toastEconomyModeOn();
    void toastColorAnimationOff();
    void toastMoveAnimationOff();
    void toastWatchingChargeOn();
    void toastWatchingChargeOff();
    void toastPhotoProcessing();
    void toastSomeError();
    void toastSmoothOff();
    void toastSmoothOn();
    void toastEnglishOn();
    void toastEnglishOff();
    void toastSoundOn();
    void toastSoundOff();
    void toastStopwatch();
    void toastVoice(String toast);

    boolean isEnglish();
    boolean isWatchingCharge();
    byte[] getImageBytes();
    int getBrightnessInner();
    int getBrightness();
    void setBrightness(int brightness, boolean requestWriteSettings);
    void setImageBytes(byte[] img);
    void setWatchingCharge(boolean watching);
}
