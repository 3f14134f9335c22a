/*
 * Sets up the popular statunes fragment. onCreate injects the statune list adapter before the base
 * onCreate. onViewCreated routes item clicks of the view with id
 * partial_statune_list_item_statune_category to statuneListItemClicked and then lets the adapter
 * finish view setup. The view itself comes from the base class, since onCreateView is not
 * overridden here.
 */
package calvovel.statune;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import calvovel.statune.entity.Statune;
import calvovel.statune.ui.adapter.StatuneLoaderListAdapter_;

public final class PopularStatunesFragment_ extends PopularStatunesFragment {

    private void init_(Bundle savedInstanceState) {
        mListAdapter = StatuneLoaderListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        {
            // getView() is set by the time onViewCreated runs, because super.onViewCreated has
            // just returned. A missing id only skips the listener.
            AdapterView<?> view = ((AdapterView<?> ) getView().findViewById(R.id.partial_statune_list_item_statune_category));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Each item of the adapter must be a Statune, or the cast fails.
                        PopularStatunesFragment_.this.statuneListItemClicked((Statune) parent.getAdapter().getItem(position));
                    }
                });
            }
        }
        ((StatuneLoaderListAdapter_) mListAdapter).afterSetContentView_();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }
}
