/*
 * Supplies the context and share option repository for ShareListAdapter and then calls
 * initAdapter, both when an instance is built and when it is rebound.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import calvovel.statune.entity.repository.ShareOptionsRepository_;

public final class ShareListAdapter_ extends ShareListAdapter {

	private Context context_;

	/**
	 * Private; instances come from getInstance_.
	 */
	private ShareListAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((ShareOptionsRepository_) mShareOptionsRepository)
					.afterSetContentView_();
		}
	}

	public View findViewById(int id) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}

	/**
	 * The repository must be set before initAdapter, which reads all options from it.
	 */
	private void init_() {
		if (context_ instanceof Activity) {
			Activity activity = ((Activity) context_);
		}
		context = context_;
		mShareOptionsRepository = ShareOptionsRepository_
				.getInstance_(context_);
		initAdapter();
	}

	public static ShareListAdapter_ getInstance_(Context context) {
		return new ShareListAdapter_(context);
	}

	/**
	 * Running init_ again reloads the option list from the repository for the new context.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
