/*
 * Supplies SearchFragment's view and binds its parts. onCreateView keeps the superclass's view or
 * inflates fragment_search. onViewCreated then finds the pager and the search bar in that view
 * before calling afterViews.
 */
package calvovel.statune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calvovel.statune.ui.widget.ContentSearchView;
import calvovel.statune.ui.widget.NonSwipeableViewPager;

public final class SearchFragment_ extends SearchFragment {

    private View contentView_;

    private void afterSetContentView_() {
        mViewPager = ((NonSwipeableViewPager) findViewById(R.id.fragment_search_pager));
        mSearchBar = ((ContentSearchView) findViewById(R.id.fragment_search_searchbar));
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflating the layout is the fallback, used only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Looks only inside the view stored by onCreateView and returns null before that view exists.
     */
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }
}
