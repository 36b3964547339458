/*
 * Shows a list of HyInfo items in a ListView, using the same steps as the other list fragments.
 * The list passed to the constructor is held until onCreateView inflates the layout and initView
 * attaches a new HybridizeInfoAdapter filled from it. Later data goes through setList, which is
 * only usable once initView has created the adapter.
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
import com.galderio.plugin_nursery.adapters.HybridizeInfoAdapter;
import com.galderio.plugin_nursery.bean.HyInfo;

import java.util.List;

@SuppressLint("ValidFragment")
public class HybridizeInfoFragment extends Fragment {

    private View view;
    List<HyInfo> list;
    ListView listview;
    HybridizeInfoAdapter hybridizeInfoAdapter;

    public HybridizeInfoFragment(List<HyInfo> list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation happens once per instance, and later calls reuse the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_hybridize, container, false);
        }
        initView();
        setData();
        return view;
    }

    /**
     * The field is updated along with the adapter so that a later initView rebinds the newest
     * list.
     */
    public void setList(List<HyInfo> list) {
        this.list = list;
        hybridizeInfoAdapter.setList(list);
        hybridizeInfoAdapter.notifyDataSetChanged();
    }

    public void initView() {
        listview = (ListView) view.findViewById(R.id.listview);
        hybridizeInfoAdapter = new HybridizeInfoAdapter(view.getContext());
        listview.setAdapter(hybridizeInfoAdapter);
        hybridizeInfoAdapter.setList(list);
        hybridizeInfoAdapter.notifyDataSetChanged();
    }
    public void setData() {

    }

}
