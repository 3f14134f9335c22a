/*
 * Subclass of NativeMediaPlayer that moves its player calls between threads: startStream runs on
 * the BackgroundExecutor pool, while startMediaPlayer and pauseMediaPlayer are posted to a Handler
 * and run later on that handler's thread. Posting returns at once, so a posted call takes effect
 * only after the caller's following statements have run.
 */
package calvovel.statune.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class NativeMediaPlayer_
    extends NativeMediaPlayer
{
    private Context context_;

    private NativeMediaPlayer_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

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

    /**
     * The first call builds the instance from the application context; every later call returns
     * that same instance and ignores its argument.
     */
    public static NativeMediaPlayer_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new NativeMediaPlayer_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }
    /**
     * new Handler() binds to the Looper of the thread that constructs the instance, so that thread
     * decides where posted player calls run; on a thread without a Looper the constructor throws.
     */
    private Handler handler_ = new Handler();
    private static NativeMediaPlayer_ instance_;

    public void pauseMediaPlayer() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    NativeMediaPlayer_.super.pauseMediaPlayer();
                } catch (RuntimeException e) {
                    Log.e("NativeMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    public void startMediaPlayer() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    NativeMediaPlayer_.super.startMediaPlayer();
                } catch (RuntimeException e) {
                    Log.e("NativeMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * super.startStream posts startMediaPlayer and then calls the listener on the pool thread, so
     * the listener hears ready and fully loaded before preparation has begun.
     */
    public void startStream(final String mediaUrl) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    NativeMediaPlayer_.super.startStream(mediaUrl);
                } catch (RuntimeException e) {
                    Log.e("NativeMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
