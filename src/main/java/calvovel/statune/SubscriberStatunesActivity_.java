/*
 * A fragment that fills the dependency fields of the SubscriberStatunesActivity class it extends,
 * supplies that class's layout and binds its views. onCreate injects the dependencies before the
 * superclass runs, and onCreateView inflates the layout. onViewCreated then binds the list and its
 * click listener, tells each helper the view is ready and builds the list head. Four UI methods
 * are posted to a Handler and run later on that handler's thread; the remove-form submission runs
 * through BackgroundExecutor. Each deferred call logs and drops any RuntimeException, and new
 * instances come from builder().
 */
package calvovel.statune;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.SubscriberStatuneListItem;
import calvovel.statune.entity.repository.StatuneRepository_;
import calvovel.statune.entity.repository.SubscriberRepository_;
import calvovel.statune.ui.adapter.SubscriberStatuneListAdapter_;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver_;
import calvovel.statune.ui.util.ImageLoader_;

public final class SubscriberStatunesActivity_ extends SubscriberStatunesActivity {
	
	/**
	 * Created with the fragment and bound to the Looper of the constructing thread, so the posted
	 * overrides below run on that thread; Handler() throws if that thread has no Looper.
	 */
	private Handler handler_ = new Handler();
    /**
     * Root view from onCreateView; findViewById searches only inside it and returns null until it
     * is set.
     */
    private View contentView_;

    /**
     * Assigns all six dependency fields from their getInstance_ factories, each given the hosting
     * activity, and only then calls afterInject, so that hook sees every field set.
     */
    @SuppressWarnings({
        "unchecked",
        "rawtypes"
    })
    private void init_(Bundle savedInstanceState) {
        // Without this, the fragment's onCreateOptionsMenu below is not invoked.
        setHasOptionsMenu(true);
        mImageLoader = ImageLoader_.getInstance_(getActivity());
        mApplicationCache = ApplicationCache_.getInstance_(getActivity());
        mStatuneRepository = StatuneRepository_.getInstance_(getActivity());
        mStatuneListAdapter = SubscriberStatuneListAdapter_.getInstance_(getActivity());
        mProgressObserver = AsyncListLoaderProgressObserver_.getInstance_(getActivity());
        mSubscriberRepository = SubscriberRepository_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first so the fields are already set when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the view exists: binds the list, wires item clicks, notifies each dependency that
     * the content view is ready, and calls inflateListHead last, after the list and helpers are
     * prepared.
     */
    private void afterSetContentView_() {
    	
        // Found through the findViewById override below, so this is null if contentView_ is unset
        // or the layout lacks this id.
        mSubscriberStatuneList = ((ListView) findViewById(R.id.fragment_subscriber_statunes_list));
        {
            // Same id looked up again as an AdapterView; the null check skips the listener when
            // the list is absent.
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.fragment_subscriber_statunes_list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                	
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    	// The clicked row's adapter item is cast to SubscriberStatuneListItem, so
                    	// an adapter holding any other type throws ClassCastException here.
                    	SubscriberStatunesActivity_.this.subscriberStatuneListItemClicked(
                    		(SubscriberStatuneListItem) parent.getAdapter().getItem(position) );

                    }
                });
            }
        }
        
        ((ImageLoader_) mImageLoader).afterSetContentView_();
        ((ApplicationCache_) mApplicationCache).afterSetContentView_();
        ((StatuneRepository_) mStatuneRepository).afterSetContentView_();
        ((SubscriberStatuneListAdapter_) mStatuneListAdapter).afterSetContentView_();
        ((AsyncListLoaderProgressObserver_) mProgressObserver).afterSetContentView_();
        ((SubscriberRepository_) mSubscriberRepository).afterSetContentView_();

        this.inflateListHead();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view; attachToRoot is false
        // because the fragment manager adds the returned view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subscriber_statunes, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until here because findViewById needs contentView_, which is set only once
        // onCreateView has returned.
        afterSetContentView_();
    }

    /**
     * Fragment-level lookup that searches contentView_ only and yields null before onCreateView
     * has run.
     */
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    /**
     * The builder's constructor is private, so this is the only way to obtain one.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu resource is inflated before super, so the superclass already sees these items.
        menuInflater.inflate(R.menu.activity_main_fragment_subscriber_statunes, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets first claim on the item; only items it leaves unhandled reach the
        // switch.
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            return true;
        }
        // For example, an item with id action_main_search calls menuSearch and returns true, while
        // an unknown id returns false so other handlers can take the event.
        switch (item.getItemId()) {
            case R.id.action_main_notifications:
                menuNotifications();
                return true;
            case R.id.action_main_remove_statune:
                menuRemoveStatune();
                return true;
            case R.id.action_main_search:
                menuSearch();
                return true;
            case R.id.action_main_connect:
                menuConnect();
                return true;
            case R.id.action_main_contact:
                menuContact();
                return true;
            case R.id.action_main_help:
                menuHelp();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRemoveCurrentStatuneFormSubmitted(final String message, final boolean err) {
        // Posts the superclass call instead of running it now: a caller on any thread gets the
        // update on handler_'s thread, and this method returns before the update happens.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SubscriberStatunesActivity_.super.onRemoveCurrentStatuneFormSubmitted(message, err);
                } catch (RuntimeException e) {
                    // A RuntimeException in the posted call is logged and dropped, so it never
                    // reaches the caller or the Looper.
                    Log.e("SubscriberStatunesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void updateViews() {
        // Same deferral as above: super.updateViews runs later on handler_'s thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SubscriberStatunesActivity_.super.updateViews();
                } catch (RuntimeException e) {
                    Log.e("SubscriberStatunesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void updateConnectButtonVisibility() {
        // Deferred to handler_'s thread like the methods above.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SubscriberStatunesActivity_.super.updateConnectButtonVisibility();
                } catch (RuntimeException e) {
                    Log.e("SubscriberStatunesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void layoutListHead() {
        // Deferred to handler_'s thread; the head is laid out after this method returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SubscriberStatunesActivity_.super.layoutListHead();
                } catch (RuntimeException e) {
                    Log.e("SubscriberStatunesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void submitRemoveCurrentStatuneForm() {
        // Runs the superclass submission off the calling thread; if that code then calls
        // onRemoveCurrentStatuneFormSubmitted, the override above posts that call back to
        // handler_.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SubscriberStatunesActivity_.super.submitRemoveCurrentStatuneForm();
                } catch (RuntimeException e) {
                    Log.e("SubscriberStatunesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Builds fragments carrying args_ as their arguments; args_ starts empty, and no method here
     * adds to it.
     */
    @SuppressWarnings("unused")
    public static class FragmentBuilder_ {
    	
        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call creates a new fragment; the declared return type is the superclass, but the
         * object is this subclass, so the injection and view binding above apply.
         */
        public SubscriberStatunesActivity build() {
            SubscriberStatunesActivity_ fragment_ = new SubscriberStatunesActivity_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
