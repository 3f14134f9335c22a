/*
 * Feeds the StatuneListAdapter base with the statunes returned by
 * getPreloginStatunesForApplication. loadData runs on a background thread and hands a successful
 * list to setData. It reports network errors through the host activity or the log. It then calls
 * onDataLoaded on the UI thread, which runs the base handling and notifies the view. getContext
 * gives the base class the injected root context.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.entity.repository.StatuneRepository;

import org.springframework.web.client.RestClientException;

@EBean
public class DefaultStatuneListAdapter extends StatuneListAdapter {

    private final String TAG = DefaultStatuneListAdapter.class.getName();

    @RootContext
    Context context;

    @Bean
    StatuneRepository statuneRepository;

    /**
     * Runs the base handling first and then refreshes the view; both happen on the UI thread.
     */
    @Override
    @UiThread
    void onDataLoaded() {
        super.onDataLoaded();

        notifyDataSetChanged();
    }

    @Override
    @Background
    void loadData() {
        try {
            StatuneListResponse statuneListResponse = statuneRepository.getPreloginStatunesForApplication(1);

            if (statuneListResponse.indicatesSuccess()) {
                // Only the data is handed over here; the view is told of the change later, from
                // onDataLoaded.
                setData(statuneListResponse.getResult().getList());
            }
        }
        catch (RestClientException e) {

            // With no connection the host activity shows a dialog; otherwise the failure is logged
            // as a server problem.
            if (context instanceof BaseActivity) {
                if (!((BaseActivity) context).isNetworkConnected()) {
                    ((BaseActivity) context).showNetworkNotConnectedErrorDialog();
                }
                else {
                    Log.e(TAG, "Server did not respond properly: " + e.getMessage(), e);
                }
            }
            else if (context instanceof BaseFragmentActivity) {
                if (!((BaseFragmentActivity) context).isNetworkConnected()) {
                    ((BaseFragmentActivity) context).showNetworkNotConnectedErrorDialog();
                }
                else {
                    Log.e(TAG, "Server did not respond properly: " + e.getMessage(), e);
                }
            }
            else {
                Log.e(TAG, "Server did not respond properly: " + e.getMessage(), e);
            }

        }
        catch (Exception e) {
            Log.e(TAG, "Unknown exception: " + e.getMessage(), e);
        }
        // Reached after success and after each caught exception, so the base learns that the
        // attempt ended either way.
        onDataLoaded();
    }

    @Override
    protected Context getContext() {
        return context;
    }

}
