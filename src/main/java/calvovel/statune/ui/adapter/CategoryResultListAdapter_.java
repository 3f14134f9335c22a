/*
 * Subclass that wires CategoryResultListAdapter to its context and beans and moves its annotated
 * methods onto threads. init_ sets context, obtains the CategoryRepository_ and ApplicationCache_
 * instances and runs initAdapter. loadData(categoryId) is sent to BackgroundExecutor with the id
 * captured in the runnable. onDataLoaded is posted through handler_, so the base body runs on the
 * looper of the thread that built the adapter.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import calvovel.statune.app.ApplicationCache_;
import calvovel.statune.entity.repository.CategoryRepository_;

public final class CategoryResultListAdapter_ extends CategoryResultListAdapter {
  private Context context_;
  /**
   * Bound to the creating thread's looper, so the adapter must be built on the UI thread for the
   * list update to run there.
   */
  private Handler handler_ = new Handler();

  private CategoryResultListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Passes the hook on to both beans only when the context is an Activity.
   */
  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
      ((CategoryRepository_) categoryRepository).afterSetContentView_();
      ((ApplicationCache_) cache).afterSetContentView_();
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
    categoryRepository = CategoryRepository_.getInstance_(context_);
    cache = ApplicationCache_.getInstance_(context_);
    initAdapter();
  }

  public static CategoryResultListAdapter_ getInstance_(Context context) {
    return new CategoryResultListAdapter_(context);
  }

  /**
   * Re-running init_ also resets statunes to empty and clears mLoading.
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
          CategoryResultListAdapter_.super.onDataLoaded();
        } catch (RuntimeException e) {
          Log.e("CategoryResultListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }

  /**
   * The id is final so the runnable can pass it to the base method on the executor thread.
   */
  public void loadData(final int categoryId) {
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          CategoryResultListAdapter_.super.loadData(categoryId);
        } catch (RuntimeException e) {
          Log.e("CategoryResultListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }
}
