/*
 * Shows a nursery plan screen. onCreate reads typeId, typeName and areaguid from the launching
 * intent, sets up the header and three tab labels, and starts GetNurseryDataTask behind the
 * loading dialog. The task fetches the data through InfoService off the main thread, removes the
 * parenthesis wrapper from the returned string and passes the JSON to initServerData, which fills
 * the header views and the shared lists. setData then builds one fragment per tab from those
 * lists, and showDetails swaps the visible fragment. Tab clicks also go through showDetails, so
 * they rely on setData having run. The select button's popup opens follow-up screens chosen by
 * typeId.
 */
package com.galderio.plugin_nursery.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galderio.plugin_common.data.SharedDataUtil;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.bean.DataInfo;
import com.galderio.plugin_nursery.bean.HyInfo;
import com.galderio.plugin_nursery.bean.PlanInfo;
import com.galderio.plugin_nursery.bean.ResInfo;
import com.galderio.plugin_nursery.bean.ZzInfo;
import com.galderio.plugin_nursery.data.OperationDataManager;
import com.galderio.plugin_nursery.service.InfoService;
import com.galderio.plugin_nursery.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInfoActivity extends FragmentActivity {

    /**
     * typeId decides the tab labels, the popup menu, and whether the select button and plan tab
     * are shown; onCreate overwrites the "1" default with the intent extra.
     */
    private String typeId = "1", typeName = "";
    private TextView tv_res, tv_hy, tv_plan;
    /**
     * pageIndex is the tab the user last picked (0 resource, 1 hybrid, 2 plan), and setData reuses
     * it; tabIndex is the tab showDetails last made visible, so the next switch knows which
     * fragment to hide.
     */
    private int pageIndex, tabIndex;
    /**
     * The order of this array must match the pageIndex values set by the three tab click handlers.
     */
    private Fragment[] fragments;
    DataInfoFragment dataInfoFragment;
    PlanInfoFragment planInfo;
    ResourceInfoFragment resourceInfo;
    HybridizeInfoFragment hybridizeInfo;
    private ImageButton btn_select;
    private TextView tv_task_name, tv_year, tv_season, tv_address, tv_address_code, tv_company, tv_company_code;

    /**
     * The res, hy, plan and zz lists are filled by initServerData on the main thread; setData
     * hands the first three to the tabs, and zzInfoList has no tab of its own and is only
     * forwarded by the plan popup item.
     */
    List<DataInfo> dataInfoList = new ArrayList<>();
    List<ResInfo> resInfoList = new ArrayList<>();
    List<HyInfo> hyInfoList = new ArrayList<>();
    List<PlanInfo> planInfoList = new ArrayList<>();
    List<ZzInfo> zzInfoList = new ArrayList<>();

    private LoadingDialog loadingDialog;
    /**
     * Sent as the fourth task argument; it comes from the "areaguid" extra, whose key is lowercase
     * unlike the other extras.
     */
    private String areaGuid = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Clearing the fragment state that the support library saved under this key, before
        // super.onCreate reads the bundle, keeps old tab fragments from being restored after
        // recreation; setData builds the tabs afresh instead.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_info);

        typeId = getIntent().getStringExtra("typeId");
        typeName = getIntent().getStringExtra("typeName");

        areaGuid = getIntent().getStringExtra("areaguid");

        // The dialog must exist before the task starts because onPostExecute dismisses it, and
        // initView must run first so the header views exist when initServerData sets their text.
        loadingDialog = LoadingDialog.createDialog(this);
        initView();

        loadingDialog.show();
        // Arguments are positional: typeId, group id, user id and area guid become strings[0] to
        // strings[3] in doInBackground. The screen stays under the dialog until onPostExecute
        // calls setData.
        new ShowInfoActivity.GetNurseryDataTask().execute(typeId, OperationDataManager.getInstance().groupId, SharedDataUtil.getUserId(), areaGuid);
    }

    public void initView() {
        TextView textView = findViewById(R.id.tv_title);
        // The title is the type name followed by a fixed suffix; a null typeName would show as the
        // text null.
        textView.setText(typeName+"计划");
        tv_res = findViewById(R.id.tv_res);
        tv_hy = findViewById(R.id.tv_hy);
        tv_plan = findViewById(R.id.tv_plan);
        // Each tab handler paints the tapped label blue with white text and the other two gray
        // with black text, then stores its index and shows that tab. Taps go through showDetails,
        // which reads fragments, so the tabs only work once setData has built them.
        tv_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_res.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_blue_item));
                tv_hy.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_gray_item));
                tv_plan.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_gray_item));
                tv_res.setTextColor(getResources().getColor(R.color.white));
                tv_hy.setTextColor(getResources().getColor(R.color.black));
                tv_plan.setTextColor(getResources().getColor(R.color.black));
                // Index 0 selects resourceInfo, the first entry of fragments.
                pageIndex = 0;
                showDetails(pageIndex, 0, 0);
            }
        });
        tv_hy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_res.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_gray_item));
                tv_hy.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_blue_item));
                tv_plan.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_gray_item));
                tv_hy.setTextColor(getResources().getColor(R.color.white));
                tv_res.setTextColor(getResources().getColor(R.color.black));
                tv_plan.setTextColor(getResources().getColor(R.color.black));
                // With pageIndex 1, showDetails shows fragments[1], the hybridizeInfo tab.
                pageIndex = 1;
                showDetails(pageIndex, 0, 0);
            }
        });
        tv_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_plan.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_blue_item));
                tv_res.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_gray_item));
                tv_hy.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_gray_item));
                tv_plan.setTextColor(getResources().getColor(R.color.white));
                tv_hy.setTextColor(getResources().getColor(R.color.black));
                tv_res.setTextColor(getResources().getColor(R.color.black));
                // Index 2 maps to planInfo, the tab that is hidden for typeId "1".
                pageIndex = 2;
                showDetails(pageIndex, 0, 0);
            }
        });

        btn_select = findViewById(R.id.btn_select);
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });
        // showPopup has no menu for type "1", so its select button is removed from the layout.
        if (typeId.equals("1")) {
            btn_select.setVisibility(View.GONE);
        }


        tv_task_name = findViewById(R.id.tv_task_name);
        tv_year = findViewById(R.id.tv_year);
        tv_season = findViewById(R.id.tv_season);
        tv_address = findViewById(R.id.tv_address);
        tv_address_code = findViewById(R.id.tv_address_code);
        tv_company = findViewById(R.id.tv_company);
        tv_company_code = findViewById(R.id.tv_company_code);

        // The third tab's label depends on the type: types 3 and 4 share one label, and other
        // types keep the layout's text.
        if (typeId.equals("1")) {
            tv_plan.setVisibility(View.GONE);
        } else if (typeId.equals("2")) {
            tv_plan.setText("诱导计划");
        } else if (typeId.equals("3")) {
            tv_plan.setText("杂交计划");
        } else if (typeId.equals("4")) {
            tv_plan.setText("杂交计划");
        }
    }

    /**
     * Recreates the fragments from the current lists on every call and shows the page selected by
     * pageIndex, which starts at 0. It must run after initServerData so the fragments receive the
     * parsed data.
     */
    public void setData() {
        dataInfoFragment = new DataInfoFragment(dataInfoList);
        planInfo = new PlanInfoFragment(planInfoList, typeId);
        resourceInfo = new ResourceInfoFragment(resInfoList);
        hybridizeInfo = new HybridizeInfoFragment(hyInfoList);
        fragments = new Fragment[]{resourceInfo, hybridizeInfo, planInfo};
        // Shows pageIndex again, which is 0 on the first load, so the newly built fragment for
        // that tab is added and made visible.
        showDetails(pageIndex, 0, 0);
    }

    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Hides the fragment at the field tabIndex and shows the one at the parameter tabIndex in one
     * transaction; the parameter shadows the field, which is why the field is written as
     * this.tabIndex below. On the first call both are 0, so the same fragment is hidden and then
     * shown, and it ends up visible.
     */
    private void showDetails(int tabIndex, double x, double y) {
        Fragment fragment = fragments[tabIndex];
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fragment is added to the details container only the first time it is shown; later
        // visits only toggle hide and show, so each tab keeps its view. The fresh instances from
        // setData are not yet in the manager, so they get added.
        if (getSupportFragmentManager().getFragments() == null ||
                !getSupportFragmentManager().getFragments().contains(fragments[tabIndex])) {
            ft.add(R.id.details, fragment);
        }
        ft.addToBackStack(null);

        ft.hide(fragments[this.tabIndex]);
        ft.show(fragment);

        // commitAllowingStateLoss lets the commit go through when onPostExecute arrives after the
        // activity has saved its state, where commit would throw; the cost is that this change may
        // be missing from the saved state.
        ft.commitAllowingStateLoss();
        // Updated after the commit so that the next call hides the fragment just shown.
        this.tabIndex = tabIndex;
    }

    /**
     * Fills the header views and the four lists from the parsed response. Each section is
     * optional, and a missing or null key leaves that list or view as it was. A missing field in a
     * row leaves the bean's default value. Any JSONException stops parsing at that point, and rows
     * already added stay in the lists.
     */
    private void initServerData(JSONObject jsonObject) {
        try {
            // A missing status is treated as success; only a non-"0" status aborts
            if (jsonObject.isNull("status") || jsonObject.getString("status").equals("0")) {
                if (!jsonObject.isNull("dtHeadInfo") && jsonObject.getJSONArray("dtHeadInfo").length() > 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dtHeadInfo");
                    // Only the first header row is read. An empty array is skipped, so the
                    // resource, plan and zz sections are still read.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    // Each header field is written to its view only when it is present and not
                    // null, so a missing field leaves that view's existing text.
                    if (!jsonObject1.isNull("NAME")) {
                        String name = jsonObject1.getString("NAME");
                        tv_task_name.setText(name);
                    }
                    if (!jsonObject1.isNull("YEAR")) {
                        String year = jsonObject1.getString("YEAR");
                        tv_year.setText(year);
                    }
                    if (!jsonObject1.isNull("SEASON")) {
                        String season = jsonObject1.getString("SEASON");
                        tv_season.setText(season);
                    }
                    if (!jsonObject1.isNull("AREA")) {
                        String area = jsonObject1.getString("AREA");
                        tv_address.setText(area);
                    }
                    if (!jsonObject1.isNull("AREACODE")) {
                        String areaCode = jsonObject1.getString("AREACODE");
                        tv_address_code.setText(areaCode);
                    }
                    if (!jsonObject1.isNull("COMPANY")) {
                        String company = jsonObject1.getString("COMPANY");
                        tv_company.setText(company);
                    }
                    if (!jsonObject1.isNull("COMPANYCODE")) {
                        String companyCode = jsonObject1.getString("COMPANYCODE");
                        tv_company_code.setText(companyCode);
                    }
                }

                if (!jsonObject.isNull("dtResInfo")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dtResInfo");
                    // A present array, even an empty one, clears the old rows first; for example,
                    // "dtResInfo": [] leaves zero rows for the resource tab, while an absent key
                    // keeps the earlier rows.
                    resInfoList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ResInfo dataInfo = new ResInfo();
                        // Every value is read with getString, so numbers arrive in string form;
                        // for example, a numeric ID 12 is stored as "12".
                        if (!jsonObject1.isNull("SEEDTYPEID")) {
                            dataInfo.setSeedTypeId(jsonObject1.getString("SEEDTYPEID"));
                        }
                        if (!jsonObject1.isNull("SEEDTYPE")) {
                            dataInfo.setSeedType(jsonObject1.getString("SEEDTYPE"));
                        }
                        if (!jsonObject1.isNull("CODE")) {
                            dataInfo.setCode(jsonObject1.getString("CODE"));
                        }
                        if (!jsonObject1.isNull("NAME")) {
                            dataInfo.setName(jsonObject1.getString("NAME"));
                        }
                        if (!jsonObject1.isNull("STRAIN")) {
                            dataInfo.setStrain(jsonObject1.getString("STRAIN"));
                        }
                        if (!jsonObject1.isNull("GROUPTYPEID")) {
                            dataInfo.setGroupTypeId(jsonObject1.getString("GROUPTYPEID"));
                        }
                        if (!jsonObject1.isNull("GROUPTYPE")) {
                            dataInfo.setGroupType(jsonObject1.getString("GROUPTYPE"));
                        }
                        if (!jsonObject1.isNull("GENERATIONID")) {
                            dataInfo.setGenerationId(jsonObject1.getString("GENERATIONID"));
                        }
                        if (!jsonObject1.isNull("GENERATION")) {
                            dataInfo.setGeneration(jsonObject1.getString("GENERATION"));
                        }
                        if (!jsonObject1.isNull("CHECKED")) {
                            dataInfo.setChecked(jsonObject1.getString("CHECKED"));
                        }
                        if (!jsonObject1.isNull("ID")) {
                            dataInfo.setId(jsonObject1.getString("ID"));
                        }
                        // The row is added even when none of its keys were present, which gives a
                        // bean with all default values.
                        resInfoList.add(dataInfo);
                    }
                }

                // dtHyInfo rows fill the hybrid tab's list, dtResInfo rows the resource tab's.
                if (!jsonObject.isNull("dtHyInfo")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dtHyInfo");
                    hyInfoList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Uses the same eleven keys and setters as the resource rows, but fills
                        // HyInfo beans.
                        HyInfo dataInfo = new HyInfo();
                        if (!jsonObject1.isNull("SEEDTYPEID")) {
                            dataInfo.setSeedTypeId(jsonObject1.getString("SEEDTYPEID"));
                        }
                        if (!jsonObject1.isNull("SEEDTYPE")) {
                            dataInfo.setSeedType(jsonObject1.getString("SEEDTYPE"));
                        }
                        if (!jsonObject1.isNull("CODE")) {
                            dataInfo.setCode(jsonObject1.getString("CODE"));
                        }
                        if (!jsonObject1.isNull("NAME")) {
                            dataInfo.setName(jsonObject1.getString("NAME"));
                        }
                        if (!jsonObject1.isNull("STRAIN")) {
                            dataInfo.setStrain(jsonObject1.getString("STRAIN"));
                        }
                        if (!jsonObject1.isNull("GROUPTYPEID")) {
                            dataInfo.setGroupTypeId(jsonObject1.getString("GROUPTYPEID"));
                        }
                        if (!jsonObject1.isNull("GROUPTYPE")) {
                            dataInfo.setGroupType(jsonObject1.getString("GROUPTYPE"));
                        }
                        if (!jsonObject1.isNull("GENERATIONID")) {
                            dataInfo.setGenerationId(jsonObject1.getString("GENERATIONID"));
                        }
                        if (!jsonObject1.isNull("GENERATION")) {
                            dataInfo.setGeneration(jsonObject1.getString("GENERATION"));
                        }
                        if (!jsonObject1.isNull("CHECKED")) {
                            dataInfo.setChecked(jsonObject1.getString("CHECKED"));
                        }
                        if (!jsonObject1.isNull("ID")) {
                            dataInfo.setId(jsonObject1.getString("ID"));
                        }
                        hyInfoList.add(dataInfo);
                    }
                }

                if (!jsonObject.isNull("dtPlanInfo")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dtPlanInfo");
                    planInfoList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // This local planInfo shadows the PlanInfoFragment field of the same name,
                        // so assigning it here leaves the fragment field untouched.
                        PlanInfo planInfo = new PlanInfo();
                        if (!jsonObject1.isNull("USID")) {
                            planInfo.setUSID(jsonObject1.getString("USID"));
                        }
                        if (!jsonObject1.isNull("RESOURCE_CODE")) {
                            planInfo.setRESOURCE_CODE(jsonObject1.getString("RESOURCE_CODE"));
                        }
                        if (!jsonObject1.isNull("RESOURCE_NAME")) {
                            planInfo.setRESOURCE_NAME(jsonObject1.getString("RESOURCE_NAME"));
                        }
                        if (!jsonObject1.isNull("RESOURCE_TYPE_NAME")) {
                            planInfo.setRESOURCE_TYPE_NAME(jsonObject1.getString("RESOURCE_TYPE_NAME"));
                        }
                        if (!jsonObject1.isNull("HYBRID_CODE")) {
                            planInfo.setHYBRID_CODE(jsonObject1.getString("HYBRID_CODE"));
                        }
                        if (!jsonObject1.isNull("HYBRID_NAME")) {
                            planInfo.setHYBRID_NAME(jsonObject1.getString("HYBRID_NAME"));
                        }
                        if (!jsonObject1.isNull("HYBRID_TYPE_NAME")) {
                            planInfo.setHYBRID_TYPE_NAME(jsonObject1.getString("HYBRID_TYPE_NAME"));
                        }
                        planInfoList.add(planInfo);
                    }
                }

                // Zz rows read all seven plan keys plus seven more, fourteen in all, and every
                // value is stored as a string.
                if (!jsonObject.isNull("dtZZInfo")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dtZZInfo");
                    zzInfoList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ZzInfo zzInfo = new ZzInfo();
                        if (!jsonObject1.isNull("NEWNO")) {
                            zzInfo.setNEWNO(jsonObject1.getString("NEWNO"));
                        }
                        if (!jsonObject1.isNull("RESOURCE_CODE")) {
                            zzInfo.setRESOURCE_CODE(jsonObject1.getString("RESOURCE_CODE"));
                        }
                        if (!jsonObject1.isNull("RESOURCE_NAME")) {
                            zzInfo.setRESOURCE_NAME(jsonObject1.getString("RESOURCE_NAME"));
                        }
                        if (!jsonObject1.isNull("TYPE")) {
                            zzInfo.setTYPE(jsonObject1.getString("TYPE"));
                        }
                        if (!jsonObject1.isNull("LINE")) {
                            zzInfo.setLINE(jsonObject1.getString("LINE"));
                        }
                        if (!jsonObject1.isNull("QUARTERQTY")) {
                            zzInfo.setQUARTERQTY(jsonObject1.getString("QUARTERQTY"));
                        }
                        if (!jsonObject1.isNull("UNITNAME")) {
                            zzInfo.setUNITNAME(jsonObject1.getString("UNITNAME"));
                        }
                        if (!jsonObject1.isNull("USID")) {
                            zzInfo.setUSID(jsonObject1.getString("USID"));
                        }
                        if (!jsonObject1.isNull("RESOURCE_TYPE_NAME")) {
                            zzInfo.setRESOURCE_TYPE_NAME(jsonObject1.getString("RESOURCE_TYPE_NAME"));
                        }
                        if (!jsonObject1.isNull("QLINE")) {
                            zzInfo.setQLINE(jsonObject1.getString("QLINE"));
                        }
                        if (!jsonObject1.isNull("QQTY")) {
                            zzInfo.setQQTY(jsonObject1.getString("QQTY"));
                        }
                        if (!jsonObject1.isNull("HYBRID_CODE")) {
                            zzInfo.setHYBRID_CODE(jsonObject1.getString("HYBRID_CODE"));
                        }
                        if (!jsonObject1.isNull("HYBRID_NAME")) {
                            zzInfo.setHYBRID_NAME(jsonObject1.getString("HYBRID_NAME"));
                        }
                        if (!jsonObject1.isNull("HYBRID_TYPE_NAME")) {
                            zzInfo.setHYBRID_TYPE_NAME(jsonObject1.getString("HYBRID_TYPE_NAME"));
                        }
                        zzInfoList.add(zzInfo);
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; the caller still runs setData with whatever rows were
            // filled before it.
            e.printStackTrace();
        }
    }

    /**
     * The menu resource is picked by type: 4 and 6 share popup_info2, 2, 3 and 5 share popup_info,
     * and 7 uses popup_info3. Any other type inflates nothing and shows an empty popup; type "1"
     * hides the button that opens it.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        if (typeId.equals("4") || typeId.equals("6")) {
            popup.getMenuInflater().inflate(R.menu.popup_info2, popup.getMenu());
        } else if (typeId.equals("2")||typeId.equals("3")||typeId.equals("5")) {
            popup.getMenuInflater().inflate(R.menu.popup_info, popup.getMenu());
        } else if (typeId.equals("7")) {
            popup.getMenuInflater().inflate(R.menu.popup_info3, popup.getMenu());
        }

        popup.show();

        // Each item starts another screen with typeId: plan passes the zz rows, and harvest and
        // pollinate pass typeName instead. Returning false reports that the click was not handled
        // here.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.plan) {
                    // PlantPlanActivity receives the rows loaded by the last fetch, or an empty
                    // list if no data arrived before the tap.
                    startActivity(new Intent(ShowInfoActivity.this, PlantPlanActivity.class).putExtra("typeId", typeId).putExtra("list", (Serializable) zzInfoList));
                } else if (item.getItemId() == R.id.harvest) {
                    startActivity(new Intent(ShowInfoActivity.this, UpgradeDataActivity.class).putExtra("typeId", typeId).putExtra("typeName",typeName));
                } else if (item.getItemId() == R.id.pollinate) {
                    startActivity(new Intent(ShowInfoActivity.this, PollDataActivity.class).putExtra("typeId", typeId).putExtra("typeName",typeName));
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press finishes the activity, and repeats from a held key are ignored.
        // Returning false without calling super means no other back handling runs in this method.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    /**
     * Makes the network call off the main thread and applies the result in onPostExecute on the
     * main thread; despite the Void type parameter, the Result carries the response JSON in its
     * attr.
     */
    class GetNurseryDataTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... strings) {
            return InfoService.getNurseryData(strings[0], strings[1], strings[2], strings[3]);
        }

        @Override
        protected void onPostExecute(Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            if (voidResult.isSuccess()) {
                JSONObject jsonObject = (JSONObject) voidResult.getAttr();
                try {
                    // The response string sits under the GetNurseryDataNewResult key of the
                    // returned object.
                    String string = jsonObject.getString("GetNurseryDataNewResult");
                    // When the string is wrapped in parentheses, these replacements unwrap it
                    // before parsing; for example, ({"status":"0"}) becomes {"status":"0"}.
                    // replace acts on every occurrence, not only the two ends.
                    string = string.replace("({", "{");
                    string = string.replace("})", "}");
                    JSONObject object = new JSONObject(string);
                    // Any exception from the lookup or the JSON parse is swallowed here, and the
                    // lists keep their earlier contents.
                    initServerData(object);
                } catch (Exception e) {
                }
            }
            // The tabs are built and the dialog dismissed whatever the outcome; on a failed result
            // or a parse error the tabs show the current lists.
            setData();
            loadingDialog.dismiss();
        }
    }
}
