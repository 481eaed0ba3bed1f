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

/**
 * Reports whether this app may draw overlays and whether its accessibility service is enabled.
 */
public class PermissionCheckerImpl implements PermissionChecker {

    private Context context;
    public PermissionCheckerImpl(Context context) {
        this.context=context;
    }

    @Override
    public boolean checkFlowPermission() {
        boolean result = false;
        // API 23+ has a public check. Older versions call AppOpsManager.checkOp through
        // reflection, since that overload isn't public API there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.canDrawOverlays(context);
        } else {

            try {
                AppOpsManager object = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (object == null) {
                    return false;
                }
                Class localClass = object.getClass();
                Class[] arrayOfClass = new Class[3];
                arrayOfClass[0] = Integer.TYPE;
                arrayOfClass[1] = Integer.TYPE;
                arrayOfClass[2] = String.class;
                Method method = localClass.getDeclaredMethod("checkOp", arrayOfClass);
                if (method == null) {
                    return false;
                }
                Object[] arrayOfObject = new Object[3];
                arrayOfObject[0] = Integer.valueOf(24);
                // Outside an incoming binder call this returns this process's own uid.
                arrayOfObject[1] = Binder.getCallingUid();
                arrayOfObject[2] = context.getPackageName();
                int m = (Integer)method.invoke(object, arrayOfObject);
                // Any mode other than MODE_ALLOWED counts as not granted.
                result = (m == AppOpsManager.MODE_ALLOWED) ? true : false ;
            } catch (Exception e) {
                // Reflection failures show as a toast and the method returns false.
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
            // If the setting is missing, accessibilityEnabled stays 0 and is treated as off.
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
            // Substring match on the colon-separated component list, so any enabled service whose
            // name contains "MyAssis" counts.
            if (settingValue != null && settingValue.contains("MyAssis")) {
                result=true;
            }
        }
        return result;
    }
}
