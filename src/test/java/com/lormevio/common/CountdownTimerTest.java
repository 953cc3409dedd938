package com.lormevio.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    /** Records ticks; cancels itself on the tick numbered cancelAt, and spends tickCost ms per tick. */
    private static class Recorder extends CountdownTimer {
        final List<Long> ticks = new ArrayList<>();
        int finishes;
        int cancelAt = -1;
        long tickCost;

        Recorder(long millis, long interval) {
            super(millis, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ticks.add(millisUntilFinished);
            ShadowSystemClock.advanceBy(Duration.ofMillis(tickCost));
            if (ticks.size() == cancelAt) {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void ticksEachIntervalThenWaitsOutTheRestAndFinishesOnce() {
        Recorder timer = new Recorder(2500, 1000);
        timer.start();
        advance(0);
        advance(1000);
        assertEquals(List.of(2500L, 1500L), timer.ticks);
        advance(1000 + 499);
        // 500 ms left is under the interval: no tick, only a wait for the finish.
        assertEquals(List.of(2500L, 1500L), timer.ticks);
        assertEquals(0, timer.finishes);
        advance(1);
        assertEquals(1, timer.finishes);
        advance(5000);
        assertEquals(1, timer.finishes);
    }

    @Test
    public void slowTickSkipsMissedIntervals() {
        Recorder timer = new Recorder(10000, 1000);
        timer.tickCost = 2300;
        long start = SystemClock.elapsedRealtime();
        timer.start();
        advance(0);
        timer.tickCost = 0;
        advance(699);
        assertEquals(1, timer.ticks.size());
        advance(1);
        // Next tick lands on the 3000 ms boundary, skipping 9000 and 8000.
        assertEquals(List.of(10000L, 7000L), timer.ticks);
        assertEquals(3000, SystemClock.elapsedRealtime() - start);
    }

    @Test
    public void cancelInsideTickStopsTicksAndFinishUntilRestart() {
        Recorder timer = new Recorder(3000, 1000);
        timer.cancelAt = 1;
        timer.start();
        advance(10000);
        assertEquals(List.of(3000L), timer.ticks);
        assertEquals(0, timer.finishes);

        timer.start();
        advance(10000);
        assertEquals(4, timer.ticks.size());
        assertEquals(1, timer.finishes);
    }

    @Test
    public void nonPositiveDurationFinishesAtOnceWithoutTick() {
        Recorder timer = new Recorder(0, 1000);
        timer.start();
        assertEquals(1, timer.finishes);
        advance(5000);
        assertEquals(0, timer.ticks.size());
        assertEquals(1, timer.finishes);
    }
}
