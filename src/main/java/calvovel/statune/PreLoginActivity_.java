/*
 * Sets up the screen shown before login. onCreate injects the default statune list adapter, the
 * progress observer and the connectivity detector, then sets activity_prelogin. The setContentView
 * hook binds statuneList, sends login button clicks to loginButton and row clicks to
 * defaultStatuneListItemClicked, lets the helpers finish view setup and calls afterViews. The
 * network error dialog is posted to the main thread, and IntentBuilder_ starts this activity.
 */
package calvovel.statune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.entity.Statune;
import calvovel.statune.ui.adapter.DefaultStatuneListAdapter_;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver_;

public final class PreLoginActivity_
    extends PreLoginActivity
{

    /**
     * Created while the activity is constructed, so it is tied to the main thread's Looper.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The three helpers are assigned before the base onCreate so the base code can already use
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prelogin);
    }

    private void init_(Bundle savedInstanceState) {
        statuneListAdapter = DefaultStatuneListAdapter_.getInstance_(this);
        mProgressObserver = AsyncListLoaderProgressObserver_.getInstance_(this);
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // The same view id is looked up again below for the item listener, so both the field and
        // the listener refer to one list.
        statuneList = ((ListView) findViewById(R.id.activity_prelogin_list));
        {
            View view = findViewById(R.id.activity_prelogin_login_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        // Only wired when the layout contains the login button id.
                        loginButton();
                    }

                });
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.activity_prelogin_list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list adapter must return a Statune at every position, or the cast
                        // throws.
                        defaultStatuneListItemClicked(((Statune) parent.getAdapter().getItem(position)));
                    }

                });
            }
        }
        ((DefaultStatuneListAdapter_) statuneListAdapter).afterSetContentView_();
        ((AsyncListLoaderProgressObserver_) mProgressObserver).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        // Called after the list, both listeners and all three helpers are set up.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload rebinds, so a second setContentView also wires new listeners and reruns
        // afterViews.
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

            public void run() {
                try {
                    // Runs later on the main thread, so this method can be called from a
                    // background thread. A RuntimeException is logged instead of thrown.
                    PreLoginActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("PreLoginActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, PreLoginActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // Replaces earlier flags on the shared Intent rather than merging them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Falls back to a plain start when the context is not an Activity, which means no
            // result comes back for requestCode.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
