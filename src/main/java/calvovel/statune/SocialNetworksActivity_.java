/*
 * Subclass that fills the annotated fields, binds the list view and runs afterViews once the layout
 * is set. It also moves annotated methods onto their threads: background ones go through
 * BackgroundExecutor, and UI-thread ones are posted to a Handler. onCreate calls init_ before the
 * parent's onCreate so the beans and preferences exist. Then setContentView triggers
 * afterSetContentView_, which finishes each bean's setup before afterViews uses them. Runtime
 * exceptions thrown inside the posted or background runnables are logged rather than rethrown.
 * IntentBuilder_ builds the Intent that starts this class.
 */
package calvovel.statune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

import calvovel.statune.app.SessionBag_;
import calvovel.statune.persistence.friend.FriendCacheValidator_;
import calvovel.statune.persistence.friendsummary.FriendSummaryCacheValidator_;

public final class SocialNetworksActivity_
    extends SocialNetworksActivity
{

    /**
     * Created with the activity on the main thread, so the runnables it posts run on that thread's
     * looper.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: the parent's onCreate and afterViews both use fields that only init_
        // assigns.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout here is what leads to afterSetContentView_ and then afterViews, all
        // inside onCreate.
        setContentView(R.layout.activity_social_networks);
    }

    /**
     * Each preference wrapper is built with this activity as its context, and each bean is
     * obtained from getInstance_ with that same context.
     */
    private void init_(Bundle savedInstanceState) {
        session = new SessionBag_(this);
        mFriendSummaryCacheValidator = new FriendSummaryCacheValidator_(this);
        mFriendCacheValidator = new FriendCacheValidator_(this);
        mObserver = calvovel.statune.ui.util.AsyncListLoaderProgressObserver_.getInstance_(this);
        mSubscriberSocialNetworkRepository = calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_.getInstance_(this);
        mNetworkListAdapter = calvovel.statune.ui.adapter.SocialNetworkListAdapter_.getInstance_(this);
        mRepository = calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_.getInstance_(this);
        mTwitterSessionManager = calvovel.statune.twitter.persistence.SessionManager_.getInstance_(this);
        connectivityDetector = calvovel.statune.device.ConnectivityDetector_.getInstance_(this);
    }

    /**
     * The list view is looked up first, then each bean finishes its own setup. Only after that
     * does afterViews run, because it hands mNetworkList and the beans to each other.
     */
    private void afterSetContentView_() {
        mNetworkList = ((ListView) findViewById(R.id.activity_social_networks_list));
        ((calvovel.statune.ui.util.AsyncListLoaderProgressObserver_) mObserver).afterSetContentView_();
        ((calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_) mSubscriberSocialNetworkRepository).afterSetContentView_();
        ((calvovel.statune.ui.adapter.SocialNetworkListAdapter_) mNetworkListAdapter).afterSetContentView_();
        ((calvovel.statune.entity.repository.SubscriberSocialNetworkRepository_) mRepository).afterSetContentView_();
        ((calvovel.statune.twitter.persistence.SessionManager_) mTwitterSessionManager).afterSetContentView_();
        ((calvovel.statune.device.ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        afterViews();
    }

    /**
     * All three setContentView overloads end in afterSetContentView_. Any of them sets up the
     * views and runs afterViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // On SDK levels below 5, a first press of the back key calls onBackPressed. The key event
        // is still passed on to the parent afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == android.view.KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for starting this screen: for example intent(context).flags(f).start().
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        com.actionbarsherlock.view.MenuInflater inflater_ = getSupportMenuInflater();
        inflater_.inflate(R.menu.activity_social_networks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean result_ = true;
        // The parent gets the first chance at every item. The home case here runs only when the
        // parent did not handle it.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    menuHome();
                    break;
                default:
                    // Unknown items report false so the system can keep looking for a handler.
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    @Override
    public void onNetworkStatusChangeFormSubmitted(final String errorMessage, final android.widget.CompoundButton button, final android.widget.CompoundButton.OnCheckedChangeListener source) {
        // Queued rather than run directly, so a call from the background save reaches the button
        // and menu on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // Any runtime exception is caught and logged here. When that happens the rest
                    // of the handler does not run, so the button is not re-enabled.
                    SocialNetworksActivity_.super.onNetworkStatusChangeFormSubmitted(errorMessage, button, source);
                } catch (RuntimeException e) {
                    Log.e("SocialNetworksActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void onShareStatusChangeFormSubmitted(final String errorMessage, final android.widget.CompoundButton button, final android.widget.CompoundButton.OnCheckedChangeListener source) {
        // Same hand-off as the network-status result: it is queued to the UI thread and runtime
        // exceptions are logged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SocialNetworksActivity_.super.onShareStatusChangeFormSubmitted(errorMessage, button, source);
                } catch (RuntimeException e) {
                    Log.e("SocialNetworksActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        // Posted to the UI thread in the same way, so callers on any thread can request the
        // dialog.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SocialNetworksActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("SocialNetworksActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void submitShareStatusChangeForm(final calvovel.statune.entity.SubscriberSocialNetwork network, final android.widget.CompoundButton button, final android.widget.CompoundButton.OnCheckedChangeListener source) {
        // Runs the parent's sharing save off the UI thread. The call returns at once, and the
        // result comes back through onShareStatusChangeFormSubmitted.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SocialNetworksActivity_.super.submitShareStatusChangeForm(network, button, source);
                } catch (RuntimeException e) {
                    Log.e("SocialNetworksActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void submitNetworkStatusChangeForm(final calvovel.statune.entity.SubscriberSocialNetwork network, final android.widget.CompoundButton button, final android.widget.CompoundButton.OnCheckedChangeListener source) {
        // Runs the connect or disconnect save off the UI thread. The call returns at once, and the
        // result comes back through onNetworkStatusChangeFormSubmitted.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SocialNetworksActivity_.super.submitNetworkStatusChangeForm(network, button, source);
                } catch (RuntimeException e) {
                    Log.e("SocialNetworksActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Wraps an explicit Intent for this class together with the context that will start it.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final android.content.Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new android.content.Intent(context, SocialNetworksActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * Replaces any flags already on the Intent instead of adding to them.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can receive a result. Any other context falls back to a plain start,
         * and the request code is dropped.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
