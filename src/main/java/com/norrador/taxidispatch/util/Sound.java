/*
 * Plays the app's notification sounds from raw resources through two shared static MediaPlayer
 * instances: one for one-shot sounds and one for looping sounds. playSound and playLoopingSound
 * each create their player on first use or reset it. A private helper then loads the chosen
 * resource and calls prepareAsync, and the shared prepared listener starts playback once loading
 * finishes. The OTHER one-shot sound can instead play a ringtone chosen in the settings.
 * freeResources releases both players and stopLooping releases only the looping one, so the next
 * play call builds a fresh player; every public method logs exceptions instead of throwing.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;
import com.norrador.taxidispatch.info.SettingInfo;

import java.io.IOException;

public final class Sound {
    /**
     * Names each sound callers can request; each constant is mapped to a raw resource in the two
     * switch statements below.
     */
    public static enum Sounds {
        BID,
        CALL_ASSIGN,
        CALL_PREVIEW,
        CALL_CANCELED,
        CALL_OFFER,
        COUNTDOWN,
        OTHER,
        SUCCESS,
        TOGGLE_OFF,
        TOGGLE_ON,
        UBER_OFFER
    }
    // ///////////////////////////////////////////////////////////////
    // Private Members
    private static MediaPlayer _mPlayer = null;
    /**
     * Looping player, kept separate so a repeating sound and one-shot sounds can play at the same
     * time; null until first use or after release.
     */
    private static MediaPlayer _mPlayerLooping = null;
    /**
     * Shared by both players: prepareAsync returns before the audio is loaded, so playback starts
     * here once preparation completes, and a failing start is logged.
     */
    private static OnPreparedListener _listener = new OnPreparedListener() {
        public void onPrepared(MediaPlayer player) {
            try {
                player.start();
            }
            catch (Exception e) {
                Common.logError(e, "Sound.listener.onPrepared");
            }
        }
    };

    // ///////////////////////////////////////////////////////////////
    // Public Methods
    public static boolean isPlaying() {
        boolean bRv = false;
        if (_mPlayer != null) {
            bRv = _mPlayer.isPlaying();
        }
        return (bRv);
    }

    /**
     * Starts the given sound repeating until stopLooping or freeResources releases the player.
     */
    public static void playLoopingSound(Context c, Sounds sound) {
        try {
            if (_mPlayerLooping == null) {
                _mPlayerLooping = new MediaPlayer();
                _mPlayerLooping.setOnPreparedListener(_listener);
            }
            else {
                // Reset returns the player to the idle state, the only state where a new data
                // source is accepted; it also cuts off whatever was looping before.
                _mPlayerLooping.reset();
            }

            switch (sound) {
                case BID:
                    setLoopingDataSource(c, R.raw.new_bid_offer);
                    break;
                case OTHER:
                    setLoopingDataSource(c, R.raw.new_other_msg);
                    break;
                case CALL_PREVIEW:
                    setLoopingDataSource(c, R.raw.call_preview);
                    break;
                case CALL_CANCELED:
                    setLoopingDataSource(c, R.raw.new_call_canceled);
                    break;
                case CALL_OFFER:
                    setLoopingDataSource(c, R.raw.new_call_offer);
                    break;
                case CALL_ASSIGN:
                    setLoopingDataSource(c, R.raw.new_call_assign);
                    break;
                case COUNTDOWN:
                    setLoopingDataSource(c, R.raw.countdown);
                    break;
                case SUCCESS:
                    setLoopingDataSource(c, R.raw.success);
                    break;
                case TOGGLE_ON:
                    setLoopingDataSource(c, R.raw.wait_time_off);
                    break;
                case TOGGLE_OFF:
                    setLoopingDataSource(c, R.raw.wait_time_on);
                    break;
                case UBER_OFFER:
                    setLoopingDataSource(c, R.raw.uber_offer);
                    break;

                default:
                    break;
            }
        }
        catch (Exception e) {
            Common.logError(e, "Sound.playLoopingSound");
        }
    }

    /**
     * Plays the given sound once, interrupting any one-shot sound still playing.
     */
    public static void playSound(Context c, Sounds sound) {
        try {
            if (_mPlayer == null) {
                _mPlayer = new MediaPlayer();
                _mPlayer.setOnPreparedListener(_listener);
            }
            else {
                // Reset puts the player back in the idle state so a new data source can be set,
                // and it stops the previous one-shot sound.
                _mPlayer.reset();
            }

            switch (sound) {
                case BID:
                    setDataSource(c, R.raw.new_bid_offer);
                    break;
                case OTHER:
                    // With the ringtone setting on, the ringtone at the stored URI plays through
                    // RingtoneManager and _mPlayer stays reset and idle; otherwise the bundled
                    // message sound is loaded.
                    SettingInfo settings = AppModel.getInstance().getSettings();
                    if (settings.isUseRingtoneSet()) {
                        Uri uRingTone = Uri.parse(settings.getRingtoneUri());
                        Ringtone ringTone = RingtoneManager.getRingtone(c, uRingTone);
                        if(ringTone.isPlaying()){
                            ringTone.stop();
                        }
                        ringTone.play();
                    }
                    else {
                        setDataSource(c, R.raw.new_other_msg);
                    }
                    break;
                case CALL_PREVIEW:
                    setDataSource(c, R.raw.call_preview);
                    break;
                case CALL_CANCELED:
                    setDataSource(c, R.raw.call_cancelled_new);
                    break;
                case CALL_OFFER:
                    setDataSource(c, R.raw.new_call_offer);
                    break;
                case CALL_ASSIGN:
                    setDataSource(c, R.raw.new_call_assign);
                    break;
                case COUNTDOWN:
                    setDataSource(c, R.raw.countdown);
                    break;
                case SUCCESS:
                    setDataSource(c, R.raw.success);
                    break;
                case TOGGLE_ON:
                    setDataSource(c, R.raw.wait_time_on);
                    break;
                case TOGGLE_OFF:
                    setDataSource(c, R.raw.wait_time_off);
                    break;
                case UBER_OFFER:
                    setDataSource(c, R.raw.uber_offer);
                    break;

                default:
                    break;
            }
        }
        catch (Exception e) {
            Common.logError(e, "Sound.playSound");
        }
    }

    /**
     * Releases both players; the nulls let later play calls create new players instead of using
     * released ones.
     */
    public static void freeResources() {
        try {
            if (_mPlayer != null) {
                _mPlayer.release();
                _mPlayer = null;
            }
            if (_mPlayerLooping != null) {
                _mPlayerLooping.release();
                _mPlayerLooping = null;
            }

        }
        catch (Exception e) {
            Common.logError(e, "Sound.freeResources");
        }
    }

    /**
     * Ends looping playback by releasing the player outright rather than stopping it, so the next
     * playLoopingSound creates a new one.
     */
    public static void stopLooping() {
        try {
            if (_mPlayerLooping != null) {
                _mPlayerLooping.release();
                _mPlayerLooping = null;
            }
        }
        catch (Exception e) {
            Common.logError(e, "Sound.stopLooping");
        }
    }

    // ///////////////////////////////////////////////////////////////
    // Private Methods
    private static void setLoopingDataSource(Context context, int resID) throws IOException {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resID);
        _mPlayerLooping.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // The player keeps its own reference to the audio once setDataSource returns, so the
        // resource descriptor can be closed here.
        afd.close();
        _mPlayerLooping.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        _mPlayerLooping.setLooping(true);
        _mPlayerLooping.prepareAsync();
    }

    /**
     * Same steps as setLoopingDataSource but for the one-shot player and without looping, so the
     * sound plays once on the notification stream.
     */
    private static void setDataSource(Context context, int resID) throws IOException {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resID);
        _mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        _mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        _mPlayer.prepareAsync();
    }
}
