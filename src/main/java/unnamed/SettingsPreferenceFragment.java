/*
 * A PreferenceFragment subclass that adds no members of its own.
 */
package unnamed;

import android.preference.PreferenceFragment;

public class SettingsPreferenceFragment extends PreferenceFragment {
}
