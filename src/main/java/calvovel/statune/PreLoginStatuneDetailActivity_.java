/*
 * Subclass that carries out the wiring declared by the AndroidAnnotations annotations on
 * PreLoginStatuneDetailActivity. onCreate first injects the intent extra and the singleton helpers
 * and starts the detail fetch, then sets the layout, which binds views and click handlers and runs
 * the two @AfterViews methods. Methods marked @UiThread are re-posted to a main-thread Handler,
 * and the @Background fetch runs on BackgroundExecutor; each is wrapped so a RuntimeException is
 * logged instead of thrown. IntentBuilder_ builds the intent that starts this class with its
 * statune id extra.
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
import calvovel.statune.external.sharing.StatuneSharingHelper_;
import calvovel.statune.ui.adapter.ShareListAdapter_;
import calvovel.statune.ui.util.ImageLoader_;
import calvovel.statune.ui.util.SyncedMediaManager_;
import calvovel.statune.ui.widget.ArrowSelector;
import calvovel.statune.ui.widget.LabeledSeekBar;
import calvovel.statune.ui.widget.SeparatorText;

public final class PreLoginStatuneDetailActivity_
    extends PreLoginStatuneDetailActivity
{

    /**
     * Created with the activity on the main thread, so it posts to the main looper; each UI-thread
     * override below goes through it.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the background fetch has already started before any
        // view exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout triggers afterSetContentView_, which binds views and then calls
        // afterViews and setupStatuneSharing.
        setContentView(R.layout.activity_prelogin_statune_detail);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        // Each helper comes from its getInstance_ factory, with this activity as context.
        mMediaManager = SyncedMediaManager_.getInstance_(this);
        mImageLoader = ImageLoader_.getInstance_(this);
        mStatuneRepository = StatuneRepository_.getInstance_(this);
        mStatuneSharingHelper = StatuneSharingHelper_.getInstance_(this);
        mShareListAdapter = ShareListAdapter_.getInstance_(this);
        // Fills the connectivityDetector field inherited from the base class.
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
        // Calls the override below, which only queues the fetch on BackgroundExecutor and returns
        // at once.
        getStatuneDetails();
    }

    private void afterSetContentView_() {
        // Views are looked up by id; one absent from the layout is left null.
        mMelodySelectorHeader = ((SeparatorText) findViewById(R.id.fragment_statune_detail_melody_selector_header));
        mToneSettingSelectorHeader = ((SeparatorText) findViewById(R.id.fragment_statune_detail_tone_setting_selector_header));
        mMelodySelector = ((ArrowSelector) findViewById(R.id.fragment_statune_detail_melody_selector));
        mMediaName = ((TextView) findViewById(R.id.partial_statune_detail_media_name));
        mMediaControlButton = ((Button) findViewById(R.id.partial_statune_detail_media_control));
        mMediaIcon = ((ImageView) findViewById(R.id.partial_statune_detail_media_icon));
        mShareOptionsList = ((ListView) findViewById(R.id.fragment_statune_share_list));
        mTabHost = ((TabHost) findViewById(android.R.id.tabhost));
        mToneSettingSelector = ((LabeledSeekBar) findViewById(R.id.fragment_statune_detail_tone_setting_selector));
        {
            // Click and item-click listeners are attached only when the view exists.
            View view = findViewById(R.id.activity_prelogin_statune_detail_button_set);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        setStatuneButtonClicked();
                    }

                }
                );
            }
        }
        {
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.fragment_statune_share_list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @SuppressWarnings("unchecked")
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row's adapter item is cast to ShareOption; an adapter
                        // returning another type would throw here.
                        onSharingItemClicked(((ShareOption) parent.getAdapter().getItem(position)));
                    }

                }
                );
            }
        }
        ((SyncedMediaManager_) mMediaManager).afterSetContentView_();
        ((ImageLoader_) mImageLoader).afterSetContentView_();
        ((StatuneRepository_) mStatuneRepository).afterSetContentView_();
        ((StatuneSharingHelper_) mStatuneSharingHelper).afterSetContentView_();
        ((ShareListAdapter_) mShareListAdapter).afterSetContentView_();
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        // Runs after every field above is bound, so afterViews can use mTabHost and create the
        // dialog.
        afterViews();
        setupStatuneSharing();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload rebinds everything, so a second setContentView call re-runs afterViews and
        // replaces mProgressDialog with a new dialog.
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

    public static PreLoginStatuneDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PreLoginStatuneDetailActivity_.IntentBuilder_(context);
    }

    private<T >T cast_(Object object) {
        // Unchecked cast; the type check happens at the assignment in injectExtras_, inside its
        // try block, so a wrong extra type is caught there.
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            // The key equals EXTRA_STATUNE_ID; if it is absent, mPreloginStatuneId keeps its
            // previous value.
            if (extras_.containsKey("calvovel.statune.preloginstatunedetail.statune")) {
                try {
                    mPreloginStatuneId = cast_(extras_.get("calvovel.statune.preloginstatunedetail.statune"));
                } catch (ClassCastException e) {
                    Log.e("PreLoginStatuneDetailActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent updates the id but does not start a new fetch.
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The base class gets the first chance; only an item it leaves unhandled and whose id is
        // home reaches menuHome.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (superResult_) {
            result_ = superResult_;
        } else {
            if (item.getItemId() == android.R.id.home) {
                menuHome();
            } else {
                result_ = false;
            }
        }
        return result_;
    }

    @Override
    public void setupStatuneDetails() {
        // Posted so the views are touched on the main thread; the call returns before the setup
        // runs.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    PreLoginStatuneDetailActivity_.super.setupStatuneDetails();
                } catch (RuntimeException e) {
                    // Exceptions are logged and dropped, so a failed setup leaves the screen
                    // partly filled without crashing.
                    Log.e("PreLoginStatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showToast(String message, int length) {
        // message and length are captured by the runnable; the toast appears once the current
        // main-thread work is done.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    PreLoginStatuneDetailActivity_.super.showToast(message, length);
                } catch (RuntimeException e) {
                    Log.e("PreLoginStatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void finishOnUIThread() {
        // Because the finish is only posted, code after a call still runs, which is why
        // getStatuneDetails returns right after calling it.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    PreLoginStatuneDetailActivity_.super.finishOnUIThread();
                } catch (RuntimeException e) {
                    Log.e("PreLoginStatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void hideDialog() {
        // On success this is posted after setupMedia and setupStatuneDetails from the same thread,
        // so the queue runs it after both.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    PreLoginStatuneDetailActivity_.super.hideDialog();
                } catch (RuntimeException e) {
                    Log.e("PreLoginStatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void setupMedia() {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    PreLoginStatuneDetailActivity_.super.setupMedia();
                } catch (RuntimeException e) {
                    Log.e("PreLoginStatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        // Posted before the finishOnUIThread runnable, so the dialog is requested before the
        // screen finishes.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    PreLoginStatuneDetailActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("PreLoginStatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void getStatuneDetails() {
        // The base method catches Exception around its fetch, so this handler only sees failures
        // raised outside that try, such as in its catch blocks or the final hideDialog call.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    PreLoginStatuneDetailActivity_.super.getStatuneDetails();
                } catch (RuntimeException e) {
                    Log.e("PreLoginStatuneDetailActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Collects the target class, flags and statune id into one Intent; start and startForResult
     * launch it from the stored context.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, PreLoginStatuneDetailActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public PreLoginStatuneDetailActivity_.IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags set earlier.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Only an Activity can receive a result; any other context just starts the screen, so
            // no result comes back.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public PreLoginStatuneDetailActivity_.IntentBuilder_ mPreloginStatuneId(Integer mPreloginStatuneId) {
            // Stored under the same key that injectExtras_ reads, so the started screen receives
            // this id.
            intent_.putExtra("calvovel.statune.preloginstatunedetail.statune", mPreloginStatuneId);
            return this;
        }

    }

}
