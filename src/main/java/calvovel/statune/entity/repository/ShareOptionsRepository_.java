/*
 * Creates ShareOptionsRepository instances bound to a Context through getInstance_. The base class
 * declares no fields, so init_ and afterSetContentView_ assign nothing. The stored context is used
 * only by findViewById and is replaced by rebind.
 */
package calvovel.statune.entity.repository;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ShareOptionsRepository_
    extends ShareOptionsRepository
{

    private Context context_;

    private ShareOptionsRepository_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Casts the stored context, so it throws ClassCastException unless that context is an
     * Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
    }

    public static ShareOptionsRepository_ getInstance_(Context context) {
        return new ShareOptionsRepository_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
