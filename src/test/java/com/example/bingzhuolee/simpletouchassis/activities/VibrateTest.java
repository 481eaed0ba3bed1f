/*
 * Checks vibration. The strength list sets the shared vibrate time that every MyView uses for
 * touch feedback. SuperVibrate runs a repeating pattern with a chronometer until it is stopped or
 * the screen closes. The ShadowVibrator field records the last request made to the application's
 * vibrator service.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Chronometer;
import android.widget.ListView;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.coustemview.MyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VibrateTest {

    private final ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));

    @Test
    public void aStrengthChoiceSetsTheTouchVibrationAndClosesTheScreen() {
        // List positions 0, 1 and 2 map to 50, 100 and 200 ms, and each choice finishes the
        // screen.
        long[] times = {50, 100, 200};
        for (int i = 0; i < times.length; i++) {
            SetVibrateTimeActivity screen = Robolectric.setupActivity(SetVibrateTimeActivity.class);
            ListView list = screen.findViewById(R.id.set_vibrate_list_view);
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            assertTrue(screen.isFinishing());

            // A newly created MyView picks up the choice, which shows the vibrate time is shared
            // across views and not kept per instance.
            new MyView(RuntimeEnvironment.getApplication()).sendVibrator();
            assertEquals(times[i], vibrator.getMilliseconds());
        }
    }

    @Test
    public void superVibrateRunsThePatternUntilStopResetsTheChronometer() {
        SuperVibrate screen = Robolectric.setupActivity(SuperVibrate.class);
        Chronometer meter = screen.findViewById(R.id.vibrate_time);

        screen.findViewById(R.id.start_vibrate).performClick();
        // Repeat index 0 makes the pattern loop with no end of its own, and start stays disabled
        // while it runs.
        assertArrayEquals(new long[]{300, 500, 1000, 6000}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        assertFalse(screen.findViewById(R.id.start_vibrate).isClickable());
        // After 3.5 s the chronometer shows only whole seconds, 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
        assertEquals("震动计时： 00:03", meter.getText().toString());

        // Stop must cancel the vibration, enable start again and reset the chronometer. The
        // reading stays at 00:00 three seconds later, so the chronometer is no longer counting.
        screen.findViewById(R.id.stop_vibrate).performClick();
        assertTrue(vibrator.isCancelled());
        assertTrue(screen.findViewById(R.id.start_vibrate).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("震动计时： 00:00", meter.getText().toString());
    }

    @Test
    public void closingSuperVibrateWithoutStopEndsTheVibration() {
        ActivityController<SuperVibrate> controller = Robolectric.buildActivity(SuperVibrate.class).setup();
        controller.get().findViewById(R.id.start_vibrate).performClick();
        // Pausing, stopping and destroying the screen without pressing stop must still cancel the
        // vibration.
        controller.pause().stop().destroy();
        assertTrue(vibrator.isCancelled());
    }
}
