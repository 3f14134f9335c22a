/*
 * Loads a statune list on a background thread and keeps the last result for redelivery, following
 * the usual AsyncTaskLoader lifecycle. Subclasses choose the table, the cache lifetime and the
 * server call. loadInBackground compares the table's newest snapshot timestamp with that lifetime,
 * then either serves the snapshot or fetches, replaces and returns a fresh list. Every failure,
 * including an unsuccessful response, is stored inside the returned Result rather than thrown.
 */
package calvovel.statune.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.entity.Statune;
import calvovel.statune.persistence.statune.StatunesDataSource;
import calvovel.statune.persistence.statune.Table;

import java.util.Arrays;
import java.util.List;

/**
 * Loads a statune list from the local snapshot of getTable, or from the server once that snapshot
 * is older than getCacheLifetime.
 */
@EBean
public abstract class StatuneLoader extends AsyncTaskLoader<StatuneLoader.Result> {

    private static final String TAG = StatuneLoader.class.getName();

    @Bean
    StatunesDataSource mDataSource;

    /**
     * Last result handed to deliverResult; null until the first delivery and null again after a
     * reset.
     */
    private Result mData;

    public StatuneLoader(Context context) {
        super(context);
    }

    public abstract StatuneListResponse fetchFromRepository();

    public abstract Table getTable();

    public abstract long getCacheLifetime();

    @Override
    public Result loadInBackground() {
        final Result data = new Result();
        try {
            mDataSource.open();
            // 0 when the table holds no snapshot, which always counts as expired.
            long lastFetchedTimestamp = mDataSource.getLatestSnapshotTimestamp(getTable());
            // Refetches once the snapshot is at least the lifetime old. With a 60,000 ms lifetime,
            // a snapshot taken exactly 60,000 ms ago is reloaded, while one taken 59,999 ms ago is
            // served from the table.
            if (lastFetchedTimestamp <= (System.currentTimeMillis() - getCacheLifetime())) {
                Log.i(TAG, "Loading statunes from server for table " + getTable());
                StatuneListResponse response = fetchFromRepository();

                if (response.indicatesSuccess()) {
                    Statune[] statunes = response.getResult().getList();
                    Long fetchTimestamp = System.currentTimeMillis();
                    // Old snapshots are removed before the new one is written, so the delete
                    // cannot touch the rows just saved.
                    mDataSource.deleteSnapshotsBefore(getTable(), fetchTimestamp);
                    mDataSource.saveSnapshot(getTable(), statunes, fetchTimestamp);
                    data.setData(Arrays.asList(statunes));
                } else {
                    // Turns the server's error into an exception so the catch below records it
                    // like any other failure.
                    throw new Exception(response.getErrorDescription());
                }
            } else {
                Log.d(TAG, "Loading statunes from cache for table " + getTable());
                data.setData(mDataSource.getSnapshot(getTable(), lastFetchedTimestamp));
            }
        } catch (Exception exc) {
            Log.e(TAG, "Exception while loading statunes: " + exc.getMessage(), exc);
            data.setException(exc);
        }
        return data;
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mData = null;
    }

    @Override
    public void deliverResult(Result data) {
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    public class Result extends LoaderResult<List<Statune>> {
    }

}
