/*
 * Binds PlanInfo records to item_plan_info rows, each showing a number, three resource fields and
 * three hybrid fields. The terminal type id given to the constructor decides, for the adapter's
 * whole life, whether the hybrid columns are hidden. getView reuses row views through a holder
 * kept in the view tag, scales the font of long codes and names down in steps, and gives every
 * field a long-press dialog that shows its full text. setList swaps in the rows to show.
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
import com.galderio.plugin_nursery.bean.PlanInfo;

import java.util.ArrayList;
import java.util.List;

public class PlanInfoAdapter extends BaseAdapter{

	private Context	mContext;
	
	List<PlanInfo>	list;

	/**
	 * Terminal type id, fixed at construction and compared as a string in getView, so it must be
	 * non-null.
	 */
	String typeId;
	
	public PlanInfoAdapter(Context context, String terminaltypeId)
	{
		this.mContext = context;
		this.list = new ArrayList<PlanInfo>();
		this.typeId = terminaltypeId;
	}
	
	
	
	/**
	 * Empties the owned list and copies the given rows in; observers are not notified, and a null
	 * argument throws after the old rows are already cleared.
	 */
	public void setList(List<PlanInfo> list)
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
	 * Positions act as ids, so an id only identifies a row until the next setList.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The seven text views of one row, stored in the row view's tag so later binds can find the
	 * holder again.
	 */
	class ViewHoder{
		
		TextView tv_no;
		TextView tv_res_code;
		TextView tv_res_name;
		TextView tv_res_type;
		TextView tv_hy_code;
		TextView tv_hy_name;
		TextView tv_hy_type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		ViewHoder hoder = null;
		// Without a view to recycle, one is inflated with no parent and paired with a new holder.
		// Otherwise the holder saved in the tag at the end of the last bind is reused.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_plan_info, null);
			hoder = new ViewHoder();
		}else{
			hoder= (ViewHoder) convertView.getTag();
		}
		hoder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
		hoder.tv_res_code = (TextView) convertView.findViewById(R.id.tv_res_code);
		hoder.tv_res_name = (TextView) convertView.findViewById(R.id.tv_res_name);
		hoder.tv_res_type = (TextView) convertView.findViewById(R.id.tv_res_type);
		hoder.tv_hy_code = (TextView) convertView.findViewById(R.id.tv_hy_code);
		hoder.tv_hy_name = (TextView) convertView.findViewById(R.id.tv_hy_name);
		hoder.tv_hy_type = (TextView) convertView.findViewById(R.id.tv_hy_type);

		// Texts come from the entry's USID, resource code, name and type name, and hybrid code,
		// name and type name.
		PlanInfo ent = (PlanInfo) getItem(position);
		hoder.tv_no.setText(ent.getUSID());
		hoder.tv_res_code.setText(ent.getRESOURCE_CODE());
		// Resource code length chooses the tier: over 40 characters uses dp_6, 21 to 40 uses dp_9,
		// 11 to 20 uses dp_12, and 10 or fewer uses text_small; a 30-character code gets dp_9. The
		// pixel dimension is converted by SystemOrder.px2dip and applied in dip. The code must be
		// non-null.
		if (ent.getRESOURCE_CODE().length() > 40) {
			hoder.tv_res_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getRESOURCE_CODE().length() > 20) {
			hoder.tv_res_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getRESOURCE_CODE().length() > 10) {
			hoder.tv_res_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_res_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}

		hoder.tv_res_name.setText(ent.getRESOURCE_NAME());

		// The resource name goes through the same tiers and must likewise be non-null.
		if (ent.getRESOURCE_NAME().length() > 40) {
			hoder.tv_res_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getRESOURCE_NAME().length() > 20) {
			hoder.tv_res_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getRESOURCE_NAME().length() > 10) {
			hoder.tv_res_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_res_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}
		hoder.tv_res_type.setText(ent.getRESOURCE_TYPE_NAME());
		hoder.tv_hy_code.setText(ent.getHYBRID_CODE());
		hoder.tv_hy_name.setText(ent.getHYBRID_NAME());
		hoder.tv_hy_type.setText(ent.getHYBRID_TYPE_NAME());

		// Type ids "1", "3", "4" and "7" hide the three hybrid columns. Nothing sets them back to
		// visible, but typeId never changes, so every row of one adapter shows the same columns.
		if (typeId.equals("1") || typeId.equals("3") || typeId.equals("4") || typeId.equals("7")) {
			hoder.tv_hy_code.setVisibility(View.GONE);
			hoder.tv_hy_name.setVisibility(View.GONE);
			hoder.tv_hy_type.setVisibility(View.GONE);
		}

		// The resource code and name are tiered again from the same lengths, so their sizes end
		// the same as above.
		if (ent.getRESOURCE_CODE().length() > 40) {
			hoder.tv_res_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getRESOURCE_CODE().length() > 20) {
			hoder.tv_res_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getRESOURCE_CODE().length() > 10) {
			hoder.tv_res_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_res_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}

		if (ent.getRESOURCE_NAME().length() > 40) {
			hoder.tv_res_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getRESOURCE_NAME().length() > 20) {
			hoder.tv_res_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getRESOURCE_NAME().length() > 10) {
			hoder.tv_res_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_res_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}

		// Hybrid code and name are sized even when their views are hidden, so both must be
		// non-null for every type id.
		if (ent.getHYBRID_CODE().length() > 40) {
			hoder.tv_hy_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getHYBRID_CODE().length() > 20) {
			hoder.tv_hy_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getHYBRID_CODE().length() > 10) {
			hoder.tv_hy_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_hy_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}

		// The hybrid name uses the same four tiers as the hybrid code.
		if (ent.getHYBRID_NAME().length() > 40) {
			hoder.tv_hy_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
		} else if (ent.getHYBRID_NAME().length() > 20) {
			hoder.tv_hy_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
		} else if (ent.getHYBRID_NAME().length() > 10) {
			hoder.tv_hy_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
		} else {
			hoder.tv_hy_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
		}

        // All seven fields get a handler, including hidden ones, which cannot receive presses
        // while GONE. Each bind replaces the previous handler.
        setOnLongClick(hoder.tv_no);
        setOnLongClick(hoder.tv_res_code);
        setOnLongClick(hoder.tv_res_name);
        setOnLongClick(hoder.tv_res_type);
        setOnLongClick(hoder.tv_hy_code);
        setOnLongClick(hoder.tv_hy_name);
        setOnLongClick(hoder.tv_hy_type);
		// The holder goes back into the tag so the next recycle of this row reuses it.
		convertView.setTag(hoder);
		return convertView;
	}

	/**
	 * On long press, shows an AlertDialog with the view's text and a lone negative button that
	 * dismisses it through its null listener. Returning false leaves the press unconsumed, so
	 * default long-press handling still follows.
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
