package unnamed;

import android.widget.CompoundButton;

import com.aldevio.ui.SettingActivity;

/**
 * Stores the switch of the settings screen that lets pictures load without Wi-Fi.
 */
public class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    public SettingCheckListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Saved on every toggle, including one made by setChecked in code, since the listener
        // cannot tell these apart.
        AppPreferences.getInstance(activity).saveNetSwitch(isChecked);
    }
}
