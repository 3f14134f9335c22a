/*
 * Builds StatunesDataSource objects and injects the shared helper into them. Each getInstance_
 * call creates a new data source, while init_ fills mDBHelper from the StatuneSQLiteHelper_
 * singleton. rebind swaps the stored context and repeats that lookup, which returns the same
 * helper.
 */
package calvovel.statune.persistence.statune;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class StatunesDataSource_ extends StatunesDataSource {
	private Context context_;

	private StatunesDataSource_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((StatuneSQLiteHelper_) mDBHelper).afterSetContentView_();
		}
	}

	public View findViewById(int id) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity activity_ = ((Activity) context_);
		}
		mDBHelper = StatuneSQLiteHelper_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	public static StatunesDataSource_ getInstance_(Context context) {
		return new StatunesDataSource_(context);
	}
}
