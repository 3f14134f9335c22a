/*
 * Adds setup steps to StatunesActivity. onCreate calls afterInject before the superclass onCreate,
 * and onCreateView keeps the superclass's view or inflates fragment_statunes. onViewCreated binds
 * mTabHost from that view, and menu items the superclass does not handle are checked for the
 * search action.
 */
package calvovel.statune;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;

public final class StatunesActivity_ extends StatunesActivity {

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it cannot rely on anything the superclass onCreate sets
        // up.
        afterInject();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        mTabHost = ((FragmentTabHost) findViewById(android.R.id.tabhost));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_statunes, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Searches only the stored view, so lookups made before onCreateView return null rather
        // than searching the window.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            return true;
        }
        // Only action_main_search is handled here; every other id returns false.
        switch (item.getItemId()) {
            case R.id.action_main_search:
                menuSearch();
                return true;
            default:
                return false;
        }
    }
}
