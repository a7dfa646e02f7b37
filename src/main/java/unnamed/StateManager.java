package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.hmt.vrsvc.R;

/**
 * The local permission prompt (m screen): the question for one group, allow and deny buttons and,
 * where the group offers it, "don't ask again". Each answer goes to the activity's
 * PermissionResultCallback. The prompt stays hidden until a group is shown, so nothing appears
 * while the VR system asks instead.
 */
public class StateManager implements View.OnClickListener {
    private static final String KEY_DO_NOT_ASK = "permission_do_not_ask_checked";
    private final Activity activity;
    private final PermissionResultCallback callback;
    private View prompt;
    private TextView message;
    private CheckBox doNotAsk;
    private String groupName;

    StateManager(Activity activity) {
        this.activity = activity;
        this.callback = (PermissionResultCallback) activity;
    }

    public void prepare() {
        activity.setContentView(R.layout.permission_prompt);
        prompt = activity.findViewById(R.id.permission_prompt);
        message = (TextView) activity.findViewById(R.id.permission_message);
        doNotAsk = (CheckBox) activity.findViewById(R.id.permission_do_not_ask);
        activity.findViewById(R.id.permission_allow).setOnClickListener(this);
        activity.findViewById(R.id.permission_deny).setOnClickListener(this);
        prompt.setVisibility(View.GONE);
    }

    /**
     * The prompt spans the screen width.
     */
    public void applyLayout(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Shows the question for one group; the next answer is reported under groupName.
     */
    public void showGroup(PermissionGroup group, CharSequence text) {
        show(group.getName(), text, group.isDoNotAskAvailable());
    }

    void show(String groupName, CharSequence text, boolean showDoNotAsk) {
        this.groupName = groupName;
        message.setText(text);
        doNotAsk.setChecked(false);
        doNotAsk.setVisibility(showDoNotAsk ? View.VISIBLE : View.GONE);
        prompt.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        boolean granted = view.getId() == R.id.permission_allow;
        // "Don't ask again" only applies to a denial.
        callback.onPermissionResult(groupName, granted,
                !granted && doNotAsk.getVisibility() == View.VISIBLE && doNotAsk.isChecked());
    }

    public void saveState(Bundle outState) {
        if (doNotAsk != null) {
            outState.putBoolean(KEY_DO_NOT_ASK, doNotAsk.isChecked());
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (doNotAsk != null) {
            doNotAsk.setChecked(savedInstanceState.getBoolean(KEY_DO_NOT_ASK));
        }
    }
}
