/*
 * Shows a friend as a row with a name and a profile picture. bind sets the name, puts the default
 * profile drawable in place, and only then asks the ImageLoader to load the friend's picture url
 * into the icon.
 */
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
import calvovel.statune.entity.Friend;
import calvovel.statune.ui.util.ImageLoader;

import java.text.MessageFormat;

@EViewGroup(R.layout.list_friend_for_statune)
public class StatuneFriendItemView
    extends LinearLayout
{

    /**
     * Application Constants
     */

    private static final String TAG = StatuneFriendItemView.class.getName();

    /**
     * Subviews
     */

    @Bean
    ImageLoader mImageLoader;

    @ViewById(R.id.list_friend_for_statune_icon)
    ImageView mIcon;

    @ViewById(R.id.list_friend_for_statune_name)
    TextView mName;

    /**
     * Construct empty item view
     * 
     * @param context
     */
    public StatuneFriendItemView(Context context) {
        super(context);
    }

    /**
     * Bind item view to given friend
     * 
     * @param friend
     */
    public void bind(Friend friend) {
        // bind name
        mName.setText(friend.getName());

        // reset picture then load based on optional picture url
        mIcon.setImageResource(R.drawable.ic_profile_default);
        // A null url leaves the default picture. Resetting the picture first also keeps a reused
        // row from showing the previous friend's picture.
        if (friend.getPictureUrl() != null) {
            try {
                mImageLoader.loadInto(friend.getPictureUrl(), mIcon);
            } catch (Exception e) {
                // When a load fails, only a warning is logged and the default picture stays.
                Log.w(TAG, MessageFormat.format("Could not load image on url: {0}", friend.getPictureUrl()));
            }
        }
    }

}
