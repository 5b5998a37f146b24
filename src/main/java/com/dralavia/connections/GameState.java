/*
 * Static holder of the sound setting and of a SoundPool with three short effects. init must run
 * before any sound can play or the setting can be saved. release frees the pool, and the next init
 * loads it again. Two flags gate playback: soundOn is persisted, while enabled is not.
 */
package com.dralavia.connections;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * The sound setting and the game's short sounds. The setting is saved in the shared preference
 * file and read back by init; each sound plays only while sound is on and not muted by setEnabled.
 */
public class GameState {

    /**
     * Changing this key would make init ignore the value already stored under the old key.
     */
    private static final String SOUND_ON_KEY = "com.dralavia.connections.GamePlayActivity.IS_SOUND_ON";

    private static boolean soundOn = true;
    /**
     * Kept only in memory; it returns to true when the process restarts.
     */
    private static boolean enabled = true;
    private static SharedPreferences prefs;
    private static SoundPool soundPool;
    private static int connectionSound;
    private static int hintSound;
    private static int coinsSound;

    /**
     * Reads the saved setting and loads the sounds. The menu calls this on every resume, so the
     * sounds are loaded only once until release.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // The setting is read again even when the sounds are already loaded, so an in-memory
        // setSoundOn that was never saved is overwritten by the stored value.
        prefs = appContext.getSharedPreferences("com.dralavia.connections.SHARED_PREF_NAME", Context.MODE_PRIVATE);
        soundOn = prefs.getBoolean(SOUND_ON_KEY, true);
        if (soundPool != null) {
            return;
        }
        // At most three sounds play at once; a fourth one replaces one that is already playing.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // Loading is asynchronous, so a sound played before its load completes is not heard.
        connectionSound = soundPool.load(appContext, R.raw.connection_sound, 1);
        hintSound = soundPool.load(appContext, R.raw.hint_sound, 1);
        coinsSound = soundPool.load(appContext, R.raw.coins_sound, 1);
    }

    /**
     * Frees the sounds that init loaded.
     */
    public static void release() {
        if (soundPool != null) {
            // The ids stored in init become stale after release. Setting the pool to null silences
            // play and lets init build a new pool.
            soundPool.release();
            soundPool = null;
        }
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void setSoundOn(boolean on) {
        // Changes only the in-memory value; save must be called to keep it.
        soundOn = on;
    }

    /**
     * Writes the sound setting; before init there is no preference file to write to.
     */
    public static void save() {
        if (prefs != null) {
            prefs.edit().putBoolean(SOUND_ON_KEY, soundOn).apply();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * false mutes every sound without changing the saved setting (the tutorial does this).
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void onConnectionCompleted() {
        play(connectionSound);
    }

    public static void onHintUsed() {
        play(hintSound);
    }

    public static void onCoinsIncreased() {
        play(coinsSound);
    }

    /**
     * Sounds are heard only after init has loaded them.
     */
    private static void play(int soundId) {
        if (soundOn && enabled && soundPool != null) {
            // Plays at full volume on both channels, with priority 1, no loop and normal rate.
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
