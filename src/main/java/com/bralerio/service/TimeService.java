/*
 * Runs a background timer that begins when the service is created and, every second, broadcasts an
 * Intent with action AppState.sleepTimeAction carrying the current "Type" value. onStartCommand
 * updates that value from each start intent, using -1 when the extra is absent. onDestroy cancels
 * the timer, and binding returns an empty LocalBinder.
 */
package com.bralerio.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.bralerio.state.AppState;

import java.util.Timer;

/**
 * 计时的service
 */
public class TimeService extends Service {
    private String logTag = "TimeService";

    private Timer timer = null;
    private Intent timeIntent = null;
    private Bundle extras = null;
    private int counter = 0;
    private int type = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        timer = new Timer();
        timeIntent = new Intent();
        extras = new Bundle();
        counter = 0;

        startTimer();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Runs on the Timer's thread. The same Intent and Bundle are reused on every tick, and "Type"
     * is overwritten each time, so every broadcast carries the latest type.
     */
    final void sendTimeBroadcast() {
        extras.putInt("Type", type);
        timeIntent.putExtras(extras);
        timeIntent.setAction(AppState.sleepTimeAction);
        sendBroadcast(timeIntent);
    }

    /**
     * 重载startService(Intent intent) 方法，可以在Service传值过来；
     */
    @Override
    public ComponentName startService(Intent intent) {
        type = intent.getIntExtra("Type", -1);
        return super.startService(intent);
    }

    /**
     * 接收启动本Service时传入的值
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            type = intent.getIntExtra("Type", -1);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Service销毁时执行
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * 启动定时器，每秒发送一次计时广播
     */
    public void startTimer() {
        // A delay of 0 sends the first broadcast at once. schedule uses fixed-delay timing, so a
        // late tick pushes the later ones back rather than catching up.
        timer.schedule(new TickTask(this), 0, 1 * 1000);
    }

    public class LocalBinder extends Binder {

    }
}
