/*
 * Runs the launch path end to end and prints what each screen shows instead of asserting. The
 * optional grant step writes the overlay flag and the secure accessibility settings before
 * MainActivity is built, because the activity reads them while it is set up. The intent that
 * MainActivity records decides whether a second screen is built at all. Only then is the
 * accessibility service created and connected, and the shadow window manager searched for the
 * floating MyView.
 */
package com.example.bingzhuolee.simpletouchassis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.example.bingzhuolee.simpletouchassis.accessibility.MyAssis;
import com.example.bingzhuolee.simpletouchassis.activities.MainActivity;
import com.example.bingzhuolee.simpletouchassis.coustemview.MyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;

/**
 * Starts the app on Robolectric, the host: launches MainActivity as the launcher does and, with
 * -Dgrant=true, first grants both permissions as the user would in the system screens, follows the
 * hand-over and connects MyAssis as the system does. Prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads a JVM system property, so without -Dgrant=true both settings
        // keep their defaults.
        if (Boolean.getBoolean("grant")) {
            ShadowSettings.setCanDrawOverlays(true);
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            // The enabled list must hold MyAssis's flattened component name. MainActivityTest
            // shows that the global accessibility switch alone, or another service's name, does
            // not count.
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                    new ComponentName(context, MyAssis.class).flattenToShortString());
        }
        // The package's launch intent starts MainActivity with the same action and category the
        // launcher would send.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        print(main, R.id.tool_ar_form_main);
        System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        RadioButton flow = main.findViewById(R.id.radioButton);
        RadioButton access = main.findViewById(R.id.radioButton2);
        System.out.println(flow.getText() + ": " + flow.isChecked() + ", " + access.getText() + ": " + access.isChecked());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity pops the oldest recorded intent. A non-null one means
        // MainActivity handed over, as it does when both permissions are granted.
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
        if (next == null) {
            return;
        }
        // The next screen is built from the recorded intent's class name, so any target works. Its
        // toolbar is looked up by material_toolbar, the id SettingActivity uses.
        print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get(), R.id.material_toolbar);

        // setupService creates the service and runs onCreate. Start lives outside MyAssis's
        // package, so onServiceConnected is reached through reflection, the way the system would
        // call it.
        MyAssis assis = Robolectric.setupService(MyAssis.class);
        Method connect = MyAssis.class.getDeclaredMethod("onServiceConnected");
        connect.setAccessible(true);
        connect.invoke(assis);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added to the window manager. Only MyView instances are the
        // floating button, and their WindowManager.LayoutParams carry the size and position
        // MyAssis chose.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            if (!(window instanceof MyView)) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            System.out.println("floating window: " + params.width + "x" + params.height + " at (" + params.x + ", " + params.y + ")");
        }
    }

    /**
     * Takes the toolbar id as a parameter because each screen uses its own toolbar id.
     */
    private void print(Activity activity, int toolbarId) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + ((Toolbar) activity.findViewById(toolbarId)).getTitle());
    }
}
