/*
 * Sets up the fragment that lists the statunes of a category. onCreate injects the progress
 * observer and mResultListAdapter before the base onCreate. onCreateView stores the root view.
 * onViewCreated binds mResultList, sends row clicks to statuneListItemClicked, lets the helpers
 * finish their view setup and ends with afterViews. View lookups only work after onCreateView has
 * filled contentView_.
 */
package calvovel.statune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import calvovel.statune.entity.Statune;
import calvovel.statune.ui.adapter.CategoryResultListAdapter_;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver_;

public final class CategoryResultsFragment_ extends CategoryResultsFragment {

    private View contentView_;

    /**
     * Both helpers come from getActivity(), which is available by onCreate because the fragment is
     * attached before it.
     */
    private void init_(Bundle savedInstanceState) {
        mProgressObserver = AsyncListLoaderProgressObserver_.getInstance_(getActivity());
        mResultListAdapter = CategoryResultListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mResultList = ((ListView) findViewById(R.id.fragment_statunes_list));
        {
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.fragment_statunes_list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter must return a Statune for each position; any other item type
                        // makes the cast throw.
                        CategoryResultsFragment_.this.statuneListItemClicked(
                            (Statune) parent.getAdapter().getItem(position));
                    }
                });
            }
        }
        ((AsyncListLoaderProgressObserver_) mProgressObserver).afterSetContentView_();
        ((CategoryResultListAdapter_) mResultListAdapter).afterSetContentView_();
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Only used when the base onCreateView returns null. attachToRoot is false because the
            // container attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_statunes_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Gives null before the root view exists, so the listener block above is skipped rather than
     * failing.
     */
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }
}
