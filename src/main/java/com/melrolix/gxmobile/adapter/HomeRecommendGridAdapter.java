/*
 * Fills a grid with one recommendation cell per entry, showing icon, title and slogan, and pads an
 * odd-length list with one blank cell. With five entries getCount returns 6; for position 5
 * getItem returns null and getView returns the layout with no data set on it.
 */
package com.melrolix.gxmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.entity.BusinessEntity;
import com.melrolix.gxmobile.ui.R;

import java.util.List;

public class HomeRecommendGridAdapter extends BaseAdapter {

	private Context context;
	private List<BusinessEntity> recommonedList;
	
	public HomeRecommendGridAdapter(Context context, List<BusinessEntity> recommonedList){
		this.context = context;
		this.recommonedList = recommonedList;
	}
	
	@Override
	public int getCount() {
		int size;
		// A null list yields zero cells, so the grid asks for no items from it.
		if(recommonedList == null) {
			size = 0;
		}else {
			size = recommonedList.size();
			// pad to an even number of cells so the grid rows stay full
			if(size % 2 != 0){
				size += 1;
			}
		}
		return size;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0 >= recommonedList.size() ? null : recommonedList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and each call inflates a new layout, so the blank padding cell
		// never shows data left over from a recycled cell.
		View view = LayoutInflater.from(context).inflate(R.layout.home_recommend_grid_item, null);
		SmartImageView list_item_imageView = (SmartImageView) view.findViewById(R.id.iv_home_recommend);
		TextView tv_home_recommend_title = (TextView) view.findViewById(R.id.tv_home_recommend_title);
		TextView tv_home_recommend_slogan = (TextView) view.findViewById(R.id.tv_home_recommend_slogan);
		if (position < recommonedList.size()) {
			list_item_imageView.setImageUrl(recommonedList.get(position).getIconUrl(), R.drawable.icon_default);
			tv_home_recommend_title.setText(recommonedList.get(position).getTitle());
			tv_home_recommend_slogan.setText(recommonedList.get(position).getSlogan());
		}
		return view;
	}

	
	public List<BusinessEntity> getRecommonedList() {
		return recommonedList;
	}

	/**
	 * Like the constructor, this only swaps the reference; call notifyDataSetChanged for the grid
	 * to redraw.
	 */
	public void setRecommonedList(List<BusinessEntity> recommonedList) {
		this.recommonedList = recommonedList;
	}

}
