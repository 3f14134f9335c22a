/*
 * Concrete adapter that wires the dependencies and applies the threading. The constructor stores
 * the context and runs init_, which sets the context, cache and repository fields and then calls
 * initAdapter. loadData hands the parent's loading code to BackgroundExecutor, and onDataLoaded
 * posts the parent's handling to handler_. In both cases a RuntimeException is logged instead of
 * thrown. The parent's loadData ends by calling onDataLoaded, so its result returns to the
 * handler's thread.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.StatuneRepository_;

public final class SubscriberStatuneListAdapter_
    extends SubscriberStatuneListAdapter
{

    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter. That thread
     * must have a looper, normally the UI thread, for onDataLoaded to run there.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private SubscriberStatuneListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((ApplicationCache_) cache).afterSetContentView_();
            ((StatuneRepository_) statuneRepository).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
        cache = ApplicationCache_.getInstance_(context_);
        statuneRepository = StatuneRepository_.getInstance_(context_);
        // initAdapter runs last, after the dependencies are set. Reaching it again through rebind
        // also resets items to an empty list and clears the loading flag.
        initAdapter();
    }

    public static SubscriberStatuneListAdapter_ getInstance_(Context context) {
        return new SubscriberStatuneListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onDataLoaded() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SubscriberStatuneListAdapter_.super.onDataLoaded();
                } catch (RuntimeException e) {
                    Log.e("SubscriberStatuneListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadData() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SubscriberStatuneListAdapter_.super.loadData();
                } catch (RuntimeException e) {
                    Log.e("SubscriberStatuneListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
