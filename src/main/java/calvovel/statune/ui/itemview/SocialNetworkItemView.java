/*
 * A social network row that adds a sharing section to its parent's row. bind lets the parent fill
 * the network part, then shows the sharing section only while the network is enabled. A listener
 * put on the parent's network switch keeps that section in step when the user turns the network on
 * or off.
 */
package calvovel.statune.ui.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;
import calvovel.statune.app.Application;
import calvovel.statune.app.BaseApplication;
import calvovel.statune.ui.listener.OnEnabledChangedListener;
import calvovel.statune.ui.listener.OnSharingEnabledChangedListener;
import calvovel.statune.ui.viewmodel.SocialNetworkItemViewModel;

@EViewGroup(R.layout.list_social_network)
public class SocialNetworkItemView extends SocialNetworkSummaryItemView {
	
	@ViewById(R.id.list_social_network_sharing_container)
	ViewGroup mNetworkShareContainer;

	@ViewById(R.id.list_social_network_share)
	TextView mNetworkShareTitle;

	@ViewById(R.id.list_social_network_share_description)
	TextView mNetworkShareDesc;
	
	@ViewById(R.id.list_social_network_share_switch)
	CompoundButton mNetworkShareEnabled;
	
	public SocialNetworkItemView(final Context context) {
		super(context);
	}
	
	public void bind(final SocialNetworkItemViewModel model){
		this.bind(model, null, null);
	}
	
	public void bind(final SocialNetworkItemViewModel model, final OnEnabledChangedListener stateListener) {
		this.bind(model, stateListener, null);
	}

	public void bind(final SocialNetworkItemViewModel model, final OnEnabledChangedListener stateListener, final OnSharingEnabledChangedListener shareStateListener) {
		super.bind(model, stateListener);
		
		// Cleared before setChecked so that setting the state for this model does not fire a
		// sharing listener left by an earlier bind.
		mNetworkShareEnabled.setOnCheckedChangeListener(null);
		
		mNetworkShareContainer.setVisibility(model.isEnabled() ? View.VISIBLE : View.GONE);

		mNetworkShareTitle.setText(model.getShareTitle());
		mNetworkShareDesc.setText(model.getShareDescription());
		mNetworkShareEnabled.setChecked(model.isSharingEnabled());
		mNetworkShareEnabled.setEnabled(model.isEnabled());
		
		if(shareStateListener != null){			
			mNetworkShareEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {					
					shareStateListener.onSharingEnabledChanged(model.getNetwork(), buttonView, isChecked, this);
				}
			});			
		}
		
		if(stateListener != null){
			// Set after super.bind, so this is the listener left on the network switch.
			mNetworkEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					if(isChecked){
						 // Checking the sharing switch fires its listener set above, if one is
						 // attached and the switch was unchecked, before onEnabledChanged is
						 // called below.
						 mNetworkShareEnabled.setEnabled(isChecked);
						 mNetworkShareEnabled.setChecked(isChecked);
						 
						 if(getContext() instanceof Activity){
							 // Turning Facebook on again clears the flag recording that the user
							 // cancelled the Facebook login; this happens only when the context is
							 // an Activity.
							 if(model.getNetwork().getSocialNetworkId() == Application.SocialNetwork.FACEBOOK.getId().intValue()){
								 ((BaseApplication) ((Activity)getContext()).getApplication()).getVolatileCache().setUserCancelledFbLogin(false);
							 }
						 }
					}
					
					// When the network is turned off, the sharing switch is hidden but its checked
					// and enabled state is left as it was.
					mNetworkShareContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					
					stateListener.onEnabledChanged(model.getNetwork(), buttonView, isChecked, this);
				}
			});			
		}
	}
}
