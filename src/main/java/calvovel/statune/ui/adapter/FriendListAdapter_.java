/*
 * Subclass that builds FriendListAdapter from a Context through getInstance_ and keeps that
 * context in context_; there are no beans to inject, so init_ and afterSetContentView_ do no work.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class FriendListAdapter_ extends FriendListAdapter {
  private Context context_;

  private FriendListAdapter_(Context context) {
    super(context);
    context_ = context;
    init_();
  }

  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
    }
  }

  /**
   * Casts without a check, so context_ must be an Activity.
   */
  public View findViewById(int id) {
    Activity activity_ = ((Activity) context_);
    return activity_.findViewById(id);
  }

  private void init_() {
    if (context_ instanceof Activity) {
      Activity activity = ((Activity) context_);
    }
  }

  public static FriendListAdapter_ getInstance_(Context context) {
    return new FriendListAdapter_(context);
  }

  /**
   * Only context_ changes; the ArrayAdapter keeps the context it was given at construction.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
