/*
 * Subclass that builds StatuneLoaderListAdapter for a given Context. It keeps its own copy of the
 * context for findViewById. rebind changes only that copy; ArrayAdapter keeps the constructor's
 * context, and getView builds rows with that one.
 */
package calvovel.statune.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class StatuneLoaderListAdapter_
    extends StatuneLoaderListAdapter
{

    private Context context_;

    private StatuneLoaderListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    public View findViewById(int id) {
        // Casts the context to Activity, so a non-Activity context throws ClassCastException.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static StatuneLoaderListAdapter_ getInstance_(Context context) {
        return new StatuneLoaderListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
