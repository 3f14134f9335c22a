/*
 * Feeds a list with one row per entry in viewItemList (phonebook, Facebook, Twitter), pairing each
 * network with the current subscriber's SubscriberSocialNetwork record from the list that
 * SubscriberSocialNetworkLoader delivers. The adapter is the loader's callback target.
 * requestDataLoad sets mLoading, which hides every row, and asks the loader to reload.
 * onLoadFinished stores the records, clears mLoading and redraws. Phonebook rows use the summary
 * item view; every other network gets a detailed item view with sharing fields. Enable and sharing
 * toggles go to listeners set by the owner.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import calvovel.statune.R;
import calvovel.statune.app.Application;
import calvovel.statune.app.SessionBag_;
import calvovel.statune.entity.SocialNetwork;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SocialNetworkRepository;
import calvovel.statune.loader.SubscriberSocialNetworkLoader;
import calvovel.statune.ui.itemview.SocialNetworkItemView;
import calvovel.statune.ui.itemview.SocialNetworkItemView_;
import calvovel.statune.ui.itemview.SocialNetworkSummaryItemView;
import calvovel.statune.ui.itemview.SocialNetworkSummaryItemView_;
import calvovel.statune.ui.listener.OnEnabledChangedListener;
import calvovel.statune.ui.listener.OnSharingEnabledChangedListener;
import calvovel.statune.ui.viewmodel.SocialNetworkItemViewModel;
import calvovel.statune.ui.viewmodel.SocialNetworkSummaryItemViewModel;

import java.util.ArrayList;
import java.util.List;

@EBean
public class SocialNetworkListAdapter extends BaseAdapter implements LoaderManager.LoaderCallbacks<SubscriberSocialNetworkLoader.Result> {

	private static final String TAG = "calvovel.statune.ui.adapter.SocialNetworkListAdapter";

	@Bean
	SubscriberSocialNetworkLoader mNetworkLoader;
	@Bean
	SocialNetworkRepository mSocialNetworkRepository;

	@RootContext
	Context context;
	@Pref
	SessionBag_ session;

	List<SubscriberSocialNetwork> networkList;
	/**
	 * Fixes the order and number of rows: position n shows viewItemList[n], so position 1 is
	 * FACEBOOK whether or not a record for it was loaded.
	 */
	Application.SocialNetwork[] viewItemList = new Application.SocialNetwork[]{Application.SocialNetwork.PHONEBOOK, Application.SocialNetwork.FACEBOOK, Application.SocialNetwork.TWITTER};
	/**
	 * While true, getCount reports 0, so the list draws nothing between a load request and its
	 * result.
	 */
	boolean mLoading = false;

	@AfterInject
	void afterInject() {
		// An empty list lets getItem fall back to blank records before any data arrives.
		networkList = new ArrayList<SubscriberSocialNetwork>();
		mLoading = false;

		requestDataLoad();
	}

	@UiThread
	public void requestDataLoad() {
		// Invalidates before setting mLoading, so the list drops its rows and re-queries getCount,
		// which then returns 0.
		notifyDataSetInvalidated();
		mLoading = true;

		// Tells the injected loader that its content changed, so it loads again and calls
		// onLoadFinished with the new result.
		mNetworkLoader.onContentChanged();
	}

	@Override
	public int getCount() {
		return mLoading ? 0 : viewItemList.length;
	}

	@Override
	public SubscriberSocialNetwork getItem(int position) {
		// Takes the stored record whose network id and subscriber id both match. Ids are compared
		// by intValue, not by Integer identity.
		Application.SocialNetwork activeSocialNetwork = viewItemList[position];
		Integer subscriberId = session.subscriberId().get();

		for (SubscriberSocialNetwork subNet : networkList) {
			if (subNet.getSocialNetworkId().intValue() == activeSocialNetwork.getId().intValue() && subNet.getSubscriberId().intValue() == subscriberId.intValue()) {
				return subNet;
			}
		}

		// With no stored record, a new one carrying only the network id is returned. A network the
		// subscriber never set up still gets a row, e.g. position 2 with no Twitter record yields
		// a blank Twitter record.
		SubscriberSocialNetwork ssn = new SubscriberSocialNetwork();
		ssn.setSocialNetworkId(activeSocialNetwork.getId());

		return ssn;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two row kinds, so the list recycles a row only into a row of the same kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for detailed rows (any network but phonebook) and 0 for phonebook, staying
		// inside the two kinds declared above.
		return isDetailedView(getItem(position)) ? 1 : 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		SocialNetworkItemView view;
		SocialNetworkSummaryItemView summaryItemView;

		// makeViewModel uses the same isDetailedView test, so the instanceof branch always agrees
		// with getItemViewType for this position.
		SocialNetworkSummaryItemViewModel viewModel = makeViewModel(getItem(position));

		if (viewModel instanceof SocialNetworkItemViewModel) {
			if (convertView == null) {
				view = SocialNetworkItemView_.build(context);
				// The detailed view can be assigned to summaryItemView, so it is a
				// SocialNetworkSummaryItemView too and one return serves both branches.
				summaryItemView = view;
			} else {
				// A recycled view is cast to the type this row needs; getItemViewType makes the list
				// hand back a view built for the same kind of row.
				summaryItemView = view = (SocialNetworkItemView_) convertView;
			}
			// The listener fields are read at bind time, so a listener set later reaches only rows
			// bound after that.
			view.bind(
					(SocialNetworkItemViewModel) viewModel,
					mDelegateNetworkEnabledListener,
					mDelegateSharingEnabledListener
			);
		} else {
			if (convertView == null) {
				summaryItemView = SocialNetworkSummaryItemView_.build(context);
			} else {
				summaryItemView = (SocialNetworkSummaryItemView_) convertView;
			}

			// Summary rows get only the enable listener, since phonebook has no sharing toggle.
			summaryItemView.bind(viewModel, mDelegateNetworkEnabledListener);
		}

		return summaryItemView;

	}

	private OnEnabledChangedListener mDelegateNetworkEnabledListener;
	public void setOnEnabledChangedListener(OnEnabledChangedListener listener) {
		mDelegateNetworkEnabledListener = listener;
	}


	private OnSharingEnabledChangedListener mDelegateSharingEnabledListener;
	public void setOnSharingEnabledChangedListener(OnSharingEnabledChangedListener listener) {
		mDelegateSharingEnabledListener = listener;
	}

	@Override
	public Loader<SubscriberSocialNetworkLoader.Result> onCreateLoader(int id, Bundle bundle) {
		// Invalidates when the loader is first requested; mLoading is not touched here.
		notifyDataSetInvalidated();

		// The same injected loader is returned for any id and bundle.
		return mNetworkLoader;
	}

	@Override
	public void onLoadFinished(Loader<SubscriberSocialNetworkLoader.Result> listLoader, SubscriberSocialNetworkLoader.Result result) {
		// A result with null data becomes an empty list, so every row falls back to a blank
		// record.
		networkList = result.getData() != null ? result.getData() : new ArrayList<SubscriberSocialNetwork>();

		// mLoading is cleared before the notification, so the list re-reads getCount as 3.
		mLoading = false;
		notifyDataSetChanged();

		// A failed load still applies whatever data came with it, then logs the exception and
		// shows a short toast.
		if (result.getException() != null) {
			Log.e(TAG, "Exception occured: " + result.getException().getMessage(), result.getException());
			Toast.makeText(context, context.getText(R.string.base_adapter_on_job_finished_exception), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoaderReset(Loader<SubscriberSocialNetworkLoader.Result> listLoader) {

	}

	private SocialNetworkSummaryItemViewModel makeViewModel(SubscriberSocialNetwork ssn) {
		SocialNetworkSummaryItemViewModel viewModel;
		// The repository's network entry supplies the name, description and share texts.
		SocialNetwork defaultSocialNet = mSocialNetworkRepository.getById(ssn.getSocialNetworkId());

		if (isDetailedView(ssn)) {
			SocialNetworkItemViewModel _viewModel = new SocialNetworkItemViewModel(ssn);
			_viewModel.setSharingEnabled(ssn.getSharingEnabled());
			_viewModel.setShareTitle(defaultSocialNet.getShareTitle());
			_viewModel.setShareDescription(defaultSocialNet.getShareDescription());
			viewModel = _viewModel;
		} else {
			viewModel = new SocialNetworkSummaryItemViewModel(ssn);
		}
		// Fields common to both kinds are set after the branch.
		viewModel.setEnabled(ssn.isEnabled());
		viewModel.setNetworkName(defaultSocialNet.getName());
		viewModel.setNetworkDescription(defaultSocialNet.getDescription());

		return viewModel;
	}

	private boolean isDetailedView(SubscriberSocialNetwork ssn) {
		// Only the phonebook id gives a summary row, so any other network id placed in
		// viewItemList gets the detailed row.
		return ssn.getSocialNetworkId().intValue() != Application.SocialNetwork.PHONEBOOK.getId().intValue();
	}
}
