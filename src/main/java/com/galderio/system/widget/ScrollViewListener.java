/*
 * Callback interface reporting a ScrollView's new and previous scroll offsets.
 */
package com.galderio.system.widget;

import android.widget.ScrollView;

public interface ScrollViewListener {
	public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx,
			int oldy);
}
