package calvovel.statune.ui.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.R;

/**
 * Shows a loading footer while the adapter is invalidated and removes it on any change, so the
 * footer marks data still loading.
 */
@EBean
public class AsyncListLoaderProgressObserver
    extends DataSetObserver
{

    /**
     * Constants
     */

    public static final int LAYOUT_RESOURCE = R.layout.partial_list_footer_loading;

    /**
     * Object members
     */
    private ListAdapter mListAdapter;
    private ListView mListView;
    private View mView;
    private Context mContext;
    private boolean mAttached;

    /**
     * Create progress observer, which is a list footer view that
     * displays {@value #LAYOUT_RESOURCE}
     */
    public AsyncListLoaderProgressObserver(Context context) {
        mContext = context;
        // The footer is built once and reused for every add and remove.
        buildView();
    }

    /*********************************************************************
     * OVERRIDE: DataSetObserver
     ********************************************************************/
    @Override
    @UiThread
    public void onChanged() {
        if (mView != null) {
            // Assumes attachTo() was called with a list; a null list makes this throw.
            mListView.removeFooterView(mView);
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    @UiThread
    public void onInvalidated() {
        if (mView != null) {
            // The footer is not selectable, and dividers are off, so it looks like a status row.
            // Removed first, so a repeated invalidation still leaves one copy of it in the list.
            mListView.removeFooterView(mView);
            mListView.addFooterView(mView, null, false);
            mListView.setFooterDividersEnabled(false);
            mView.setVisibility(View.VISIBLE);
        }
    }

    /*********************************************************************
     * PRIVATE: Methods
     ********************************************************************/

    /**
     * Create view from {@value #LAYOUT_RESOURCE}.
     */
    protected void buildView() {
        // Inflated with no parent; the ListView becomes its parent through addFooterView.
        mView = LayoutInflater.from(mContext).inflate(LAYOUT_RESOURCE, null);
        mView.setClickable(false);
        mView.setLongClickable(false);
    }

    /*********************************************************************
     * PUBLIC: Methods
     ********************************************************************/
    /**
     * Attach to ListAdapter and ListView
     * 
     * @param adapter
     * @param list
     */
    public void attachTo(ListAdapter adapter, ListView list) {
        // Later calls are ignored, so only the first adapter and list are ever used.
        if (!mAttached) {
            // set attached
            mAttached = true;

            // get list view and other object references
            mListView = list;
            mListAdapter = adapter;

            // set footer to listview if supplied
            if (mListView != null) {
                // The footer is shown at once, as loading is assumed to start on attach.
                mListView.addFooterView(mView, null, false);
                mListView.setFooterDividersEnabled(false);
            }

            // attach observer to list adapter if supplied
            if (mListAdapter != null) {
                // Registered as an observer so the adapter's notify calls show or hide the footer.
                mListAdapter.registerDataSetObserver(this);
            }
        }
    }
}
