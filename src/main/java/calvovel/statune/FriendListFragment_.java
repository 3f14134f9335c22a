/*
 * Prepares the friend list fragment. onCreate injects the list adapter, the social-network
 * repository and the application cache, then starts reloadSubscriberSocialNetworks, all before the
 * base onCreate. No view is looked up here: onViewCreated only lets the three helpers finish their
 * own view setup, and the layout comes from the base class.
 */
package calvovel.statune;

import android.os.Bundle;
import android.view.View;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;
import calvovel.statune.ui.adapter.FriendListAdapter_;

public final class FriendListFragment_ extends FriendListFragment {

    private void init_(Bundle savedInstanceState) {
        mListAdapter = FriendListAdapter_.getInstance_(getActivity());
        mSubscriberSocialNetworkRepository = SubscriberSocialNetworkRepository_.getInstance_(getActivity());
        mApplicationCache = ApplicationCache_.getInstance_(getActivity());
        // Comes after the three assignments so those fields are already set when the reload
        // starts.
        reloadSubscriberSocialNetworks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        ((FriendListAdapter_) mListAdapter).afterSetContentView_();
        ((SubscriberSocialNetworkRepository_) mSubscriberSocialNetworkRepository).afterSetContentView_();
        ((ApplicationCache_) mApplicationCache).afterSetContentView_();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }
}
