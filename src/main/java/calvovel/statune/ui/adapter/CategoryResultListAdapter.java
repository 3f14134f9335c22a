/*
 * Supplies the statune rows of one category to a list view. requestDataReload takes a category id
 * and ignores null ids and calls made while a load is running. Otherwise it invalidates the list
 * and calls loadData, which fetches that category's statunes on a background thread and stores
 * them in loaded. onDataLoaded, on the UI thread, clears mLoading, copies loaded into statunes and
 * notifies the view. The adapter reads use only statunes, which starts as an empty array.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.api.response.StatuneListResponse;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.entity.Statune;
import calvovel.statune.entity.repository.CategoryRepository;
import calvovel.statune.ui.itemview.StatuneItemView;
import calvovel.statune.ui.itemview.StatuneItemView_;

import org.springframework.web.client.RestClientException;

@EBean
public class CategoryResultListAdapter extends BaseAdapter {

    private final String TAG = CategoryResultListAdapter.class.getName();

    @RootContext
    Context context;

    @Bean
    CategoryRepository categoryRepository;

    @Bean
    ApplicationCache cache;

    /**
     * Array read by getView, getCount and getItem; within this class it is replaced only with a
     * non-null array.
     */
    Statune[] statunes;
    /**
     * Written by loadData on success and read by onDataLoaded; it is never cleared, so after a
     * failed fetch it still holds the last successful result, which may belong to an earlier
     * category id.
     */
    private Statune[] loaded;

    private boolean mLoading;

    /**
     * The empty array keeps getCount at 0 before the first result; this also resets the loading
     * guard.
     */
    @AfterInject
    synchronized void initAdapter() {
        statunes = new Statune[0];
        mLoading = false;
    }

    /**
     * A null id is dropped without invalidating anything. Example: requestDataReload(5) while idle
     * sets mLoading and starts loadData(5), and a second call made before onDataLoaded does
     * nothing.
     */
    public void requestDataReload(final Integer categoryId) {
        if (!mLoading && categoryId != null) {
            mLoading = true;
            notifyDataSetInvalidated();
            loadData(categoryId);
        }
    }

    @UiThread
    public void onDataLoaded() {
        mLoading = false;
        // Applied here, on the UI thread with the notification, not on the loading thread.
        if (loaded != null) {
            statunes = loaded;
        }
        notifyDataSetChanged();
    }

    /**
     * Each path, success or a caught exception, falls through to onDataLoaded, so mLoading is
     * cleared either way.
     */
    @Background
    void loadData(final int categoryId) {
        try {
            StatuneListResponse statuneListResponse = categoryRepository.getStatunesOfCategory(categoryId);

            if (statuneListResponse.indicatesSuccess()) {
                loaded = statuneListResponse.getResult().getList();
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

        onDataLoaded();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatuneItemView v;

        // Recycled rows are cast back, so each row view this list hands back must be a
        // StatuneItemView.
        if (convertView == null) {
            v = StatuneItemView_.build(context);
        }
        else {
            v = (StatuneItemView) convertView;
        }

        v.bind(getItem(position));

        return v;
    }

    @Override
    public int getCount() {
        return statunes.length;
    }

    @Override
    public Statune getItem(int position) {
        return statunes[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is tied to a slot and not to a particular
        // statune.
        return position;
    }

}
