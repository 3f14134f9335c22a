/*
 * Screen for users who are not logged in: a profile header above a list of default statunes, a tap
 * that opens the pre-login detail screen, and a button that starts LoginActivity_. afterViews
 * builds the action bar and, only when both the list view and adapter exist, attaches the progress
 * observer, adds the non-selectable header, sets the adapter and asks it to reload.
 * makeListHeaderView builds that header from a layout.
 */
package calvovel.statune;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.BaseActivity;
import calvovel.statune.entity.Statune;
import calvovel.statune.ui.adapter.DefaultStatuneListAdapter;
import calvovel.statune.ui.util.ApplicationActionBarFactory;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver;
import calvovel.statune.ui.widget.RoundedImageView;
import calvovel.statune.ui.widget.SeparatorText;

@EActivity(R.layout.activity_prelogin)
public class PreLoginActivity extends BaseActivity {

	private final String TAG = PreLoginActivity.class.getName();

	@Bean DefaultStatuneListAdapter statuneListAdapter;

	@Bean
	AsyncListLoaderProgressObserver mProgressObserver;

	@ViewById(R.id.activity_prelogin_list)
	ListView statuneList;

	ActionBar actionBar;

	@AfterViews
	void afterViews() {
		trackEvent("PreLoginActivity_AfterViews", "PreLoginActivity_AfterViews");
		ApplicationActionBarFactory factory = new ApplicationActionBarFactory(this);

		actionBar = factory.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
								   .setHomeElement(ApplicationActionBarFactory.LOGO_DISPLAY_ICON_WITH_TITLE)
								   .setTitle(ApplicationActionBarFactory.TITLE_HIDE)
								   .getActionBar();


		if (statuneList != null && statuneListAdapter != null) {
			mProgressObserver.attachTo(statuneListAdapter, statuneList);
			// Header carries no data and cannot be selected; it is added before setAdapter, which
			// older platform versions require.
			statuneList.addHeaderView(makeListHeaderView(), null, false);
			statuneList.setHeaderDividersEnabled(false);
			statuneList.setAdapter(statuneListAdapter);
            // Reload comes last, once the observer and adapter are attached, so progress and
            // results reach the list.
            statuneListAdapter.requestDataReload();
		}

	}

	/**
	 * Inflated with no parent; the casts below require the layout's views to be a RoundedImageView
	 * and a SeparatorText, or a ClassCastException is thrown.
	 */
	protected View makeListHeaderView() {
		View headerView = getLayoutInflater().inflate(R.layout.partial_prelogin_list_header, null);
		headerView.setClickable(false);
		headerView.setLongClickable(false);

		View imageview = headerView.findViewById(R.id.partial_prelogin_list_header_profile_image);
		((RoundedImageView) imageview).setRadius(getResources().getDimension(R.dimen.shape_profile_border_radius));

		View listHeader = headerView.findViewById(R.id.partial_prelogin_list_header_list_header);
		((SeparatorText) listHeader).setText(getString(R.string.activity_prelogin_statune_list_header));

		return headerView;
	}

	@ItemClick(R.id.activity_prelogin_list)
	public void  defaultStatuneListItemClicked(Statune statune) {
		trackEvent("PreLoginActivity_defaultStatuneListItemClicked", "PreLoginActivity_defaultStatuneListItemClicked");
		// Ignores taps that yield no statune; otherwise passes only its id under the pre-login
		// detail key.
		if (statune != null) {
			final Intent intent = PreLoginStatuneDetailActivity_.intent(this).get();
			intent.putExtra("calvovel.statune.preloginstatunedetail.statune", statune.getStatuneId());
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_prelogin, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Click(R.id.activity_prelogin_login_button)
	void loginButton() {
		// This screen is not finished, so back from login returns here.
		LoginActivity_.intent(this).start();
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
