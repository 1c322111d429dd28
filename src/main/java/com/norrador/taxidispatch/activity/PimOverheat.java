/*
 * Shows a dialog-sized warning screen that has a single OK button to close it. The static
 * shouldShow throttle lets callers limit how often it appears: it returns true only once more than
 * 15 minutes have passed since onCreate last recorded the time.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.norrador.taxidispatch.AppModel;
import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.R;

public class PimOverheat extends Activity {
    public static boolean VISIBLE = false;
    /**
     * Starts at 0, so the first shouldShow call returns true.
     */
    private static long _lastShown = 0;
    public static boolean shouldShow() {
        long now = System.currentTimeMillis();
        long span = now - _lastShown;
        // 15 * 60 * 1000 = 900000 ms. A span of exactly 15 minutes still returns false.
        if (span > 15 * 60 * 1000) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            VISIBLE = true;
            AppModel model = AppModel.getInstance();
            if (!model.isInitialized()) {
                // catching some edge cases.
                finish();
                return;
            }

            if (model.getSettings().isLandscapeMode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            setContentView(R.layout.activity_pim_overheat);
            model.launchActivityStarted();
            View v = findViewById(R.id.btnOk);
            v.setOnClickListener(clickView -> {
                finish();
            });

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The window takes 80% of the screen width, for example 1080 px gives 864 px, and
            // wraps its content height.
            int width = (int) (dm.widthPixels * 0.80);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Recorded only after setup succeeds. An early exception or the uninitialized-model
            // exit leaves the stamp unchanged, so shouldShow keeps returning true.
            _lastShown = System.currentTimeMillis();
        } catch (Exception e) {
            Common.logError(e, "PimOverheat.onCreate");
        }
    }

    @Override
    protected void onDestroy() {
        VISIBLE = false;
        super.onDestroy();
    }
}
