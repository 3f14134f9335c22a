/*
 * Lists the statunes of one category. The adapter gets no data until a parent relays a category
 * choice through onCategoryItemClicked, which asks the adapter to reload for that category id.
 * Tapping a result opens the detail activity with the statune's id as an extra. A progress
 * observer is tied to the adapter and the list once the views exist.
 */
package calvovel.statune;

import android.content.Intent;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.app.BaseFragment;
import calvovel.statune.entity.Category;
import calvovel.statune.entity.Statune;
import calvovel.statune.ui.adapter.CategoryResultListAdapter;
import calvovel.statune.ui.util.AsyncListLoaderProgressObserver;

@EFragment(R.layout.fragment_statunes_list)
public class CategoryResultsFragment extends BaseFragment implements CategoriesFragment.OnCategoryItemClickedListener {
    @ViewById(R.id.fragment_statunes_list)
    ListView mResultList;

    @Bean
    AsyncListLoaderProgressObserver mProgressObserver;

    @Bean
    CategoryResultListAdapter mResultListAdapter;

    @AfterViews
    void afterViews() {
        trackEvent("CategoryResultsFragment_AfterViews", "CategoryResultsFragment_AfterViews");

        // Link the loader with the progress observer
        mProgressObserver.attachTo(mResultListAdapter, mResultList);

        // Unlike the category list, no reload is started here; data arrives only with the first
        // relayed category click.
        mResultList.setAdapter(mResultListAdapter);
    }

    @ItemClick(R.id.fragment_statunes_list)
    public void statuneListItemClicked(Statune statune) {
        trackEvent("CategoryResultsFragment_statuneListItemClicked", "CategoryResultsFragment_statuneListItemClicked");
        if (statune != null) {
            Intent intent = StatuneDetailActivity_.intent(getSherlockActivity()).get();
            // Only the id travels in the intent, under this string key, not the Statune object
            // itself.
            intent.putExtra("calvovel.statune.statunedetail.statune", statune.getStatuneId());
            startActivity(intent);
        }
    }

    @Override
    public void onCategoryItemClicked(Category category) {
        trackEvent("CategoryResultsFragment_onCategoryItemClicked", "CategoryResultsFragment_onCategoryItemClicked");
        // A null category or an adapter not yet injected makes the call do nothing beyond the
        // tracking above.
        if (category != null && mResultListAdapter != null) {
            mResultListAdapter.requestDataReload(category.getCategoryId());
        }
    }
}
