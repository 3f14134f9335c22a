/*
 * Subclass that inflates the pager layout into itself once and binds its child views to the
 * inherited fields, before handing control back to the usual inflate callback.
 */
package calvovel.statune.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import calvovel.statune.R;

public final class TabbedPager_ extends TabbedPager {
  /**
   * Guards against inflating the layout twice when onFinishInflate runs more than once.
   */
  private boolean mAlreadyInflated_ = false;

  private Context context_;

  public TabbedPager_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  private void init_() {
    context_ = getContext();
    if (context_ instanceof Activity) {
      Activity activity = ((Activity) context_);
    }
  }

  @Override
  public void onFinishInflate() {
    if (!mAlreadyInflated_) {
      mAlreadyInflated_ = true;
      inflate(getContext(), R.layout.widget_tabbed_pager, this);
      afterSetContentView_();
    }
    super.onFinishInflate();
  }

  private void afterSetContentView_() {
    // Fills the fields that setup later relies on.
    mTabHost = ((TabHost) findViewById(android.R.id.tabhost));
    mTabContents = ((FrameLayout) findViewById(android.R.id.tabcontent));
    mViewPager = ((ViewPager) findViewById(R.id.widget_tabbed_pager_pager));
    mTabWidget = ((TabWidget) findViewById(android.R.id.tabs));
  }

  /**
   * Creates the view from code and runs inflation at once, so setup can follow immediately.
   */
  public static TabbedPager build(Context context, AttributeSet attrs) {
    TabbedPager_ instance = new TabbedPager_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }
}
