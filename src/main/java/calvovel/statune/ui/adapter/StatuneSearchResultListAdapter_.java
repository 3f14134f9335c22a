/*
 * Subclass that supplies the base adapter's injected fields and threading. init_ fills
 * rootContext, the repository and the application cache from the context. loadData runs the base
 * load on BackgroundExecutor, and onDataLoaded posts the base callback to a Handler. getInstance_
 * builds a new adapter on each call, and rebind swaps the context and resolves those fields again.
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

public final class StatuneSearchResultListAdapter_
  extends StatuneSearchResultListAdapter
{
  private Context context_;
  /**
   * Bound to the Looper of the thread that constructs the adapter, so onDataLoaded runs on that
   * thread; building the adapter on the UI thread puts the callback there.
   */
  private Handler handler_ = new Handler();

  private StatuneSearchResultListAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
      ((StatuneRepository_) mStatuneRepository).afterSetContentView_();
      ((ApplicationCache_) mApplicationCache).afterSetContentView_();
    }
  }

  /**
   * Casts the context to Activity, so it throws ClassCastException for any other kind of context.
   */
  public View findViewById(int id) {
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity context_ = ((Activity) this.context_);
    }
    rootContext = context_;
    mStatuneRepository = StatuneRepository_.getInstance_(context_);
    mApplicationCache = ApplicationCache_.getInstance_(context_);
  }

  public static StatuneSearchResultListAdapter_ getInstance_(Context context) {
    return new StatuneSearchResultListAdapter_(context);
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
          StatuneSearchResultListAdapter_.super.onDataLoaded();
        } catch (RuntimeException e) {
          Log.e("StatuneSearchResultListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }

  @Override
  public void loadData() {
    BackgroundExecutor.execute(new Runnable() {


      @Override
      public void run() {
        try {
          StatuneSearchResultListAdapter_.super.loadData();
        } catch (RuntimeException e) {
          // Same handling for the background load: the exception is logged and the executor thread
          // carries on.
          Log.e("StatuneSearchResultListAdapter_", "A runtime exception was thrown while executing code in a runnable", e);
        }
      }
    }
    );
  }

}
