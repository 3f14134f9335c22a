/*
 * Posts the footer updates of AsyncListLoaderProgressObserver to a Handler. Data-set callbacks
 * from any thread therefore change the list on the thread that created the observer, in the order
 * they were posted. Instances come only from getInstance_, because the constructor is private. A
 * RuntimeException thrown by the posted work is logged and not rethrown.
 */
package calvovel.statune.ui.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public final class AsyncListLoaderProgressObserver_
    extends AsyncListLoaderProgressObserver
{

    /**
     * new Handler() binds to the Looper of the constructing thread, so getInstance_ has to run on
     * a thread that has a Looper.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private AsyncListLoaderProgressObserver_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * context_ must be an Activity here, or the cast throws.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            // The class will call init_() on each call to the constructor
        }
    }

    public static AsyncListLoaderProgressObserver_ getInstance_(Context context) {
        return new AsyncListLoaderProgressObserver_(context);
    }

    /**
     * Only context_ changes; the footer view built from the first context stays as it is.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onInvalidated() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AsyncListLoaderProgressObserver_.super.onInvalidated();
                } catch (final RuntimeException e) {
                    Log.e("AsyncListLoaderProgressObserver_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void onChanged() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AsyncListLoaderProgressObserver_.super.onChanged();
                } catch (final RuntimeException e) {
                    Log.e("AsyncListLoaderProgressObserver_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
