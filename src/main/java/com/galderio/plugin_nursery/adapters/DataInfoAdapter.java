/*
 * Feeds a list view with one row per DataInfo held in the adapter's own list, which setList fills.
 * For each row, getView inflates or reuses an item_data_info view, writes the five text fields,
 * and shrinks the code and name text in steps as they get longer. It also attaches a long-press
 * handler to every field, which opens a dialog with that field's complete text so long values can
 * still be read in full.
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
import com.galderio.plugin_nursery.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

public class DataInfoAdapter extends BaseAdapter{

	private Context	mContext;
	
	/**
	 * Backing rows, created once in the constructor and only refilled in place by setList, so the
	 * reference never changes.
	 */
	List<DataInfo>	list;
	
	public DataInfoAdapter(Context context)
	{
		this.mContext = context;
		this.list = new ArrayList<DataInfo>();
	}
	
	
	
	/**
	 * Clears the adapter's rows, then copies in the given ones; a null argument throws from addAll
	 * after the old rows are already gone. Observers are not notified here, so a list on screen
	 * shows the new rows only once it is refreshed.
	 */
	public void setList(List<DataInfo> list)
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
	 * The position doubles as the id, so ids follow row order and change whenever setList reorders
	 * the data.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * References to the row's five text views, carried in the row view's tag from one getView call
	 * to the next.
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
		// A recycled row already carries the holder stored in its tag at the end of an earlier
		// call. A fresh row is inflated without a parent and gets a new holder.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_data_info, null);
			hoder = new ViewHoder();
		}else{
			hoder= (ViewHoder) convertView.getTag();
		}
		hoder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
		hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		hoder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
		hoder.tv_generation = (TextView) convertView.findViewById(R.id.tv_generation);
		hoder.tv_strain = (TextView) convertView.findViewById(R.id.tv_strain);
		
		DataInfo ent = (DataInfo) getItem(position);
		hoder.tv_id.setText(ent.getCode());
		hoder.tv_name.setText(ent.getName());
		hoder.tv_group.setText(ent.getGroupType());
		hoder.tv_generation.setText(ent.getGeneration());
		hoder.tv_strain.setText(ent.getStrain());
		
		// The code's length picks the font tier: more than 40 characters uses dp_6, 21 to 40 uses
		// dp_9, 11 to 20 uses dp_12, and anything else uses text_small, so a 25-character code
		// gets dp_9. The dimension is read in pixels, passed through SystemOrder.px2dip and
		// applied in dip units. Code and name must be non-null, because their lengths are read.
		if (ent.getCode().length() > 40) {
			hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getCode().length() > 20) {
			hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getCode().length() > 10) {
			hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}
		// The name follows the same length tiers as the code.
		if (ent.getName().length() > 40) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getName().length() > 20) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getName().length() > 10) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}
        // Each call replaces the listener left on a recycled view, so one handler per field stays
        // attached.
        setOnLongClick(hoder.tv_id);
        setOnLongClick(hoder.tv_name);
        setOnLongClick(hoder.tv_group);
        setOnLongClick(hoder.tv_generation);
        setOnLongClick(hoder.tv_strain);
		// Storing the holder lets the next reuse of this row view skip creating one.
		convertView.setTag(hoder);
		return convertView;
	}
	
    /**
     * On long press, shows an AlertDialog with the pressed view's current text and one negative
     * button; its null listener just dismisses the dialog. Returning false reports the press as
     * not consumed, so the view's default long-press handling still runs.
     */
    public void setOnLongClick(TextView view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(((TextView) v).getText().toString());
                builder.setNegativeButton("关闭", null);
                builder.show();
                return false;
            }
        });
    }
	
}
