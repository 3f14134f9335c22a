/*
 * Shows the help text on a screen whose action bar logo acts as the navigation item, and pressing
 * it finishes the activity.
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

@EActivity(R.layout.activity_help)
@SuppressWarnings("unused")
public class HelpActivity extends BaseActivity {
    private final String TAG = HelpActivity.class.getName();

    ActionBar actionBar;

    @ViewById(R.id.activity_help_content)
    TextView mContent;

    @AfterViews
    void afterViews() {
        trackEvent("HelpActivity_AfterViews", "HelpActivity_AfterViews");
        actionBar = new ApplicationActionBarFactory(this)
                .setNavigationMode(
                        4)
                .setHomeElement(
                        ApplicationActionBarFactory.LOGO_DISPLAY_AS_NAVIGATION_ITEM | ApplicationActionBarFactory.LOGO_DISPLAY_ICON_ONLY)
                .setTitle(
                        R.string.title_activity_help).getActionBar();

        // Text fetched for the dynamic key takes priority; the bundled string resource is used
        // only when that lookup returns null.
        String content = getDynamicTextForKey("andrd_help_text");
        if (content == null) {
            content = getString(R.string.help_text);
        }
        // The content is parsed from HTML into plain text, and that text is parsed as HTML again
        // when set on the view; LinkMovementMethod makes its links clickable.
        final String fromHtml = Html.fromHtml(content).toString();
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        mContent.setText(Html.fromHtml(fromHtml));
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
