/*
 * Keeps one shared list of java.util.Timer objects so they can be stopped one at a time or all
 * together. Callers get the single instance through getInstance and create timers through
 * createTimer, which records each one. stopTimer and stopAllTimer cancel and purge the timers and
 * then remove them from the list.
 */
package com.ellaza.tangjiu.app.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TimerManger {
    private static TimerManger instance;

    private Timer timer;
    /**
     * Static, so it is the one registry behind every call; a Timer made with new Timer() outside
     * createTimer is never added and is never stopped here.
     */
    private static List<Timer> timerList = new ArrayList<Timer>();

    /**获取该类实例*/
    public static TimerManger getInstance() {
        if (instance == null) {
            instance = new TimerManger();
        }
        return instance;
    }

    private TimerManger() {

    }

    /**创建Timer*/
    public Timer createTimer() {
        timer = new Timer();
        timerList.add(timer);
        return timer;
    }

    /**停止所有的timer*/
    public void stopAllTimer() {
        for (Timer timer : timerList) {
            timer.cancel();
            timer.purge();
        }
        timerList.clear();
        System.gc();
    }

    /**停止指定的timer*/
    public void stopTimer(Timer miTimer) {
        // Timer does not override equals, so contains and remove match the same object reference,
        // just as the == test below does.
        if (timerList.contains(miTimer)) {
            for (Timer timer : timerList) {
                if (timer == miTimer) {
                    timer.cancel();
                    timer.purge();
                }
            }
            timerList.remove(miTimer);
        }
        System.gc();
    }
}
