/*
 * Logs focus changes of the overlay's root view and changes no state.
 */
package unnamed;

import android.view.View;

class FocusChangeHandler implements View.OnFocusChangeListener{
	final VrScreenController owner;
	FocusChangeHandler(VrScreenController owner){
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus){
		Logger.info("onFocusChange hasFocus=" + hasFocus);
	}
}
