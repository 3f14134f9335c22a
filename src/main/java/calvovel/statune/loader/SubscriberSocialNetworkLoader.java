/*
 * Fetches the subscriber's social network list from the repository on a background thread and
 * caches the result for redelivery. loadInBackground configures the repository and requests the
 * whole list on each run. An unsuccessful response is turned into an exception, so the returned
 * Result holds either the list or the failure. The start, stop, reset and deliver overrides keep
 * the last result and load again only when none is held or content has changed.
 */
package calvovel.statune.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.api.response.SubscriberSocialNetworkListResponse;
import calvovel.statune.entity.SubscriberSocialNetwork;
import calvovel.statune.entity.repository.SubscriberSocialNetworkRepository;

import java.util.Arrays;
import java.util.List;

/**
 * Loads the logged-in subscriber's social network settings from the server.
 */
@EBean
public class SubscriberSocialNetworkLoader extends AsyncTaskLoader<SubscriberSocialNetworkLoader.Result> {

    private static final String TAG = SubscriberSocialNetworkLoader.class.getName();

    @Bean
    SubscriberSocialNetworkRepository mSubscriberSocialNetworkRepository;

    private Result mData;

    public SubscriberSocialNetworkLoader(Context context) {
        super(context);
    }

    @Override
    public Result loadInBackground() {
        final Result data = new Result();
        try {
            mSubscriberSocialNetworkRepository.configure();
            SubscriberSocialNetworkListResponse response = mSubscriberSocialNetworkRepository.getAllSubscriberSocialNetworks();
            if (response.indicatesSuccess()) {
                data.setData(Arrays.asList(response.getResult().getList()));
            } else {
                throw new Exception(response.getErrorDescription());
            }
        } catch (Exception exc) {
            Log.e(TAG, "Exception while loading subscriber social networks: " + exc.getMessage(), exc);
            data.setException(exc);
        }
        return data;
    }

    @Override
    protected void onStartLoading() {
        // A held result is shown at once; a new load still follows if content changed in the
        // meantime.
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
        // After a reset the result is dropped rather than cached, so the next onStartLoading
        // begins again with a load.
        if (isReset()) {
            return;
        }
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    public class Result extends LoaderResult<List<SubscriberSocialNetwork>> {
    }

}
