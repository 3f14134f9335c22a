package calvovel.statune.ui.util;

import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import calvovel.statune.R;

/**
 * Bare-bones action bar factory to make configuration of action bar consistent
 * across the application
 * 
 */
public class ApplicationActionBarFactory
{

    /**
     * Constants
     */

    /**
     * Title should be hidden
     */
    public static final int TITLE_HIDE = 0x00;

    /**
     * Home element acts as up navigation
     */
    public static final int LOGO_DISPLAY_AS_NAVIGATION_ITEM = 0x01;

    /**
     * No display of any home element should be made
     */
    public static final int LOGO_DISPLAY_NONE = 0x00;

    /**
     * Home icon
     */
    public static final int LOGO_DISPLAY_ICON_ONLY = 0x02;

    /**
     * Logo displayed
     */
    public static final int LOGO_DISPLAY_ICON_WITH_TITLE = 0x04;

    /**
     * Default settings
     */
    public static int DEFAULT_HOME_ICON = R.drawable.ic_navigation_back;
    /**
     * These defaults are public static and not final, so changing them affects every factory
     * created afterwards.
     */
    public static int DEFAULT_HOME_LOGO = R.drawable.ic_emblem;
    protected static int DEFAULT_HOME_DISPLAY_MODE = LOGO_DISPLAY_ICON_ONLY;

    /**
     * Hints are bit flags that can be ORed, e.g. 0x01|0x04 gives up navigation shown with the
     * logo.
     */
    protected static final String TAG = "Application Action Bar Factory";

    /**
     * Action Bar
     */
    private ActionBar mActionBar;

    /**
     * Activity
     */
    private SherlockFragmentActivity mFragmentActivity;
    private SherlockActivity mActivity;

    /**
     * Create action bar factory based on FragmentActivity
     * 
     * @param fragmentActivity
     */
    public ApplicationActionBarFactory(SherlockFragmentActivity fragmentActivity) {
        // Uses the default icon and logo.
        this(fragmentActivity, DEFAULT_HOME_ICON, DEFAULT_HOME_LOGO);
    }

    /**
     * @param fragmentActivity
     * @param homeIconResId
     * @param homeLogoId
     */
    public ApplicationActionBarFactory(SherlockFragmentActivity fragmentActivity, int homeIconResId, int homeLogoId) {
        // Every method is a no-op when the activity has no action bar, so callers need not check
        // for one.
        mFragmentActivity = fragmentActivity;
        mActionBar = mFragmentActivity.getSupportActionBar();
        if (!actionBarExists()) {
            Log.d(TAG, String.format("Activity '%s' does not define action bar", mFragmentActivity.getClass().getName()));
        }
        // The icon and logo are applied at construction time, before any display mode is chosen.
        setHomeElementIcons(homeIconResId, homeLogoId);
    }

    /**
     * 
     * @param activity
     */
    public ApplicationActionBarFactory(SherlockActivity activity) {
        this(activity, DEFAULT_HOME_ICON, DEFAULT_HOME_LOGO);
    }

    /**
     * 
     * @param activity
     * @param homeIconResId
     * @param homeLogoId
     */
    public ApplicationActionBarFactory(SherlockActivity activity, int homeIconResId, int homeLogoId) {
        mActivity = activity;
        mActionBar = mActivity.getSupportActionBar();
        if (!actionBarExists()) {
            Log.d(TAG, String.format("Activity '%s' does not define action bar", mActivity.getClass().getName()));
        }
        setHomeElementIcons(homeIconResId, homeLogoId);
    }

    /**
     * 
     * @param mode
     * @return
     */
    public ApplicationActionBarFactory setNavigationMode(int mode) {
        if (actionBarExists()) {
            mActionBar.setNavigationMode(mode);
        }
        return this;
    }

    /**
     * Enable home icon logic for action bar.
     * 
     * @param hint
     *            Use LOGO_DISPLAY_* constants for configuring
     * @return
     */
    public ApplicationActionBarFactory setHomeElement(int hint) {
        if (actionBarExists()) {
            // A value of 0 turns the home element off; every other value sets up navigation and
            // the icon or logo.
            if (hint == LOGO_DISPLAY_NONE) {
                // don't display logo
                mActionBar.setDisplayShowHomeEnabled(false);
            } else {
                // up enabled only if LOGO_DISPLAY_AS_NAVIGATION_ITEM is set
                mActionBar.setDisplayHomeAsUpEnabled((hint & LOGO_DISPLAY_AS_NAVIGATION_ITEM) == LOGO_DISPLAY_AS_NAVIGATION_ITEM);
                // use logo?
                mActionBar.setDisplayUseLogoEnabled(getHomeElementDisplayMode(hint));
            }
        }
        return this;
    }

    /**
     * Set title for action bar. Title display is switched off when the title
     * is null.
     * 
     * @param title
     * @return
     */
    public ApplicationActionBarFactory setTitle(CharSequence title) {
        if (actionBarExists()) {
            // title display is switched of if "hint" given
            mActionBar.setDisplayShowTitleEnabled(!isTitleHideHint(title));
            // give title only if needed
            if (!isTitleHideHint(title)) {
                mActionBar.setTitle(title);
            }
        }
        return this;
    }

    /**
     * Set title for action bar.
     * 
     * @see #setTitle(CharSequence)
     * @param resId
     * @return
     */
    public ApplicationActionBarFactory setTitle(int resId) {
        // An id of 0 (TITLE_HIDE) is taken as hide, since 0 is never a valid resource id.
        CharSequence title;
        if (resId == TITLE_HIDE) {
            title = null;
        } else if (mActivity != null) {
            title = mActivity.getString(resId);
        } else if (mFragmentActivity != null) {
            title = mFragmentActivity.getString(resId);
        } else {
            // This branch cannot run through the constructors shown, since each one sets an
            // activity.
            Log.wtf(TAG, "Cannot get title string from resourceId. Check fragments?");
            title = null;
        }
        return setTitle(title);
    }

    /**
     * If it's necessary to access action bar directly, this method extracts the
     * reference to action bar.
     * 
     * @return
     */
    public ActionBar getActionBar() {
        return mActionBar;
    }

    /**
     * Check if action bar has been obtained for activity. If not reference,
     * the methods will do nothing and any action done with this object does
     * nothing.
     * 
     * @return
     */
    public boolean actionBarExists() {
        // Null when the activity's theme gives it no action bar.
        return mActionBar != null;
    }

    /**************************************************************************
     * INTERNAL: Methods
     *************************************************************************/

    private boolean isTitleHideHint(CharSequence title) {
        return title == null;
    }

    private void setHomeElementIcons(int homeIcon, int homeLogoId) {
        if (actionBarExists()) {
            mActionBar.setIcon(homeIcon);
            mActionBar.setLogo(homeLogoId);
        }
    }

    /**
     * Returns true to use the logo. The icon-only bit is checked first, so 0x02|0x04 means icon
     * only.
     */
    private boolean getHomeElementDisplayMode(int hint) {
        boolean mode;
        if ((hint & LOGO_DISPLAY_ICON_ONLY) == LOGO_DISPLAY_ICON_ONLY) {
            mode = false;
        } else if ((hint & LOGO_DISPLAY_ICON_WITH_TITLE) == LOGO_DISPLAY_ICON_WITH_TITLE) {
            mode = true;
        } else {
            Log.w(TAG, "Display hint does not define valid display mode, relaying on default one");
            // Falls back to the default mode, e.g. hint 0x01 alone gives the icon. A default with
            // neither bit set would recurse without end.
            mode = getHomeElementDisplayMode(DEFAULT_HOME_DISPLAY_MODE);
        }
        return mode;
    }

}
