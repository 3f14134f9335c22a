package calvovel.statune.ui.itemview;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;
import calvovel.statune.entity.Statune;
import calvovel.statune.ui.util.ImageLoader;

import java.io.IOException;

/**
 * Statune row showing the name and an image loaded from getImageUrl2().
 */
@EViewGroup(R.layout.list_statune)
public class StatuneItemView
    extends LinearLayout
{

    /**
     * Subviews
     */

    @Bean
    ImageLoader imageLoader;

    @ViewById(R.id.list_statune_icon)
    ImageView mIcon;

    @ViewById(R.id.list_statune_name)
    TextView mName;

    /**
     * Construct empty item view
     * 
     * @param context
     */
    public StatuneItemView(Context context) {
        super(context);
    }

    /**
     * Bind item view to given statune
     * 
     * @param statune
     */
    public void bind(final Statune statune) {
        mName.setText(statune.getStatuneName());
        // Cleared first, so a reused row whose load fails does not keep the previous picture.
        mIcon.setImageDrawable(null);
        try {
            // Only IOException is caught here; any other exception from the loader reaches the
            // caller.
            imageLoader.loadInto(statune.getImageUrl2(), mIcon);
        } catch (IOException e) {
            Log.w("", e);
        }
    }

}
