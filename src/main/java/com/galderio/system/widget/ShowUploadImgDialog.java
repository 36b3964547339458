package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galderio.system.R;

/**
 * Upload progress dialog. Cancel closes it, sure hides the buttons, and upDateShow refreshes the
 * text.
 */
public class ShowUploadImgDialog extends Dialog implements View.OnClickListener {
	private PriorityListener listener;
	Context mContext;
	private TextView tv_current,tv_upload_info;
	/**
	 * The Handler binds to the Looper of the thread that builds the dialog. what 1 dismisses the
	 * dialog and what 0 is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:// 图片上传完毕
				ShowUploadImgDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public ShowUploadImgDialog(Context context, int theme, PriorityListener listener) {
		super(context, theme);
		this.setContentView(R.layout.dialog_upload_img);
		this.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		findViewById(R.id.rl_cancle).setOnClickListener(this);
		findViewById(R.id.rl_sure).setOnClickListener(this);
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_upload_info = (TextView) findViewById(R.id.tv_upload_info);
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);

		this.listener = listener;
	}

	public interface PriorityListener {
		public void refreshPriorityUI(String str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cancle:
			ShowUploadImgDialog.this.dismiss();
			break;
		case R.id.rl_sure:
			// Sure only hides the button row; the dialog stays open and the listener is not
			// called.
			findViewById(R.id.ll_button_group).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 刷新对话框显示
	public void upDateShow(String currentPath, int needUpload,int hasUploaded) {
		// This sets TextView text directly, so call it on the UI thread.
		tv_current.setText("正在上传:\n"+currentPath);
		tv_upload_info.setText("共需要上传"+needUpload+"张，已成功上传"+hasUploaded+"张");
	}
}
