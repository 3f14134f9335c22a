/*
 * Builds a new SyncedMediaManager on each getInstance_ call and runs setup at construction, so a
 * NativeMediaPlayer and the button list exist before addButton is used. onClick work goes to
 * BackgroundExecutor, which keeps starting the player off the calling thread, while setMediaStatus
 * posts label changes through a Handler.
 */
package calvovel.statune.ui.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class SyncedMediaManager_ extends SyncedMediaManager {

    private Context context_;
    /**
     * Bound to the Looper of the constructing thread, which is where button labels get changed.
     */
    private Handler handler_ = new Handler();

    private SyncedMediaManager_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {

        }
    }

    public View findViewById(int id) {
        Activity activity_ = (Activity) context_;
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
        // Set before setup, which passes it to the NativeMediaPlayer constructor.
        context = context_;
        setup();
    }

    public static SyncedMediaManager_ getInstance_(Context context) {
        return new SyncedMediaManager_(context);
    }

    /**
     * Stops the old player, then reinitialises with the new context, creating a new player.
     */
    public void rebind(Context context) {
        // stop disposes the current player and builds another one with the old context, then init_
        // replaces it with a player on the new context. Registered buttons survive because setup
        // keeps an existing list.
        stop();
        context_ = context;
        init_();
    }

    /**
     * @see calvovel.statune.ui.util.SyncedMediaManager#setMediaStatus(View)
     */
    public void setMediaStatus(final View view) {
        handler_.post(new Runnable() {

            public void run() {
                try {
                    SyncedMediaManager_.super.setMediaStatus(view);
                } catch (final RuntimeException e) {
                    Log.e("SyncedMediaManager_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * @see calvovel.statune.ui.util.SyncedMediaManager#onClick(View)
     */
    public void onClick(final View view) {
        BackgroundExecutor.execute(new Runnable() {

            public void run() {
                try {
                    SyncedMediaManager_.super.onClick(view);
                } catch (final RuntimeException e) {
                    Log.e("SyncedMediaManager_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
