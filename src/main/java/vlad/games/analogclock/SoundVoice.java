/*
 * Speaks a time aloud by chaining short audio clips: number clips for the hour, minute and second
 * values and word clips for the hour and minute units. The constructor builds per-language path
 * tables from the clip names and stores null where a file is absent. play splits each value into
 * tens and units and loads the matching clips into the ms fields. It then links the clips with
 * completion listeners and starts the first one. Each listener plays the next clip in the chain
 * or, when that clip is absent, frees them all. Each play call first frees any clips left from the
 * previous phrase.
 */
package vlad.games.analogclock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;

import vlad.games.vlibs.myui.DebugGdx;

class SoundVoice {
    //region ============================================ Constants
    private static final String TAG = "__DEBUG__ SoundVoice";
    private static final String DEFAULT_DIR = "sounds/";
    private static final String DEFAULT_EXT = ".ogg";
    /**
     * Largest number choiceDigits will voice; anything above it yields no clip.
     */
    private static final int MAX_DIGIT = 59;
    //endregion

    //region ============================================ Fields
    private final String language;
    /**
     * Folder prefix for this language; for example, language "en" gives "sounds/en/".
     */
    private final String langPath;
    /**
     * Hour-word clip paths, index-aligned with hoursLimits, with null where the file was not
     * found.
     */
    private final Array<String> mscHoursStr;
    private final Array<String> mscMinutesStr;
    /**
     * Maps a number parsed from a clip name to that clip's path, or to null when the file is
     * missing.
     */
    private final ArrayMap<Integer, String> mscDigitsMapStr;
    /**
     * Read by selectLimits as ascending thresholds: index i selects the word at index i of the
     * matching path list for any number at or above limits[i].
     */
    private final int[] hoursLimits;
    private final int[] minutesLimits;

    /**
     * Tens part and units part of the last hour given to play; for example, 23 gives 20 and 3.
     */
    private int curHours1;
    private int curHours2;
    private int curMinutes1;
    private int curMinutes2;
    private int curSeconds;
    private float volume;
    /**
     * Side result of choiceDigits: the units clip when a number had to be split, otherwise null;
     * play reads it right after each call.
     */
    private Music unitMusic;
    /**
     * First clip of the current phrase; play starts only this one, and the listeners play the
     * rest.
     */
    private Music msStart;
    private Music msDigHour1;
    private Music msWordHour;
    private Music msDigHour2;
    private Music msDigMin1;
    private Music msWordMin;
    private Music msDigMin2;
    private Music msDigSec;
    private final DebugGdx debug;
    //endregion

    //region ========================================================================== Обычные методы
    //region ................................................................... служебные
    //region .......................................................................... choiceDigits
    private Music choiceDigits(int digit, boolean isHour) {
        // Returns one clip for a number that has its own map entry. Otherwise it splits the
        // number, for example 47 into units 7 (loaded into unitMusic) and tens 40 (returned), and
        // returns null if 40 has no entry. For hours, 1 and 2, whether the whole value or the
        // units part, use the clips named 1_h and 2_h.
        String pathDigitDecimal;
        String pathUnit;

        // Reset first, so a units clip from an earlier call is never handed back for a number that
        // needs no split.
        unitMusic = null;

        if (digit > MAX_DIGIT)
            return null;

        if (mscDigitsMapStr.containsKey(digit)) {
            String path = mscDigitsMapStr.get(digit);

            if (isHour && (digit == 1 || digit == 2)) {
                path = DEFAULT_DIR + language + "/" + digit + "_h" + DEFAULT_EXT;
            }

            return loadMusic(path);
        } else {
            int unitDigit = digit % 10;
            int tens = digit - unitDigit;

            // A units value missing from the map gives a null path, and loadMusic then returns
            // null instead of failing.
            pathUnit = mscDigitsMapStr.get(unitDigit);

            if (isHour && (unitDigit == 1 || unitDigit == 2)) {
                pathUnit = DEFAULT_DIR + language + "/" + unitDigit + "_h" + DEFAULT_EXT;
            }

            unitMusic = loadMusic(pathUnit);

            if (mscDigitsMapStr.containsKey(tens)) {
                pathDigitDecimal = mscDigitsMapStr.get(tens);
            } else
                // выйти, если не найдено
                return null;
        }
        return loadMusic(pathDigitDecimal);
    }
    //endregion

    //region .......................................................................... choiceHours
    private Music choiceHours(int hour) {
        // Picks the hour-word clip by threshold through selectLimits.
        return selectLimits(hour, mscHoursStr, hoursLimits);
    }
    //endregion

    //region .......................................................................... choiceMinutes
    private Music choiceMinutes(int min) {
        return selectLimits(min, mscMinutesStr, minutesLimits);
    }
    //endregion

    //region .......................................................................... disposeLinks
    private void disposeLinks() {
        // Frees every loaded clip and clears all references, so the next phrase starts from
        // nothing. msStart is only cleared, because play always points it at msDigHour1, msDigMin1
        // or msDigSec.
        debug.write("disposeLinks()");

        if (msDigHour1 != null) {
            msDigHour1.dispose();
        }
        if (msDigHour2 != null) {
            msDigHour2.dispose();
        }
        if (msWordHour != null) {
            msWordHour.dispose();
        }
        if (msDigMin1 != null) {
            msDigMin1.dispose();
        }
        if (msDigMin2 != null) {
            msDigMin2.dispose();
        }
        if (msWordMin != null) {
            msWordMin.dispose();
        }
        if (msDigSec != null) {
            msDigSec.dispose();
        }

        msDigHour1 = null;
        msDigHour2 = null;
        msWordHour = null;
        msDigMin1 = null;
        msDigMin2 = null;
        msWordMin = null;
        msDigSec = null;
        msStart = null;
    }
    //endregion

    //region .......................................................................... loadMusic
    private Music loadMusic(String path) {
        debug.write("loadMusic(), path:" + path);
        // A null path means the file was not found when the tables were built; returning null lets
        // callers skip that part of the phrase.
        return (path == null) ? null : Gdx.audio.newMusic(Gdx.files.internal(path));
    }
    //endregion

    //region .......................................................................... selectLimits
    private Music selectLimits(int number, Array<String> paths, int[] limits) {
        // Scans the thresholds from the last one down and loads the path at the first index whose
        // limit the number reaches. Example: limits {0, 2, 5} and number 3 checks 5, then 2, and
        // returns the clip at index 1; a number below limits[0] gives null.
        int size = limits.length - 1;

        for (int i = size; i >= 0; --i) {
            if (number >= limits[i]) {
                debug.write("selectLimits, msc.get(i):" + paths.get(i));
                return loadMusic(paths.get(i));
            }
        }
        return null;
    }
    //endregion

    //region .......................................................................... setRealVolumeNow
    private void setRealVolumeNow() {
        // Applies the stored volume to each loaded clip; play calls this just before starting a
        // phrase.
        debug.write("setRealVolumeNow(), volume:%s", volume);

        if (msDigHour1 != null) {
            msDigHour1.setVolume(volume);
        }
        if (msDigHour2 != null) {
            msDigHour2.setVolume(volume);
        }
        if (msWordHour != null) {
            msWordHour.setVolume(volume);
        }
        if (msDigMin1 != null) {
            msDigMin1.setVolume(volume);
        }
        if (msDigMin2 != null) {
            msDigMin2.setVolume(volume);
        }
        if (msWordMin != null) {
            msWordMin.setVolume(volume);
        }
        if (msDigSec != null) {
            msDigSec.setVolume(volume);
        }
    }
    //endregion
    //endregion

    //region ..................................................................... OnCompletionListener
    private final Music.OnCompletionListener oclDigHour1 = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music music) {
            debug.write("oclDigHour1 -> onCompletion(), msDigHour2:" + msDigHour2 + ", msWordHour:" + msWordHour);
            // After the hour tens clip comes the units clip if the hour was split, otherwise the
            // hour word; with neither, the phrase ends and the clips are freed.
            if (msDigHour2 != null) {
                msDigHour2.play();
            } else if (msWordHour != null) {
                msWordHour.play();
            } else {
                disposeLinks();
            }
        }
    };

    private final Music.OnCompletionListener oclDigHour2 = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music music) {
            debug.write("oclDigHour2 -> onCompletion(), msWordHour:" + msWordHour);
            if (msWordHour != null) {
                msWordHour.play();
            } else {
                disposeLinks();
            }
        }
    };

    private final Music.OnCompletionListener oclWordHour = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music music) {
            debug.write("oclWordHour -> onCompletion, msDigMin1:" + msDigMin1);
            // The hour word leads straight to the minute digits; with no minute clip the phrase
            // ends here, even when a seconds clip was loaded.
            if (msDigMin1 != null) {
                msDigMin1.play();
            } else {
                disposeLinks();
            }
        }
    };

    private final Music.OnCompletionListener oclDigMin1 = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music music) {
            debug.write("oclDigMin1 -> onCompletion(), msDigMin2:" + msDigMin2 + ", msWordMin:" + msWordMin);
            if (msDigMin2 != null) {
                msDigMin2.play();
            } else if (msWordMin != null) {
                msWordMin.play();
            } else {
                disposeLinks();
            }
        }
    };

    private final Music.OnCompletionListener oclDigMin2 = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music music) {
            debug.write("oclDigMin2 -> onCompletion(), msWordMin:" + msWordMin);
            if (msWordMin != null) {
                msWordMin.play();
            } else {
                disposeLinks();
            }
        }
    };

    private final Music.OnCompletionListener oclWordMin = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music music) {
            debug.write("oclWordMin -> onCompletion, msDigSec:" + msDigSec);
            // Seconds are the last link of the chain.
            if (msDigSec != null) {
                msDigSec.play();
            } else {
                disposeLinks();
            }
        }
    };

    private final Music.OnCompletionListener oclDigSec = new Music.OnCompletionListener() {
        @Override
        public void onCompletion(Music music) {
            debug.write("oclDigSec -> onCompletion, disposeLinks()");
            disposeLinks();
        }
    };
    //endregion
    //endregion

    // region ======================================================================= Конструктор save
    SoundVoice(String language,
               String[] pathDigits,
               String[] pathHours,
               String[] pathMinutes,
               int[] hours, int[] minutes) {
        // Each pathDigits entry is parsed as an int key, so a non-numeric name throws
        // NumberFormatException. selectLimits reads hours and minutes by index against the
        // pathHours and pathMinutes lists.
        debug = new DebugGdx(false, TAG);
        this.language = language;
        langPath = DEFAULT_DIR + language + "/";

        this.hoursLimits = hours;
        this.minutesLimits = minutes;

        this.volume = 0;

        mscHoursStr    = new Array<String>();
        mscMinutesStr  = new Array<String>();
        // Unordered map sized to hold all digit entries.
        mscDigitsMapStr = new ArrayMap<Integer, String>(false, pathDigits.length + 1);

        for (String digit : pathDigits) {
            String path = langPath + digit + DEFAULT_EXT;
            int key = Integer.parseInt(digit);

            // Missing files are stored as null rather than skipped, so keys and list indices stay
            // aligned with the limit arrays.
            if(Gdx.files.internal(path).exists()) {
                mscDigitsMapStr.put(key, path);
            } else
                mscDigitsMapStr.put(key, null);
        }

        for(int i = 0 ; i < pathHours.length ; ++i) {
            String path = langPath + pathHours[i] + DEFAULT_EXT;

            if (Gdx.files.internal(path).exists()) {
                mscHoursStr.add(path);
            } else
                mscHoursStr.add(null);
        }

        for (int i = 0; i < pathMinutes.length; ++i) {
            String path = langPath + pathMinutes[i] + DEFAULT_EXT;

            if (Gdx.files.internal(path).exists()) {
                mscMinutesStr.add(path);
            } else
                mscMinutesStr.add(null);
        }
    }
    //endregion

    //region ============================================================================ Функции
    //region ............................................................................ dispose
    void dispose() {
        disposeLinks();
    }
    //endregion

    //region ............................................................................ play
    void play(int hour, int minute, int second, boolean isForceSaying) {
        // Splits each value into tens and units; for example, 14:37 gives hour tens 10, units 4,
        // minute tens 30 and units 7.
        int hh = hour % 10;
        int mm = minute % 10;

        debug.write("play(), hours:" + hour + ", minutes:" + minute + ", seconds:" + second);

        this.curHours2 = hh;
        this.curHours1 = hour - hh;
        this.curMinutes2 = mm;
        this.curMinutes1 = minute - mm;
        this.curSeconds = second;

        debug.write("    play(), curHours1:" + curHours1 + ", curHours2:" + curHours2 + ", curMinutes1:" + curMinutes1 + ", curMinutes2:" + curMinutes2 + ", curSeconds:" + curSeconds);

        // Clips from the previous phrase are freed before the new ones load.
        disposeLinks();

        // hours
        if ((hour != 0) || isForceSaying) {
            debug.write("    play(), hours:" + hour);
            // Hours are spoken when nonzero or forced. The word clip follows the units digit when
            // the hour was split, so 21 uses the word for 1; otherwise it follows the whole hour.
            msDigHour1 = choiceDigits(hour, true);
            msDigHour2 = unitMusic;
            msWordHour = (msDigHour2 != null)? choiceHours(hh): choiceHours(hour);

            // проверка на наличие звуков
            if ((msDigHour1 != null) && (msWordHour != null)) {
                // назначаем слушатели
                msStart = msDigHour1;

                // The hour part starts the phrase only when both its number clip and its word clip
                // exist.
                msDigHour1.setOnCompletionListener(oclDigHour1);
                msWordHour.setOnCompletionListener(oclWordHour);
            }

            if (msDigHour2 != null) {
                msDigHour2.setOnCompletionListener(oclDigHour2);
            }
        }

        // minutes
        if ((minute != 0) || (((hour != 0) || isForceSaying) && (second != 0))) { // или часы сказаны и секунды не равны нулю
            debug.write("    play(), minutes:" + minute);
            // Minutes are spoken when nonzero, or as zero when hours were spoken and seconds
            // follow, so 1:00:15 is voiced with its zero minutes.
            msDigMin1 = choiceDigits(minute, false);
            msDigMin2 = unitMusic;
            msWordMin = (msDigMin2 != null)? choiceMinutes(mm): choiceMinutes(minute);

            if ((msDigMin1 != null) && (msWordMin != null)) {
                // назначаем слушатели
                if(msStart == null)
                    msStart = msDigMin1;

                msDigMin1.setOnCompletionListener(oclDigMin1);
                msWordMin.setOnCompletionListener(oclWordMin);
            }

            if (msDigMin2 != null) {
                msDigMin2.setOnCompletionListener(oclDigMin2);
            }
        }

        // seconds
        if (second != 0) {
            debug.write("    play(), seconds:" + second);
            // Seconds have no unit word clip; only the number clip is loaded.
            msDigSec = choiceDigits(second, false);

            if(msStart == null)
                msStart = msDigSec;

            if (msDigSec != null) {
                msDigSec.setOnCompletionListener(oclDigSec);
            }
        }

        // Nothing plays when no part of the phrase has a starting clip.
        if (msStart != null) {
            setRealVolumeNow();
            msStart.play();
        }
    }
    //endregion

    //region ............................................................................ setVolume
    void setVolume(float value) {
        debug.write("setVolume(), value:%s", value);
        // Only stored; it takes effect on the next play call.
        this.volume = value;
    }
    //endregion
    //endregion
}
