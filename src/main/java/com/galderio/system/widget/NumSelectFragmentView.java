/*
 * A custom on-screen keypad for entering one number, with an optional list of collected entries
 * whose average becomes the result. Key taps arrive in onClick, which appends through
 * setEditextContent, edits tv_show directly for backspace, or reports a string to the
 * NumSelectFragmentListener. The add key moves the shown text into addNumList, and showAddNumView
 * rebuilds the rows and the average label from that list, so the add, delete and OK paths all read
 * the same list. setIsdecimal decides whether results keep two decimals or are truncated to an
 * integer, and whether the point key is visible.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.callback.NumSelectFragmentListener;

import java.util.ArrayList;
import java.util.List;

public class NumSelectFragmentView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private View view;
	private TextView tv_title;
	private TextView tv_01;
	private TextView tv_02;
	private TextView tv_03;
	private TextView tv_04;
	private TextView tv_05;
	private TextView tv_06;
	private TextView tv_07;
	private TextView tv_08;
	private TextView tv_09;
	private TextView tv_0;
	private TextView tv_b;
	private TextView tv_point_str;
	private TextView tv_null;
	private TextView tv_cancle;
	private TextView tv_ok;
	private TextView tv_add;
	private TextView tv_more_value;
	private TextView tv_show;
	private LinearLayout ll_bg;
	/**
	 * Entries collected by the add key or handed in by setCurrentList; while it is non-empty, its
	 * average is what OK reports instead of the shown text.
	 */
	private List<String> addNumList = new ArrayList<>();
	private LinearLayout fgv_add_num;
	private LinearLayout ll_more_value;

	public NumSelectFragmentView(Context context) {
		this(context, null);
	}

	public NumSelectFragmentView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		// With attachToRoot true, inflate returns this view itself, so view and this are the same
		// object and the layout's children become children of this keypad.
		view = LayoutInflater.from(context).inflate(R.layout.widget_num_select, this, true);
		initView();
	}


	/**
	 * Keeps the caller's list itself rather than a copy, so later adds and deletes here change
	 * that list, then redraws the rows and the average.
	 */
	public void setCurrentList(List<String> list){
		addNumList=list;
		showAddNumView();
	}

	// 修改数值
	public void setCurrentData(String num) {
		tv_show.setText(num);
	}

	/**
	 * isDecimal controls how averages are formatted and whether the point key shows; isFirst stays
	 * true until the first key edit, which wipes the preset text and its background highlight.
	 */
	boolean isDecimal=true;
	boolean isFirst = true;
	public void setIsdecimal(boolean isDecimal){
		this.isDecimal=isDecimal;
		if(isDecimal){
			tv_point_str.setVisibility(VISIBLE);
		}else {
			// INVISIBLE rather than GONE keeps the point key's space, so the other keys keep their
			// positions.
			tv_point_str.setVisibility(INVISIBLE);
		}
	}

	// 去掉选空按钮
	public void hideNullBtn(){
		tv_null.setVisibility(GONE);
	}

	private NumSelectFragmentListener numSelectFragmentListener;
	public void setNumSelectFragmentListener(NumSelectFragmentListener listener){
		numSelectFragmentListener=listener;
	}

	public void initView(){
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_01 = (TextView) view.findViewById(R.id.tv_01);
		tv_02 = (TextView) view.findViewById(R.id.tv_02);
		tv_03 = (TextView) view.findViewById(R.id.tv_03);
		tv_04 = (TextView) view.findViewById(R.id.tv_04);
		tv_05 = (TextView) view.findViewById(R.id.tv_05);
		tv_06 = (TextView) view.findViewById(R.id.tv_06);
		tv_07 = (TextView) view.findViewById(R.id.tv_07);
		tv_08 = (TextView) view.findViewById(R.id.tv_08);
		tv_09 = (TextView) view.findViewById(R.id.tv_09);
		tv_0 = (TextView) view.findViewById(R.id.tv_0);
		tv_b = (TextView) view.findViewById(R.id.tv_b);
		tv_b.setText("<-");
		tv_point_str = (TextView) view.findViewById(R.id.tv_point_str);
		tv_null = (TextView) view.findViewById(R.id.tv_null);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_add = (TextView) view.findViewById(R.id.tv_add);
		tv_more_value = (TextView) view.findViewById(R.id.tv_more_value);
		tv_show = (TextView) view.findViewById(R.id.tv_show);
		ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
		tv_04.setOnClickListener(this);
		tv_05.setOnClickListener(this);
		tv_06.setOnClickListener(this);
		tv_07.setOnClickListener(this);
		tv_08.setOnClickListener(this);
		tv_09.setOnClickListener(this);
		tv_0.setOnClickListener(this);
		tv_b.setOnClickListener(this);
		tv_null.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_point_str.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		ll_bg.setOnClickListener(this);

		// Looked up on this view rather than on view, which is the same object here.
		fgv_add_num = (LinearLayout) findViewById(R.id.fgv_add_num);
		ll_more_value = (LinearLayout) findViewById(R.id.ll_more_value);
	}

	// 设置抬头
	public void setTitle(String title){
		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_01:
				setEditextContent("1");
				break;
			case R.id.tv_02:
				setEditextContent("2");
				break;
			case R.id.tv_03:
				setEditextContent("3");
				break;
			case R.id.tv_04:
				setEditextContent("4");
				break;
			case R.id.tv_05:
				setEditextContent("5");
				break;
			case R.id.tv_06:
				setEditextContent("6");
				break;
			case R.id.tv_07:
				setEditextContent("7");
				break;
			case R.id.tv_08:
				setEditextContent("8");
				break;
			case R.id.tv_09:
				setEditextContent("9");
				break;
			case R.id.tv_0:
				setEditextContent("0");
				break;
			case R.id.tv_b:
				String str=tv_show.getText().toString();
				// The first backspace clears the whole preset value at once; later ones drop the
				// last character, and do nothing once the text is empty.
				if (isFirst) {
					isFirst = false;
					tv_show.setText("");
					tv_show.setBackgroundColor(Color.TRANSPARENT);
				}
				else {
					if(!TextUtils.isEmpty(str)) {
						str = str.substring(0, str.length() - 1);
						tv_show.setText(str);
					}
				}
				break;

			case R.id.tv_cancle:
				// Reports the literal string "cancle" as the cancel marker;
				// setNumSelectFragmentListener must have been called before cancel, empty or OK is
				// tapped.
				numSelectFragmentListener.getData("cancle");
				break;

			case R.id.tv_null:
				// An empty string reports that no value was chosen.
				numSelectFragmentListener.getData("");
				break;

			case R.id.tv_ok:
				// With collected entries OK reports their mean, e.g. "1.5", "2.5" and "4" sum to
				// 8.0 and average 2.666…, sent as "2.67" in decimal mode or as "2" after the int
				// cast truncates; the shown text is then ignored.
				if(addNumList.size()>0){
					float tvShowData = 0;
					for (int i = 0; i < addNumList.size(); i++) {
						tvShowData=tvShowData+Float.parseFloat(addNumList.get(i));
					}
					tvShowData=tvShowData/addNumList.size();

					String tvShowStringData=(isDecimal) ? (String.format("%.2f",tvShowData)) : (int)(tvShowData) + "";
					numSelectFragmentListener.getData(""+tvShowStringData);
					break;
				}
				// Without entries, the shown text is reported exactly as typed.
				numSelectFragmentListener.getData(tv_show.getText().toString());
				break;
			case R.id.tv_point_str:
				String textData = tv_show.getText().toString();
				// A point is added only after at least one character and only once, e.g. "12"
				// becomes "12." but "1.2" is left unchanged.
				if (textData.length() > 0
						&& !textData.contains(".")) {
					setEditextContent(".");
				} else
					return;
				break;

			case R.id.tv_add:
				// Empty text is not added; otherwise the entry moves into the list and the display
				// is cleared for the next one.
				if(TextUtils.isEmpty(tv_show.getText().toString())){
					break;
				}
				addNumList.add(tv_show.getText().toString());
				showAddNumView();
				tv_show.setText("");
				break;
		}
	}

	// 往编辑框中填数字
	public void setEditextContent(String txt) {

		// The first input replaces the preset value instead of appending to it, e.g. preset "30"
		// then key 5 shows "5", not "305".
		if (isFirst) {
			tv_show.setText("");
			tv_show.setBackgroundColor(Color.TRANSPARENT);
			isFirst = false;
		}

		String str = tv_show.getText().toString() + txt;
		tv_show.setText(str);

	}


	/**
	 * Rebuilds every row from addNumList and recomputes the average label; runs after each add,
	 * delete or setCurrentList.
	 */
	private void showAddNumView() {
		fgv_add_num.removeAllViews();
		for (int i = 0; i < addNumList.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate( R.layout.layout_add_num, null);
			TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
			tv_content.setText(addNumList.get(i));
			ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
			// Each delete button carries its row index; because a delete rebuilds all rows, the
			// tags are renumbered and stay matched to the list.
			ib_delete.setTag(i);
			ib_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int it = (int) view.getTag();
					addNumList.remove(it);
					showAddNumView();
				}
			});
			fgv_add_num.addView(view);
		}
		fgv_add_num.requestLayout();

		float tvShowData = 0;
		for (int i = 0; i < addNumList.size(); i++) {
			tvShowData=tvShowData+Float.parseFloat(addNumList.get(i));
		}
		// Same mean and formatting as the OK key, so the label shows the value OK would report.
		tvShowData=tvShowData/addNumList.size();

		String tvShowStringData=!isDecimal ? (int)(tvShowData) + "" : ""+String.format("%.2f",tvShowData);
		tv_more_value.setText(tvShowStringData);
		// The average row is shown only while entries exist.
		if(addNumList.size()<=0) {
			ll_more_value.setVisibility(GONE);
		}else {
			ll_more_value.setVisibility(VISIBLE);
		}

		tv_more_value.setText(tvShowStringData);
	}


}
