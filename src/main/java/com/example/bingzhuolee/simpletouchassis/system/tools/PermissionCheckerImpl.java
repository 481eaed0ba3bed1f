/*
 * Answers two permission questions for the app. The first is whether it may draw overlay windows,
 * checked through the public Settings API on Android M and later and through a reflective
 * AppOpsManager.checkOp call before that. The second is whether accessibility is switched on with
 * a service whose name contains "MyAssis". Both return false whenever the check cannot be
 * completed.
 */
package com.example.bingzhuolee.simpletouchassis.system.tools;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.example.bingzhuolee.simpletouchassis.PermissionChecker;

import java.lang.reflect.Method;

public class PermissionCheckerImpl implements PermissionChecker {

    private Context context;
    public PermissionCheckerImpl(Context context) {
        this.context=context;
    }

    @Override
    public boolean checkFlowPermission() {
        boolean result = false;
        // From M on, the public overlay check is used; earlier versions fall through to the
        // app-ops lookup below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(context);
        } else {

            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager == null) {
                    return false;
                }
                Class[] parameterTypes = new Class[3];
                parameterTypes[0] = Integer.TYPE;
                parameterTypes[1] = Integer.TYPE;
                parameterTypes[2] = String.class;
                // checkOp is found by reflection with an (int, int, String) signature; a missing
                // method throws NoSuchMethodException into the catch below.
                Method method = appOpsManager.getClass().getDeclaredMethod("checkOp", parameterTypes);
                if (method == null) {
                    return false;
                }
                Object[] arguments = new Object[3];
                arguments[0] = Integer.valueOf(24);
                arguments[1] = Binder.getCallingUid();
                arguments[2] = context.getPackageName();
                int mode = (Integer)method.invoke(appOpsManager, arguments);
                // Any mode other than MODE_ALLOWED counts as not permitted.
                result = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // Any reflection or invocation failure is shown to the user as a toast, and the
                // result stays false.
                Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    @Override
    public boolean checkAccessibilityPermission() {
        boolean result=false;
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            Log.d("permission",""+settingValue);
            // The enabled-services value is a colon-separated list of component names, and a plain
            // substring test accepts any entry containing "MyAssis".
            if (settingValue != null && settingValue.contains("MyAssis")) {
                result=true;
            }
        }
        return result;
    }
}
