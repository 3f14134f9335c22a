/*
 * Array-backed list of Statune rows, each drawn by StatuneItemView and bound to the statune at its
 * position. setData replaces the whole contents with a new list, and a null list leaves the
 * adapter empty.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.googlecode.androidannotations.annotations.EBean;

import calvovel.statune.R;
import calvovel.statune.entity.Statune;
import calvovel.statune.ui.itemview.StatuneItemView;
import calvovel.statune.ui.itemview.StatuneItemView_;

import java.util.List;

@EBean
public class StatuneLoaderListAdapter extends ArrayAdapter<Statune> {

    public StatuneLoaderListAdapter(Context context) {
        // The layout id is kept by ArrayAdapter, but getView below builds its own item views and
        // never uses it.
        super(context, R.layout.fragment_statunes_list);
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

    public void setData(List<Statune> data) {
        // Clears first so the adapter holds only the new data. With ArrayAdapter's default
        // notify-on-change, clear and each add notify the list.
        clear();
        if (data != null) {
            for (Statune statune : data) {
                add(statune);
            }
        }
    }

}
