/*
 * Type-2 popup with no timeout. showDialog2 registers it and sets both views fully opaque, undoing
 * any alpha left by an earlier fade, and it stays until closed.
 */
package unnamed;

import com.samsung.android.hmt.vrsvc.view.StereoView;

public class DialogPopup extends BasePopup {
    public DialogPopup(StereoView stereoView, String name, int flags, int layoutId) {
        super(stereoView, name, flags, layoutId);
        this.setPopupType(2);
    }

    public void showDialog2() {
        Logger.verboseCaller("showDialog()");
        this.createView2();
        this.getFrontView().setAlpha(1.0f);
        this.getBackView().setAlpha(1.0f);
    }
}
