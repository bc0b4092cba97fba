/*
 * Counts toward a deadline on SystemClock.elapsedRealtime by reposting one Runnable to a
 * main-thread Handler. running decides whether that Runnable acts, and pause turns the time left
 * back into millisLeft, so the next start sets a new deadline from it.
 */
package com.galletia.netpro.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down timer that can be paused; start() begins the count or resumes it after pause().
 * onTick and onFinish run on the main thread.
 */
public abstract class PausableCountDownTimer {

    private final long interval;
    private long millisLeft;
    private long stopTime;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // elapsedRealtime keeps counting during deep sleep, so time spent asleep counts toward
            // the deadline.
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                // After finishing, millisLeft is 0, so a later start fires onFinish again on its
                // first tick.
                millisLeft = 0;
                onFinish();
            } else {
                onTick(left);
                // The wait is capped at the time left so the last tick lands on the deadline:
                // interval 1000 with 300 left waits 300.
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public PausableCountDownTimer(long millisInFuture, long interval) {
        this.millisLeft = millisInFuture;
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized PausableCountDownTimer start() {
        if (!running) {
            running = true;
            stopTime = SystemClock.elapsedRealtime() + millisLeft;
            // The first tick runs at once, so onTick is first called with about the full time
            // left.
            handler.post(tick);
        }
        return this;
    }

    public synchronized void pause() {
        if (running) {
            running = false;
            // A 10000 ms timer paused 4000 ms in keeps 6000, and the next start sets the deadline
            // 6000 ms ahead; a deadline already past gives 0.
            millisLeft = Math.max(0, stopTime - SystemClock.elapsedRealtime());
            // Removes the queued tick so no callback stays queued while paused.
            handler.removeCallbacks(tick);
        }
    }
}
