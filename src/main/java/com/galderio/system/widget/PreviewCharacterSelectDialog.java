/*
 * Dialog listing the titles of a copy of the given CharacterItem list, minus its last two entries,
 * and returning the tapped item to the caller's PriorityListener before closing. The inner adapter
 * reads the dialog's own list directly, so list positions, row positions and the item passed back
 * all line up.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;

import java.util.ArrayList;
import java.util.List;

public class PreviewCharacterSelectDialog extends Dialog{

	PreviewCharacterSelectDialog.SelectListAdapter selectListAdapter;
	List<CharacterItem> list;
	ListView lv_fragment_list;
	Context mContext;

	public PreviewCharacterSelectDialog(Context context, int theme,PriorityListener listener, List<CharacterItem> listData) {
		super(context, theme);
		setContentView(R.layout.dialog_preview_character);
		getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mContext = context;
		// Touches outside the window do not close it.
		this.setCanceledOnTouchOutside(false);
		this.listener = listener;
		// The copy leaves the caller's list unchanged; the two removals drop its last two items,
		// e.g. five items give three rows, so listData must hold at least two items or remove(-1)
		// throws IndexOutOfBoundsException.
		list = new ArrayList<>(listData);
		list.remove(list.size()-1);
		list.remove(list.size()-1);
		initView();
	}

	public interface PriorityListener {
		public void refreshPriorityUI(CharacterItem value);
	}

    private PriorityListener listener;


	public void initView(){
		lv_fragment_list = (ListView) findViewById(R.id.lv_fragment_list);
		selectListAdapter = new SelectListAdapter(mContext);
		lv_fragment_list.setAdapter(selectListAdapter);
		selectListAdapter.notifyDataSetChanged();
		lv_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 传回选择的字段
				listener.refreshPriorityUI(list.get(position));
				dismiss();
			}
		});
	}

	public class SelectListAdapter extends BaseAdapter {

		Context mContext;

		public SelectListAdapter(Context mContext){
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row gets a fresh holder stored as the view's tag and a recycled row reuses its
			// holder, but the child views are looked up again on every call either way.
			SelectListAdapter.ViewHolder holder;
			if (convertView == null) {
				holder = new SelectListAdapter.ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_menu, null);
				convertView.setTag(holder);
			} else {
				holder = (SelectListAdapter.ViewHolder) convertView.getTag();
			}
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_uid);

            holder.tv_name.setText(list.get(position).getTitle());

			return convertView;
		}


		class ViewHolder {
			LinearLayout ll_bg;
			TextView tv_name;
		}
	}


}
