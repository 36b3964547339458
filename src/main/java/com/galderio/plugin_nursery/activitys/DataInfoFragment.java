/*
 * Shows a list of DataInfo items in a ListView. The constructor stores the list, onCreateView
 * inflates the layout and calls initView, which binds a new DataInfoAdapter to the stored list,
 * and setList later swaps in new data and refreshes the rows. setList needs onCreateView to have
 * run first, because the adapter only exists after initView.
 */
package com.galderio.plugin_nursery.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.adapters.DataInfoAdapter;
import com.galderio.plugin_nursery.bean.DataInfo;

import java.util.List;

/**
 * Lint's no-argument-constructor check is turned off because the data arrives through the
 * constructor.
 */
@SuppressLint("ValidFragment")
public class DataInfoFragment extends Fragment {

    private View view;
    List<DataInfo> list;
    ListView listview;
    DataInfoAdapter dataInfoAdapter;

    public DataInfoFragment(List<DataInfo> list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so a repeat call reuses it, while initView still builds a
        // fresh adapter each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_data, container, false);
        }
        initView();
        setData();
        return view;
    }

    public void setList(List<DataInfo> list) {
        this.list = list;
        dataInfoAdapter.setList(list);
        dataInfoAdapter.notifyDataSetChanged();
    }

    public void initView() {
        listview = (ListView) view.findViewById(R.id.listview);
        dataInfoAdapter = new DataInfoAdapter(view.getContext());
        listview.setAdapter(dataInfoAdapter);
        dataInfoAdapter.setList(list);
        dataInfoAdapter.notifyDataSetChanged();
    }
    public void setData() {

    }

}
