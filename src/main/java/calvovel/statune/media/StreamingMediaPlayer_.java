/*
 * Subclass of StreamingMediaPlayer that runs the download loop of startStream on the
 * BackgroundExecutor pool and posts each player and listener call it overrides to a Handler, so
 * MediaPlayer and listener work happen on the handler's thread in the order posted. The
 * superclass's calls to these methods, including calls made from inside a posted method, go
 * through these overrides. Because posting returns at once, the download loop keeps reading while
 * buffer checks and load updates queue up behind it.
 */
package calvovel.statune.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class StreamingMediaPlayer_
    extends StreamingMediaPlayer
{
    private Context context_;

    private StreamingMediaPlayer_(Context context) {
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
    public static StreamingMediaPlayer_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new StreamingMediaPlayer_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the instance; on a thread
     * without a Looper the constructor throws.
     */
    private Handler handler_ = new Handler();

    private static StreamingMediaPlayer_ instance_;

    public void transferBufferToMediaPlayer() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    StreamingMediaPlayer_.super.transferBufferToMediaPlayer();
                } catch (RuntimeException e) {
                    Log.e("StreamingMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    public void fireDataPreloadComplete() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    StreamingMediaPlayer_.super.fireDataPreloadComplete();
                } catch (RuntimeException e) {
                    Log.e("StreamingMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Posted once per chunk read, so when it runs mTotalKBRead may already hold a later count.
     * mIsStarted is set only here, on the handler thread, and its call to startMediaPlayer is
     * posted again rather than run inline, so the catch around that call in testMediaBuffer never
     * sees copy or prepare failures.
     */
    public void testMediaBuffer() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    StreamingMediaPlayer_.super.testMediaBuffer();
                } catch (RuntimeException e) {
                    Log.e("StreamingMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * While this runs, transferBufferToMediaPlayer and fireDataPreloadComplete are only posted, so
     * the listener gets the fully-loaded update before the final transfer reaches the player.
     */
    public void fireDataFullyLoaded() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    StreamingMediaPlayer_.super.fireDataFullyLoaded();
                } catch (RuntimeException e) {
                    Log.e("StreamingMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    public void pauseMediaPlayer() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    StreamingMediaPlayer_.super.pauseMediaPlayer();
                } catch (RuntimeException e) {
                    Log.e("StreamingMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * startMediaPlayer ends by calling fireDataPreloadComplete, which is posted again, so playback
     * starts one queued task after prepare.
     */
    public void startMediaPlayer() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    StreamingMediaPlayer_.super.startMediaPlayer();
                } catch (RuntimeException e) {
                    Log.e("StreamingMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * The listener reads mTotalKBRead when this task runs, not when it was posted.
     */
    public void fireDataLoadUpdate() {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    StreamingMediaPlayer_.super.fireDataLoadUpdate();
                } catch (RuntimeException e) {
                    Log.e("StreamingMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    public void startStream(final String mediaUrl) {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                try {
                    StreamingMediaPlayer_.super.startStream(mediaUrl);
                } catch (RuntimeException e) {
                    Log.e("StreamingMediaPlayer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
