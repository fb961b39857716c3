/*
 * Keeps an elapsed-time stopwatch for the clock, with its own menu of buttons and a saved
 * configuration. Elapsed time is the stored period from earlier runs plus the time since the last
 * start. Pausing folds the running span into lStopwatchLastPeriod, and resuming restarts
 * lStopwatchLastTime. updateStopwatch turns the total into hours, minutes and seconds, passes them
 * to the parent clock, and at intervals that grow with the elapsed time has a voice speak them.
 * loadCfg and saveCfg keep the sound flag, the pause flag and both time values in a local text
 * file, so the count survives a restart.
 */
package vlad.games.analogclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import vlad.games.vlibs.myui.DebugGdx;

class Stopwatch {
    //region ============================================ Constants
    private static final String TAG = "__DEBUG__ Stopwatch";
    /**
     * Local file holding four comma-separated values in this order: sound flag, paused flag,
     * stored period and last start time.
     */
    private static final String FILENAME_CFG = "stopwatchcfg.txt";
    //endregion

    //region ============================================ Fields
    private final AnalogClock parent;
    /**
     * Whether elapsed time is voiced; the sound button's click listener sets it from the button's
     * checked state.
     */
    private boolean isSound;
    /**
     * True while the current second matches a voicing interval, so repeated non-forced calls
     * within that second speak only once.
     */
    private boolean isSpokenSecond;

    private ImageButton btnWatch;
    private ImageButton btnSoundStopwatch;
    private ImageButton btnPlayPauseStopwatch;
    private ImageButton btnResetStopwatch;

    /**
     * True while stopped; setDefaults starts it as true.
     */
    boolean isPausedStopwatch;
    Table tblMenuStopwatch;
    /**
     * Milliseconds banked from earlier running spans, not counting the current one.
     */
    private long lStopwatchLastPeriod;
    /**
     * Wall-clock milliseconds at which the current running span began.
     */
    long lStopwatchLastTime;

    private final DebugGdx debug;
    //endregion

    //region ========================================================================== Обычные методы
    //region ................................................................... служебные
    //region ........................................................... convertToMillis
    private long convertToMillis (int hours, int minutes, int seconds) {
        // Computed in int, so totals past Integer.MAX_VALUE ms (about 596 hours) overflow before
        // being widened to long.
        return (hours*3600 + minutes*60 + seconds)*1000;
    }
    //endregion

    //region ........................................................... createBtnStopwatch
    private void createBtnStopwatch() {
        debug.write("createBtnStopwatch()");

        // создаём кнопки
        btnWatch = new ImageButton(parent.skinFile, "watch");
        btnWatch.setName("btnWatch");

        btnPlayPauseStopwatch = new ImageButton(parent.skinFile, "play");
        btnPlayPauseStopwatch.setName("btnPlayStopwatch");

        btnResetStopwatch = new ImageButton(parent.skinFile, "reset");
        btnResetStopwatch.setName("btnResetStopwatch");

        btnSoundStopwatch = new ImageButton(parent.skinFile, "sound");
        btnSoundStopwatch.setName("btnSoundStopwatch");
        // Starts checked, matching the isSound default from setDefaults.
        btnSoundStopwatch.setChecked(true);

        // прицепляем слушателей нажатий
        btnWatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnWatch -> clicked");
                hideStopwatch();
            }
        });

        btnSoundStopwatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnSoundStopwatch -> clicked");
                // Reads the checked state after the click has toggled it.
                isSound = btnSoundStopwatch.isChecked();
            }
        });

        btnPlayPauseStopwatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnPlayStopwatch -> clicked");

                // Toggle first, then update the times for the new state: a pause banks the running
                // span, and a resume restarts timing from now.
                isPausedStopwatch = !isPausedStopwatch;
                setStopwatchVars();
                setBtnPlayPauseStyle();
            }
        });

        btnResetStopwatch.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                debug.write("btnResetStopwatch -> clicked");

                // Reset zeroes the banked period and restarts from now, keeps the paused or
                // running state, and forces a display and voice update.
                lStopwatchLastPeriod = 0;
                lStopwatchLastTime = System.currentTimeMillis();

                updateStopwatch(true);
            }
        });

        // настраиваем таблицу
        tblMenuStopwatch = new Table();
        tblMenuStopwatch.setPosition(0, 0);
        // A full-height column at the left edge with buttons aligned to the top.
        tblMenuStopwatch.setSize(AnalogClock.TABLE_WIDTH, AnalogClock.SCREEN_HEIGHT);
        tblMenuStopwatch.align(Align.topLeft).pad(10);

        // добавляем кнопки в таблицу
        tblMenuStopwatch.add(btnWatch).pad(10);
        tblMenuStopwatch.row();
        // Fixed vertical gaps separate the buttons.
        tblMenuStopwatch.add(btnPlayPauseStopwatch).padTop(50);
        tblMenuStopwatch.row();
        tblMenuStopwatch.add(btnSoundStopwatch).padTop(50);
        tblMenuStopwatch.row();
        tblMenuStopwatch.add(btnResetStopwatch).padTop(250);

        tblMenuStopwatch.setDebug(false);
        tblMenuStopwatch.setVisible(false);
    }
    //endregion

    //region ........................................................... hideStopwatch
    private void hideStopwatch() {
        // Leaving the stopwatch returns the parent to the settings menu.
        parent.setCurrentPlace(AnalogClock.Places.SETTINGS_MENU);
    }
    //endregion

    //region ........................................................... playStopwatchVoice
    private void playStopwatchVoice(int hh, int mm, int ss) {
        if(!isSound)
            return;

        // Uses the voice for the parent's current language and never forces hours, so zero hours
        // are not spoken.
        SoundVoice sndVoice = (parent.isEnglish)? parent.sndEnglish: parent.sndRussian;

        sndVoice.play(hh, mm, ss, false);
    }
    //endregion

    //region ........................................................... setBtnPlayPauseStyle
    private void setBtnPlayPauseStyle() {
        if (isPausedStopwatch) {
            btnPlayPauseStopwatch.setStyle(parent.skinFile.get("play", ImageButton.ImageButtonStyle.class));
        } else {
            btnPlayPauseStopwatch.setStyle(parent.skinFile.get("pause", ImageButton.ImageButtonStyle.class));
        }
    }
    //endregion

    //region ........................................................... setStopwatchVars
    private void setStopwatchVars() {
        if (isPausedStopwatch) {
            // Example: started at 10 000 ms with 5 000 banked and paused at 13 000 gives 13 000 -
            // 10 000 + 5 000 = 8 000.
            lStopwatchLastPeriod = System.currentTimeMillis() - lStopwatchLastTime + lStopwatchLastPeriod;
        } else {
            lStopwatchLastTime = System.currentTimeMillis();
        }
    }
    //endregion
    //endregion

    //region ................................................................... внешние
    //region ........................................................... isStopwatchMode
    boolean isStopwatchMode() {
        return (parent.currentPlace == AnalogClock.Places.STOPWATCH || parent.currentPlace == AnalogClock.Places.STOPWATCH_MENU);
    }
    //endregion

    //region ........................................................... loadCfg
    void loadCfg() {
        debug.write("loadCfg()");

        // Without a saved file, the defaults set in the constructor stay.
        if(!Gdx.files.local(FILENAME_CFG).exists())
            return;

        try {
            FileHandle fh = Gdx.files.local(FILENAME_CFG);
            // Fewer than four fields or an unparsable number throws, and the catch then restores
            // all four defaults.
            String res[] = fh.readString().split(",");

            isSound              = Boolean.parseBoolean(res[0]);
            isPausedStopwatch    = Boolean.parseBoolean(res[1]);
            lStopwatchLastPeriod = Long.parseLong(res[2]);
            lStopwatchLastTime   = Long.parseLong(res[3]);

            // The buttons already exist because the constructor builds them.
            btnSoundStopwatch.setChecked(isSound);
            setBtnPlayPauseStyle();

            debug.write("    loadCfg(), lStopwatchLastPeriod:" + lStopwatchLastPeriod +
                                                  ", lStopwatchLastTime:"   + lStopwatchLastTime );
        } catch (Exception e) {
            // если настройки неверные, то установить по умолчанию
            setDefaults();
            debug.write("    loadCfg(), exception:" + e.toString());
        }
        debug.write("    loadCfg(), end...");
    }
    //endregion

    //region ........................................................... saveCfg
    void saveCfg() {
        debug.write("saveCfg()");
        debug.write("    saveCfg(), lStopwatchLastPeriod:" + lStopwatchLastPeriod +
                                              ", lStopwatchLastTime:"   + lStopwatchLastTime );

        FileHandle fh = Gdx.files.local(FILENAME_CFG);
        String cfg = isSound + "," + isPausedStopwatch + ","                  +
                               lStopwatchLastPeriod   + "," + lStopwatchLastTime;
        try {
            // false overwrites the file instead of appending.
            fh.writeString(cfg, false);
        } catch (Exception e) {
            debug.write("saveCfg(), ошибка записи");
        }
    }
    //endregion

    //region ........................................................... setDefaults
    void setDefaults() {
        isPausedStopwatch    = true;
        lStopwatchLastTime   = System.currentTimeMillis();
        lStopwatchLastPeriod = 0;
        isSound              = true;
    }
    //endregion

    //region ........................................................... showStopwatch
    void showStopwatch() {
        parent.setCurrentPlace(AnalogClock.Places.STOPWATCH_MENU);
    }
    //endregion

    //region ........................................................... updateStopwatch
    void updateStopwatch(boolean forcePlaying) {
        if(!isPausedStopwatch || forcePlaying) {
            float fSecondsAll;

            int hh;
            int hhmm;
            int mm;
            int mmm;
            int ss;

            long realMs;

            // Example: 3 725 400 ms gives 3725.4 s, 62 whole minutes, so hh is 1, mm is 2 and ss
            // is 3725 - 3720 = 5.
            realMs       = (System.currentTimeMillis() - lStopwatchLastTime) + lStopwatchLastPeriod;
            fSecondsAll               = realMs / 1000f;
            mmm                       = (int) fSecondsAll / 60;
            hh                        = mmm / 60;
            mm                        = mmm - hh*60;
            hhmm                      = hh*3600 + mm*60;
            ss                        = (int)(fSecondsAll) - hhmm;

            parent.processClock(hh, mm, ss);

            // Called once a second by the clock timer; a forced update (opening the menu) can fall
            // in the same second as the timer's next call, which then keeps quiet instead of
            // restarting the phrase.
            if(((hh == 0) && (mm == 0) && (ss % 5 == 0)                            ) ||
               ((hh == 0) && (mm >= 1) && (mm <= 5) && (ss % 10 == 0)              ) ||
               ((hh == 0) && (mm >= 6) && (mm <= 20) && (ss % 10 == 0)             ) ||
               ((hh == 0) && (mm >= 21)&&(ss % 20 == 0)                            ) ||
               ((hh >  0) && (mm >= 0) && (ss % 30 == 0)                       )) {     // интервал озвучивания растёт с прошедшим временем
                // isSpokenSecond stays set through a matching second and is cleared by the next
                // call that does not match. Examples: at 0:00:35 every fifth second matches, at
                // 0:03:20 every tenth second matches, and at 1:00:30 every thirtieth second
                // matches.
                if(!isSpokenSecond || forcePlaying) { playStopwatchVoice(hh, mm, ss); }
                isSpokenSecond = true;
            } else {
                isSpokenSecond = false;
            }
        }
    }
    //endregion
    //endregion
    //endregion

    //region ======================================================================= Конструктор
    Stopwatch(AnalogClock parent)
    {
        debug  = new DebugGdx(false, TAG);
        this.parent = parent;

        // The buttons must exist before setDefaults and before any later loadCfg, which sets the
        // sound button's checked state.
        createBtnStopwatch();
        setDefaults();
    }
    //endregion
}
