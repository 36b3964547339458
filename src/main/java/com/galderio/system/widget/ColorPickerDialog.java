/*
 * Builds an AlertDialog holding a grid of round colour swatches taken from the given array, with a
 * tick on the checked colour. The setters return this so calls can be chained. The title must be
 * set before build, which creates the grid, the adapter and the dialog; the listener and dismiss
 * flag are read on each click. build must run before show, which uses the dialog it creates. A tap
 * marks the colour as checked, then calls the listener, then dismisses the dialog if asked to.
 */
package com.galderio.system.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galderio.system.callback.OnColorChangedListener;

/**
 * 颜色选择对话框：按列排列色块，点击选择颜色
 */
public class ColorPickerDialog {

    private final Context context;
    private final int[] colors;
    private boolean dismissAfterClick;
    private String title;
    private OnColorChangedListener listener;
    private int checkedColor;
    private boolean hasChecked;
    private AlertDialog dialog;
    private BaseAdapter adapter;

    public ColorPickerDialog(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public ColorPickerDialog setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
        return this;
    }

    public ColorPickerDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialog setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialog build(int cols) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp converted to pixels: at density 2 each swatch is 80 px, gaps are 16 px
        // and the padding is 32 px.
        final int size = (int) (40 * density);
        int space = (int) (8 * density);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(cols);
        gridView.setGravity(Gravity.CENTER);
        gridView.setHorizontalSpacing(space);
        gridView.setVerticalSpacing(space);
        gridView.setPadding(space * 2, space * 2, space * 2, space * 2);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                return colors[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused, so every property, including the tick text, is set
                // again on each call and no stale tick is left behind.
                TextView swatch = convertView == null ? new TextView(context) : (TextView) convertView;
                swatch.setLayoutParams(new GridView.LayoutParams(size, size));
                swatch.setGravity(Gravity.CENTER);
                swatch.setTextColor(Color.WHITE);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColor(colors[position]);
                swatch.setBackgroundDrawable(drawable);
                // hasChecked tells "nothing checked" apart from a checked colour of 0, which is a
                // valid colour value. Every swatch whose value equals the checked colour gets a
                // tick.
                swatch.setText(hasChecked && colors[position] == checkedColor ? "\u2713" : "");
                return swatch;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checked colour is stored before the listener runs, so the grid redraws with
                // the new tick even when the dialog stays open.
                setCheckedColor(colors[position]);
                if (listener != null) {
                    listener.onColorChanged(colors[position]);
                }
                if (dismissAfterClick) {
                    // dialog is created at the end of build, and a swatch can only be tapped once
                    // that dialog is showing.
                    dialog.dismiss();
                }
            }
        });
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(gridView).create();
        return this;
    }

    public ColorPickerDialog show() {
        dialog.show();
        return this;
    }

    public ColorPickerDialog setCheckedColor(int color) {
        checkedColor = color;
        hasChecked = true;
        // Before build there is no adapter yet; the stored colour is picked up when the grid first
        // draws its swatches.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return this;
    }
}
