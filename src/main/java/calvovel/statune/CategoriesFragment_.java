/*
 * Sets up the category list fragment. onCreate fills mProgressObserver and mCategoryListAdapter
 * before the base onCreate runs. onCreateView keeps the root view in contentView_. onViewCreated
 * then binds the list, sends item clicks to categoryItemClicked, lets both helpers finish their
 * view setup and calls afterViews last. The lookups depend on contentView_ already being set, so
 * onCreateView has to come before onViewCreated.
 */
package calvovel.statune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import calvovel.statune.entity.Category;
import calvovel.statune.ui.adapter.CategoryListAdapter_;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver_;

public final class CategoriesFragment_ extends CategoriesFragment {

    private View contentView_;

    /**
     * Uses getActivity(), so it needs the fragment to be attached already; by the time onCreate
     * runs it is.
     */
    private void init_(Bundle savedInstanceState) {
        mProgressObserver = AsyncListLoaderProgressObserver_.getInstance_(getActivity());
        mCategoryListAdapter = CategoryListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mCategoryListView = ((ListView) findViewById(R.id.fragment_categories_list));
        {
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.fragment_categories_list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CategoriesFragment_.this.categoryItemClicked(
                            (Category) parent.getAdapter().getItem(position));
                    }
                });
            }
        }
        ((AsyncListLoaderProgressObserver_) mProgressObserver).afterSetContentView_();
        ((CategoryListAdapter_) mCategoryListAdapter).afterSetContentView_();
        afterViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes priority. The fallback inflates with attachToRoot false
        // because the framework adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_categories, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored a root view, which is why each lookup above is
     * null-checked before a listener is attached.
     */
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }
}
