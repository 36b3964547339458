/*
 * Shows and edits a per-map list of frequently used words that is stored as one comma-joined
 * string through SharedDataUtil, keyed by OperationDataManager.currentMapId. The in-memory
 * frequentlist is the single list read by the inner adapter and changed in place by the delete,
 * move and add actions. Each change must be followed by notifyDataSetChanged and by rewriting the
 * joined string. Uploads read that stored string rather than the list, so saving has to come
 * first. Two AsyncTasks send the whole list to UrlService or fetch it back, and on success they
 * rebuild the screen through initView.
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

public class FrequentLocalFragment extends Fragment {

    private static final String ARG_PARAM1 = "param2";

    /**
     * Shown by the two update buttons before their task starts and dismissed in each task's
     * onPostExecute.
     */
    private LoadingDialog loadingDialog;

    private View view;

    ListView lv_frequent_list;

    /**
     * Backing list for FrequentAdapter; it is mutated in place and never replaced, so the adapter
     * keeps seeing the current contents.
     */
    List<String> frequentlist = new ArrayList<>();

    FrequentAdapter frequentAdapter;

    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView looks up children of view, so view must be inflated before it runs.
        view = inflater.inflate(R.layout.fragment_frequent_local, container, false);
        loadingDialog = LoadingDialog.createDialog(getActivity());
        initView();
        return view;
    }

    /**
     * Rebuilds frequentlist from the stored string, for example "a,b,c" gives three rows, and
     * attaches a new adapter; an empty or null string leaves the list empty. Also used to refresh
     * the screen after a download or upload succeeds.
     */
    public void initView(){
        String s = SharedDataUtil.getFrequentManagerLocalArray(OperationDataManager.currentMapId);
        frequentlist.clear();
        if (!TextUtils.isEmpty(s)) {
            String[] split = s.split(",");
            frequentlist.clear();
            for (String s1 : split) {
                frequentlist.add(s1);
            }
        }
        lv_frequent_list = view.findViewById(R.id.lv_frequent_list);
        frequentAdapter = new FrequentAdapter(getActivity());
        lv_frequent_list.setAdapter(frequentAdapter);
        frequentAdapter.notifyDataSetChanged();
        view.findViewById(R.id.btn_update_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // The user id travels as params[0]; the task's result arrives in onPostExecute on
                // the main thread.
                new DownLoadCommonValueListTask().execute(new String[]{SharedDataUtil.getUserId()});
            }
        });
        view.findViewById(R.id.btn_update_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                new UploadCommonValueListTask().execute(new String[]{SharedDataUtil.getUserId()});
            }
        });
    }

    /**
     * The argument goes into the fragment's Bundle so it survives recreation by the framework.
     */
    public static FrequentLocalFragment newInstance(String param1) {
        FrequentLocalFragment fragment = new FrequentLocalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adapter over the enclosing fragment's frequentlist; each row shows one word with delete, up
     * and down buttons.
     */
    class FrequentAdapter extends BaseAdapter {

        private Context mContext;

        public FrequentAdapter(Context context) {
            mContext = context;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            ViewHoder hoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_frequent, null);
            hoder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            hoder.ib_delete = (ImageButton) convertView.findViewById(R.id.ib_delete);
            hoder.ib_up = (ImageButton) convertView.findViewById(R.id.ib_up);
            hoder.ib_down = (ImageButton) convertView.findViewById(R.id.ib_down);
            // The row position is stored as a tag on each button and read back in the click
            // listeners as an Integer.
            hoder.ib_up.setTag(position);
            hoder.ib_down.setTag(position);
            convertView.setTag(hoder);
            hoder.ib_delete.setTag(position);
            String s = this.getItem(position);
            hoder.tv_title.setText(s);
            // With one item both arrows hide; otherwise the first row hides up and the last hides
            // down, so with 3 items row 0 shows only down and row 2 shows only up. This keeps
            // orderList's swap index inside the list.
            if (frequentlist.size() <= 1) {
                hoder.ib_up.setVisibility(View.GONE);
                hoder.ib_down.setVisibility(View.GONE);
            }
            if (position == 0) {
                hoder.ib_up.setVisibility(View.GONE);
            }
            if (position == frequentlist.size() - 1) {
                hoder.ib_down.setVisibility(View.GONE);
            }
            hoder.ib_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    deleteConfirm(position);
                }
            });

            hoder.ib_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Direction 0 swaps with the previous row. saveData must run before the upload
                    // because the upload task reads the stored string, not frequentlist.
                    orderList(position, 0);
                    frequentAdapter.notifyDataSetChanged();
                    saveData();
                    new UploadCommonValueListTask().execute(new String[]{SharedDataUtil.getUserId()});
                }
            });

            hoder.ib_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    orderList(position, 1);
                    frequentAdapter.notifyDataSetChanged();
                    saveData();
                    new UploadCommonValueListTask().execute(new String[]{SharedDataUtil.getUserId()});
                }
            });
            return convertView;
        }

        public List<String> getCharacterList() {
            return frequentlist;
        }

        /**
         * index is captured when the dialog opens, and the list changes only if the positive
         * button is pressed.
         */
        public void deleteConfirm(final int index) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(StringUtils.getString(R.string.shifoushanchudangqianchangyongci));
            builder.setPositiveButton(StringUtils.getString(R.string.queding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    frequentlist.remove(index);
                    frequentAdapter.notifyDataSetChanged();
                    // Joining ["a","b"] builds "a,b," and the trim below gives "a,b"; an empty
                    // list stays "" and skips the substring.
                    String commonWords = "";
                    for (String s : frequentlist) {
                        commonWords = commonWords + s + ",";
                    }
                    if (!TextUtils.isEmpty(commonWords)) {
                        commonWords = commonWords.substring(0, commonWords.length() - 1);
                    }
                    SharedDataUtil.setFrequentManagerLocalArray(OperationDataManager.currentMapId, commonWords);
                }
            });
            builder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        class ViewHoder {
            ImageButton ib_delete, ib_up, ib_down;
            TextView tv_title;
        }
    }

    /**
     * Direction 0 pairs index with index - 1, any other value with index + 1; for example index 2
     * and direction 0 swaps items 2 and 1. There is no bounds check, so callers must pass a
     * neighbour that exists.
     */
    public void orderList(int index, int direction) {
        int otherIndex = 0;
        if (direction == 0) {
            otherIndex = index - 1;
        } else {
            otherIndex = index + 1;
        }
        Collections.swap(frequentlist, index, otherIndex);
    }

    /**
     * Writes frequentlist back as a comma-joined string under the current map id, using the same
     * trailing-comma trim as deleteConfirm.
     */
    public void saveData() {

        String commonWords = "";
        for (String s : frequentlist) {
            commonWords = commonWords + s + ",";
        }
        if (!TextUtils.isEmpty(commonWords)) {
            commonWords = commonWords.substring(0, commonWords.length() - 1);
        }
        SharedDataUtil.setFrequentManagerLocalArray(OperationDataManager.currentMapId, commonWords);
    }

    /**
     * Dialog for adding one word; nothing is saved when the input is empty or the word is already
     * in the list.
     */
    public void showDialog() {
        EditText inputFrequent = new EditText(getActivity());
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(StringUtils.getString(R.string.shuruchangyongci)).setView(inputFrequent)
                .setPositiveButton("确定", null)
                .setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        dialog.show();
        // getButton returns the button only after show(). Replacing its click listener keeps the
        // dialog open when the input is empty, which the null listener passed to the builder would
        // not do.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {//输入框不为空时才关闭dialog
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(inputFrequent.getText())) {
                    return;
                }
                // Exact, case-sensitive string comparison against every current entry.
                boolean isExist = false;
                for (String s : frequentlist) {
                    if (s.equals(inputFrequent.getText().toString())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    Toast.makeText(getActivity(), StringUtils.getString(R.string.yijingcunzaixiangtongcihui), Toast.LENGTH_SHORT).show();
                } else {
                    //添加常用词
                    String commonWords = SharedDataUtil.getFrequentManagerLocalArray(OperationDataManager.currentMapId);
                    // The separator is added only when something is already stored, so "" plus "x"
                    // gives "x" and "a" plus "x" gives "a,x".
                    commonWords = commonWords + (TextUtils.isEmpty(commonWords) ? "" : ",") + inputFrequent.getText();
                    SharedDataUtil.setFrequentManagerLocalArray(OperationDataManager.currentMapId, commonWords);
                    // frequentlist is rebuilt from the stored string, so the new word shows up as
                    // the last row.
                    String[] split = commonWords.split(",");
                    frequentlist.clear();
                    for (String s : split) {
                        frequentlist.add(s);
                    }
                    frequentAdapter.notifyDataSetChanged();
                    new UploadCommonValueListTask().execute(new String[]{SharedDataUtil.getUserId()});
                }
                dialog.dismiss();
            }
        });
    }

    // 上传常用词列表
    class UploadCommonValueListTask extends AsyncTask<String, Void, com.galderio.plugin_common.utils.http.Result<Void>> {

        /**
         * Builds a JSON array with one object per stored word, with VALUE set to the word and
         * ISMANAGER set to "0". It posts the array with the current user id. An empty stored
         * string splits into one empty entry.
         */
        @Override
        protected com.galderio.plugin_common.utils.http.Result<Void> doInBackground(String... params) {
            String commonWords = SharedDataUtil.getFrequentManagerLocalArray(OperationDataManager.currentMapId);
            String[] split = commonWords.split(",");
            JSONArray jsonArray = new JSONArray();
            try {
                for (String s : split) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("VALUE",s);
                    jsonObject.put("ISMANAGER","0");
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The user id is read again here, and params is not used.
            return UrlService.uploadCommonValueList(SharedDataUtil.getUserId(),jsonArray.toString(),"0");
        }

        @Override
        protected void onPostExecute(com.galderio.plugin_common.utils.http.Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            loadingDialog.dismiss();
            // Only a successful result with a string status of "1" and a non-null dtCVList changes
            // local data. Any other response is silently ignored apart from the dismissed dialog.
            if (voidResult.isSuccess()){
                try {
                    JSONObject object = (JSONObject) voidResult.getAttr();
                    String result = object.getString("UploadCommonValueListResult");
                    // Strips a wrapping pair of parentheses, so "({\"status\":\"1\"})" becomes
                    // "{\"status\":\"1\"}" and can be parsed as JSON.
                    result = result.replace("({", "{").replace("})", "}");
                    JSONObject jsonObject = new JSONObject(result);
                    // get returns the raw value, so only the string "1" passes this equals; a
                    // numeric 1 would not.
                    if (!jsonObject.isNull("status") && jsonObject.get("status").equals("1")) {
                        if (!jsonObject.isNull("dtCVList")){
                            JSONArray dtCVList  = jsonObject.getJSONArray("dtCVList");
                            String commonWords = "";
                            // Joins every returned VALUE with commas and drops the final comma, so
                            // two entries "a" and "b" become "a,b".
                            for (int i = 0; i < dtCVList.length(); i++) {
                                commonWords = commonWords + dtCVList.getJSONObject(i).getString("VALUE") + ",";
                            }
                            if (commonWords.endsWith(",")){
                                commonWords = commonWords.substring(0,commonWords.length()-1);
                            }
                            // The joined server list is stored under an empty-string key before
                            // initView reloads the screen.
                            SharedDataUtil.setFrequentManagerLocalArray("", commonWords);
                            initView();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), StringUtils.getString(R.string.shujuhuoqushibai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 下载常用词列表
    class DownLoadCommonValueListTask extends AsyncTask<String, Void, com.galderio.plugin_common.utils.http.Result<Void>> {

        @Override
        protected com.galderio.plugin_common.utils.http.Result<Void> doInBackground(String... params) {
            // Unlike the upload task, the user id here comes from params[0], so execute must be
            // given at least one argument.
            return UrlService.downloadCommonValueList(params[0]);
        }

        @Override
        protected void onPostExecute(com.galderio.plugin_common.utils.http.Result<Void> voidResult) {
            super.onPostExecute(voidResult);
            loadingDialog.dismiss();
            // Parses the response the same way as the upload task, but reads the
            // DownloadCommonValueListResult field.
            if (voidResult.isSuccess()){
                try {
                    JSONObject object = (JSONObject) voidResult.getAttr();
                    String result = object.getString("DownloadCommonValueListResult");
                    result = result.replace("({", "{").replace("})", "}");
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.isNull("status") && jsonObject.get("status").equals("1")) {
                        if (!jsonObject.isNull("dtCVList")){
                            JSONArray dtCVList  = jsonObject.getJSONArray("dtCVList");
                            String commonWords = "";
                            for (int i = 0; i < dtCVList.length(); i++) {
                                commonWords = commonWords + dtCVList.getJSONObject(i).getString("VALUE") + ",";
                            }
                            if (commonWords.endsWith(",")){
                                commonWords = commonWords.substring(0,commonWords.length()-1);
                            }
                            // The downloaded words are stored and the screen is rebuilt through
                            // initView, just as after an upload.
                            SharedDataUtil.setFrequentManagerLocalArray("", commonWords);
                            initView();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), StringUtils.getString(R.string.shujuhuoqushibai), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
