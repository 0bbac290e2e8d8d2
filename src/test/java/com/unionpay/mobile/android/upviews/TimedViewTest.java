/*
 * Checks that a TimedView shows its timeout text only when finish was not called before its timer
 * fired.
 */
package com.unionpay.mobile.android.upviews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimedViewTest {

    private String textAfterTimeout(boolean finishedInTime) throws InterruptedException {
        final TimedView view = new TimedView(RuntimeEnvironment.getApplication());
        view.setText("working");
        view.start(20, "timed out");
        if (finishedInTime) {
            // finish comes well inside the 20 ms timeout, so the timeout must leave the "working"
            // text in place.
            view.finish();
        }
        // 500 ms lets the 20 ms timer fire on its own thread, and the idle then handles anything
        // it posted to the main looper before the text is read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return view.getText().toString();
    }

    @Test
    public void showsTheTimeoutWhenNotFinishedInTime() throws InterruptedException {
        assertEquals("timed out", textAfterTimeout(false));
    }

    @Test
    public void keepsItsTextWhenFinishedInTime() throws InterruptedException {
        assertEquals("working", textAfterTimeout(true));
    }
}
