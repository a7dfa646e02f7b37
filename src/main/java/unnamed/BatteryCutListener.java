/*
 * Watches battery reports for its tracker while battery cut is enabled. When the level changes to
 * the cut level or below, it starts the tracker's timer with batteryTimeoutMs, or stops the timer
 * if plugged is 1.
 */
package unnamed;

class BatteryCutListener implements BatteryInfoListener {
    final BatteryCutTracker owner;

    BatteryCutListener(BatteryCutTracker batteryCutTracker) {
        this.owner = batteryCutTracker;
    }

    @Override
    public void onBatteryInfo(int level, int status, int plugged, int temperature, boolean sticky) {
        if (this.owner.batteryCutEnabled) {
            // Repeated reports of the same level do nothing, so the timer is only started or
            // stopped when the level moves.
            if (this.owner.lastBatteryLevel != level) {
                this.owner.lastBatteryLevel = level;
                // A level above the cut is recorded but leaves any running timer as it is.
                if (this.owner.lastBatteryLevel <= this.owner.batteryCutLevel) {
                    if (plugged != 1) {
                        Logger.verbose(this.owner.context, "RetailBatteryManager(" + hashCode() + ") handleBatteryCut level=" + level + " status=" + status + " plugged=" + plugged + " temp=" + temperature + " sticky=" + sticky);
                        this.owner.startTimer(this.owner.batteryTimeoutMs);
                        return;
                    }
                    this.owner.stopTimer();
                    return;
                }
                return;
            }
            return;
        }
        Logger.verbose("RetailBatteryManager(" + hashCode() + ") ignore handle battery intent. battery disabled");
    }
}
