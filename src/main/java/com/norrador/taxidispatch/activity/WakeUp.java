/*
 * Briefly turns the display on over the lock screen, then closes itself. onCreate applies the
 * lock-screen window settings, registers a receiver for the screen-on broadcast and posts a finish
 * task 800 ms later, and whichever comes first ends the activity. completeTask runs from the
 * broadcast and also cancels the posted task. The window settings are applied again in
 * onAttachedToWindow.
 */
package com.norrador.taxidispatch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.norrador.taxidispatch.Common;

@SuppressWarnings("deprecation")
public final class WakeUp extends Activity {
    /**
     * Created during field initialisation, so it posts to the looper of the thread building the
     * activity, which runs the finish task on the UI thread.
     */
    private Handler _handler = new Handler();
    /**
     * This is the fallback way the activity ends. If the receiver is already unregistered,
     * unregisterReceiver throws IllegalArgumentException, which the catch only logs.
     */
    private Runnable _finishTask = () -> {
        try {
            Common.logMessage("WakeUp.finishTask...");
            finish();
            unregisterReceiver(WakeUp.this._receiver);
        } catch (Exception ex) {
            Common.logError(ex, "WakeUp.finishTask.run");
        }
    };

    private ScreenOnReceiver _receiver;
    /**
     * Static, so every instance reuses one keyguard lock instead of creating a new one each time
     * unlockKeyguard runs.
     */
    private static KeyguardManager.KeyguardLock _keylock = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Setup for lock screen.
            setWindowFlags();

            // Setup a screen on receiver listener.
            _receiver = new ScreenOnReceiver();
            // Registered before the fallback is posted. Both paths end in finish() and unregister
            // the receiver, but only completeTask() cancels the fallback.
            registerReceiver(_receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

            // Post a finish task just in case we don't receive the screen on broadcast.
            _handler.postDelayed(_finishTask, 800);
        } catch (Exception ex) {
            Common.logError(ex, "WakeUp.onCreate");
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            setWindowFlags();
        } catch (Exception ex) {
            Common.logError(ex, "WakeUp.onAttachedToWindow");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result closes this activity, whatever its request or result code.
        finish();
    }


    private void completeTask() {
        try {
            Common.logMessage("WakeUp.completeTask...");
            // Cancelling first means the fallback cannot later try to unregister the receiver a
            // second time.
            _handler.removeCallbacks(_finishTask);
            unregisterReceiver(_receiver);
        } catch (Exception ex) {
            Common.logError(ex, "WakeUp.completeTask");
        }
        // This sits outside the try, so the activity closes even when unregistering throws.
        finish();
    }


    private void setPowerManager() {
        @SuppressLint("InvalidWakeLockTag")
        PowerManager.WakeLock wl = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ON_AFTER_RELEASE, "WakeUp:wake_lock");
        // The 60000 ms timeout releases the lock automatically after one minute.
        wl.acquire(60000);
    }


    private void setWindowFlags() {
        // API 27 and later use the activity methods, and older releases add window flags instead.
        // Only the older path keeps the screen on and asks to dismiss the keyguard. addFlags only
        // sets bits, so calling this twice is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            Window w = getWindow();
            w.addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }


    private void unlockKeyguard() {
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled only while it is locked; otherwise nothing changes.
        if (km.isKeyguardLocked()) {
            Common.logMessage("  keyguard locked, unlocking...");
            if (_keylock == null) {
                _keylock = km.newKeyguardLock("WakeUp:keyguard");
            }
            _keylock.disableKeyguard();
        }
    }


    private class ScreenOnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            completeTask();
        }
    }
}
