package calvovel.statune.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

/**
 * ButtonTabFactory builds one tab per child view of the given TabHost's
 * tab content.
 */
public class ButtonTabFactory
    extends AbstractButtonTabFactory
{

    /**
     * Requirements for usage: host, contents and labels
     */
    private TabHost mTabHost;
    /**
     * Each child of tabcontent becomes one tab, in child order.
     */
    private FrameLayout mTabContents;
    private String[] mTabIndicatorLabels;
    private Context mContext;

    /**
     * Create tab factory with all relevant data
     * 
     * @param host
     *            Host whose tab contents are turned into tabs
     * @param tabIndicatorLabels
     *            Labels for the tab indicators
     */
    public ButtonTabFactory(TabHost host, String[] tabIndicatorLabels) {
        mTabHost = host;
        // Throws NullPointerException on a null host, before the check below runs; without a
        // tabcontent frame, make() throws later.
        mTabContents = (FrameLayout) host.findViewById(android.R.id.tabcontent);
        mContext = host.getContext();

        // ensure host is given
        if (mTabHost == null) {
            throw new IllegalArgumentException("TabHost must contain a FrameLayout with @android:id/tabcontent");
        }

        // defines tab indicator labels
        setLabels(tabIndicatorLabels);
    }

    /**
     * Set labels for this tab factory
     * 
     * @param tabIndicatorLabels
     */
    public ButtonTabFactory setLabels(String[] tabIndicatorLabels) {
        // Not checked here; make() checks the count against the children.
        mTabIndicatorLabels = tabIndicatorLabels;
        return this;
    }

    /**
     * Call it once per host; a second call adds the same tabs again.
     */
    @Override
    public TabHost make() {
        // can make only if we have resources
        if (mTabHost != null && mTabContents != null) {

            // can make only if at least 1 label per view is given
            if (mTabIndicatorLabels.length >= mTabContents.getChildCount()) {

                // retrieve resources
                mContext.getResources();

                // setup host
                mTabHost.setup();

                // for every view in tab host build tabs
                for (int i = 0;i < mTabContents.getChildCount();i++) {

                    // create tab indicator and content view
                    View tabContent = mTabContents.getChildAt(i);
                    View tabIndicator = makeTabIndicator(mTabIndicatorLabels[i]);

                    // build and add tab
                    TabHost.TabSpec tab = mTabHost.newTabSpec("");
                    tab.setIndicator(tabIndicator);
                    // The content is looked up by child id, so each child needs a distinct id.
                    tab.setContent(tabContent.getId());

                    // add tab spec
                    mTabHost.addTab(tab);
                }

            } else {
                // app developer error, not enough labels
                throw new IndexOutOfBoundsException("Not enough tabIndicator label is defined for tabs");
            }

        } else {
            // app developer error, not even resources defined
            throw new IllegalStateException("Either TabHost or TabContents is not yet initialized");
        }

        // return built tab host
        return mTabHost;
    }

    @Override
    protected Context getContext() {
        return mContext;
    }

}
