/*
 * One tick of the battery-cut countdown: it reports the seconds left to the tracker's listener and
 * counts elapsedSeconds up, stopping the timer once the count reaches the timeout.
 */
package unnamed;

class TimeCheckTask implements Runnable {
    final BatteryCutTracker owner;
    final long elapsedMillis;

    TimeCheckTask(BatteryCutTracker batteryCutTracker, long elapsedMillis) {
        this.owner = batteryCutTracker;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void run() {
        // Truncates the value, so 90500 ms gives 90 s.
        int timeoutSeconds = (int) (this.elapsedMillis / 1000);
        if (timeoutSeconds % 60 == 1) {
            Logger.verbose(this.owner.context, "timeCheckCallback timeOut=" + timeoutSeconds + " count=" + this.owner.elapsedSeconds);
        } else {
            Logger.error("timeCheckCallback timeOut=" + timeoutSeconds + " count=" + this.owner.elapsedSeconds);
        }
        this.owner.listener.onTimeRemaining(timeoutSeconds - this.owner.elapsedSeconds);
        int i = this.owner.elapsedSeconds;
        this.owner.elapsedSeconds = i + 1;
        // Compares the count from before the increment. With a 60 s timeout the runs report 60
        // down to 0, and the run that reports 0 cancels the future, clears it and posts
        // stopTimerTask.
        if (i >= timeoutSeconds) {
            this.owner.timerFuture.cancel(true);
            this.owner.timerFuture = null;
            this.owner.handler.post(this.owner.stopTimerTask);
        }
    }
}
