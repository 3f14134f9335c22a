/*
 * A list row for one share option: bind shows the option's name and sets the icon from a drawable
 * resource id, so no image loading is involved.
 */
package calvovel.statune.ui.itemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;
import calvovel.statune.entity.ShareOption;

@EViewGroup(R.layout.list_share)
public class ShareOptionItemView extends LinearLayout {
	
	@ViewById(R.id.list_share_icon)
	ImageView mIcon;
	
	@ViewById(R.id.list_share_name)
	TextView mName;

	public ShareOptionItemView(final Context context) {
		super(context);
	}

	public void bind(final ShareOption option) {
		mName.setText(option.getName());
		
		// The id comes from the option and must name a drawable resource.
		mIcon.setImageResource(option.getIconResourceId());
	}

}
