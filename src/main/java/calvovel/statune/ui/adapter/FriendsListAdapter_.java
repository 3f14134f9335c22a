package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The generated bean of FriendListAdapter, built with the given context.
 */
public final class FriendsListAdapter_ extends FriendListAdapter {
  private Context context_;

  private FriendsListAdapter_(Context context) {
    super(context);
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
  }

  public static FriendsListAdapter_ getInstance_(Context context) {
    return new FriendsListAdapter_(context);
  }

  /**
   * Re-runs init_ with the new context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
