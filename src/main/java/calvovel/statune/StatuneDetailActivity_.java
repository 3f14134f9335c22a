/*
 * Sets up the statune detail screen as a final subclass of StatuneDetailActivity. It reads the
 * statune id from the launching Intent, gets each collaborator through its getInstance_ factory,
 * and starts loading data before the base onCreate runs. Every setContentView overload then binds
 * views, attaches the two click listeners and calls the setup methods in a fixed order. Some
 * overridden methods are moved onto the main thread through handler_, and others onto
 * BackgroundExecutor, and these return to their caller at once. IntentBuilder_ builds the launch
 * Intent carrying the id under the same extra key that injectExtras_ reads.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.device.ConnectivityDetector_;
import calvovel.statune.entity.ShareOption;
import calvovel.statune.entity.repository.StatuneRepository_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.external.sharing.StatuneSharingHelper_;
import calvovel.statune.ui.adapter.ShareListAdapter_;
import calvovel.statune.ui.adapter.StatuneFriendListAdapter_;
import calvovel.statune.ui.util.ImageLoader_;
import calvovel.statune.ui.util.SyncedMediaManager_;
import calvovel.statune.ui.widget.ArrowSelector;
import calvovel.statune.ui.widget.LabeledSeekBar;
import calvovel.statune.ui.widget.SeparatorText;

public final class StatuneDetailActivity_
    extends StatuneDetailActivity
{

    /**
     * Handler() with no arguments binds to the Looper of the thread building the activity, so
     * every Runnable posted below runs on that thread, which is the main thread for a normally
     * launched Activity.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so mStatuneId and every collaborator field are already
        // set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This call goes through the override below, which runs afterSetContentView_ once the
        // layout is in place.
        setContentView(R.layout.activity_statune_detail);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        mStatuneFriendListAdapter = StatuneFriendListAdapter_.getInstance_(this);
        mStatuneSharingHelper = StatuneSharingHelper_.getInstance_(this);
        mSubscriberRepository = SubscriberRepository_.getInstance_(this);
        mMediaManager = SyncedMediaManager_.getInstance_(this);
        mImageLoader = ImageLoader_.getInstance_(this);
        mStatuneRepository = StatuneRepository_.getInstance_(this);
        mShareListAdapter = ShareListAdapter_.getInstance_(this);
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
        // getStatuneDetails is overridden below to run on BackgroundExecutor, so this returns at
        // once and onCreate goes on without waiting for the details.
        getStatuneDetails();
        // getSubscriberStatune is not overridden in this class, so it runs directly on the thread
        // calling onCreate.
        getSubscriberStatune();
    }

    /**
     * All three setContentView overloads call this, so a second setContentView call binds the
     * views again, adds fresh listeners and reruns the setup calls.
     */
    private void afterSetContentView_() {
        mToneSettingSelectorHeader = ((SeparatorText) findViewById(R.id.fragment_statune_detail_tone_setting_selector_header));
        mTabHost = ((TabHost) findViewById(android.R.id.tabhost));
        mMediaControlButton = ((Button) findViewById(R.id.partial_statune_detail_media_control));
        mSetStatuneBtn = ((Button) findViewById(R.id.activity_statune_detail_button_set));
        mToneSettingSelector = ((LabeledSeekBar) findViewById(R.id.fragment_statune_detail_tone_setting_selector));
        mMediaIcon = ((ImageView) findViewById(R.id.partial_statune_detail_media_icon));
        mMelodySelectorHeader = ((SeparatorText) findViewById(R.id.fragment_statune_detail_melody_selector_header));
        mShareOptionsList = ((ListView) findViewById(R.id.fragment_statune_share_list));
        mMediaName = ((TextView) findViewById(R.id.partial_statune_detail_media_name));
        mStatuneFriendsList = ((ListView) findViewById(R.id.fragment_statune_friends_list));
        mMelodySelector = ((ArrowSelector) findViewById(R.id.fragment_statune_detail_melody_selector));
        {
            // The null check leaves a layout without this button without a listener and without
            // throwing.
            View setButton = findViewById(R.id.activity_statune_detail_button_set);
            if (setButton!= null) {
                setButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    StatuneDetailActivity_.this.setStatuneButtonClicked();
                }
                }
                );
            }
        }
        {
            View view = this.findViewById(R.id.fragment_statune_share_list);
            if (view != null) {
                {
                    AdapterView<?> adapterView = ((AdapterView<?> ) view);
                    adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                        @SuppressWarnings("unchecked")
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The adapter's item at the clicked position is cast to ShareOption,
                            // so an adapter returning anything else throws ClassCastException on
                            // click.
                            StatuneDetailActivity_.this.onSharingItemClicked(((ShareOption) parent.getAdapter().getItem(position)));
                        }
                    }
                    );
                }
            }
        }
        ((StatuneFriendListAdapter_) mStatuneFriendListAdapter).afterSetContentView_();
        ((StatuneSharingHelper_) mStatuneSharingHelper).afterSetContentView_();
        ((SubscriberRepository_) mSubscriberRepository).afterSetContentView_();
        ((SyncedMediaManager_) mMediaManager).afterSetContentView_();
        ((ImageLoader_) mImageLoader).afterSetContentView_();
        ((StatuneRepository_) mStatuneRepository).afterSetContentView_();
        ((ShareListAdapter_) mShareListAdapter).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        // These three setup calls run after every collaborator's own afterSetContentView_ hook and
        // after all views above are bound, in this order.
        setupStatuneSharing();
        afterViews();
        setupStatuneFriendsList();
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

    /**
     * Usage: intent(ctx).mStatuneId(5).start() opens this screen with id 5 stored under the extra
     * key.
     */
    public static StatuneDetailActivity_.IntentBuilder_ intent(Context context) {
        return new StatuneDetailActivity_.IntentBuilder_(context);
    }

    /**
     * The cast is unchecked because of erasure, so a wrong type fails only at the caller's
     * assignment; that is why injectExtras_ catches ClassCastException around the call.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = this.getIntent();
        Bundle extras_ = intent_.getExtras();
        // With no extras bundle, or no matching key, mStatuneId keeps its previous value.
        if (extras_!= null) {
            if (extras_.containsKey("calvovel.statune.statunedetail.statune")) {
                try {
                    // If the extra was stored as another type, such as a String, the assignment
                    // throws, the error is logged and the field is left unchanged.
                    mStatuneId = cast_(extras_.get("calvovel.statune.statunedetail.statune"));
                } catch (ClassCastException e) {
                    Log.e("StatuneDetailActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Replacing the Intent re-reads the extras, but mStatuneId changes only when the new Intent
     * has the key.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The base class gets first refusal, so an item it handles never reaches the switch below.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (superResult_) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_statune_details_save_statune:
                this.menuSaveStatune();
                break;
            case android.R.id.home:
                this.menuHome();
                break;
            case R.id.action_statune_details_remove_statune:
                this.menuRemoveStatune();
                break;
            default:
                // Returning false for an unknown item id lets the framework keep looking for
                // another handler.
                result_ = false;
                break;
        }
        return result_;
    }

    @Override
    public void showToast(final String message, final int length) {
        // Posting lets background code call showToast safely; the toast appears later on the
        // handler's thread, and any RuntimeException is only logged because the caller has already
        // returned.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.showToast(message, length);
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void injectStatunePriceToLabel(final TextView view, final int labelResource) {
        // The view and label id are captured as final so the posted Runnable can use them once the
        // main thread gets to it.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.injectStatunePriceToLabel(view, labelResource);
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void setupStatuneDetails() {
        // Posted to the main thread so that code on a background thread, such as the detail
        // loading, can ask for the screen to be filled in.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.setupStatuneDetails();
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void hideDialog() {
        // The dialog is hidden only when the posted Runnable runs, not when this method returns.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.hideDialog();
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void setupMedia() {
        // Runs on the main thread, in order after any Runnables posted to handler_ earlier.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.setupMedia();
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void onFormSubmitted(final String message, final boolean finishActivity) {
        // Both arguments are captured so the base method can show the message and, if
        // finishActivity is true, do its finishing work on the main thread.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.onFormSubmitted(message, finishActivity);
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        // Posted like the others, so this can be called from a background thread.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void submitRemoveStatuneForm() {
        // Runs the base submission on a background thread; the caller gets control back at once
        // and never sees its exceptions.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.submitRemoveStatuneForm();
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void submitSaveStatuneForm(final int setTone) {
        // setTone is captured final so the background Runnable receives the value passed in.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.submitSaveStatuneForm(setTone);
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void getStatuneDetails() {
        // Called from init_, so the details load while onCreate and layout setup go on; the
        // results reach the UI only through the posted methods above.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    StatuneDetailActivity_.super.getStatuneDetails();
                } catch (RuntimeException e) {
                    Log.e("StatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Holds the Context and one Intent aimed at StatuneDetailActivity_; each setter changes that
     * Intent and returns the builder for chaining.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, StatuneDetailActivity_.class);
        }

        /**
         * Returns the same Intent instance, so later builder calls still change it.
         */
        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags already set rather than adding to them.
         */
        public StatuneDetailActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can start for a result; for any other Context the Intent starts
         * normally, and requestCode is dropped.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public StatuneDetailActivity_.IntentBuilder_ mStatuneId(Integer mStatuneId) {
            // Uses the exact key that injectExtras_ looks up, so the two must stay in step.
            intent_.putExtra("calvovel.statune.statunedetail.statune", mStatuneId);
            return this;
        }

    }

}
