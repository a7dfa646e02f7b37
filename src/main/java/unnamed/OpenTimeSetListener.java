/*
 * Receives the store open time chosen in the time picker and stores the hour and minute through
 * the fragment. It writes the time into the open-time summary as HH:mm (7 and 30 give 07:30), then
 * sends the open-time update to the retail service.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Locale;

class OpenTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	final RetailSettingsFragment fragment;

	OpenTimeSetListener(RetailSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		String openTime = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
		Logger.verbose(fragment.getActivity(), "Open time changed=" + openTime);
		fragment.setOpenHour(hourOfDay);
		fragment.setOpenMinute(minute);
		if(fragment.storeOpenTimePreference != null)
		{
			fragment.storeOpenTimePreference.setSummary(openTime);
		}
		fragment.sendOpenTimeUpdate();
	}
}
