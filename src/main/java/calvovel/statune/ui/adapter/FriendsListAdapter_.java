package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Sets the inherited context before initAdapter so initialisation runs with it already in place.
 */
public final class FriendsListAdapter_ extends FriendsListAdapter {
  private Context context_;

  private FriendsListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public void afterSetContentView_() {
    if (context_ instanceof Activity) {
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
    initAdapter();
  }

  public static FriendsListAdapter_ getInstance_(Context context) {
    return new FriendsListAdapter_(context);
  }

  /**
   * Re-running init_ calls initAdapter again with the new context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
