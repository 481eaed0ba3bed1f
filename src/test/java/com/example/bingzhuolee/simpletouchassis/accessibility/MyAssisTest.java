/*
 * Checks the floating button that MyAssis shows once connected: its window, size, position and
 * alpha, background changes, how tap bursts map to global actions, the vibration on touch, and
 * dragging. The @Before hook sets MyView's static alpha and vibrate time before connecting,
 * because the button reads those shared values. It then idles the main looper so work posted while
 * connecting has finished. Tests drive the view directly with performClick and dispatchTouchEvent,
 * and read results back from the service's fields and Robolectric shadows.
 */
package com.example.bingzhuolee.simpletouchassis.accessibility;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.activities.SettingBackgroundActivity;
import com.example.bingzhuolee.simpletouchassis.coustemview.MyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyAssisTest {

    private MyAssis assis;

    @Before
    public void connect() {
        // Statics outlive a single test, so each test sets them again. Here 100 is both the alpha
        // later expected on the button background and the vibration length in milliseconds
        // expected on touch down.
        MyView.transparentIndex = 100;
        MyView.setVibrateTime(100);
        assis = Robolectric.setupService(MyAssis.class);
        assis.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectingShowsTheFloatingButtonAndDestroyRemovesIt() {
        ShadowWindowManagerImpl windows = Shadow.extract(assis.manager);
        assertTrue(windows.getViews().contains(assis.view));
        // The expected window is square, one eighth of the screen width in pixels on each side,
        // and placed at (200, 500).
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 8;
        assertEquals(Arrays.asList(width, width, 200, 500),
                Arrays.asList(assis.params.width, assis.params.height, assis.params.x, assis.params.y));
        assertEquals(100, assis.view.findViewById(R.id.textView).getBackground().getAlpha());
        // Connecting publishes the service in SettingBackgroundActivity.acc, the static that
        // screen uses to reach the button. onDestroy must clear it again.
        assertSame(assis, SettingBackgroundActivity.acc);

        // translucent applies transparentIndex (100 here) to the background, and solid restores
        // full opacity, 255.
        assis.translucent();
        assertEquals(100, assis.background.getAlpha());
        assis.solid();
        assertEquals(255, assis.background.getAlpha());

        assis.onDestroy();
        assertTrue(windows.getViews().isEmpty());
        assertNull(SettingBackgroundActivity.acc);
    }

    @Test
    public void aBackgroundSetOnMyViewUpdatesItsWindow() {
        ((MyView) assis.view).setBackground(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888), assis.manager, assis.params);
        // A 24 by 24 bitmap passed to MyView.setBackground must end up as the touch layout's
        // BitmapDrawable.
        assertEquals(24, ((BitmapDrawable) assis.view.findViewById(R.id.touchlayout).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void oneTwoAndThreeTapsGoBackToRecentsAndHome() throws InterruptedException {
        // The number of taps in one burst chooses the action: one gives back, two gives recents,
        // three gives home.
        tap(1);
        tap(2);
        tap(3);
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_HOME),
                shadowOf(assis).getGlobalActionsPerformed());
    }

    @Test
    public void tapsPastThreeStillGoHomeAndTheCountStartsAgain() throws InterruptedException {
        // Five taps still give home, and the following single tap gives back, which shows the
        // count started again from zero after the burst.
        tap(5);
        tap(1);
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK), shadowOf(assis).getGlobalActionsPerformed());
    }

    @Test
    public void touchDownVibratesForTheVibrateTime() {
        // A touch down inside the window, at (210, 510) against a window at (200, 500), makes
        // MyView vibrate for the configured 100 ms.
        touch(MotionEvent.ACTION_DOWN, 210, 510);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void theWindowFollowsTheFingerOnceAMoveCrossesTheThreshold() {
        // The move distances below are written relative to 200 + width, using the view's laid-out
        // width.
        int width = assis.view.getWidth();
        touch(MotionEvent.ACTION_DOWN, 210, 510);
        // A move to 200 + width + 19 on either axis leaves the window at (200, 500), so it stays
        // below the drag threshold.
        touch(MotionEvent.ACTION_MOVE, 200 + width + 19, 510);
        touch(MotionEvent.ACTION_MOVE, 200 + width + 19, 520);
        assertEquals(Arrays.asList(200, 500), Arrays.asList(assis.params.x, assis.params.y));

        // The first move to 200 + width + 20 starts dragging but does not yet shift the window, so
        // x stays 200.
        touch(MotionEvent.ACTION_MOVE, 200 + width + 20, 510);
        assertEquals(200, assis.params.x);
        touch(MotionEvent.ACTION_MOVE, 300, 600);
        assertEquals(Arrays.asList(300, 600), Arrays.asList(assis.params.x, assis.params.y));
        // The view's own layout params must match too, which shows the window manager was updated
        // and not only the params field.
        assertEquals(300, ((android.view.WindowManager.LayoutParams) assis.view.getLayoutParams()).x);

        // After ACTION_UP, a move with no new down leaves the window where it was.
        touch(MotionEvent.ACTION_UP, 300, 600);
        touch(MotionEvent.ACTION_MOVE, 310, 610);
        assertEquals(Arrays.asList(300, 600), Arrays.asList(assis.params.x, assis.params.y));
    }

    /**
     * Clicks the button the given number of times in quick succession. It then waits 500 ms of
     * real time and idles the main looper, so that whatever the burst scheduled has run before the
     * actions are read.
     */
    private void tap(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            assis.view.performClick();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are both now. dispatchTouchEvent sends the event through the view's
     * normal touch handling, as a real touch would.
     */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        event.setLocation(x, y);
        assis.view.dispatchTouchEvent(event);
    }
}
