package calvovel.statune.ui.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;

/**
 * A factory for the creation of buttons for fragments
 */
public class FragmentButtonTabFactory extends AbstractButtonTabFactory {

    private Context mContext;
    private FragmentTabHost mTabHost;
    private int mContainerResourceId;
    private Class<? extends Fragment>[] mFragments;
    private String[] mTabIndicatorLabels;
    private FragmentManager mFragmentManager;

    /**
     * Instantiates a new fragment button tab factory.
     *
     * @param tabHost the native fragment tab-host
     * @param fm the fragment manager
     * @param containerResourceId the container resource id
     * @param labels the tab labels
     * @param fragments the fragments
     */
    public FragmentButtonTabFactory(FragmentTabHost tabHost,
                                    FragmentManager fm,
                                    int containerResourceId,
                                    String[] labels,
                                    Class<? extends Fragment>[] fragments) {
        // Labels are indexed by fragment position in make(), so extra labels are ignored but too
        // few would overrun the array; fail early here instead.
        if (labels.length < fragments.length) {
            throw new IllegalArgumentException("Not enough label provided for fragments");
        }

        mTabHost = tabHost;
        mContext = mTabHost.getContext();
        mTabIndicatorLabels = labels;
        mFragments = fragments;
        mFragmentManager = fm;
        mContainerResourceId = containerResourceId;
    }

    /**
     * Generates the tab host
     */
    @Override
    public TabHost make() {
        // Only null if the constructor was given a null host, which would already have failed when
        // reading its context.
        if (mTabHost == null) {
            throw new IllegalStateException("Either TabHost or TabContents is not yet initialized");
        }

        // Zero means no container id was supplied, so the host uses its own tab content area.
        if (mContainerResourceId != 0) {
            mTabHost.setup(mContext, mFragmentManager, mContainerResourceId);
        } else {
            mTabHost.setup(mContext, mFragmentManager);
        }

        final int total = mFragments.length;
        for (int i = 0; i < total; i++) {
            View view = makeTabIndicator(mTabIndicatorLabels[i]);
            // Tab tags are the fragment indexes as strings, for example "0", "1", "2", so tags
            // stay unique and map back to positions.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(Integer.toString(i));
            tabSpec.setIndicator(view);
            // No arguments bundle is passed; each fragment is created with its default state.
            mTabHost.addTab(tabSpec, mFragments[i], null);
        }

        return mTabHost;
    }

    /**
     * The current android context
     */
    @Override
    protected Context getContext() {
        return mContext;
    }

}
