/*
 * Shows a list of PlanInfo items under a header row whose labels depend on a type id. The
 * constructor keeps the list and the type id, and onCreateView inflates the layout once. It then
 * finds the six header TextViews and the ListView, attaches a PlanInfoAdapter that also receives
 * the type id, and relabels the header. setTitleName and setList both rely on initView having run
 * first, since the views and the adapter are looked up there.
 */
package com.galderio.plugin_nursery.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.adapters.PlanInfoAdapter;
import com.galderio.plugin_nursery.bean.PlanInfo;

import java.util.List;

@SuppressLint("ValidFragment")
public class PlanInfoFragment extends Fragment {

    private View view;
    List<PlanInfo> list;
    ListView listview;
    PlanInfoAdapter planInfoAdapter;
    String typeId;
    TextView tv_01,tv_02,tv_03,tv_04,tv_05,tv_06;

    public PlanInfoFragment(List<PlanInfo> list, String typeId) {
        this.list = list;
        this.typeId = typeId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached, so a repeat call skips inflation but still repeats the lookups and
        // creates a new adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_plan, container, false);
        }
        initView();
        setTitleName();
        setData();
        return view;
    }

    /**
     * 设置表头名称
     */
    public void  setTitleName(){
        // Type ids "1", "3", "4" and "7" use a three-column header and hide the last three header
        // cells. Ids "5" and "6" fill all six cells. Any other id, or an id that doesn't match
        // exactly, leaves the layout's own header text in place. A null typeId throws here.
        if(typeId.equals("1")||typeId.equals("3")||typeId.equals("4")||typeId.equals("7")){
            tv_01.setText("材料编号");
            tv_02.setText("材料名称");
            tv_03.setText("材料分类");
            tv_04.setVisibility(View.GONE);
            tv_05.setVisibility(View.GONE);
            tv_06.setVisibility(View.GONE);
        }else if(typeId.equals("5")||typeId.equals("6")){
            tv_01.setText("测配材料编号");
            tv_02.setText("测配材料名称");
            tv_03.setText("测配材料分类");
            tv_04.setText("测验种编号");
            tv_05.setText("测验种名称");
            tv_06.setText("测验种分类");
        }
    }

    public void setList(List<PlanInfo> list) {
        this.list = list;
        planInfoAdapter.setList(list);
        planInfoAdapter.notifyDataSetChanged();
    }

    public void initView() {
        tv_01=(TextView)view.findViewById(R.id.tv_01);
        tv_02=(TextView)view.findViewById(R.id.tv_02);
        tv_03=(TextView)view.findViewById(R.id.tv_03);
        tv_04=(TextView)view.findViewById(R.id.tv_04);
        tv_05=(TextView)view.findViewById(R.id.tv_05);
        tv_06=(TextView)view.findViewById(R.id.tv_06);
        listview = (ListView) view.findViewById(R.id.listview);
        // The adapter gets the same typeId, so the row layout can follow the header choice made in
        // setTitleName.
        planInfoAdapter = new PlanInfoAdapter(view.getContext(), typeId);
        listview.setAdapter(planInfoAdapter);
        planInfoAdapter.setList(list);
        planInfoAdapter.notifyDataSetChanged();
    }

    public void setData() {

    }

}
