/*
 * A settings row with a title, a description and an on/off switch for one subscriber setting. bind
 * fills the texts from the setting's definition, sets the switch from the stored value, and passes
 * later user toggles to an optional listener.
 */
package calvovel.statune.ui.itemview;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;
import calvovel.statune.entity.SubscriberSettingDetail;
import calvovel.statune.ui.listener.OnSettingSwitchCheckedChangeListener;

import org.jraf.android.backport.switchwidget.Switch;

@EViewGroup(R.layout.list_notification_preference)
public class NotificationSettingItemView extends LinearLayout {

	@ViewById(android.R.id.title)
	TextView mTitle;
	
	@ViewById(android.R.id.content)
	TextView mContent;
	
	@ViewById(android.R.id.toggle)
	Switch mToggle;

	public NotificationSettingItemView (final Context context) {
		super(context);

		this.setClickable(false);
		this.setLongClickable(false);
	}

	public void bind(final SubscriberSettingDetail setting) {
		bind(setting, null);
	}
	
	public void bind(final SubscriberSettingDetail setting, final OnSettingSwitchCheckedChangeListener listener) {	
		mTitle.setText(setting.getApplicationSettingDetail().getSetting().getSettingName());
		mContent.setText(setting.getApplicationSettingDetail().getSetting().getDescription());
		
		// Detaching the old listener first keeps setChecked below from reporting a change to a
		// listener left by an earlier bind when the row is reused.
		mToggle.setOnCheckedChangeListener(null);
		
		String settingValue;
		
		// The subscriber's own value wins; the application default is used only when the
		// subscriber has none.
		if(setting.getSubscriberSetting() != null){
			settingValue = setting.getSubscriberSetting().getValue();
		}else{
			settingValue = setting.getApplicationSettingDetail().getApplicationSetting().getValue();
		}
		
		// Only the exact string "1" turns the switch on; "0", "true" or any other value leaves it
		// off.
		if(settingValue.equals("1")){
			mToggle.setChecked(true);
		}else{
			mToggle.setChecked(false);
		}
		
		if(listener != null){
			
			mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					
					// The anonymous listener passes itself as the last argument, together with the
					// setting definition.
					listener.onCheckedChanged(buttonView, isChecked, setting.getApplicationSettingDetail(), this);
				}
			});			
		}
	}
}
