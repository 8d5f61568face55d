/*
 * Loads the rhcore native library, then hands the base context to GameApplication; a failed load
 * is only logged, so startup goes on.
 */
package com.fenvozo.mobilegamesecurity;

import android.content.Context;
import android.util.Log;

import com.epicgames.ue4.GameApplication;

public class RhPreLoader extends GameApplication {
    private static final String core_lib = "rhcore";

    @Override
    protected void attachBaseContext(Context base) {
        Log.e("MobileGameSecurity-LOG", "RH PreLoader Child");

        try {
            System.loadLibrary(core_lib);
        } catch (Exception e) {
            Log.e("MobileGameSecurity-LOG", "exception 1");
        } catch (UnsatisfiedLinkError e) {
            Log.e("MobileGameSecurity-LOG", "exception 2");
        }


        super.attachBaseContext(base);
    }
}
