/*
 * Builds a Form bound to a context. getInstance_ creates a new instance on every call and sets
 * mContext, which validate needs for message lookup. rebind swaps in another context.
 */
package calvovel.statune.ui.form;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Form_
    extends Form
{

    private Context context_;

    private Form_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ;
        }
    }

    /**
     * Works only with an Activity context; any other context fails the cast.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        mContext = context_;
    }

    public static Form_ getInstance_(Context context) {
        return new Form_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
