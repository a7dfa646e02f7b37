/*
 * Input listener handed to the VR input client; both touch coordinates start at -1 before any
 * touch arrives.
 */
package unnamed;

class GearVrInputListener implements InputEventListener {

    public int touchX;
    public int touchY;
    final PopupController popupController;

    GearVrInputListener(PopupController popupController) {
        this.popupController = popupController;
        this.touchX = -1;
        this.touchY = -1;
    }
}
