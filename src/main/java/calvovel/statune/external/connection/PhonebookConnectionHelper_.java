/*
 * Pairs the phonebook helper with a stored context, and getInstance_ returns a fresh object on
 * every call. The parent's connect and disconnect never read a context; they only write fixed
 * token and user values or mark the record disconnected. The stored context therefore matters only
 * to findViewById.
 */
package calvovel.statune.external.connection;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class PhonebookConnectionHelper_
    extends PhonebookConnectionHelper
{

    private Context context_;

    private PhonebookConnectionHelper_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    /**
     * Casts the stored context to Activity, so this throws ClassCastException for any other kind
     * of context.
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

    public static PhonebookConnectionHelper_ getInstance_(Context context) {
        return new PhonebookConnectionHelper_(context);
    }

    /**
     * Swaps in a new context and reruns init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
