/*
 * Shows a round progress bar that a background thread advances toward a target set by the caller.
 * setmTotalProgress moves the target. cancleProgress lets the thread finish once the bar has
 * caught up, after which it calls the listener with null and dismisses the dialog.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.galderio.system.R;

public class UpdateTableDialog extends Dialog {

	private int mTotalProgress = 100;

	private int mCurrentProgress = 0;

	/**
	 * The target the bar climbs toward, one step per tick; setmTotalProgress writes here, not to
	 * mTotalProgress.
	 */
	private int mCurrentTotalProgress = 0;

	private boolean isRun = false;

	private RoundProgressBar roundProgressBar;

	boolean isCanCancle = false;

	public interface PriorityListener {
		public void refreshPriorityUI(String[] msg);
	}

	PriorityListener listener;

	public UpdateTableDialog(Context context, int theme, UpdateTableDialog.PriorityListener listener) {
		super(context, theme);
		setContentView(R.layout.dialog_update_table);
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		this.listener = listener;
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		isRun = true;
		Thread thread = new Thread(new ProgressRunable());
		thread.start();
	}

	class ProgressRunable implements Runnable {

		@Override
		public void run() {
			// Each 80 ms tick adds one step, so moving from 0 to a target of 30 takes about 2.4
			// seconds; the loop also ends once progress passes 100.
			while (mCurrentProgress <= mTotalProgress && isRun) {
				if (mCurrentProgress < mCurrentTotalProgress) {
					mCurrentProgress++;
				} else {
					if (isCanCancle) {
						isRun = false;
						listener.refreshPriorityUI(null);
						dismiss();
					}
				}
				roundProgressBar.setProgress(mCurrentProgress);
				try {
					Thread.sleep(80);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	public void setmTotalProgress(int mTotalProgress) {
		this.mCurrentTotalProgress = mTotalProgress;
	}

	/**
	 * Has effect only after the constructor has found the bar; finishing still waits until
	 * progress reaches the current target.
	 */
	public void cancleProgress() {
		if (roundProgressBar != null) {
			isCanCancle = true;
		}
	}
}
