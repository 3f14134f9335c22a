/*
 * Injects the session manager and connectivity detector, binds the web view once the layout is
 * set, and builds intents that open this activity. onCreate injects first, runs the superclass,
 * then sets the fragment_webview layout. Every setContentView overload funnels into
 * afterSetContentView_, which finds the web view, notifies both injected objects and then calls
 * afterViews. The network error dialog is always shown through the handler below.
 */
package calvovel.statune.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import calvovel.statune.R;
import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.twitter.persistence.SessionManager_;

public final class OauthCallbackControllerActivity_
    extends OauthCallbackControllerActivity
{

    /**
     * Created along with the activity, so it is bound to the looper of the thread that constructs
     * activities, the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the superclass already sees both fields set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
    }

    private void init_(Bundle savedInstanceState) {
        mSessionManager = SessionManager_.getInstance_(this);
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

    private void afterSetContentView_() {
        mWebView = ((WebView) findViewById(R.id.webview));
        ((SessionManager_) mSessionManager).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        // Runs last, after the web view and both collaborators are ready.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs on the handler's thread; a RuntimeException is logged and swallowed
                    // instead of reaching the looper.
                    OauthCallbackControllerActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("OauthCallbackControllerActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, OauthCallbackControllerActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags set earlier rather than adding to them.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                // Without an Activity there is nothing to receive a result, so the request code is
                // dropped and a plain start is made.
                context_.startActivity(intent_);
            }
        }

    }

}
