/*
 * A list row showing only a statune's name, with no icon; bind copies the name into the text view
 * that the subclass finds after inflation.
 */
package calvovel.statune.ui.itemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import calvovel.statune.R;
import calvovel.statune.entity.Statune;

@EViewGroup(R.layout.list_statune_iconless)
public class IconlessStatuneItemView extends LinearLayout {

	@ViewById(R.id.list_statune_name)
	TextView mName;
	
	public IconlessStatuneItemView(final Context context) {
		super(context);
	}

	public void bind(final Statune statune) {
		mName.setText(statune.getStatuneName());
	}	
}
