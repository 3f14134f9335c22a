/*
 * Callback for a social network's enabled switch: it gets the network, the toggled view, the new
 * state and the firing listener.
 */
package calvovel.statune.ui.listener;

import android.view.View;
import android.widget.CompoundButton;

import calvovel.statune.entity.SubscriberSocialNetwork;

public interface OnEnabledChangedListener
{

    void onEnabledChanged(SubscriberSocialNetwork network, View view, boolean isEnabled, CompoundButton.OnCheckedChangeListener self);

}
