/*
 * Hosts the friend list as a child fragment and decides whether to offer a way to connect social
 * networks. After the views are injected, injectList adds the list fragment under a fixed tag
 * unless the child fragment manager already holds one, and updateList later finds it by that same
 * tag to reload it. On each resume the connect button is hidden once the cached subscriber
 * networks include an enabled one. The options menu item and the on-screen button both lead to the
 * social networks screen through one handler.
 */
package calvovel.statune;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.Application;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseFragment;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@EFragment(R.layout.fragment_friends)
@SuppressWarnings("unused")
public class FriendsFragment extends BaseFragment {

    private static final String TAG = "calvovel.statune.FriendListFragment";
    private static final String LIST_FRAGMENT_TAG = "list_fragment";
    @Bean
    ApplicationCache mApplicationCache;
    @Bean
    SubscriberSocialNetworkRepository mSubscriberSocialNetworkRepository;

    @ViewById(R.id.fragment_friends_button_connect)
    Button mConnectButton;

    /**
     * Loader id per social network, one distinct value each so the friend loaders of different
     * networks never share an id; it is wrapped unmodifiable so callers cannot change it.
     */
    public static final Map<Application.SocialNetwork, Integer> FRIEND_LOADER_ID_MAP;

    static {
        // Loader ids used for each social network's friend list
        Map<Application.SocialNetwork, Integer> map = new HashMap<Application.SocialNetwork, Integer>();
        map.put(Application.SocialNetwork.FACEBOOK, 15);
        map.put(Application.SocialNetwork.TWITTER, 16);
        map.put(Application.SocialNetwork.PHONEBOOK, 17);
        FRIEND_LOADER_ID_MAP = Collections.unmodifiableMap(map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        // Rechecked on every resume, so the button reflects any change to the cached network list
        // made while this fragment was paused.
        updateConnectButtonVisibility();
    }

    public void updateList() {
        FragmentManager fm = getChildFragmentManager();
        Fragment existingFragment = fm.findFragmentByTag(LIST_FRAGMENT_TAG);
        // The instanceof test is also false for null, so calling this before injectList has added
        // the list does nothing.
        if (existingFragment instanceof FriendListFragment) {
            ((FriendListFragment)existingFragment).reloadSubscriberSocialNetworks();
        }
    }

    @AfterViews
    public void injectList() {
        trackEvent("FriendsFragment_AfterViews", "FriendsFragment_AfterViews");
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // check if list fragment active or not
        Fragment existingFragment = fm.findFragmentByTag(LIST_FRAGMENT_TAG);
        // A new list is created only when none is registered under the tag, so a list the child
        // fragment manager restored is reused rather than added a second time.
        if (existingFragment == null) {
            existingFragment = Fragment.instantiate(getSherlockActivity(),
                    FriendListFragment_.class.getName());
            ft.add(R.id.fragment_friends_list, existingFragment, LIST_FRAGMENT_TAG);
            ((FriendListFragment)existingFragment).setParent(this);
        }
        ft.commit();
        // Runs the add now instead of on a later pass, so the list is attached and can be found by
        // tag as soon as this method returns.
        fm.executePendingTransactions();
    }

    public void updateConnectButtonVisibility() {
        // Stays false when the cache is missing or its list is empty, which leaves the button
        // visible; for a list of one disabled and then one enabled network the loop sets it at the
        // second entry and stops.
        boolean anyNetworkEnabled = false;

        if ((mApplicationCache != null)) {
            // Iterate over subscriber social networks and flip flag if any of
            // them is enabled.
            for (SubscriberSocialNetwork subscriberSocialNetwork : mApplicationCache
                    .getSubscriberSocialNetworkList()) {
                if (subscriberSocialNetwork.isEnabled()) {
                    anyNetworkEnabled = true;
                    break;
                }
            }
        }

        if (mConnectButton != null) {
            mConnectButton.setVisibility(anyNetworkEnabled ? View.GONE : View.VISIBLE);
        }
    }



    public void handleException(final Exception exception) {
        Log.e(TAG, exception.getMessage(), exception);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_main_fragment_friends, menu);
        // Forward clicks on the custom action view to the menu item itself
        final Menu m = menu;
        final MenuItem item = menu.findItem(R.id.action_main_connect);
        if (item != null) {
            // Clicks on a custom action view do not reach the options item handler on their own,
            // so they are forwarded through performIdentifierAction, which ends in menuConnect.
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m.performIdentifierAction(item.getItemId(), 0);
                }
            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Bound both to the menu item and to the on-screen connect button, so either one starts the
     * same screen.
     */
    @OptionsItem(R.id.action_main_connect)
    @Click(R.id.fragment_friends_button_connect)
    void menuConnect() {
        trackEvent("FriendsFragment_menuConnect", "FriendsFragment_menuConnect");
        SocialNetworksActivity_.intent(this.getActivity()).start();
    }

}
