/*
 * Dialog that collects six search fields and either hands them to a PriorityListener or opens the
 * QR-code scanner activity. The constructor inflates the layout, binds the fields and wires both
 * buttons. The search button reads the six texts in a fixed order and passes them on only when at
 * least one is non-empty. The scan button casts the context to Activity, so the dialog must be
 * built with an Activity context.
 */
package com.galderio.system.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galderio.plugin_common.MipcaActivityCapture;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;

public class SearchContentDialog extends Dialog implements View.OnClickListener {
	private PriorityListener listener;
	EditText et_quarter, et_quartername, et_range, et_rowno, et_recid, et_pedigree;
	Button btn_search,btn_scan;
	Context mContext;

	public SearchContentDialog(Context context, int theme, PriorityListener listener,
			int size) {
		super(context, theme);
		this.setContentView(R.layout.dialog_search_content);
		this.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);

		this.listener = listener;
		et_quarter = (EditText) findViewById(R.id.et_quarter);
		et_quartername = (EditText) findViewById(R.id.et_quartername);
		et_range = (EditText) findViewById(R.id.et_range);
		et_rowno = (EditText) findViewById(R.id.et_rowno);
		et_recid = (EditText) findViewById(R.id.et_recid);
		et_pedigree = (EditText) findViewById(R.id.et_pedigree);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setText(StringUtils.getString(R.string.tiaozhuan));
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Array order is the contract with refreshPriorityUI: index 0 is the quarter
				// field, through index 5 for the pedigree field.
				String[] contents = new String[] {
						et_quarter.getText().toString(),
						et_quartername.getText().toString(),
						et_range.getText().toString(),
						et_rowno.getText().toString(),
						et_recid.getText().toString(),
						et_pedigree.getText().toString()
				};
				// If all six fields are empty, a toast is shown and the listener is not called; a
				// single non-empty field, e.g. only the record id, is enough to search.
				if(TextUtils.isEmpty(contents[0]) && TextUtils.isEmpty(contents[1]) && TextUtils.isEmpty(contents[2])
						&& TextUtils.isEmpty(contents[3]) && TextUtils.isEmpty(contents[4]) && TextUtils.isEmpty(contents[5])) {
					Toast.makeText(mContext, StringUtils.getString(R.string.sousuoneirongbunengweikong), Toast.LENGTH_SHORT).show();
				} else {
					listener.refreshPriorityUI(contents);
				}
			}
		});

		btn_scan = (Button) findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到扫描二维码界面
				((Activity) mContext).startActivityForResult(new Intent(mContext,MipcaActivityCapture.class), 187);
				// The dialog closes as soon as the scanner starts, so the result for request code
				// 187 is handled by the hosting activity's onActivityResult, not here.
				SearchContentDialog.this.dismiss();
			}
		});
	}

	/**
	 * Receives the six field values in the order the search button builds them.
	 */
	public interface PriorityListener {
		public void refreshPriorityUI(String[] contents);
	}

	@Override
	public void onClick(View v) {
	}
}
