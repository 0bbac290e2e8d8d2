package com.unionpay.mobile.android.upviews;

import java.util.TimerTask;

final class TimerCleanupTask extends TimerTask {
    final TimedView.TimeoutController owner;

    TimerCleanupTask(TimedView.TimeoutController timeoutController) {
        this.owner = timeoutController;
    }

    // Posts message 3 to the handler unless already finished, then stops the timer.
    @Override
    public final void run() {
        // Runs on the timer thread, so the handler carries the message to its own thread.
        if (!this.owner.outer.finished) {
            this.owner.outer.handler.sendEmptyMessage(3);
        }
        // Cancelling even when already finished ends the timer thread, so this task fires at most
        // once; purge drops cancelled tasks from its queue.
        this.owner.outer.timer.cancel();
        this.owner.outer.timer.purge();
    }
}
