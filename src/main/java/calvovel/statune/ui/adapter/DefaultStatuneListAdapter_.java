/*
 * Subclass that wires DefaultStatuneListAdapter to its context and repository and moves three of
 * its methods onto threads. init_ sets context and the StatuneRepository_ instance for it and then
 * runs initAdapter. loadData goes to BackgroundExecutor. onDataLoaded and requestDataReload are
 * posted through handler_, so both run on the looper of the thread that built the adapter,
 * whichever thread calls them. A caller of requestDataReload therefore returns before the reload
 * has started.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.entity.repository.StatuneRepository_;

public final class DefaultStatuneListAdapter_ extends DefaultStatuneListAdapter {
  private Context context_;
  /**
   * A Handler built with no arguments binds to the creating thread's looper, so build this adapter
   * on the UI thread.
   */
  private Handler handler_ = new Handler();

  private DefaultStatuneListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Only the repository bean is forwarded, and only for an Activity context.
   */
  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
      ((StatuneRepository_) statuneRepository).afterSetContentView_();
    }
  }

  /**
   * Casts without a check, so the context must be an Activity.
   */
  public View findViewById(int id) {
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity activity = ((Activity) context_);
    }
    context = context_;
    statuneRepository = StatuneRepository_.getInstance_(context_);
    // The repository must be set before initAdapter runs.
    initAdapter();
  }

  public static DefaultStatuneListAdapter_ getInstance_(Context context) {
    return new DefaultStatuneListAdapter_(context);
  }

  /**
   * Swaps the context and repeats the wiring, including initAdapter.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  public void onDataLoaded() {
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          DefaultStatuneListAdapter_.super.onDataLoaded();
        } catch (RuntimeException e) {
          Log.e("DefaultStatuneListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }

  /**
   * The base reload runs later, once the messages already queued on that looper have been handled.
   */
  public void requestDataReload() {
    handler_.post(new Runnable() {
      @Override
      public void run() {
        try {
          DefaultStatuneListAdapter_.super.requestDataReload();
        } catch (RuntimeException e) {
          Log.e("DefaultStatuneListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }

  public void loadData() {
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          DefaultStatuneListAdapter_.super.loadData();
        } catch (RuntimeException e) {
          Log.e("DefaultStatuneListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }
}
