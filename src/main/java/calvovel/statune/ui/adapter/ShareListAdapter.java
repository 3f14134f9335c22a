/*
 * Shows the share options from ShareOptionsRepository in a list, reading them once in initAdapter
 * after injection. Each row is a share option item view, either built from the context or reused
 * from convertView, and bound to the option at its position.
 */
package calvovel.statune.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

import calvovel.statune.entity.ShareOption;
import calvovel.statune.entity.repository.ShareOptionsRepository;
import calvovel.statune.ui.itemview.ShareOptionItemView;
import calvovel.statune.ui.itemview.ShareOptionItemView_;

import java.util.List;

@EBean
public class ShareListAdapter extends BaseAdapter {

	@RootContext
	Context context;

	@Bean
	ShareOptionsRepository mShareOptionsRepository;
	
	/**
	 * Holds the list as the repository returns it; replacing it through the setter does not notify
	 * the list view, so callers must call notifyDataSetChanged themselves.
	 */
	private List<ShareOption> mShareOptionsList;

	@AfterInject
	void initAdapter() {
		setShareOptionsList(mShareOptionsRepository.getAll());
	}

	@Override
	public int getCount() {		
		return getShareOptionsList().size();
	}

	@Override
	public ShareOption getItem(int position) {
		return getShareOptionsList().get(position);
	}

	@Override
	public long getItemId(int position) {		
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ShareOptionItemView shareOptionItemView;
		
		if (convertView == null) {
			shareOptionItemView = ShareOptionItemView_.build(context);
		} else {
			// Reused views are cast without a check, so only views this adapter built may come
			// back here.
			shareOptionItemView = (ShareOptionItemView) convertView;
		}
		

		shareOptionItemView.bind(getItem(position));
		return shareOptionItemView;
	}

	public List<ShareOption> getShareOptionsList() {
		return mShareOptionsList;
	}

	public void setShareOptionsList(List<ShareOption> shareOptionsList) {
		this.mShareOptionsList = shareOptionsList;
	}

}
