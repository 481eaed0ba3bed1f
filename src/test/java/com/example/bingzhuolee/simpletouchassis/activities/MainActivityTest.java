/*
 * Checks the permission gate on the launch screen: which radio buttons are checked, which toast
 * names the missing permission, what is written to the permissionState preferences, and where the
 * action button leads. Each test prepares the overlay flag and the secure accessibility settings
 * before building MainActivity, because the activity reads them while it is set up. Only when both
 * are granted does the gate start SettingActivity and finish itself.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.RadioButton;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.accessibility.MyAssis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theGateShowsTheDialogThePermissionsAndStoresThem() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // With nothing granted, the gate shows its dialog, leaves both radios unchecked and shows
        // the overlay toast.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(((RadioButton) main.findViewById(R.id.radioButton)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.radioButton2)).isChecked());
        assertEquals("未获得悬浮窗授权", ShadowToast.getTextOfLatestToast());
        SharedPreferences pref = app.getSharedPreferences("permissionState", Context.MODE_PRIVATE);
        // Reading with default true means a false result can only come from a stored value, so
        // both keys were written.
        assertFalse(pref.getBoolean("flow", true));
        assertFalse(pref.getBoolean("access", true));
    }

    @Test
    public void withOverlayAllowedTheGateAsksForAccessibilityNext() {
        // With overlays allowed but accessibility not, the first radio is checked, the toast
        // changes to the second message, and flow is stored as true.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertTrue(((RadioButton) main.findViewById(R.id.radioButton)).isChecked());
        assertEquals("未获得辅助功能授权", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("permissionState", Context.MODE_PRIVATE).getBoolean("flow", false));
    }

    @Test
    public void accessibilityCountsOnlyWhenTheEnabledListNamesMyAssis() {
        ShadowSettings.setCanDrawOverlays(true);
        // The global accessibility switch on its own is not enough, and neither is a list naming
        // another service. In both cases the second radio stays unchecked and no screen is
        // started.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(((RadioButton) main.findViewById(R.id.radioButton2)).isChecked());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/.Reader");
        main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(((RadioButton) main.findViewById(R.id.radioButton2)).isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theButtonOpensTheOverlayScreenThenTheAccessibilitySettings() {
        // The button opens whichever permission is still missing: first the overlay permission
        // screen, then, once overlays are allowed, the accessibility settings.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.button).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.button).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void bothGrantedHandsOverToTheSettingsHub() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // With overlays allowed and MyAssis's short flattened name in the enabled list, the gate
        // treats both permissions as granted.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, MyAssis.class).flattenToShortString());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // After handing over, the activity is finishing, and its button starts nothing further.
        assertTrue(main.isFinishing());
        main.findViewById(R.id.button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
