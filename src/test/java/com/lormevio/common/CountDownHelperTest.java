package com.lormevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.gjj.sbgj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownHelperTest {

    private Context context;
    private TextView view;
    private int finished;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        view = new TextView(context);
    }

    private CountDownHelper build(int seconds) {
        return new CountDownHelper.CountDownBuilder(context, view)
                .setDurationSeconds(seconds)
                .setTickSeconds(1)
                .setTextResId(R.string.counting_down_time_left)
                .setFinishedText("again")
                .setListener(new CountDownHelper.OnCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                        finished++;
                    }
                })
                .build();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String left(int seconds) {
        return context.getString(R.string.counting_down_time_left, seconds);
    }

    @Test
    public void countsDownWholeSecondsThenReenablesWithFinishedText() {
        CountDownHelper helper = build(60);
        helper.start();
        assertFalse(view.isEnabled());
        advance(0);
        assertEquals(left(60), view.getText().toString());
        advance(990);
        assertEquals(left(59), view.getText().toString());
        // A late tick just under a whole second still shows that second.
        helper.getTimer().onTick(58990);
        assertEquals(left(59), view.getText().toString());
        advance(60000 - 990 - 1);
        assertFalse(view.isEnabled());
        assertEquals(0, finished);
        advance(1);
        assertTrue(view.isEnabled());
        assertEquals("again", view.getText().toString());
        assertEquals(1, finished);
    }

    @Test
    public void stopFinishesAtOnceButCancelOnlyFreezes() {
        CountDownHelper stopped = build(60);
        stopped.start();
        advance(0);
        stopped.stop();
        assertTrue(view.isEnabled());
        assertEquals("again", view.getText().toString());
        assertEquals(1, finished);
        advance(120000);
        assertEquals("again", view.getText().toString());
        assertEquals(1, finished);

        CountDownHelper cancelled = build(60);
        cancelled.start();
        advance(2000);
        cancelled.cancel();
        String shown = view.getText().toString();
        advance(120000);
        assertEquals(shown, view.getText().toString());
        assertFalse(view.isEnabled());
        assertEquals(1, finished);
    }
}
