/*
 * Hosts two fragment pages for the current map and switches between them from two tab labels.
 * Index 0 is the local page and index 1 the server page, both built up front from
 * OperationDataManager.currentMapId. showPage adds a page the first time it is shown and
 * afterwards only hides and shows it, so each fragment keeps its views and list between switches.
 * pageIndex records the visible page and sends the add button to that fragment's showDialog.
 */
package com.galderio.system.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.fragment.FrequentLocalFragment;
import com.galderio.system.fragment.FrequentServerFragment;

/**
 * Management of the common words: page 0 the user's own words (FrequentLocalFragment), page 1
 * the shared words (FrequentServerFragment). The add button adds to the page shown.
 */
public class FrequentManagerActivity extends FragmentActivity {

    private TextView tv_local, tv_server;
    private Fragment[] fragments;
    /**
     * -1 means no page has been shown yet, so the first showPage call has nothing to hide.
     */
    private int pageIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Clearing the saved fragment state before super.onCreate stops the support library
            // from restoring old fragment instances, so after a recreation they do not sit in the
            // container beside the fresh pair created below.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequent_manager);
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtils.getString(R.string.changyongciguanli));
        // The array order is relied on by showPage, the tab listeners and the casts in the add
        // button.
        fragments = new Fragment[]{FrequentLocalFragment.newInstance(OperationDataManager.currentMapId),
                FrequentServerFragment.newInstance(OperationDataManager.currentMapId)};
        tv_local = (TextView) findViewById(R.id.tv_local);
        tv_server = (TextView) findViewById(R.id.tv_server);
        tv_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        });
        tv_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any index other than 0 goes to the server page; by the time a click can arrive,
                // showPage(0) at the end of onCreate has set pageIndex to 0 or 1.
                if (pageIndex == 0) {
                    ((FrequentLocalFragment) fragments[0]).showDialog();
                } else {
                    ((FrequentServerFragment) fragments[1]).showDialog();
                }
            }
        });
        showPage(0);
    }

    /**
     * Shows the page and keeps the other one (with its list) in the background.
     */
    private void showPage(int index) {
        // Tapping the tab that is already shown does nothing, so no empty transaction is committed
        // and the colours are not reset.
        if (index == pageIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (pageIndex >= 0) {
            transaction.hide(fragments[pageIndex]);
        }
        // A fragment is added only once and shown afterwards, because adding an already-added
        // fragment a second time throws.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_frequent, fragments[index]);
        }
        // commitNow applies the change synchronously, so isAdded already returns true on the next
        // switch.
        transaction.commitNow();
        pageIndex = index;
        tv_local.setBackgroundResource(index == 0 ? R.drawable.table_blue_item : R.drawable.table_gray_item);
        tv_server.setBackgroundResource(index == 1 ? R.drawable.table_blue_item : R.drawable.table_gray_item);
        tv_local.setTextColor(getResources().getColor(index == 0 ? R.color.white : R.color.black));
        tv_server.setTextColor(getResources().getColor(index == 1 ? R.color.white : R.color.black));
    }

    public void onTitleBack(View view) {
        finish();
    }
}
