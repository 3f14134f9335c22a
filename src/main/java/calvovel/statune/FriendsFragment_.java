/*
 * Sets up the friends fragment. onCreate injects the application cache and the social-network
 * repository. onCreateView stores the root view. onViewCreated binds the connect button, points
 * its clicks at menuConnect, lets both helpers finish view setup and finally calls injectList. The
 * action bar connect item calls the same menuConnect, so the button and the menu start one flow.
 */
package calvovel.statune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_;

public final class FriendsFragment_ extends FriendsFragment {

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        mApplicationCache = ApplicationCache_.getInstance_(getActivity());
        mSubscriberSocialNetworkRepository = SubscriberSocialNetworkRepository_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Null when the layout has no view with this id or contentView_ is not set yet.
        mConnectButton = ((Button) findViewById(R.id.fragment_friends_button_connect));
        {
            View view = findViewById(R.id.fragment_friends_button_connect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        menuConnect();
                    }
                });
            }
        }
        ((ApplicationCache_) mApplicationCache).afterSetContentView_();
        ((SubscriberSocialNetworkRepository_) mSubscriberSocialNetworkRepository).afterSetContentView_();
        // Runs last, once the button is bound and both helpers have done their view setup.
        injectList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_friends, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles the item first. Only when it returns false is the connect id
        // checked, and any other id returns false so the host activity or other fragments can
        // handle it.
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_main_connect:
                menuConnect();
                return true;
            default:
                return false;
        }
    }
}
