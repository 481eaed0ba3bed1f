/*
 * Builds click listeners that open a target activity from a given context. A fresh intent for
 * targetClass is created on each click.
 */
package com.example.bingzhuolee.simpletouchassis.system.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class SettingListenerFactor {
    /**
     * The me argument is only passed through to SettingListener.
     */
    public static View.OnClickListener getListener(final Context appContext , Class me,final Class targetClass){
         return new SettingListener(me,targetClass,appContext) {
             @Override
             public Intent getIntent() {
                 Intent in=new Intent();
                 in.setClass(appContext,targetClass);
                 // NEW_TASK is required when startActivity is called from a non-activity context,
                 // such as an application context.
                 in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 return in;
             }
         };
    }
}
