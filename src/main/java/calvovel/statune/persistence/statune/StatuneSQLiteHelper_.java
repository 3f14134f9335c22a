/*
 * Supplies the process-wide StatuneSQLiteHelper used by injection. getInstance_ builds it once and
 * returns that same object afterwards, so every data source shares one helper;
 * afterSetContentView_, init_ and rebind do no work.
 */
package calvovel.statune.persistence.statune;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class StatuneSQLiteHelper_ extends StatuneSQLiteHelper {
	private Context context_;
	private static StatuneSQLiteHelper_ instance_;

	private StatuneSQLiteHelper_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (!(context_ instanceof Activity)) {
			return;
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
	}

	public void rebind(Context context) {
	}

	public static StatuneSQLiteHelper_ getInstance_(Context context) {
		if (instance_ == null) {
			// Stores the application context rather than the caller's. The context passed on later
			// calls is ignored.
			instance_ = new StatuneSQLiteHelper_(context.getApplicationContext());
		}
		return instance_;
	}
}
