package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Names the default display's current resolution the way the guide messages do: HD, FHD or WQHD
 * by the short side, with "+" for screens taller than 16:9.
 */
public class ResolutionFormatter {

	public static String getResolutionName(Context context) {
		Point size = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			wm.getDefaultDisplay().getRealSize(size);
		}
		int shortSide = Math.min(size.x, size.y);
		int longSide = Math.max(size.x, size.y);
		String name;
		if (shortSide >= 1440) {
			name = "WQHD";
		} else if (shortSide >= 1080) {
			name = "FHD";
		} else if (shortSide >= 720) {
			name = "HD";
		} else {
			return longSide + "x" + shortSide;
		}
		return longSide * 9 > shortSide * 16 ? name + "+" : name;
	}
}
