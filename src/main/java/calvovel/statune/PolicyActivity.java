/*
 * Shows the policy text as HTML with tappable links and closes on the home button. afterViews
 * builds the action bar, takes the text from getDynamicTextForKey, falls back to the bundled
 * string when that returns null, and renders it into the content view.
 */
package calvovel.statune;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.BaseActivity;
import calvovel.statune.ui.util.ApplicationActionBarFactory;

@EActivity(R.layout.activity_policy)
public class PolicyActivity extends BaseActivity {

	public static final String TAG = PolicyActivity.class.getName();

	@ViewById(R.id.activity_policy_content) TextView mContent;

	ActionBar actionBar;


	@AfterViews
	void afterViews() {
		trackEvent("PolicyActivity_AfterViews", "PolicyActivity_AfterViews");
		ApplicationActionBarFactory factory = new ApplicationActionBarFactory(this);
		actionBar = factory.setNavigationMode(4)
				.setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_AS_NAVIGATION_ITEM | ApplicationActionBarFactory.LOGO_DISPLAY_ICON_ONLY)
				.setTitle(R.string.title_activity_policy)
				.getActionBar();


		String content = getDynamicTextForKey("andrd_policy_text");
		if (content == null) {
			content = getString(R.string.policy_text);
		}

		// A first pass turns escaped markup into real tags, e.g. "&lt;b&gt;x&lt;/b&gt;" becomes
		// "<b>x</b>", which the second fromHtml renders as bold x.
		content = Html.fromHtml(content).toString();
		// Without LinkMovementMethod the rendered links would not respond to taps.
		mContent.setMovementMethod(LinkMovementMethod.getInstance());
		mContent.setText(Html.fromHtml(content));
	}

	@OptionsItem(android.R.id.home)
	void menuHome() {
		finish();
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
