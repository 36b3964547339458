/*
 * Shows a dialog with a title, an editable text field and a wrapping set of tappable phrase chips
 * built from two stored comma-separated lists for the current map. Both constructors build the
 * same chips: server entries come first with one background, and local entries follow with
 * another. Tapping a chip appends its text to the field. Confirming hands the field's text to the
 * PriorityListener and dismisses, while the manager button opens FrequentManagerActivity instead.
 * The six-argument constructor also shows an extra line of text.
 */
package com.galderio.system.widget;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FrequentManagerActivity;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

public class FrequentInputDialog extends Dialog implements
		android.view.View.OnClickListener {

	Context mContext;
	String content;

	public interface PriorityListener {
		public void refreshPriorityUI(String result);
	}

	private PriorityListener listener;
	private FlowGroupView fgv_add_student;
	private TextView tv_title;
	private EditText et_content;

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: at density 2.0, 3dp gives 6.0+0.5,
	 * which truncates to 6.
	 */
	public int dip2px(float dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public FrequentInputDialog(Context context, int theme,
			PriorityListener listener, String title, String content) {
		super(context, theme);
		this.setContentView(R.layout.dialog_frequent_input);
		this.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.rl_sure).setOnClickListener(this);
		findViewById(R.id.tv_manager).setOnClickListener(this);
		fgv_add_student = (FlowGroupView) findViewById(R.id.fgv_add_student);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		et_content.setText(content);
		// Moves the cursor to the end of the prefilled text; skipped when content is null or
		// empty.
		if(!TextUtils.isEmpty(content)){
			et_content.setSelection(content.length());
		}
		// This must run before the chip loop below, because addTextView reads mContext.
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);
		this.listener = listener;
		
		String serverStringResult = SharedDataUtil
				.getFrequentManagerServerArray(OperationDataManager.currentMapId);
		// Splitting an empty string yields one empty element, so the check below replaces it with
		// an empty array to avoid a blank chip.
		String[] serverResult = serverStringResult.split(",");
		if (TextUtils.isEmpty(serverStringResult)) {
			serverResult = new String[0];
		}
		// Number of server entries: positions below it in the merged array are styled as server
		// chips.
		index = serverResult.length;
		String localStringResult = SharedDataUtil
				.getFrequentManagerLocalArray(OperationDataManager.currentMapId);
		String[] localResult = localStringResult.split(",");
		if (TextUtils.isEmpty(localStringResult)) {
			localResult = new String[0];
		}
		String[] mStringArray = new String[serverResult.length
				+ localResult.length];
		System.arraycopy(serverResult, 0, mStringArray, 0, serverResult.length);
		System.arraycopy(localResult, 0, mStringArray, serverResult.length,
				localResult.length);
		// Clearing first makes the chips match exactly the merged lists.
		fgv_add_student.removeAllViews();
		for (int i = 0; i < mStringArray.length; i++) {
			if(i<index){
				addTextView(mStringArray[i],0);
			}else{
				addTextView(mStringArray[i],1);
			}
		}
	}
	
	private TextView tv_line;
	
	/**
	 * Same setup as the other constructor, plus tv_line shown with the given text.
	 */
	public FrequentInputDialog(Context context, int theme,
			PriorityListener listener, String title,String content,String line) {
		super(context, theme);
		this.setContentView(R.layout.dialog_frequent_input);
		this.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.rl_sure).setOnClickListener(this);
		findViewById(R.id.tv_manager).setOnClickListener(this);
		fgv_add_student = (FlowGroupView) findViewById(R.id.fgv_add_student);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_line = (TextView) findViewById(R.id.tv_line);
		tv_line.setVisibility(View.VISIBLE);
		tv_line.setText(line);
		
		et_content.setText(content);
		if(!TextUtils.isEmpty(content)){
			et_content.setSelection(content.length());
		}
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);
		this.listener = listener;
		
		String serverStringResult = SharedDataUtil
				.getFrequentManagerServerArray(OperationDataManager.currentMapId);
		String[] serverResult = serverStringResult.split(",");
		if (TextUtils.isEmpty(serverStringResult)) {
			serverResult = new String[0];
		}
		index = serverResult.length;
		String localStringResult = SharedDataUtil
				.getFrequentManagerLocalArray(OperationDataManager.currentMapId);
		String[] localResult = localStringResult.split(",");
		if (TextUtils.isEmpty(localStringResult)) {
			localResult = new String[0];
		}
		String[] mStringArray = new String[serverResult.length
				+ localResult.length];
		System.arraycopy(serverResult, 0, mStringArray, 0, serverResult.length);
		System.arraycopy(localResult, 0, mStringArray, serverResult.length,
				localResult.length);
		fgv_add_student.removeAllViews();
		for (int i = 0; i < mStringArray.length; i++) {
			if(i<index){
				addTextView(mStringArray[i],0);
			}else{
				addTextView(mStringArray[i],1);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sure:
			this.listener.refreshPriorityUI(et_content.getText().toString());
			dismiss();
			break;
		case R.id.tv_manager:
			mContext.startActivity(new Intent(mContext,
					FrequentManagerActivity.class));
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Set by both constructors. Inside addTextView, the parameter of the same name hides it and
	 * means the chip style flag.
	 */
	int index;
	
	private void addTextView(String str,int index) {
		TextView textview_struct = new TextView(mContext);
		// ActionBar.LayoutParams is a MarginLayoutParams subclass, which FlowGroupView's casts
		// require. These 3dp margins become the spacing between chips.
		ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		int margin = dip2px(3f);
		mLayoutParams.setMargins(margin, margin, margin, margin);
		if(index == 0){
			textview_struct.setBackgroundResource(R.drawable.bg_notice_content);
		}else{
			textview_struct.setBackgroundResource(R.drawable.bg_notice_content2);
		}
		textview_struct.setLayoutParams(mLayoutParams);
		textview_struct.setText(str);
		textview_struct.setTextColor(mContext.getResources().getColor(
				R.color.color_white));
		textview_struct.setTag(str);
		textview_struct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: a field holding "a" plus chip "b" becomes "a,b". An empty field gets
				// just "b", with no leading comma.
				content = et_content.getText().toString();
				content += (TextUtils.isEmpty(content)?"":",")+(String)v.getTag();
				et_content.setText(content);
				if(!TextUtils.isEmpty(content)){
					et_content.setSelection(content.length());
				}
			}
		});
		fgv_add_student.addView(textview_struct);
		fgv_add_student.requestLayout();
	}
}
