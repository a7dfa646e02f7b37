/*
 * Supplies the clock and takes the final total for LoggingTimeTracker.
 */
package unnamed;

public interface TimeTracker {
    long currentTime();

    void onTimeLogged(long time);
}
