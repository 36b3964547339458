/*
 * Renders each table row as a horizontal strip of clickable text cells, one per entry in the row's
 * list. Cells whose text contains 张 or 条 are replaced by a count. The count is the length of a
 * JSONArray in OperationDataManager's image or video detail map, keyed by the second-to-last
 * element of the matching row in listAll. Because getView reads list and listAll by the same
 * position, and characterItemList by column, all three must be kept aligned. A tap reports (row
 * position, column index) to the listener, and setCurrent marks one cell to be highlighted on the
 * next redraw.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.OnDataListViewFlushListener;
import com.galderio.system.data.OperationDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TableDataImageListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Rows as displayed; each inner list holds one String per column.
	 */
	private List<List> list;
	/**
	 * Full rows parallel to list by position; only the element at size()-2 is read, as the
	 * detail-map key.
	 */
	private List<List> listAll;
	/**
	 * Column descriptors indexed by column, so there must be at least as many as cells in any row;
	 * type 4 disables a cell.
	 */
	private List<CharacterItem> characterItemList;
	/**
	 * -1 in currentIndex or currentPosition matches no real row or column, so nothing is
	 * highlighted until setCurrent is called.
	 */
	private int currentIndex = -1;
	private int currentPosition = -1;
	private OnDataListViewFlushListener  onDataListViewFlushListener;

	public TableDataImageListAdapter(Context context, OnDataListViewFlushListener onDataListViewFlushListener) {
		mContext = context;
		list = new ArrayList<List>();
		listAll= new ArrayList<>();
		characterItemList = new ArrayList<>();
		this.onDataListViewFlushListener=onDataListViewFlushListener;
	}

	/**
	 * Only records the selection; the highlight appears when getView runs again for that row.
	 */
	public void setCurrent(int index,int position){
		this.currentIndex = index;
		this.currentPosition = position;
	}

	/**
	 * Both lists are cleared and refilled, so repeated calls replace rows rather than appending
	 * them.
	 */
	public void addList(List newData,List newAllData) {
		list.clear();
		list.addAll(newData);
		listAll.clear();
		listAll.addAll(newAllData);

	}

	public void addCharacterItemList(List<CharacterItem> newData) {
		characterItemList.clear();
		characterItemList.addAll(newData);
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public List getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so every cell
		// reflects the current lists and selection.
		ViewHoder hoder = new ViewHoder();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.item_table_data_img, null);
		hoder.ll_table_data = (LinearLayout) view.findViewById(R.id.ll_table_data);
		view.setTag(hoder);

		List item = getItem(position);
		hoder.ll_table_data.removeAllViews();
		for (int i = 0; i < item.size(); i++) {
			View cellView = inflater.inflate(R.layout.layout_table_data_3, null);
			cellView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView tableTitle = (TextView) cellView.findViewById(R.id.tv_table_title);
			// Example: a cell "3张" whose key maps to a JSONArray of length 5 shows "5张"; a missing
			// key shows "0张", so the original number in the cell is never shown.
			if(((String) item.get(i)).contains("张")){
				JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(listAll.get(position).get(listAll.get(position).size()-2));
				int count = 0;
				if(jsonArray!=null){
					count = jsonArray.length();
				}
				tableTitle.setText( count+"张");
			}else if(((String) item.get(i)).contains("条")){
				JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataVideoDetailMap().get(listAll.get(position).get(listAll.get(position).size()-2));
				int count = 0;
				if(jsonArray!=null){
					count = jsonArray.length();
				}
				tableTitle.setText( count+"条");
			}else {
				tableTitle.setText((String) item.get(i));
			}
			// The column index is stored on the view so the shared click handler can read it back.
			tableTitle.setTag(i);
			tableTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index =(int)v.getTag();
					onDataListViewFlushListener.select(position,index);
				}
			});
			if( characterItemList.get(i).getType()==4){
				tableTitle .setEnabled(false);
			}
			// Both row and column must match, so exactly one cell is highlighted at most.
			if(position == currentPosition&&i==currentIndex){
				tableTitle.setBackgroundColor(0xff87ceeb);
			}
			hoder.ll_table_data.addView(cellView);
		}

		return view;
	}

	class ViewHoder {
		LinearLayout ll_table_data;
	}
}
