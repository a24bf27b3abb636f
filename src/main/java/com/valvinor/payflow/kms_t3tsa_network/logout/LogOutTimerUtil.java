package com.valvinor.payflow.kms_t3tsa_network.logout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One idle countdown for the whole app: each call restarts it, and when it runs out the
 * listener given last is logged out on the main thread.
 */
public class LogOutTimerUtil {

    public interface LogOutListener {
        void doLogout();
    }

    public static final long LOGOUT_TIME = 5 * 60 * 1000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable logoutTask;

    public static synchronized void startLogoutTimer(Context context, final LogOutListener logOutListener) {
        if (logoutTask != null) {
            handler.removeCallbacks(logoutTask);
        }
        logoutTask = new Runnable() {
            @Override
            public void run() {
                logoutTask = null;
                logOutListener.doLogout();
            }
        };
        handler.postDelayed(logoutTask, LOGOUT_TIME);
    }
}
