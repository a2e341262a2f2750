/*
 * Runs a background thread that calls Loginer.loginOld every eight minutes and logs whether that
 * login succeeded. The thread is created on the first start command; later starts reuse it.
 * onDestroy clears isRun and interrupts the thread, so a sleeping loop wakes, sees the flag and
 * exits.
 */
package com.lanmerix.soft.slivercrest.login;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.lanmerix.soft.common.utils.LogUtil;
import com.lanmerix.soft.commonapp.utils.Loginer;

public class LoginService extends Service {
    /**
     * Non-null only while the loop thread exists; onStartCommand checks it so that a second thread
     * is never started.
     */
    Thread checkLoginThread;
    Loginer loginer;

    /**
     * Loop condition, which onDestroy sets to false.
     */
    private boolean isRun = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; clients control the service with startService and stopService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loginer = new Loginer(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (checkLoginThread == null) {
            checkLoginThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this worker thread a Looper before any login work runs on it.
                    Looper.prepare();
                    while (isRun) {
                        try {
                            // 8 * 1000 * 60 = 480000 ms, or eight minutes; the first attempt also
                            // waits this long.
                            Thread.sleep(8 * 1000 * 60);
                            loginer.loginOld(new Loginer.LoginConditionListener() {
                                @Override
                                public void success() {
                                    LogUtil.e("LoginService", "登录成功");
                                }

                                @Override
                                public void fail() {
                                    LogUtil.e("LoginService", "登录失败");
                                }
                            });
                        } catch (InterruptedException e) {
                            // An interrupt from onDestroy lands here; the loop then re-reads isRun
                            // and ends.
                            e.printStackTrace();
                        }

                    }

                    // The service is gone, so the Looper is quit first and loop() returns at once.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            checkLoginThread.start();

        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        isRun = false;


        if (checkLoginThread != null) {
            checkLoginThread.interrupt();
            checkLoginThread = null;
        }

        LogUtil.e("LoginService", "onDestory");

        super.onDestroy();
    }
}
