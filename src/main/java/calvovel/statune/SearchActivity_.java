/*
 * Wires SearchActivity to its layout, menu and connectivity detector. onCreate assigns the
 * detector, runs the superclass and then sets the activity_search layout. Each setContentView
 * overload then binds the ViewPager, lets the detector finish its setup and calls afterViews, in
 * that order. Menu selections go to the superclass first and fall back to menuHome or menuSuggest,
 * and IntentBuilder_ builds the Intent that opens this activity.
 */
package calvovel.statune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;

import calvovel.statune.device.ConnectivityDetector_;

public final class SearchActivity_
    extends SearchActivity
{

    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The detector must exist before the setContentView call below, because
        // afterSetContentView_ casts it and calls it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        connectivityDetector = ConnectivityDetector_.getInstance_(this);
    }

    private void afterSetContentView_() {
        mFragmentContainer = ((ViewPager) findViewById(R.id.activity_search_content_container));
        ((ConnectivityDetector_) connectivityDetector).afterSetContentView_();
        // Called last so that afterViews sees the bound container and a detector that has finished
        // its setup.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true only when the superclass or one of the two cases below handles the item; an
        // unknown id after an unhandled superclass call gives false.
        boolean result_ = true;
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    menuHome();
                    break;
                case R.id.action_suggest:
                    menuSuggest();
                    break;
                default:
                    result_ = false;
                    break;
            }
        }
        return result_;
    }

    @Override
    public void showNetworkNotConnectedErrorDialog() {
        // The dialog is posted to handler_, which belongs to the thread that created the activity,
        // so callers on worker threads still show it there; a RuntimeException inside is logged,
        // not rethrown.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    SearchActivity_.super.showNetworkNotConnectedErrorDialog();
                } catch (RuntimeException e) {
                    Log.e("SearchActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SearchActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * With a non-Activity context the request code is dropped and a plain start is made, so no
         * result comes back.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
