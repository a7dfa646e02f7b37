/*
 * Receives the store close time chosen in the time picker and stores the hour and minute through
 * the fragment's setters. It shows the time as zero-padded HH:mm in the summary, then tells the
 * retail service; for example 9 and 5 become 09:05.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Locale;

class CloseTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	final RetailSettingsFragment fragment;

	CloseTimeSetListener(RetailSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		String closeTime = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
		Logger.verbose(fragment.getActivity(), "Close time changed=" + closeTime);
		fragment.setCloseHour(hourOfDay);
		fragment.setCloseMinute(minute);
		if(fragment.storeCloseTimePreference != null)
		{
			fragment.storeCloseTimePreference.setSummary(closeTime);
		}
		fragment.sendCloseTimeUpdate();
	}
}
