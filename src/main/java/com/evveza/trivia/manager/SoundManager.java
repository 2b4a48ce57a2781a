package com.evveza.trivia.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.evveza.trivia.R;

/**
 * Centralized static manager for app sounds.
 */
public class SoundManager {

    //------ ATTRIBUTES ------
    private static final String logTag = "trivLog_AudioMgr";
    /**
     * At most two sounds can play at the same time from this pool.
     */
    private static final int maxStreams = 2;
    /**
     * Sample ids assigned by init; all of them stay 0 until init runs.
     */
    static int soundClick;
    static int soundClose;
    static int soundNotificationSuccess;
    static int soundTransitionSuccess;
    static int soundTransitionFailure;
    static int soundClickSuccess;
    private static SoundPool soundPool;
    private static boolean soundEnabled;

    //------ METHODS ------

    /**
     * Executes the standard click sound.
     */
    public static void playClick() {
        playSoundId(soundClick);
    }

    /**
     * Executes the standard confirming click sound.
     */
    public static void playClickSuccess() {
        playSoundId(soundClickSuccess);
    }

    /**
     * Executes the standard close sound.
     */
    public static void playClose() {
        playSoundId(soundClose);
    }

    /**
     * Initialize the parameters to generate the sounds and loads them.
     */
    public static void init(Context context) {
        try {
            // The flag is read before the pool is built, so it is set even if building the pool
            // throws.
            soundEnabled = PrefManager.getBoolean(PrefManager.KEY_APP_SOUND_ENABLED, context);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool
                    .Builder()
                    .setMaxStreams(maxStreams)
                    .setAudioAttributes(audioAttributes)
                    .build();

            // Loading is asynchronous. Each id can only be played once its sample has finished
            // loading.
            soundClick = soundPool.load(context, R.raw.sound_click, 1);
            soundClickSuccess = soundPool.load(context, R.raw.sound_click_success, 1);
            soundClose = soundPool.load(context, R.raw.sound_close, 1);
            soundNotificationSuccess = soundPool.load(context, R.raw.sound_notification_success, 1);
            soundTransitionFailure = soundPool.load(context, R.raw.sound_transition_failure_1, 1);
            soundTransitionSuccess = soundPool.load(context, R.raw.sound_transition_success, 1);
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Getter of sound enabled internal switch.
     * <p>
     * Indicating ONLY if the preference of enabling sound was set to true.
     * @return {@code true} if the sounds will be played if summoned.
     */
    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Executes the standard notification success sound.
     */
    public static void playNotificationSuccess() {
        playSoundId(soundNotificationSuccess);
    }

    /**
     * Performs a safe execution of the sound given its id if sound is enabled.
     * @param soundId Id of the sound to be executed.
     */
    private static void playSoundId(int soundId) {
        try {
            // When sound is muted or the pool has been released, this call does nothing.
            if (soundEnabled && soundPool != null) {
                try {
                    // Plays at full volume on both channels, with priority 1, no looping (0) and
                    // normal rate (1.0).
                    soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                } catch (Exception ex) {
                    AnalyticsLogger.logThrowable(ex);
                }
            }
        } catch (Exception ex) {
            AnalyticsLogger.logThrowable(ex);
        }
    }

    /**
     * Releases the SoundPool resources from the memory of the device.
     */
    public static void release() {
        try {
            if (soundPool != null) {
                soundPool.release();
                // Setting the pool to null makes later play calls do nothing. Sound only comes
                // back after init runs again.
                soundPool = null;
            }
        } catch (Exception ex) {
            //Do nothing
        }
    }

    /**
     * Enables or disables the sound on the current session.
     * Additionally the shared preference is updated accordingly.
     * @param isEnabled {@code true} for enabling the sounds.
     */
    public static void setSoundEnabled(Context context, boolean isEnabled) {
        // Written to the preference before the field, so both agree for the next init.
        PrefManager.putBoolean(PrefManager.KEY_APP_SOUND_ENABLED, isEnabled, context);
        soundEnabled = isEnabled;
    }

    /**
     * Executes the standard transition failure sound.
     */
    public static void playTransitionFailure() {
        playSoundId(soundTransitionFailure);
    }

    /**
     * Executes the standard transition success sound.
     */
    public static void playTransitionSuccess() {
        playSoundId(soundTransitionSuccess);
    }

}
