package unnamed;

/**
 * Distinct ids used by the service: notification ids, PendingIntent request codes and the
 * "notification_event" codes that NotificationEventReceiver tells apart.
 */
public class VrAppLists {
    /** Event and request code: open the settings from the resolution notification. */
    public static final int levelOne = 1;
    /** Event and request code: close the resolution notification. */
    public static final int levelTwo = 2;
    /** Notification id of the foreground service. */
    public static final int levelThree = 3;
    /** Request code: cancel the retail shutdown. */
    public static final int levelFour = 4;
    /** Notification id: screen resolution notice. */
    public static final int rankOne = 11;
    /** Notification id: VR developer mode is on. */
    public static final int rankTwo = 12;
    /** Request code: turn developer mode off. */
    public static final int rankThree = 13;
    /** Request code: stop the service. */
    public static final int rankFive = 15;
    /** Notification id: retail mode. */
    public static final int tierFive = 25;
}
