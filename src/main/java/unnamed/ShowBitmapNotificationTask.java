/*
 * Runnable that shows a notification toast with a title, a message and an optional bitmap icon. It
 * reuses one general popup on the controller, creating it on first use. The bitmap is wrapped in a
 * BitmapDrawable built with the app resources, so it scales with screen density.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.samsung.android.hmt.vrsvc.R;

class ShowBitmapNotificationTask implements Runnable {
    final PopupController manager;
    final CharSequence title;
    final CharSequence message;
    final Bitmap bitmap;

    ShowBitmapNotificationTask(PopupController manager, CharSequence title, CharSequence message, Bitmap bitmap) {
        this.manager = manager;
        this.title = title;
        this.message = message;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Created once and kept, so later notifications overwrite the same popup's text and icon
        // instead of stacking.
        if(this.manager.generalPopup == null) {
            this.manager.generalPopup = new ToastPopup(this.manager.stereoView, "Notification", R.id.popup_notification, R.layout.popup_notification);
        }

        this.manager.generalPopup.setText(R.id.title, this.title);
        this.manager.generalPopup.setText(R.id.message, this.message);
        if(this.bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.manager.context.getResources(), this.bitmap);
            // On API 23 and newer the icon is drawn with anti-aliasing, mipmaps and bitmap
            // filtering for smoother scaling; older versions keep the drawable defaults.
            if(Build.VERSION.SDK_INT >= 23) {
                bitmapDrawable.setAntiAlias(true);
                bitmapDrawable.setMipMap(true);
                bitmapDrawable.setFilterBitmap(true);
            }

            this.manager.generalPopup.setImage(R.id.icon, bitmapDrawable);
        } else {
            // Passing null matters because the popup is reused; otherwise the previous
            // notification's icon could remain.
            this.manager.generalPopup.setImage(R.id.icon, (Drawable) null);
        }

        this.manager.generalPopup.showToast2();
    }
}
