package com.unionpay.mobile.android.upviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;

// A text view awaiting work that shows its timeout text when the work isn't finished in time.
public class TimedView extends TextView {
    // Read on the timer thread by TimerCleanupTask.
    volatile boolean finished;
    Handler handler;
    Timer timer;

    public TimedView(Context context) {
        super(context);
    }

    public void start(long timeoutMillis, CharSequence timeoutText) {
        final TimeoutController timeoutController = new TimeoutController(timeoutText);
        // Reset before scheduling so a finish() from an earlier start doesn't hold back this
        // timeout.
        this.finished = false;
        // Main looper, so setText in TimeoutController runs on the UI thread whatever thread
        // called start.
        this.handler = new Handler(Looper.getMainLooper(), timeoutController);
        this.timer = new Timer();
        this.timer.schedule(new TimerCleanupTask(timeoutController), timeoutMillis);
    }

    public void finish() {
        this.finished = true;
    }

    final class TimeoutController implements Handler.Callback {
        final TimedView outer = TimedView.this;
        private final CharSequence timeoutText;

        TimeoutController(CharSequence timeoutText) {
            this.timeoutText = timeoutText;
        }

        // Message 3 is the timeout that TimerCleanupTask posts.
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler's own handleMessage still see messages other than
            // 3.
            if (msg.what != 3) {
                return false;
            }
            this.outer.finished = true;
            this.outer.setText(this.timeoutText);
            return true;
        }
    }
}
