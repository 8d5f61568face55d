/*
 * Java side of the rhcore native library. The static block loads it, and Start records the
 * activity and listener before entering native code. AlertCallBack then passes each alert to the
 * listener, or shows the message as a long toast when there is no listener and the exit flag is
 * set.
 */
package com.security.rhcore;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class RHNativeWrapper extends Activity {
    static
    {
        try
        {
            // A missing library raises UnsatisfiedLinkError, an Error, which this Exception
            // handler does not catch.
            System.loadLibrary("rhcore");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private Activity activity = null;
    private String message = null;
    private AlertListener callback = null;

    private void showToast()
    {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper lets AlertCallBack run on any thread while the toast still
        // shows on the UI thread.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (activity != null)
                {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                }
            }
        }, 0);
    }


    public void AlertCallBack(int nCode, String msg, boolean bExit, boolean bToast)
    {
        message = msg;
        // With a listener set, bExit is ignored; bToast is never read.
        if (callback != null)
        {
            callback.onAlert(nCode, msg);
        }
        else
        {
            if (bExit)
                showToast();
        }
    }

    public boolean Start(Activity view, AssetManager assetManager, String strParam, AlertListener listener)
    {
        // 어플리케이션 시작
        activity = view;
        callback = listener;
        return Start(view, assetManager, strParam);
    }

    @Override
    public Context getApplicationContext()
    {
        // Stays null until the four-argument Start has stored an activity.
        if (activity == null)
        {
            return null;
        }
        return activity.getApplicationContext();
    }

    public native boolean Start(Activity view, AssetManager assetManager, String key);
    public native boolean Pause();
    public native boolean Resume();
    public native boolean SUI(String strParam);
    public native int GUS();
    public native String GCS();

    public interface AlertListener
    {
        void onAlert(int nCode, String msg);
    }
}
