/*
 * Manages an ordered list of phrases that is stored as one comma-joined string through
 * SharedDataUtil, under the current map id. initView splits that string into frequentlist. The
 * inner adapter draws each phrase with delete, up and down buttons, and each edit changes the
 * list, refreshes the adapter and writes the joined string back. Two buttons start background
 * tasks: one downloads the list from the server through UrlService and rebuilds the view, and the
 * other uploads the stored list as a JSON array. The upload button is shown only for user level 3
 * or higher.
 */
package com.galderio.system.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.R;
import com.galderio.system.callback.OnFragmentInteractionListener;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.service.UrlService;
import com.galderio.system.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.  服务器常用词组的管理
 * Use the {@link FrequentServerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FrequentServerFragment extends Fragment {
    /**
     * Key under which newInstance stores its argument in the fragment's Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private OnFragmentInteractionListener mListener;

    /**
     * Root of the inflated layout; initView finds every child through it, so it must be set before
     * initView runs.
     */
    private View view;
    /**
     * One dialog is shared by both sync buttons; it is shown on click and dismissed in the
     * matching task's onPostExecute.
     */
    private LoadingDialog loadingDialog;
    ListView lv_frequent_list;
    FrequentAdapter frequentAdapter;
    /**
     * In-memory copy of the stored phrase string, read directly by the adapter and changed by the
     * add, delete, reorder and sync paths.
     */
    List<String> frequentlist = new ArrayList<>();

    public FrequentServerFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates first and then calls initView, because initView needs view to be non-null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_frequent_server, container, false);
        initView();
        return view;
    }

    /**
     * Rebuilds the whole screen state: a new loading dialog, the list reloaded from storage, a new
     * adapter and fresh listeners. The sync tasks call it again to show the newly stored list.
     */
    public void initView() {
        loadingDialog = LoadingDialog.createDialog(getActivity());
        frequentlist.clear();
        // The stored value "a,b,c" becomes three entries; a null or empty value leaves the list
        // empty, since TextUtils.isEmpty treats null as empty.
        String frequentManagerServerArray = SharedDataUtil.getFrequentManagerServerArray(OperationDataManager.currentMapId);
        if (!TextUtils.isEmpty(frequentManagerServerArray)) {
            String[] split = frequentManagerServerArray.split(",");
            frequentlist.clear();
            for (String str : split) {
                frequentlist.add(str);
            }
        }
        lv_frequent_list = (ListView) view.findViewById(R.id.lv_frequent_list);
        frequentAdapter = new FrequentAdapter(getActivity());
        lv_frequent_list.setAdapter(frequentAdapter);
        frequentAdapter.notifyDataSetChanged();
        view.findViewById(R.id.btn_update_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // The user id is the single task parameter, and doInBackground reads it as
                // params[0].
                new DownLoadCommonValueListTask().execute(SharedDataUtil.getUserId());
            }
        });
        view.findViewById(R.id.btn_update_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                new UploadCommonValueListTask().execute(SharedDataUtil.getUserId());
            }
        });
        // The level is stored as a string and parsed here; for example "2" hides the upload button
        // and "3" shows it.
        if (Integer.parseInt(SharedDataUtil.getUserLevel()) >= 3) {
            view.findViewById(R.id.btn_update_server).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.btn_update_server).setVisibility(View.GONE);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment FrequentServerFragment.
     */
    public static FrequentServerFragment newInstance(String param1) {
        FrequentServerFragment fragment = new FrequentServerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swaps the entry at index with its neighbour: type 0 pairs it with index-1, any other type
     * with index+1. For example, index 2 with type 0 swaps entries 2 and 1. Collections.swap
     * throws IndexOutOfBoundsException if the pair leaves the list, so callers must keep it in
     * range; the adapter does this by hiding the up arrow on the first row and the down arrow on
     * the last row.
     */
    public void orderList(int index, int type) {
        int pairIndex;//置换的第二个index
        if (type == 0) {//向上
            pairIndex = index - 1;
        } else {//向下
            pairIndex = index + 1;
        }
        Collections.swap(frequentlist, index, pairIndex);
    }

    /**
     * Joins with a trailing comma and then cuts off the last character, so ["a","b"] gives "a,b,"
     * and then "a,b". An empty list stores "".
     */
    public void saveData() {
        String result = "";
        for (String str : frequentlist) {
            result += str + ",";
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        SharedDataUtil.setFrequentManagerServerArray(OperationDataManager.currentMapId, result);
    }

    /**
     * The positive button gets a null listener at build time and is rewired after show(), because
     * getButton returns the button only once the dialog is shown. The dialog therefore closes only
     * where this handler calls dismiss.
     */
    public void showDialog(){
        final EditText inputFrequent = new EditText(getActivity());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(StringUtils.getString(R.string.shuruchangyongci))
                .setView(inputFrequent)
                .setPositiveButton("确定", null)
                .setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input returns before dismiss, so the dialog stays open for more typing.
                if (TextUtils.isEmpty(inputFrequent.getText())) return;
                boolean isExist = false;
                // The duplicate check is an exact, case-sensitive string match against the current
                // list.
                for (String str : frequentlist) {
                    if (str.equals(inputFrequent.getText().toString())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    Toast.makeText(getActivity(), StringUtils.getString(R.string.yijingcunzaixiangtongcihui), Toast.LENGTH_SHORT).show();
                } else {
                    // Appends to the stored string and not to the list, adding a comma only when
                    // something is already stored: "" plus "x" gives "x", and "a" plus "x" gives
                    // "a,x". Re-splitting the result then makes the list match storage; typed text
                    // that contains a comma becomes several entries.
                    String frequentManagerServerArray = SharedDataUtil.getFrequentManagerServerArray(OperationDataManager.currentMapId);
                    String result = frequentManagerServerArray + (TextUtils.isEmpty(frequentManagerServerArray) ? "" : ",") + inputFrequent.getText();
                    SharedDataUtil.setFrequentManagerServerArray(OperationDataManager.currentMapId, result);
                    String[] split = result.split(",");
                    frequentlist.clear();
                    for (String str : split) {
                        frequentlist.add(str);
                    }
                    frequentAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the fragment's frequentlist directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class FrequentAdapter extends BaseAdapter {
        private Context mContext;

        public FrequentAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return frequentlist.size();
        }

        @Override
        public String getItem(int position) {
            return frequentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each row is inflated fresh and every arrow starts out
            // visible, as the layout defines it. This keeps visibility hidden on one row from
            // carrying over to another.
            ViewHoder holder = new ViewHoder();
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_frequent, null);
            holder.tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            holder.ib_delete = (ImageButton) inflate.findViewById(R.id.ib_delete);
            holder.ib_up = (ImageButton) inflate.findViewById(R.id.ib_up);
            holder.ib_down = (ImageButton) inflate.findViewById(R.id.ib_down);
            // Each button's tag holds the row position, and its click handler reads it back to
            // know which entry to act on.
            holder.ib_up.setTag(position);
            holder.ib_down.setTag(position);
            inflate.setTag(holder);
            holder.ib_delete.setTag(position);
            String str = getItem(position);
            holder.tv_title.setText(str);
            // With a single entry, both arrows are hidden; that row is both first and last, so the
            // two checks below would hide them as well.
            if (frequentlist.size() <= 1) {//常用词组只有一条的不允许修改顺序
                holder.ib_up.setVisibility(View.GONE);
                holder.ib_down.setVisibility(View.GONE);
            }
            if (position == 0) {//第一条往上不显示
                holder.ib_up.setVisibility(View.GONE);
            }
            if (position == frequentlist.size() - 1) {//最后一条往下不显示
                holder.ib_down.setVisibility(View.GONE);
            }
            holder.ib_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    deleteConfirm(index);
                }
            });
            holder.ib_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // The order is swap first, then redraw, then saveData, so storage always gets
                    // the reordered list.
                    orderList(index, 0);
                    frequentAdapter.notifyDataSetChanged();
                    saveData();
                }
            });
            holder.ib_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    orderList(index, 1);
                    frequentAdapter.notifyDataSetChanged();
                    saveData();
                }
            });
            return inflate;
        }

        /**
         * Returns the live list and not a copy, so changes through it affect the adapter.
         */
        public List<String> getCharacterList() {
            return frequentlist;
        }

        class ViewHoder {
            TextView tv_title;
            ImageButton ib_delete;
            ImageButton ib_up;
            ImageButton ib_down;
        }

        /**
         * Asks for confirmation before removing the entry at index. Confirming removes it, redraws
         * the list and stores the same comma join that saveData builds; cancelling only closes the
         * dialog.
         */
        public void deleteConfirm(final int index) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage(StringUtils.getString(R.string.shifoushanchudangqianchangyongci));
            dialog.setPositiveButton(StringUtils.getString(R.string.queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    frequentlist.remove(index);
                    frequentAdapter.notifyDataSetChanged();
                    String result = "";
                    for (String str : frequentlist) {
                        result += str + ",";
                    }
                    if (!TextUtils.isEmpty(result)) {
                        result = result.substring(0, result.length() - 1);
                    }
                    SharedDataUtil.setFrequentManagerServerArray(OperationDataManager.currentMapId, result);
                }
            });
            dialog.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }
    }

    /**
     * The network call runs on a worker thread in doInBackground, and the parsing and UI updates
     * run on the UI thread in onPostExecute.
     */
    class DownLoadCommonValueListTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {
            return UrlService.downloadCommonValueList(params[0]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                try {
                    // The result attribute is cast to JSONObject, and its field holds JSON text
                    // that may be wrapped in parentheses. The replacements turn "({...})" into
                    // "{...}" so that JSONObject can parse it.
                    String jsonString = ((JSONObject) result.getAttr()).getString("DownloadCommonValueListResult");
                    jsonString = jsonString.replace("({", "{").replace("})", "}");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (!jsonObject.isNull("status")) {
                        // get returns the raw value and equals compares objects, so only the
                        // string "1" matches; a numeric 1 would be an Integer and would not pass.
                        if (jsonObject.get("status").equals("1")) {
                            if (!jsonObject.isNull("dtManCVList")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("dtManCVList");
                                String values = "";
                                // Joins every VALUE field with commas, and the trailing comma is
                                // cut off when stored, so two items "a" and "b" give "a,b". An
                                // empty array stores "".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    values = values + jsonArray.getJSONObject(i).getString("VALUE") + ",";
                                }
                                SharedDataUtil.setFrequentManagerServerArray("", values.endsWith(",") ? values.substring(0, values.length() - 1) : values);
                                // Reloads the list from storage and builds a new adapter, so the
                                // screen shows what was just saved.
                                initView();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), StringUtils.getString(R.string.shujuhuoqushibai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class UploadCommonValueListTask extends AsyncTask<String, Void, Result<Void>> {
        @Override
        protected Result<Void> doInBackground(String... params) {
            // Each comma-separated stored phrase becomes an object with VALUE set to the phrase
            // and ISMANAGER set to "1".
            String[] split = SharedDataUtil.getFrequentManagerServerArray(OperationDataManager.currentMapId).split(",");
            JSONArray jsonArray = new JSONArray();
            try {
                for (String str : split) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("VALUE", str);
                    jsonObject.put("ISMANAGER", "1");
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends the user id, the JSON array as text and the flag "1". A JSONException above
            // still leads here, carrying whatever objects were added before it.
            return UrlService.uploadCommonValueList(SharedDataUtil.getUserId(), jsonArray.toString(), "1");
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                try {
                    // The reply is parsed in the same way as the download reply, so the list sent
                    // back after upload replaces the stored string and the view is rebuilt.
                    String jsonString = ((JSONObject) result.getAttr()).getString("UploadCommonValueListResult");
                    jsonString = jsonString.replace("({", "{").replace("})", "}");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (!jsonObject.isNull("status")) {
                        if (jsonObject.get("status").equals("1")) {
                            if (!jsonObject.isNull("dtManCVList")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("dtManCVList");
                                String values = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    values = values + jsonArray.getJSONObject(i).getString("VALUE") + ",";
                                }
                                SharedDataUtil.setFrequentManagerServerArray("", values.endsWith(",") ? values.substring(0, values.length() - 1) : values);
                                initView();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), StringUtils.getString(R.string.shujuhuoqushibai), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
