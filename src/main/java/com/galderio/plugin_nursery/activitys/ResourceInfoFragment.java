/*
 * Shows a list of ResInfo rows in a ListView through ResourceInfoAdapter, with the list given to
 * the constructor and replaced later through setList. The inflated view is kept and reused across
 * onCreateView calls, but initView builds a new adapter each time from the current list.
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
import com.galderio.plugin_nursery.adapters.ResourceInfoAdapter;
import com.galderio.plugin_nursery.bean.ResInfo;

import java.util.List;

@SuppressLint("ValidFragment")
public class ResourceInfoFragment extends Fragment {
    private View view;
    ListView listview;
    ResourceInfoAdapter resourceInfoAdapter;
    List<ResInfo> list;

    public ResourceInfoFragment(List<ResInfo> list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view is inflated only once; later calls reuse it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_resource, parent, false);
        }
        initView();
        setData();
        return view;
    }

    /**
     * Must run after onCreateView, because the adapter is created in initView.
     */
    public void setList(List<ResInfo> list) {
        this.list = list;
        resourceInfoAdapter.setList(list);
        resourceInfoAdapter.notifyDataSetChanged();
    }

    public void setData() {

    }

    public void initView() {
        listview = (ListView) view.findViewById(R.id.listview);
        resourceInfoAdapter = new ResourceInfoAdapter(view.getContext());
        listview.setAdapter(resourceInfoAdapter);
        resourceInfoAdapter.setList(list);
        resourceInfoAdapter.notifyDataSetChanged();
    }
}
