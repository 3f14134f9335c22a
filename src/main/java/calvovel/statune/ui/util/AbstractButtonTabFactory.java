package calvovel.statune.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import calvovel.statune.R;

/**
 * Base for tab factories that use button-styled tab indicators.
 */
public abstract class AbstractButtonTabFactory
{

    /**
     * Make TabHost
     * 
     * @return
     */
    protected abstract TabHost make();

    /**
     * Context used to inflate the tab indicators.
     */
    protected abstract Context getContext();

    /**
     * Make indicators based on associated labels
     * 
     * @return
     */
    protected View makeTabIndicator(String tabLabel) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent, because the TabHost attaches it later as the indicator.
        View tabHostWidgets = layoutInflater.inflate(R.layout.widget_tabbutton, null);
        View tabWidgetTextView = tabHostWidgets.findViewById(android.R.id.title);
        // A layout without a title view still works; the label is just not shown.
        if (tabWidgetTextView != null) {
            ((TextView) tabWidgetTextView).setText(tabLabel);
        }
        return tabHostWidgets;
    }

}
