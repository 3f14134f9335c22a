package calvovel.statune.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Plays a stream URL directly through MediaPlayer, preparing it asynchronously. The single shared
 * instance comes from NativeMediaPlayer_.getInstance_, whose overrides move startStream off the
 * main thread and the player calls onto it.
 */
@EBean(scope = Scope.Singleton)
public class NativeMediaPlayer implements MediaPlayer.OnPreparedListener {

    /**
     * Listener interface for the player to notify interested parties about the loading state of media content.
     */
    public static interface OnDataLoadUpdateListener {

        void onDataLoadUpdate(long kbLoaded, boolean isPlayerReady, boolean isFullyLoaded);
    }

    private static final String PLAYING_FILE_PATTERN = "playing_%s.dat";

    private static final String CACHED_FILE_PATTERN = "media_%s.dat";

    /**
     * getClass() returns the runtime subclass, so log entries carry the NativeMediaPlayer_ name.
     */
    private final String TAG = this.getClass().getName();

    @RootContext
    Context mContext;
    MediaPlayer mMediaPlayer;

    private int mFileRef = 0;
    private boolean mIsInterrupted;
    private File mDownloadingMedia;
    private boolean mIsPreparing;
    private URL mMediaUrl;
    private int mTotalKBRead;


    /**
     * Updates to indicate how much media data has been loaded to the buffer. The player does not update this
     * tracker, but rather, simply bubbles the updates out to any interested listeners.
     */
    private OnDataLoadUpdateListener mOnDataLoadUpdateListener;
    private String mediaUrl;

    public NativeMediaPlayer(Context context) {
        mContext = context;
        mMediaPlayer = new MediaPlayer();
        mIsInterrupted = false;
        mTotalKBRead = 0;
    }

    public boolean isPreparing() {
        return mIsPreparing;
    }

    @Background
    public void startStream(String mediaUrl) {

        mIsInterrupted = false;
        this.mediaUrl = mediaUrl;
        // In the subclass this only posts to the main thread, so the ready and fully loaded update
        // below reaches the listener before preparation starts.
        startMediaPlayer();
        if (mOnDataLoadUpdateListener != null) {
            mOnDataLoadUpdateListener.onDataLoadUpdate(mTotalKBRead, true, true);
        }
    }

    /**
     * Allows objects to register themselves as listeners for download updates. Classes should be sure
     * to unregister when finishing to avoid memory leaks.
     */
    public void setOnDataLoadUpdateListener(OnDataLoadUpdateListener onDataLoadUpdateListener) {
        this.mOnDataLoadUpdateListener = onDataLoadUpdateListener;
    }

    /**
     * Allows control of the MediaPlayer playback. Note that only playback related control should be called
     * directly on the MediaPlayer. Otherwise the infrastructure may become unstable and unpredictable.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Marks the current instance as abandoned and releases the MediaPlayer.
     */
    public void dispose() throws IOException {
        interrupt();
        mMediaPlayer.stop();
        mMediaPlayer.release();
    }

    /**
     * Marks the player as interrupted and stops playback.
     */
    public void interrupt() {
        mIsInterrupted = true;
        pauseMediaPlayer();
    }

    /**
     * Returns whether or not the instance has been broken down and abandoned. Use this for
     * error detection in aynchronous operations.
     */
    public boolean isInterrupted() {
        return mIsInterrupted;
    }

    @UiThread
    void startMediaPlayer() {
        try {
            // mIsPreparing turns true only after setDataSource and the stream type are accepted.
            // It is cleared again on any failure so pauseMediaPlayer is not held back by a failed
            // attempt.
            mIsPreparing = false;
            // reset returns a used player to the idle state, which setDataSource requires.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mediaUrl);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mIsPreparing = true;
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.prepareAsync();
        }
        catch (IOException e) {
            Log.e(TAG, "Error initializing the media player: " + e.getMessage(), e);
            mMediaPlayer.reset();
            mIsPreparing = false;
        }
        catch (Exception e) {
            Log.e(TAG, "Error on startMediaPlayer the media player: " + e.getMessage(), e);
            mMediaPlayer.reset();
            mIsPreparing = false;
        }
    }

    @UiThread
    void pauseMediaPlayer() {
        // Skips stop while an asynchronous prepare is pending, when stop is not a valid
        // MediaPlayer call.
        if (!mIsPreparing && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Tests whether the player is not playing or has at most one second left to play.
     */
    private boolean hasTimeToPlay() {
        // Example: a 30000 ms duration at position 29200 leaves 800 ms, so this returns true.
        return !mMediaPlayer.isPlaying()||
                mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition() <= 1000;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Cleared first so a later pause request can stop playback. An interrupt during
        // preparation releases the player here instead of starting it.
        mIsPreparing = false;
        if (isInterrupted()) {
            mMediaPlayer.release();
        } else {
            mMediaPlayer.start();
        }
    }
}
