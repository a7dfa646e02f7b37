/*
 * Broadcast receiver tied to one GuideActivity that finishes that activity when the
 * HMT_DISCONNECTED action arrives; any other action is only logged. The constant is compared from
 * the string side, so a null action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.hmt.vrsvc.GuideActivity;

public class HmtDisconnectReceiver extends BroadcastReceiver
{
	final GuideActivity activity;

	public HmtDisconnectReceiver(GuideActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Logger.debug("action=" + action);

		if("com.samsung.intent.action.HMT_DISCONNECTED".equals(action))
		{
			activity.finish();
		}
	}
}
