/*
 * Binds a list of OutboundPlan records to rows of the item_inbound_plan layout. Each row's text
 * fields are filled from the plan's getters, and the row gets the shared edit and submit click
 * listeners. Callers first replace the data with addList and the known local file names with
 * setLocalFiles, then the list view calls getView for each row. The submit button appears only for
 * plans whose GUID matches one of those file names. Both buttons carry the row position as their
 * tag, so one listener can find the tapped plan with getItem.
 */
package com.galderio.plugin_stock.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galderio.plugin_stock.R;
import com.galderio.plugin_stock.bean.OutboundPlan;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class OutboundPlanApplyAdapter extends BaseAdapter {
    private Context mContext;
    private List<OutboundPlan> list;
    /**
     * Names of local files, compared against "<GUID>.txt" in getView to decide whether a row
     * offers submit.
     */
    private List<String> fileList = new ArrayList<>();
    View.OnClickListener submitListener;
    View.OnClickListener editListener;
    /**
     * With this constructor editListener stays null, so edit buttons get no click listener.
     */
    public OutboundPlanApplyAdapter(Context mContext, View.OnClickListener onClickListener) {
        this.mContext=mContext;
        this.submitListener = onClickListener;
        list = new ArrayList<OutboundPlan>();
    }

    public OutboundPlanApplyAdapter(Context mContext, View.OnClickListener onClickListener, View.OnClickListener editListener) {
        this.mContext=mContext;
        this.submitListener = onClickListener;
        this.editListener = editListener;
        list = new ArrayList<OutboundPlan>();
    }


    /**
     * Replaces the held plans with a copy of the given ones; it does not call
     * notifyDataSetChanged, so the caller must refresh the view after it.
     */
    public void addList(List<OutboundPlan> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Replaces the known file names; like addList it triggers no redraw by itself.
     */
    public void setLocalFiles(List<String> list) {
        this.fileList.clear();
        fileList.addAll(list);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder=new ViewHoder();
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_inbound_plan,null);
        hoder.tv_name=view.findViewById(R.id.tv_name);
        hoder.tv_state=view.findViewById(R.id.tv_state);
        hoder.tv_person=view.findViewById(R.id.tv_person);
        hoder.tv_year=view.findViewById(R.id.tv_year);
        hoder.tv_season=view.findViewById(R.id.tv_season);
        hoder.tv_time =view.findViewById(R.id.tv_time);
        hoder.tv_address =view.findViewById(R.id.tv_address);
        hoder.tv_create_time =view.findViewById(R.id.tv_create_time);
        hoder.tv_company =view.findViewById(R.id.tv_company);
        hoder.btn_submit =view.findViewById(R.id.btn_submit);
        hoder.btn_edit =view.findViewById(R.id.btn_edit);

        view.setTag(hoder);
        OutboundPlan plan=getItem(position);
        hoder.tv_name.setText(plan.getNAME());
        hoder.tv_state.setText(plan.getSTATUSNAME());
        hoder.tv_person.setText(plan.getUSERNAME());
        hoder.tv_year.setText(plan.getYEARNAME());
        hoder.tv_season.setText(plan.getSEASONNAME());
        hoder.tv_time.setText(plan.getUDATE());
        hoder.tv_address.setText(plan.getAREANAME());
        hoder.tv_create_time.setText(plan.getCDATE());
        hoder.tv_company.setText(plan.getCOMPANYNAME());
        hoder.btn_edit.setOnClickListener(editListener);
        hoder.btn_submit.setOnClickListener(submitListener);
        // The position tag lets the shared listeners call getItem on the view's tag to reach this
        // row's plan.
        hoder.btn_edit.setTag(position);
        hoder.btn_submit.setTag(position);
        // Hidden by default so a row shows submit only when the loop below finds a matching file.
        hoder.btn_submit.setVisibility(View.GONE);

        // Submit is only offered when a local file exists for this plan
        for (String s : fileList){
           // For example, a plan with GUID abc shows submit only if fileList holds exactly
           // abc.txt; the match is case-sensitive, and a repeated name just sets VISIBLE again.
           if (s.equals(plan.getGUID()+".txt")){
               hoder.btn_submit.setVisibility(View.VISIBLE);
           }
        }

        return view;
    }


    class ViewHoder{
        TextView tv_name;
        TextView tv_state;
        TextView tv_person;
        TextView tv_year;
        TextView tv_season;
        TextView tv_time;
        TextView tv_address;
        TextView tv_create_time;
        TextView tv_company;
        TextView btn_submit;
        TextView btn_edit;
    }
}
