/*
 * Shows one social network as a row with its name, its description and an enabled switch. bind
 * copies a SocialNetworkSummaryItemViewModel into the subviews and, when given a listener, reports
 * later switch toggles together with the model's network.
 */
package calvovel.statune.ui.itemview;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;
import calvovel.statune.ui.listener.OnEnabledChangedListener;
import calvovel.statune.ui.viewmodel.SocialNetworkSummaryItemViewModel;

@EViewGroup(R.layout.list_social_network_summary)
public class SocialNetworkSummaryItemView
    extends LinearLayout
{

    /**
     * Subviews
     */

    @ViewById(R.id.list_social_network_name)
    TextView mNetworkName;

    /**
     * Subview fields are null until the layout is inflated and looked up, so bind needs an
     * inflated view.
     */
    @ViewById(R.id.list_social_network_description)
    TextView mNetworkDesc;

    @ViewById(R.id.list_social_network_switch)
    CompoundButton mNetworkEnabled;

    /**
     * Construct empty item view
     * 
     * @param context
     */
    public SocialNetworkSummaryItemView(Context context) {
        super(context);
        // The row itself takes no clicks or long clicks; only the switch reacts.
        setClickable(false);
        setLongClickable(false);
    }

    /**
     * Bind item view to associated item view model with no state changed
     * listener
     * 
     * @param itemViewModel
     */
    public void bind(SocialNetworkSummaryItemViewModel itemViewModel) {
        bind(itemViewModel, null);
    }

    /**
     * Bind item view to associated item view model
     * 
     * @param itemViewModel
     * @param stateListener
     */
    public void bind(final SocialNetworkSummaryItemViewModel itemViewModel, final OnEnabledChangedListener stateListener) {
        // The old listener is detached before setChecked, because setChecked fires the listener
        // when the state changes, and a reused row would otherwise report the previous binding's
        // network for this update.
        mNetworkEnabled.setOnCheckedChangeListener(null);
        mNetworkName.setText(itemViewModel.getNetworkName());
        mNetworkDesc.setText(itemViewModel.getNetworkDescription());
        mNetworkEnabled.setChecked(itemViewModel.isEnabled());
        if (stateListener != null) {
            mNetworkEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The model and listener are the ones captured at bind time, and the callback
                    // passes itself as the last argument so the receiver can detach it.
                    stateListener.onEnabledChanged(itemViewModel.getNetwork(), buttonView, isChecked, this);
                }
            });
        }
    }

}
