package calvovel.statune.ui.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.R;
import calvovel.statune.media.NativeMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A centralized preview manager that handles multiple button views
 */
@EBean
public class SyncedMediaManager implements
        View.OnClickListener, NativeMediaPlayer.OnDataLoadUpdateListener, OnCompletionListener, OnErrorListener {

    private static final String TAG = SyncedMediaManager.class.getName();

    /**
     * Replaced with a fresh instance on every stop(), so references to the old player go stale.
     */
    NativeMediaPlayer mMediaPlayer; 	// the media player

    private Uri mAudioUri; 				// Caches the audio uri
    private List<Button> mButtons; 		// The registered buttons
    private boolean isStreaming;		    // is it streaming
    
    @RootContext
    Context context;

    /**
     * Returns the current audio Uri
     *
     * @return the audio uri
     */
    public Uri getAudioUri() {
        return mAudioUri;
    }

    /**
     * Sets the current Audio uri (stops existing)
     *
     * @param audioUri the new preview audio uri
     */
    public void setAudioUri(Uri audioUri) {
        // Any playback of the previous uri ends before the new one is stored.
        stop();
        this.mAudioUri = audioUri;
    }

    /**
     * Register a new button to the list
     *
     * @param button the button
     */
    public void addButton(Button button) {
        // Buttons are never removed, and each is labelled immediately to match the current state.
        mButtons.add(button);
        button.setOnClickListener(this);
        setMediaStatus(button);
    }

    /**
     * Stop the preview playback
     */
    public synchronized void stop() {
        // Order matters: mark interrupted and not streaming first so labels switch to listen, then
        // dispose, then build a new player.
        mMediaPlayer.interrupt();
        isStreaming = false;
        syncButtonLabels();
        try {
            mMediaPlayer.dispose();
        } catch (final Exception e) {
            Log.d(TAG, "Exception while disposing media player: " + e.getMessage(), e);
        }
        setup();
    }

    @Override
    @Background
    public synchronized void onClick(View view) {
        // Preparing counts as playing, so a tap during buffering stops instead of starting a
        // second stream.
        final boolean wasPlaying = mMediaPlayer.isPreparing() || mMediaPlayer.getMediaPlayer().isPlaying();

        if (wasPlaying) stop();

        // Checked against the state before stop(), so a tap toggles rather than restarting.
        if (!wasPlaying && getAudioUri() != null) {
            isStreaming = true;            
            try {
                mMediaPlayer.startStream(getAudioUri().toString());
                syncButtonLabels();                
            }
            catch (final Exception e) {
                Log.e(TAG,"onClick Play and Stop" + e.getMessage());
                isStreaming = false;
            }
        }        
    }

    /* Sets the desired text/label according to the media-status of the synched player
     */
    @UiThread
    void setMediaStatus(View view) {    
        // Shows stop only while streaming and not interrupted by the media player
        if (isStreaming && !mMediaPlayer.isInterrupted()) {
            ((Button) view).setText(R.string.fragment_statune_details_stop);
        } else {
            ((Button) view).setText(R.string.fragment_statune_details_listen);
        }    
    }

    @AfterInject
    void setup() {
        // Listeners must be re-attached on each new player or completion and errors would be lost
        // after the first stop.
        mMediaPlayer = new NativeMediaPlayer(context);
        mMediaPlayer.setOnDataLoadUpdateListener(this);
        mMediaPlayer.getMediaPlayer().setOnCompletionListener(this);
        mMediaPlayer.getMediaPlayer().setOnErrorListener(this);
        isStreaming = false;
        // Kept across setup() calls so registered buttons survive stop().
        if (mButtons == null) {
            mButtons = new ArrayList<Button>();
        }
    }

    /**
     * Syncs the button labels
     */
    private void syncButtonLabels() {
        for (Button b : mButtons) {
            setMediaStatus(b);
        }
    }

    @Override
    public void onDataLoadUpdate(long loadedAmount, boolean preLoadBufferLoaded, boolean loadComplete) {
        // Labels are refreshed on each load update so they follow buffering and interruption.
        syncButtonLabels();
    }

    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
     
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        stop();
    }

    /* (non-Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
     */
     
    @Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
	    final String uri = getAudioUri() != null ? getAudioUri().toString() : Uri.EMPTY.toString();
		Log.e(TAG, String.format("Error on playback. Type: %d, Code: %d, Uri: %s", what, extra, uri));
		stop();
		// Returning true marks the error as handled, so onCompletion is not also called for it.
		return true;
	}
}
