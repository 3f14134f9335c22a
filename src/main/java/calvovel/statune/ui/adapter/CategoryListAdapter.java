/*
 * Supplies the category rows of a list view from a server call made off the UI thread.
 * requestDataReload starts a load only when none is running, invalidates the list and calls
 * loadData, which fetches the categories and stores them in loaded on success. loadData then calls
 * onDataLoaded on the UI thread, which copies loaded into categories and notifies the view. The
 * mLoading flag is shared across these calls and blocks overlapping loads until onDataLoaded
 * clears it. getView, getCount and getItem read only categories, which starts as an empty array so
 * the list can be shown before any load finishes.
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

import calvovel.statune.api.response.CategoryListResponse;
import calvovel.statune.app.ApplicationCache;
import calvovel.statune.app.BaseActivity;
import calvovel.statune.app.BaseFragmentActivity;
import calvovel.statune.entity.Category;
import calvovel.statune.entity.repository.CategoryRepository;
import calvovel.statune.ui.itemview.CategoryItemView;
import calvovel.statune.ui.itemview.CategoryItemView_;

import org.springframework.web.client.RestClientException;

@EBean
public class CategoryListAdapter extends BaseAdapter {

    private final String TAG = CategoryListAdapter.class.getName();

    @RootContext
    Context context;

    @Bean
    CategoryRepository categoryRepository;

    @Bean
    ApplicationCache cache;

    /**
     * Array read by the adapter methods; within this class it is replaced only with a non-null
     * array, and only on the UI thread.
     */
    Category[] categories;
    /**
     * Holds the result of the latest successful fetch, written on the background thread and read
     * by onDataLoaded; it is never cleared, so after a failed fetch it still holds the previous
     * result.
     */
    private Category[] loaded;

    private boolean mLoading;

    /**
     * Runs after the injected fields are set; the empty array makes getCount return 0 instead of
     * failing before the first load completes.
     */
    @AfterInject
    synchronized void initAdapter() {
        categories = new Category[0];
        mLoading = false;
    }

    /**
     * Calls made while a load is in flight are ignored; only onDataLoaded resets mLoading.
     */
    public void requestDataReload() {
        if (!mLoading) {
            mLoading = true;
            notifyDataSetInvalidated();
            loadData();
        }
    }

    @UiThread
    public void onDataLoaded() {
        mLoading = false;
        // Applied here, on the UI thread with the notification, not on the loading thread.
        if (loaded != null) {
            categories = loaded;
        }
        notifyDataSetChanged();
    }

    /**
     * Blocking fetch run on a background thread. onDataLoaded is called after success and after
     * each caught exception, which is what clears mLoading for the next reload.
     */
    @Background
    void loadData() {
        try {
            CategoryListResponse categoryListResponse = categoryRepository.getAllCategories(1);

            // An unsuccessful response leaves loaded untouched, so the list keeps its earlier
            // content.
            if (categoryListResponse.indicatesSuccess()) {
                loaded = categoryListResponse.getResult().getList();
            }
        }
        catch (RestClientException e) {

            // With no connection the host activity shows a dialog; with a connection the failure
            // is logged as a server problem.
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
        CategoryItemView v;

        // Recycled rows are cast back, so every row view this list hands back must be a
        // CategoryItemView built here.
        if (convertView == null) {
            v = CategoryItemView_.build(context);
        }
        else {
            v = (CategoryItemView) convertView;
        }

        v.bind(getItem(position));

        return v;
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Category getItem(int position) {
        return categories[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot and not a particular category
        // across reloads.
        return position;
    }

}
