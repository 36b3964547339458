/*
 * Message dialog that shows the given text with cancel and confirm areas, both handled by its own
 * onClick. Cancel dismisses the dialog. Confirm calls the listener's refreshPriority without
 * dismissing, so the listener decides whether to close it.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galderio.system.R;

public class ShowMsgDialog extends Dialog implements View.OnClickListener {
	private PriorityListener listener;
	private TextView tv_content;
	Context mContext;

	public ShowMsgDialog(Context context, int theme, String content, PriorityListener listener) {
		super(context, theme);
		this.setContentView(R.layout.dialog_msg);
		this.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		findViewById(R.id.rl_cancle).setOnClickListener(this);
		findViewById(R.id.rl_sure).setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(content);
		// Touches outside the dialog do not close it, so only the two buttons respond.
		this.setCanceledOnTouchOutside(false);
		this.listener = listener;
	}
	public interface PriorityListener {
		public void refreshPriority();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cancle:
			ShowMsgDialog.this.dismiss();
			break;
		case R.id.rl_sure:
			listener.refreshPriority();
			break;
		default:
			break;
		}
	}
}
