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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a stream into a cache file and plays copies of it. Each time playback starts or is
 * refreshed, the download so far is copied into a new playing file and MediaPlayer is reset onto
 * that copy, while the download file keeps growing.
 */
@EBean(scope = Scope.Singleton)
public class StreamingMediaPlayer {

    /**
     * Updates to indicate how much media data has been loaded to the buffer. The player does not update this
     * tracker, but rather, simply bubbles the updates out to any interested listeners.
     */
    private OnDataLoadUpdateListener mOnDataLoadUpdateListener;

    /**
     * Use 160 kb as the initial buffer size before starting playback.
     */
    private static final int INITIAL_KB_BUFFER = 96 * 10 / 6;

    /**
     * Use 64KB as the temp buffer size to copy the media stream data
     */
    private static final int BUFFER_SIZE = 1 * 1024 * 64;
    /**
     * Media is buffered and played back from files that we manage. This is the default pattern for creating the
     * file that will be played.
     */
    private static final String PLAYING_FILE_PATTERN = "playing_%s.dat";

    /**
     * Media is downloaded to a file on the cache partition. This is the default pattern for the file name used to
     * store the downloading media.
     */
    private static final String CACHED_FILE_PATTERN = "media_%s.dat";

    private final String TAG = this.getClass().getName();

    @RootContext
    Context mContext;
    MediaPlayer mMediaPlayer;

    private int mFileRef = 0;
    private volatile boolean mIsInterrupted;
    private boolean mIsStarted;
    private File mDownloadingMedia;
    private URL mMediaUrl;
    private int mTotalKBRead;

    /**
     * Every download and playing file created, so dispose can delete them all.
     */
    private List<File> files;

    public StreamingMediaPlayer(Context context) {
        mContext = context;
        mMediaPlayer = new MediaPlayer();
        mIsInterrupted = false;
        mTotalKBRead = 0;
        files = new CopyOnWriteArrayList<File>();
    }

    @Background
    public void startStream(String mediaUrl) {
        FileOutputStream fout = null;
        InputStream inputStream = null;

        try {
            Log.i(TAG, "Starting stream from url: " + mediaUrl);

            // Reset per stream so the threshold check and the listener counts start from zero.
            mTotalKBRead = 0;
            mIsInterrupted = false;
            mIsStarted = false;

            // Create a URL that references a remote MP3 file.
            mMediaUrl = new URL(mediaUrl);
            URLConnection urlConnection = mMediaUrl.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();

            // mFileRef is shared with the playing files, so each file gets a distinct version
            // suffix, e.g. media_song.mp3_0.dat, then playing_song.mp3_1.dat.
            mDownloadingMedia = new File(mContext.getCacheDir(), getFilename(CACHED_FILE_PATTERN, mFileRef++));
            files.add(mDownloadingMedia);

            // Create an output stream to copy the data to the file
            fout = new FileOutputStream(mDownloadingMedia);

            int totalBytesRead = 0;
            byte buffer[] = new byte[BUFFER_SIZE];
            while (true)
            {
                int bufferLength = inputStream.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (bufferLength <= 0) {break;}

                Log.d(TAG, "inputstream to buffer read byte size " + bufferLength);
                fout.write(buffer, 0, bufferLength);
                totalBytesRead += bufferLength;

                // Whole kilobytes only: 1500 bytes reads as 1 KB.
                mTotalKBRead = totalBytesRead / 1024;

                // In the subclass both calls are posted to the main thread and read mTotalKBRead
                // only when they run, which may be after later chunks have arrived.
                testMediaBuffer();
                fireDataLoadUpdate();

                if (!validateNotInterrupted()) {break;}
            }

            if (validateNotInterrupted()) {
                fireDataFullyLoaded();
            }
        }
        catch (final Exception e) {
            // On failure the listener gets the last count, but never the fully loaded update.
            fireDataLoadUpdate();
            Log.e(TAG, "Error while streaming media " + mediaUrl, e);
        }
        finally {
            closeStream(inputStream);
            closeStream(fout);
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
     * Signals the player to stop loading content and pauses playback.
     */
    public void interrupt() {
        mIsInterrupted = true;
        validateNotInterrupted();
    }

    /**
     * Returns whether or not the instance has been broken down and abandoned. Use this for
     * error detection in aynchronous operations.
     */
    public boolean isInterrupted() {
        return mIsInterrupted;
    }

    /**
     * Marks the current StreamingMediaPlayer instance as abandoned and deletes its buffer files.
     */
    public void dispose() throws IOException {
        // Interrupt first so the download loop stops at its next check before its files are
        // deleted.
        interrupt();
        mContext.getCacheDir();
        for (File f : files) {
            if (f.exists()) {
                f.delete();
            }
        }
        pauseMediaPlayer();
        files.clear();
    }

    /**
     * Validates that the buffer is not marked as interrupted, pausing playback if it has. Operations that require
     * the use of the buffer content should call this method to avoid operating on disposed resources.
     */
    boolean validateNotInterrupted() {
        if (isInterrupted()) {
            pauseMediaPlayer();
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Given that threshold amount of buffer has been made, start the MediaPlayer.
     */
    @UiThread
    void testMediaBuffer() {
        // Capped at 100: 80 KB gives 80 * 100 / 160 = 50.0, and 400 KB gives 100.0.
        float percent = (Float.valueOf(Math.min(mTotalKBRead, INITIAL_KB_BUFFER) * 100) / Float.valueOf(INITIAL_KB_BUFFER));

        Log.d(TAG, "Media buffer loaded: " + percent);

        // The first call at the threshold starts playback from a copy. After that, the player is
        // refreshed only while it is playing with at most a second left.
        if (!mIsStarted && mTotalKBRead >= INITIAL_KB_BUFFER) {
            mIsStarted = true;
            try {
                // In the subclass this is posted, so the catch below sees only failures to post.
                startMediaPlayer();
            }
            catch (Exception e) {
                Log.e(TAG, "Error copying buffered content: " + e.getMessage(), e);
            }
        }
        else if (mMediaPlayer.isPlaying() && hasTimeToPlay()) {
            transferBufferToMediaPlayer();
        }
    }

    /**
     * Performs the operations to start the Media Player for playback.
     */
    @UiThread
    void startMediaPlayer() {
        try {
            File bufferedFile = new File(mContext.getCacheDir(), getFilename(PLAYING_FILE_PATTERN, mFileRef++));
            files.add(bufferedFile);

            copyFile(mDownloadingMedia, bufferedFile);

            Log.i("Player", Long.toString(bufferedFile.length()));
            Log.i("Player", bufferedFile.getAbsolutePath());

            // reset returns the player to the idle state, which is required before setDataSource
            // can be called again.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(bufferedFile.getAbsolutePath());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            fireDataPreloadComplete();
        }
        catch (IOException e) {
            Log.e(TAG, "Error initializing the media player: " + e.getMessage(), e);
        }
    }

    @UiThread
    void pauseMediaPlayer() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Copies the contents of the download buffer to a new playing file and reloads the Media Player with it,
     * keeping the current playback position.
     */
    @UiThread
    void transferBufferToMediaPlayer() {
        try {
            // Determine if the clip was already playing, and set it back to that state when the transfer is done
            boolean wasPlaying = mMediaPlayer.isPlaying();
            // The position is captured before the reset, which discards it.
            int curPosition = mMediaPlayer.getCurrentPosition();

            // Have to pause playback before resetting
            if (wasPlaying) {
                mMediaPlayer.pause();
            }

            File bufferedFile = new File(mContext.getCacheDir(), getFilename(PLAYING_FILE_PATTERN, mFileRef++));
            files.add(bufferedFile);

            copyFile(mDownloadingMedia, bufferedFile);

            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(bufferedFile.getAbsolutePath());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();

            Log.d(TAG, "seeking to current position:" + curPosition);
            // Restores the position in the newly prepared, longer copy so playback resumes where
            // it was.
            mMediaPlayer.seekTo(curPosition);

            // If the file was already playing, restart playback
            if (wasPlaying || hasTimeToPlay()) {
                mMediaPlayer.start();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Error updating to newly loaded content: " + e.getMessage(), e);
        }
    }

    /**
     * Convenience method to fire data load updates
     */
    @UiThread
    void fireDataLoadUpdate() {
        Log.i(TAG, mTotalKBRead + "KB data loaded.");

        if (mOnDataLoadUpdateListener != null) {
            mOnDataLoadUpdateListener.onDataLoadUpdate(mTotalKBRead, false, false);
        }
    }

    /**
     * Starts playback and notifies the listener that the initial preload has completed.
     */
    @UiThread
    void fireDataPreloadComplete() {
        mMediaPlayer.start();
        if (mOnDataLoadUpdateListener != null) {
            mOnDataLoadUpdateListener.onDataLoadUpdate(mTotalKBRead, true, false);
        }
    }

    /**
     * Notification that the file has complete loading.
     */
    @UiThread
    void fireDataFullyLoaded() {
        // In the subclass this call and fireDataPreloadComplete are posted, so the listener update
        // below runs before either of them.
        transferBufferToMediaPlayer();
        // A download shorter than 160 KB never reached startMediaPlayer, so playback is started
        // here instead.
        if (mTotalKBRead < INITIAL_KB_BUFFER) {
            fireDataPreloadComplete();
        }

        if (mOnDataLoadUpdateListener != null) {
            mOnDataLoadUpdateListener.onDataLoadUpdate(mTotalKBRead, true, true);
        }
    }

    /**
     * Copies the file from the given source to the target destination. An existing destination file is
     * overwritten.
     */
    private void copyFile(File src, File dest) throws IOException {
        if (!src.exists()) {
            throw new IOException(String.format("Source file %s does not exist", src.getPath()));
        }

        BufferedInputStream reader = null;
        BufferedOutputStream writer = null;

        try {
            reader = new BufferedInputStream(new FileInputStream(src));
            // false opens without append, truncating any existing file.
            writer = new BufferedOutputStream(new FileOutputStream(dest, false));

            byte[] buff = new byte[BUFFER_SIZE];
            int numChars;
            while ( (numChars = reader.read(buff, 0, buff.length) ) > 0) {
                writer.write(buff, 0, numChars);
            }
        }
        finally {
            closeStream(reader);
            closeStream(writer);
        }
    }

    /**
     * Tests whether the player is not playing or has at most one second left to play.
     */
    private boolean hasTimeToPlay() {
        return !mMediaPlayer.isPlaying()||
                mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition() <= 1000;
    }

    /**
     * Convenience method to handle stream cleanup.
     */
    private void closeStream(Closeable stream) {
        // Close failures are only logged, so cleanup in a finally block does not replace an
        // earlier exception.
        if (stream != null) {
            try {
                stream.close();
            }
            catch (Exception e) {
                Log.w(TAG, "Could not close stream: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Constructs a filename with version information and prefix that does not interfere with or collide using the
     * filename for the media stream itself.
     */
    private String getFilename(String pattern, int version) {
        String filename = "";

        if (mMediaUrl != null) {
            filename = mMediaUrl.getFile();

            int lastSlash = filename.lastIndexOf(File.separatorChar);
            if (lastSlash >= 0) {
                filename = filename.substring(Math.min(lastSlash + 1, filename.length() ));
            }
        }

        // No URL, or a path ending in a slash, falls back to tmp_ plus a random int.
        if (filename.length() == 0) {
            Random rand = new Random();
            filename = "tmp_" + rand.nextInt();
        }

        filename = filename + "_" + version;

        // Example: URL path /music/song.mp3 with version 3 and pattern media_%s.dat gives
        // media_song.mp3_3.dat.
        return String.format(pattern, filename);
    }

    /**
     * Listener interface for the StreamingMediaPlayer to notify interested parties about updates to the download
     * progress of media content.
     *
     * Also, updates cannot be guaranteed to come in on any particular interval as they will be triggered from data
     * read off the open connection.
     */
    public static interface OnDataLoadUpdateListener {

        void onDataLoadUpdate(long kbLoaded, boolean isPlayerReady, boolean isFullyLoaded);
    }
}
