/*
 * Callback for a social network's sharing switch: it gets the network, the toggled view, the new
 * sharing state and the firing listener.
 */
package calvovel.statune.ui.listener;

import android.view.View;
import android.widget.CompoundButton;

import calvovel.statune.entity.SubscriberSocialNetwork;

public interface OnSharingEnabledChangedListener
{

    void onSharingEnabledChanged(SubscriberSocialNetwork network, View view, boolean isShared,
            CompoundButton.OnCheckedChangeListener self);

}
