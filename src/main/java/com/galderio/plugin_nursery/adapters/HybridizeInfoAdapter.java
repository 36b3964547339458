/*
 * Backs a list view with one row per HyInfo, using rows that setList copies into the adapter's own
 * list. getView builds or recycles an item_hybridize_info row, writes code, name, group,
 * generation and strain, and steps the code and name text down to smaller sizes as they lengthen.
 * Every field gets a long-press handler that pops up a dialog holding the field's full text.
 */
package com.galderio.plugin_nursery.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.bean.HyInfo;

import java.util.ArrayList;
import java.util.List;

public class HybridizeInfoAdapter extends BaseAdapter{

	private Context	mContext;
	
	/**
	 * Owned list, made once in the constructor; setList only changes its contents, never the
	 * reference.
	 */
	List<HyInfo>	list;
	
	public HybridizeInfoAdapter(Context context)
	{
		this.mContext = context;
		this.list = new ArrayList<HyInfo>();
	}
	
	
	
	/**
	 * Replaces all rows with a copy of the given list, without notifying observers. A null
	 * argument throws only after the existing rows have been cleared.
	 */
	public void setList(List<HyInfo> list)
	{
		this.list.clear();
		this.list.addAll(list);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids equal positions, so they are not stable across calls to setList.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the five text views of one row and travels with that row in its tag.
	 */
	class ViewHoder{
		
		TextView tv_id;
		TextView tv_name;
		TextView tv_group;
		TextView tv_generation;
		TextView tv_strain;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		ViewHoder hoder = null;
		// New rows are inflated with no parent and get a fresh holder. Recycled rows hand back the
		// holder set at the end of their previous bind.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_hybridize_info, null);
			hoder = new ViewHoder();
		}else{
			hoder= (ViewHoder) convertView.getTag();
		}

		hoder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
		hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		hoder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		hoder.tv_generation = (TextView) convertView.findViewById(R.id.tv_generation);
		hoder.tv_strain = (TextView) convertView.findViewById(R.id.tv_strain);
		
		HyInfo ent = (HyInfo) getItem(position);
		hoder.tv_id.setText(ent.getCode());
		hoder.tv_name.setText(ent.getName());
		hoder.tv_group.setText(ent.getGroupType());
		hoder.tv_generation.setText(ent.getGeneration());
		hoder.tv_strain.setText(ent.getStrain());

		// The tiers depend on code length: above 40 characters gives dp_6, 21 to 40 gives dp_9, 11
		// to 20 gives dp_12, and 10 or fewer gives text_small; a 12-character code lands on dp_12.
		// Each pixel dimension goes through SystemOrder.px2dip before it is set in dip. Code and
		// name must be non-null for length() to work.
		if (ent.getCode().length() > 40) {
			hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getCode().length() > 20) {
			hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getCode().length() > 10) {
			hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}
		
		// Same tiers, driven by the name's length.
		if (ent.getName().length() > 40) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getName().length() > 20) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getName().length() > 10) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}

        // Listeners are set on every bind, each one replacing the one left by the row view's
        // earlier use.
        setOnLongClick(hoder.tv_id);
        setOnLongClick(hoder.tv_name);
        setOnLongClick(hoder.tv_group);
        setOnLongClick(hoder.tv_generation);
        setOnLongClick(hoder.tv_strain);
		// Keeping the holder in the tag lets a later recycle of this view reuse it.
		convertView.setTag(hoder);
		return convertView;
	}

	/**
	 * A long press opens a dialog showing the view's text, closed by its single negative button,
	 * whose null listener only dismisses it. The false return leaves the event unconsumed, so
	 * default long-press handling continues.
	 */
	public void setOnLongClick(TextView view) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view1) {
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
				builder.setMessage(((TextView) view1).getText().toString());
				builder.setNegativeButton("关闭", null);
				builder.show();
				return false;
			}
		});
	}
}
