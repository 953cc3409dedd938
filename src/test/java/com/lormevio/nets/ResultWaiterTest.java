package com.lormevio.nets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultWaiterTest {

    /** A thread blocked in wait() on the waiter, as the request threads of the screens are. */
    private static Thread blockOn(final ResultWaiter<Integer> waiter) throws InterruptedException {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (waiter) {
                    try {
                        waiter.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
        t.start();
        long end = System.currentTimeMillis() + 5000;
        while (t.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(Thread.State.WAITING, t.getState());
        return t;
    }

    @Test
    public void setValueWakesTheWaiterWithTheValueAndNotDone() throws Exception {
        ResultWaiter<Integer> waiter = new ResultWaiter<>();
        Thread t = blockOn(waiter);
        waiter.setValue(1);
        t.join(2000);
        assertFalse(t.isAlive());
        assertEquals(Integer.valueOf(1), waiter.getValue());
        assertFalse(waiter.isDone());
    }

    @Test
    public void markDoneDoesNotWakeButFinishDoes() throws Exception {
        ResultWaiter<Integer> waiter = new ResultWaiter<>();
        Thread t = blockOn(waiter);
        waiter.markDone();
        t.join(300);
        assertTrue(t.isAlive());
        assertTrue(waiter.isDone());

        waiter.finish();
        t.join(2000);
        assertFalse(t.isAlive());
        assertNull(waiter.getValue());
    }
}
