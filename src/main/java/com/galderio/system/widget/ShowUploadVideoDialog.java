/*
 * Shows a modal dialog that uploads video files and reports the outcome. Construction lists the
 * video files and draws the initial counts. Confirming runs ShowUploadImgDialog.send on a worker
 * thread and hands it the handler and the refresh runnable. The send result indexes MESSAGES, and
 * the resolved text is stored in result before message 1 reaches the handler on the creating
 * thread, which dismisses the dialog and passes the text to the listener. Progress text is rebuilt
 * from the shared OperationDataManager counters.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.data.OperationDataManager;

public class ShowUploadVideoDialog extends Dialog implements View.OnClickListener {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so message
     * 1 sent from the upload thread is handled there; message 0 is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    dismiss();
                    listener.refreshPriorityUI(result);
                    break;
            }
        }
    };
    Context mContext;
    private TextView tv_current, tv_upload_info;
    private String result;
    /**
     * Indexed by the value ShowUploadImgDialog.send returns, so that value must lie between 0 and
     * 4.
     */
    private static final int[] MESSAGES = {R.string.shipinshangchuanwancheng, R.string.shipinweinengquanbuzhengchangshangchuan,
            R.string.yonghutupiancunchurongliangbuzu, R.string.meiyoushangchuanshipinquanxian, R.string.meiyoukeyishangchuandeshipin};

    public interface PriorityListener {
        public void refreshPriorityUI(String msg);
    }

    private ShowUploadVideoDialog.PriorityListener listener;


    public ShowUploadVideoDialog(Context context, int theme, ShowUploadVideoDialog.PriorityListener listener1) {
        super(context, theme);
        setContentView(R.layout.dialog_upload_video);

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.findViewById(R.id.rl_cancle).setOnClickListener(this);
        this.findViewById(R.id.rl_sure).setOnClickListener(this);
        tv_current = (TextView) findViewById(R.id.tv_current);
        tv_upload_info = (TextView) findViewById(R.id.tv_upload_info);
        mContext = context;
        this.setCanceledOnTouchOutside(false);
        listener = listener1;
        ShowUploadImgDialog.listFiles("video");
        upDateShow("", OperationDataManager.totalUploadFile, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cancle:
                dismiss();
                break;
            case R.id.rl_sure:
                this.findViewById(R.id.ll_button_group).setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker thread; result is written before message 1 is sent,
                        // so the handler reads the finished text when it calls the listener.
                        result = StringUtils.getString(MESSAGES[ShowUploadImgDialog.send(mContext, "video", handler, refresh)]);
                        handler.sendEmptyMessage(1);
                    }
                }).start();
                break;
        }
    }

    public void upDateShow(String current, int total, int sucess) {
        tv_current.setText("正在上传:\n" + current);
        // Both counts are halved with integer division, so a total of 7 and a success count of 3
        // show as 3 and 1.
        tv_upload_info.setText("共需要上传" + total / 2 + "条，已成功上传" + sucess / 2 + "条");
    }

    /**
     * Reads the shared upload counters at the moment it runs; since it sets TextView text,
     * whatever runs it must do so on the UI thread.
     */
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            upDateShow(OperationDataManager.currentUploadFile, OperationDataManager.totalUploadFile, OperationDataManager.alreadyUploadedFile);
        }
    };

}
