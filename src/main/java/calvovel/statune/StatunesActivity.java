/*
 * Shows a tab host inside a fragment, with one tab per entry of TAB_LIST labelled by the matching
 * entry of TAB_LABELS. onCreateView uses the view from the base class, or inflates the layout if
 * that is null, then finds the tab host. afterViews turns the label ids into strings and builds
 * the tabs with FragmentButtonTabFactory. The fragment listens to its own tab changes to hide the
 * soft keyboard, and it adds a search menu item that opens SearchActivity_.
 */
package calvovel.statune;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.BaseFragment;
import calvovel.statune.ui.util.FragmentButtonTabFactory;

@EFragment(R.layout.fragment_statunes)
public class StatunesActivity
		extends BaseFragment
		implements TabHost.OnTabChangeListener
{

	/**
	 * Besides the annotation, onCreateView assigns this field by hand, and afterViews replaces it
	 * with the host returned by the tab factory.
	 */
	@ViewById(android.R.id.tabhost)
	FragmentTabHost mTabHost;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu below would not be called for this fragment.
		setHasOptionsMenu(true);
	}

	private final String TAG = "calvovel.statune.StatunesActivity";
	Context context;
	/**
	 * Both arrays are filled at construction and match by index: tab i shows fragment TAB_LIST[i]
	 * with label TAB_LABELS[i], four of each.
	 */
	Class<? extends Fragment>[] TAB_LIST = getFragments();
	int[] TAB_LABELS = getTabLabelResourceIds();

	@AfterInject
	void afterInject()
	{
		// afterViews dereferences context to resolve the labels, so this must run before it.
		context = getSherlockActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to inflating the layout itself when the base class returns no view.
		if(v == null)
		{
			v = inflater.inflate(R.layout.fragment_statunes, container, false);
		}

		View tabView = v.findViewById(android.R.id.tabhost);
		if(tabView != null)
		{
			try
			{
				// A failed cast or a failure in afterViews is logged, and the view is still
				// returned, without working tabs.
				this.mTabHost = (FragmentTabHost) tabView;
				afterViews();
			}
			catch(Exception e)
			{
				Log.e(TAG, "Error inflating view ", e);
			}
		}

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
        inflater.inflate(R.menu.activity_main_fragment_statunes, menu);
        final Menu actionMenu = menu;
        final MenuItem item = menu.findItem(R.id.action_main_search);
        if(item != null) {
            // Clicks on the custom action view are forwarded through performIdentifierAction, so
            // they reach the same handler, menuSearch, as choosing the item from the menu.
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionMenu.performIdentifierAction(item.getItemId(), 0);
                }
            });
        }
		super.onCreateOptionsMenu(menu, inflater);
	}

	void afterViews()
	{
		trackEvent("StatunesActivity_AfterViews", "StatunesActivity_AfterViews");

        String[] TAB_LABELS_STR = new String[TAB_LABELS.length];
        for(int i = 0; i < TAB_LABELS.length; i++)
        {
            // For example, index 0 resolves R.string.title_activity_recommended_statunes to its
            // text in the current locale.
            TAB_LABELS_STR[i] = context.getString(TAB_LABELS[i]);
        }

		int containerId = R.id.fragment_statunes_tabcontent;

		try
		{
			FragmentButtonTabFactory tabFactory = new FragmentButtonTabFactory(this.mTabHost,
                    getChildFragmentManager(),
					containerId, TAB_LABELS_STR, TAB_LIST);

            // make returns the configured host, which replaces the field, and this fragment is
            // then registered for tab changes.
            this.mTabHost = (FragmentTabHost) tabFactory.make();
            this.mTabHost.setOnTabChangedListener(this);
		}
		catch(IndexOutOfBoundsException e)
		{
			// Index errors are logged only as warnings; the other failures are logged as errors
			// and also leave the tabs unbuilt.
			Log.w(TAG, e);
		}
		catch(IllegalStateException e)
		{
			Log.e(TAG, "", e);
		}
		catch(Exception e)
		{
			Log.e(TAG, "", e);
		}
	}

	/**
	 * The order here sets the tab order and must match getTabLabelResourceIds entry for entry.
	 */
	public static Class[] getFragments()
	{
		return new Class[] {
				RecommendedStatunesFragment_.class,
				PopularStatunesFragment_.class,
				NewStatunesFragment_.class,
				SearchFragment_.class
		};
	}

	public static int[] getTabLabelResourceIds()
	{
		return new int[] {
				R.string.title_activity_recommended_statunes,
				R.string.title_activity_popular_statunes,
				R.string.title_activity_new_statunes,
                R.string.title_activity_all_statunes
		};
	}

    public void onTabChanged(String tabId) {
        // Hide soft keyboard
        try {
            // When nothing has focus, getCurrentFocus returns null, and the resulting exception is
            // caught and logged at info level.
            SherlockFragmentActivity parent = this.getSherlockActivity();
            ((InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(parent.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.i(TAG, "Could not hide soft keyboard", e);
        }
    }

	@OptionsItem(R.id.action_main_search)
	void menuSearch()
	{
		trackEvent("StatunesActivity_menuSearch", "StatunesActivity_menuSearch");
		// The search screen is started with no extras through its IntentBuilder_.
		SearchActivity_.intent(getSherlockActivity()).start();
	}

}
