/*
 * Turns each row, a list of strings, into a table line where the last string is a marker and not a
 * column. Rows whose marker is "-1" render empty. Other rows show every string but the last,
 * preceded by an edit/delete cell when edit state is on. setEditState and the two listener setters
 * only store values that getView reads when it next draws a row, so the caller must refresh the
 * list after changing them. Long cell text is shrunk by length, and a long press shows it in full.
 */
package com.galderio.plugin_stock.adapters;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_stock.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class OutboundPlanDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> list;
    /**
     * Read per row in getView; changing it has no effect on rows until they are redrawn.
     */
    private boolean isEditState=false;
    private android.view.View.OnClickListener onClickEditLinstener;
    private android.view.View.OnClickListener onClickDeleteLinstener;

    public OutboundPlanDetailsAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<List<String>>();
    }


    public void setEditState(boolean isEditState) {
        this.isEditState = isEditState;
    }

    public void setOnclickEditClickLinstener(android.view.View.OnClickListener onClickEditLinstener) {
        this.onClickEditLinstener = onClickEditLinstener;
    }

    public void setOnclickDeleteClickLinstener(android.view.View.OnClickListener onClickDeleteLinstener) {
        this.onClickDeleteLinstener = onClickDeleteLinstener;
    }

    /**
     * Replaces the rows with a copy of the given list and does not notify the view.
     */
    public void addList(List<List<String>> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public List<String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row must hold at least one entry, because the marker check reads the element at
        // size minus one and an empty row would throw IndexOutOfBoundsException.
        List<String> list=getItem(position);
        ViewHoder hoder=new ViewHoder();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view=inflater.inflate(R.layout.item_table_data_,null);
        hoder.ll_table_data = view.findViewById(R.id.ll_table_data);
        view.setTag(hoder);
        hoder.ll_table_data.removeAllViews();

        // Rows whose last cell is "-1" stay empty; the last cell itself is never shown
        if (!list.get(list.size()-1).equals("-1")){
            // In edit state the edit/delete cell is added first, so it sits at the left of the
            // row.
            if (isEditState) {
                View inflate1 = inflater.inflate(R.layout.layout_table_content_edit, null);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                inflate1.setLayoutParams(layoutParams1);
                View v_edit = inflate1.findViewById(R.id.v_edit);
                // Both buttons are tagged with the row position so the shared edit and delete
                // listeners can tell which row was tapped.
                v_edit.setTag(position);
                v_edit.setOnClickListener(onClickEditLinstener);
                View v_delete = inflate1.findViewById(R.id.v_delete);
                v_delete.setTag(position);
                v_delete.setOnClickListener(onClickDeleteLinstener);
                hoder.ll_table_data.addView(inflate1);
            }


            // Stops before size minus one so the marker is never drawn; for ["A","B","7"] this
            // shows A and B, while ["A","B","-1"] shows nothing.
            for (int i =0;i< list.size() -1;i++){
                View inflate2 = inflater.inflate(R.layout.layout_table_content, null);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                inflate2.setLayoutParams(layoutParams2);
                TextView textView = inflate2.findViewById(R.id.tv_table_title);
                textView.setText(list.get(i));
                // Same length thresholds as the other table adapters: more than 40 characters uses
                // dp_6, more than 20 dp_9, more than 10 dp_12, otherwise text_small, each
                // converted with SystemOrder.px2dip and set as dip.
                if (textView.getText().toString().length() > 40) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
                } else if (textView.getText().toString().length() > 20) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
                } else if (textView.getText().toString().length() > 10) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
                }

                // A long press opens a dialog with the cell's full text and returns false, leaving
                // the event unconsumed.
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                        dialog.setMessage(((TextView) view).getText().toString());
                        dialog.setNegativeButton("关闭", null);
                        dialog.show();
                        return false;
                    }
                });
                hoder.ll_table_data.addView(inflate2);
            }
        }


        return view;
    }


    class ViewHoder{
        LinearLayout ll_table_data;
    }
}
