/*
 * Shows the category list in a fragment: once its views exist it hooks a progress observer to the
 * list adapter, sets the adapter and starts a data reload. A tap on a row is passed on as a
 * Category to the parent fragment when that parent implements the nested listener, so the parent
 * decides what the choice does, for example filling a results list.
 */
package calvovel.statune;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.BaseFragment;
import calvovel.statune.entity.Category;
import calvovel.statune.ui.adapter.CategoryListAdapter;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver;

@EFragment(R.layout.fragment_categories)
public class CategoriesFragment extends BaseFragment {
    @ViewById(R.id.fragment_categories_list)
    ListView mCategoryListView;

    @Bean
    AsyncListLoaderProgressObserver mProgressObserver;

    @Bean
    CategoryListAdapter mCategoryListAdapter;

    @AfterViews
    void afterViews() {
        trackEvent("CategoriesFragment_AfterViews", "CategoriesFragment_AfterViews");

        // Link the loader with the progress observer
        mProgressObserver.attachTo(mCategoryListAdapter, mCategoryListView);

        mCategoryListView.setAdapter(mCategoryListAdapter);
        // The reload starts only after attachTo and setAdapter, so loading begins with the
        // observer and the list already in place.
        mCategoryListAdapter.requestDataReload();
    }

    @ItemClick(R.id.fragment_categories_list)
    void categoryItemClicked(Category category) {
        trackEvent("CategoriesFragment_CategoryItemClicked", "CategoriesFragment_CategoryItemClicked");
        Fragment parent = getParentFragment();
        // Only a parent fragment is notified; when there is no parent or it lacks the listener,
        // the click is tracked but otherwise dropped.
        if (parent instanceof OnCategoryItemClickedListener) {
            ((OnCategoryItemClickedListener) parent).onCategoryItemClicked(category);
        }
    }

    public interface OnCategoryItemClickedListener {
        void onCategoryItemClicked(Category category);
    }
}
