/*
 * A list row showing one category: bind sets the category name as the text and hands the
 * category's image address and the icon view to the image loader. CategoryItemView_ supplies the
 * views and loader before bind is called.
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
import calvovel.statune.entity.Category;
import calvovel.statune.ui.util.ImageLoader;

import java.io.IOException;

@EViewGroup(R.layout.list_category)
public class CategoryItemView extends LinearLayout {
	
	@ViewById(R.id.list_category_icon)
	ImageView mIcon;
	
	@ViewById(R.id.list_category_name)
	TextView mName;
	
	@Bean
	ImageLoader imageLoader;

	public CategoryItemView(final Context context) {
		super(context);
	}

	public void bind(final Category category) {
		mName.setText(category.getCategoryName());
		
		// An IOException from the loader is only logged, so bind still returns normally with the
		// name already set.
		try{
			imageLoader.loadInto(category.getImageUrl(), mIcon);
		} catch (IOException e) {
	    	Log.w("", e);
		}
	}

}
