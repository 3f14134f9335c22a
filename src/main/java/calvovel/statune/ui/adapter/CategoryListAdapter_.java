/*
 * Subclass that wires CategoryListAdapter to its context and beans and moves its annotated methods
 * onto threads. getInstance_ builds one from a Context. init_ sets context, obtains the
 * CategoryRepository_ and ApplicationCache_ instances for that context and runs initAdapter.
 * loadData is sent to BackgroundExecutor, and onDataLoaded is posted through handler_ so the base
 * body runs on the looper of the thread that created the adapter.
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

public final class CategoryListAdapter_ extends CategoryListAdapter {
  private Context context_;
  /**
   * A Handler built with no arguments binds to the creating thread's looper, so the adapter must
   * be built on the UI thread for onDataLoaded to land there.
   */
  private Handler handler_ = new Handler();

  private CategoryListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Passes the after-content-view hook on to both beans, but only when the context is an Activity.
   */
  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
      ((CategoryRepository_) categoryRepository).afterSetContentView_();
      ((ApplicationCache_) cache).afterSetContentView_();
    }
  }

  /**
   * Casts without a check, so the context must be an Activity here.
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

  public static CategoryListAdapter_ getInstance_(Context context) {
    return new CategoryListAdapter_(context);
  }

  /**
   * Swaps the context and re-runs init_, which also resets categories to empty and mLoading to
   * false.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  public void onDataLoaded() {
    handler_.post(new Runnable() {
      @Override
      public void run() {
        // A RuntimeException from the posted body is logged instead of propagating on the looper
        // thread.
        try {
          CategoryListAdapter_.super.onDataLoaded();
        } catch (RuntimeException e) {
          Log.e("CategoryListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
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
          CategoryListAdapter_.super.loadData();
        } catch (RuntimeException e) {
          Log.e("CategoryListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }
}
