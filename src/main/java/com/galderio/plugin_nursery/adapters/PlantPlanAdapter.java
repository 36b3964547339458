/*
 * Fills item_plant_plan rows from ZzInfo records with eleven fields covering resource, quantity,
 * unit and hybrid details. The type id passed at construction hides the hybrid columns and the
 * value column for the adapter's whole life. getView recycles row views through a tag-held holder,
 * shrinks the resource code and name font in steps as they grow, and gives every field a
 * long-press dialog showing its full text. setList supplies the rows.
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
import com.galderio.plugin_nursery.bean.ZzInfo;

import java.util.ArrayList;
import java.util.List;

public class PlantPlanAdapter extends BaseAdapter{

	private Context	mContext;
	
	List<ZzInfo>	list;

	/**
	 * Terminal type id, set once at construction and compared as a string in getView, so it must
	 * not be null.
	 */
	String typeId;
	
	public PlantPlanAdapter(Context context, String terminaltypeId)
	{
		this.mContext = context;
		this.list = new ArrayList<ZzInfo>();
		this.typeId = terminaltypeId;
	}
	
	
	
	/**
	 * Clears, then refills the owned list from the argument without notifying observers; a null
	 * argument throws once the old rows are already gone.
	 */
	public void setList(List<ZzInfo> list)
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
	 * Row position is returned as the id, so ids shift whenever the rows change.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The eleven text views of one row, saved in the row view's tag between binds.
	 */
	class ViewHoder{
		TextView tv_id;
		TextView tv_num;
		TextView tv_name;
		TextView tv_type;
		TextView tv_row;
		TextView tv_count;
		TextView tv_unit;
		TextView tv_hy_num;
		TextView tv_hy_name;
		TextView tv_hy_type;
		TextView tv_value;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		ViewHoder hoder = null;
		// A missing convertView leads to inflating a parentless row with a new holder. A recycled
		// one returns the holder stored by its last bind.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_plant_plan, null);
			hoder = new ViewHoder();
		}else{
			hoder= (ViewHoder) convertView.getTag();
		}
		hoder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
		hoder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		hoder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		hoder.tv_row = (TextView) convertView.findViewById(R.id.tv_row);
		hoder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		hoder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
		hoder.tv_hy_num = (TextView) convertView.findViewById(R.id.tv_hy_num);
		hoder.tv_hy_name = (TextView) convertView.findViewById(R.id.tv_hy_name);
		hoder.tv_hy_type = (TextView) convertView.findViewById(R.id.tv_hy_type);
		hoder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);

		// Ten fields get text from the entry. tv_value is given no text here, so it keeps whatever
		// the layout supplies.
		ZzInfo ent = (ZzInfo) getItem(position);
		hoder.tv_id.setText(ent.getUSID());
		hoder.tv_num.setText(ent.getRESOURCE_CODE());
		hoder.tv_name.setText(ent.getRESOURCE_NAME());
		hoder.tv_type.setText(ent.getRESOURCE_TYPE_NAME());
		hoder.tv_row.setText(ent.getQLINE());
		hoder.tv_count.setText(ent.getQQTY());
		hoder.tv_unit.setText(ent.getUNITNAME());
		hoder.tv_hy_num.setText(ent.getHYBRID_CODE());
		hoder.tv_hy_name.setText(ent.getHYBRID_NAME());
		hoder.tv_hy_type.setText(ent.getHYBRID_TYPE_NAME());

		// The resource code sizes tv_num: more than 40 characters gives dp_6, 21 to 40 gives dp_9,
		// 11 to 20 gives dp_12, and otherwise text_small; an 8-character code gets text_small.
		// SystemOrder.px2dip converts the pixel dimension before it is applied in dip. The code
		// must be non-null.
		if (ent.getRESOURCE_CODE().length() > 40) {
			hoder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getRESOURCE_CODE().length() > 20) {
			hoder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getRESOURCE_CODE().length() > 10) {
			hoder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}

		// The resource name follows the same tiers and must also be non-null. The hybrid fields
		// keep their layout font size.
		if (ent.getRESOURCE_NAME().length() > 40) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getRESOURCE_NAME().length() > 20) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getRESOURCE_NAME().length() > 10) {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}

		// For type ids "1", "3", "4" and "7", the hybrid columns and tv_value are hidden. They are
		// never shown again, which holds consistently because typeId is fixed.
		if (typeId.equals("1") || typeId.equals("3") || typeId.equals("4") || typeId.equals("7")) {
			hoder.tv_hy_num.setVisibility(View.GONE);
			hoder.tv_hy_name.setVisibility(View.GONE);
			hoder.tv_hy_type.setVisibility(View.GONE);
			hoder.tv_value.setVisibility(View.GONE);
		}


        // Every bind replaces the handler on each of the eleven fields, hidden ones included,
        // though GONE views cannot be pressed.
        setOnLongClick(hoder.tv_id);
        setOnLongClick(hoder.tv_num);
        setOnLongClick(hoder.tv_name);
        setOnLongClick(hoder.tv_type);
        setOnLongClick(hoder.tv_row);
        setOnLongClick(hoder.tv_count);
        setOnLongClick(hoder.tv_unit);
        setOnLongClick(hoder.tv_hy_num);
        setOnLongClick(hoder.tv_hy_name);
        setOnLongClick(hoder.tv_hy_type);
        setOnLongClick(hoder.tv_value);
		// Saving the holder in the tag lets the next reuse of this view skip building one.
		convertView.setTag(hoder);
		return convertView;
	}

	/**
	 * A long press opens a dialog holding the view's text, dismissed by its single negative button
	 * with a null listener. The false return reports the press as unconsumed, so the view's
	 * default long-press handling still runs.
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
