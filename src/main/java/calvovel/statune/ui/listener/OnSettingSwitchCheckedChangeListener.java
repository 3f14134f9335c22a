/*
 * Callback for a setting switch: it gets the button, its new checked state, the setting and the
 * firing listener.
 */
package calvovel.statune.ui.listener;

import android.widget.CompoundButton;

import calvovel.statune.entity.ApplicationSettingDetail;

public interface OnSettingSwitchCheckedChangeListener
{

    void onCheckedChanged(CompoundButton buttonView, boolean isChecked, ApplicationSettingDetail setting, CompoundButton.OnCheckedChangeListener self);

}
