/*
 * Abstract adapter over a Statune array whose subclasses supply the context and the loading step.
 * requestDataReload, run on the UI thread, sets mLoading, invalidates and calls loadData. The
 * subclass then passes results to setData and calls onDataLoaded, which makes them the rows shown.
 * A request made while mLoading is true is dropped, so onDataLoaded must be called before another
 * reload can start. onDataLoaded does not notify the list itself.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;

import calvovel.statune.entity.Statune;
import calvovel.statune.ui.itemview.StatuneItemView;
import calvovel.statune.ui.itemview.StatuneItemView_;

@EBean
public abstract class StatuneListAdapter extends BaseAdapter {

    abstract Context getContext();
    private boolean mLoading;
    private Statune[] statunes;
    private Statune[] loadedStatunes;

    @AfterInject
    void initAdapter() {
        // Starts with an empty array so getCount is 0 before any load.
        statunes = new Statune[0];
        mLoading = false;
    }

    /**
     * A null result becomes an empty array, so onDataLoaded then shows no rows instead of keeping
     * the old ones.
     */
    public void setData(Statune[] data) {
        if (data != null) {
            loadedStatunes = data;
        } else {
            loadedStatunes = new Statune[0];
        }
    }

    @UiThread
    public void requestDataReload() {
        // Drops overlapping requests; only onDataLoaded clears the flag.
        if (mLoading == false) {
            mLoading = true;

            notifyDataSetInvalidated();

            loadData();
        }
    }

    abstract void loadData();

    void onDataLoaded() {
        mLoading = false;
        // Applied here, on the UI thread with the notification, not on the loading thread.
        if (loadedStatunes != null) {
            statunes = loadedStatunes;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatuneItemView view;

        if (convertView == null) {
            // create with own context
            view = StatuneItemView_.build(getContext());
        } else {
            view = (StatuneItemView) convertView;
        }

        Statune statune = getItem(position);
        view.bind(statune);

        return view;
    }

    @Override
    public int getCount() {
        return statunes != null ? statunes.length : 0;
    }

    @Override
    public Statune getItem(int position) {
        // Not bounds-checked beyond the array itself.
        return statunes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
