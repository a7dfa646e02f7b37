/*
 * Handler given the popup an event belongs to. For input, the result tells BasePopup's dispatch
 * methods whether the event was consumed.
 */
package unnamed;

public interface PopupCallback {
    boolean onEvent(BasePopup popup);
}
