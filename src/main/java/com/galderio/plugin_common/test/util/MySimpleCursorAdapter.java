/*
 * Stripes list rows with alternating background colours, while SimpleCursorAdapter does the data
 * binding.
 */
package com.galderio.plugin_common.test.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

public class MySimpleCursorAdapter extends SimpleCursorAdapter {

    public MySimpleCursorAdapter(Context context, int layout, Cursor c,
                                 String[] from, int[] to) {
        super(context, layout, c, from, to);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is built first when none is recycled, so that a background can be set; the second
        // super.getView then binds the cursor row into that same view.
        if(convertView == null){
            convertView = super.getView(position, convertView, parent);
        }
        // 第一个元素为白色，第二个元素为蓝色，以此类推
        int[] colors = new int[] { Color.WHITE, Color.rgb(219, 238, 244) };
        convertView.setBackgroundColor(colors[position % 2]);


        return super.getView(position, convertView, parent);
    }
}
