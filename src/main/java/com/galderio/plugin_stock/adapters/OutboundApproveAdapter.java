/*
 * Builds list rows for outbound plans using the item_outbound_approve layout. Each row shows the
 * plan's name, status, user, year, season, dates, area and company, plus edit and submit buttons.
 * addList and setLocalFiles replace the plan list and the local file names that getView reads.
 * Each button type shares one listener across rows and carries the row position as its tag, so the
 * listener can fetch the plan with getItem. The submit button appears only when a local file is
 * named after the plan's GUID with a .txt suffix.
 */
package com.galderio.plugin_stock.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.bean.OutboundPlan;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class OutboundApproveAdapter extends BaseAdapter {
    private Context mContext;
    OnClickListener submitListener;
    /**
     * Shared by every row's edit button. The Integer tag set in getView identifies the row.
     */
    OnClickListener editListener;
    private List<OutboundPlan> list;
    /**
     * Starts empty, which keeps every submit button hidden until file names are supplied.
     */
    private List<String> fileList = new ArrayList<String>();

    public OutboundApproveAdapter(Context mContext,OnClickListener submitListener,OnClickListener editListener) {
        this.mContext = mContext;
        this.submitListener = submitListener;
        this.editListener = editListener;
        list = new ArrayList<OutboundPlan>();
    }

    /**
     * Copies the given plans into the adapter's own list and replaces the old ones. No observers
     * are notified.
     */
    public void addList(List<OutboundPlan> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Replaces the known file names with a copy of the given list, which getView reads on each
     * later call.
     */
    public void setLocalFiles(List<String> filenames){
        fileList.clear();
        fileList.addAll(filenames);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OutboundPlan getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHoder {
        TextView tv_name;
        TextView tv_state;
        TextView tv_person;
        TextView tv_year;
        TextView tv_season;
        TextView tv_time;
        TextView tv_address;
        TextView tv_create_time;
        TextView tv_company;
        TextView btn_submit,btn_edit;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder and row view are created for every position, so nothing is carried over
        // from a recycled row.
        ViewHoder hoder = new ViewHoder();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_outbound_approve, null);
        hoder.tv_name = (TextView) v.findViewById(R.id.tv_name);
        hoder.tv_state = (TextView) v.findViewById(R.id.tv_state);
        hoder.tv_person = (TextView) v.findViewById(R.id.tv_person);
        hoder.tv_year = (TextView) v.findViewById(R.id.tv_year);
        hoder.tv_season = (TextView) v.findViewById(R.id.tv_season);
        hoder.tv_time = (TextView) v.findViewById(R.id.tv_time);
        hoder.tv_address = (TextView) v.findViewById(R.id.tv_address);
        hoder.tv_create_time = (TextView) v.findViewById(R.id.tv_create_time);
        hoder.tv_company = (TextView) v.findViewById(R.id.tv_company);
        hoder.btn_submit = (TextView) v.findViewById(R.id.btn_submit);
        hoder.btn_edit = (TextView) v.findViewById(R.id.btn_edit);
        v.setTag(hoder);

        OutboundPlan item = getItem(i);
        hoder.tv_name.setText(item.getNAME());
        hoder.tv_state.setText(item.getSTATUSNAME());
        hoder.tv_person.setText(item.getUSERNAME());
        hoder.tv_year.setText(item.getYEARNAME());
        hoder.tv_season.setText(item.getSEASONNAME());
        hoder.tv_time.setText(item.getUDATE());
        hoder.tv_address.setText(item.getAREANAME());
        hoder.tv_create_time.setText(item.getCDATE());
        hoder.tv_company.setText(item.getCOMPANYNAME());
        hoder.btn_edit.setOnClickListener(editListener);
        hoder.btn_submit.setOnClickListener(submitListener);
        // The boxed position tags let the two shared listeners find which outbound plan was
        // tapped.
        hoder.btn_edit.setTag(i);
        hoder.btn_submit.setTag(i);

        // The button is hidden first and shown if any name matches exactly. For example, GUID x1
        // needs x1.txt, while X1.txt or x1.TXT do not match because equals is case-sensitive. An
        // empty file list leaves the button hidden.
        hoder.btn_submit.setVisibility(View.GONE);
        for (String str : fileList){
            if (str.equals(item.getGUID() + ".txt")){
                hoder.btn_submit.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }
}
