/*
 * Dialog for editing one stored palette, chosen by mapType 1, 2 or 3, which picks both the
 * SharedDataUtil setting it loads and saves and the title. The palette lives in colorList and is
 * shown by a ColorSelGridAdapter; tapping a cell selects it by index, and then the seven preset
 * swatches or the ColorBar replace the selected entry. OK writes colorList back as a
 * comma-separated string and notifies the PriorityListener; cancel closes without saving.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.adapters.ColorSelGridAdapter;
import com.galderio.system.data.SharedDataUtil;

import java.util.ArrayList;
import java.util.List;

public class PreviewColorSelectDialog extends Dialog implements  View.OnClickListener {

	Context mContext;
	int mapType;
	GridView gridView;
	ColorSelGridAdapter adapter;
	ColorBar cb_sel;
	TextView tv_title;
	/**
	 * Index of the selected entry in colorList, or -1 when none is selected; swatches and the
	 * ColorBar change nothing while it is -1.
	 */
	int currentIndex=-1;
	/**
	 * Preset colors for the seven swatches in swatch order, v_color1 using index 0 through
	 * v_color7 using index 6.
	 */
	int[] selColorArr = {-10684698,-10701834,-1861895,-407658,-592842,-962963,-11314543};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The cell's tag is its position; a cell tagged 1 under R.id.first is the add cell,
			// which appends a white entry before the selection is set.
			currentIndex= (int) view.getTag();
			if((int)view.getTag(R.id.first) ==1) {
				colorList.add(Color.WHITE);
				adapter.addList(colorList);
			}
			adapter.setCurrentIndex(currentIndex);
			adapter.notifyDataSetChanged();
		}
	};

	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			int index = (int) view.getTag();
			if((int)view.getTag(R.id.first) !=1) {
				colorList.remove(index);
				currentIndex=-1;
				adapter.addList(colorList);
				adapter.setCurrentIndex(currentIndex);
				adapter.notifyDataSetChanged();
			}
			// Returning false leaves the long press unconsumed; the add cell cannot be removed,
			// and any removal clears the selection.
			return false;
		}
	};

	public PreviewColorSelectDialog(Context context, int theme,PriorityListener listener, int type) {
		super(context, theme);
		setContentView(R.layout.dialog_preview_color);
		getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mContext = context;
		this.setCanceledOnTouchOutside(false);
		this.listener = listener;
		mapType = type;
		initView();
	}

	   List<Integer> colorList = new ArrayList<>();

	ColorBar.ColorChangeListener colorChangeListener = new ColorBar.ColorChangeListener() {
		@Override
		public void colorChange(int color) {
			// Without a selection the bar's color is discarded and the grid is only redrawn;
			// otherwise it replaces the selected entry in place.
			if(currentIndex<0) {
				adapter.notifyDataSetChanged();
				return;
			}
			colorList.remove(currentIndex);
			colorList.add(currentIndex,color);
			adapter.addList(colorList);
			adapter.notifyDataSetChanged();
		}
	};

	public void initView(){
		tv_title = (TextView)findViewById(R.id.tv_title);

		findViewById(R.id.v_color1).setOnClickListener(this);
		findViewById(R.id.v_color2).setOnClickListener(this);
		findViewById(R.id.v_color3).setOnClickListener(this);
		findViewById(R.id.v_color4).setOnClickListener(this);
		findViewById(R.id.v_color5).setOnClickListener(this);
		findViewById(R.id.v_color6).setOnClickListener(this);
		findViewById(R.id.v_color7).setOnClickListener(this);

		colorList.clear();
		String colorStr = "";
		// Any other mapType loads nothing and leaves the title unchanged, and OK then saves
		// nothing.
		if (mapType == 1){
			colorStr = SharedDataUtil.getSelectTypeColor();
			tv_title.setText("选项类型");
		}else if(mapType == 2){
			colorStr = SharedDataUtil.getNumberTypeColor();
			tv_title.setText("数值类型");
		}else if(mapType == 3){
			colorStr= SharedDataUtil.getDateTypeColor();
			tv_title.setText("日期类型");
		}
		// Stored as decimal color ints joined by commas, e.g. "12,34" yields [12, 34]; a
		// non-numeric part makes Integer.parseInt throw.
		if (!TextUtils.isEmpty(colorStr)){
			String[] s = colorStr.split(",");
			for (int i=0;i<s.length;i++){
				colorList.add(Integer.parseInt(s[i]));
			}
		}

		gridView = (GridView)findViewById(R.id.gv_color_01);
		adapter = new ColorSelGridAdapter(mContext,onClickListener,onLongClickListener);
		gridView.setAdapter(adapter);
		adapter.addList(colorList);
		adapter.notifyDataSetChanged();

		cb_sel = (ColorBar)findViewById(R.id.cb_sel);
		cb_sel.setOnColorChangerListener(colorChangeListener);

		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String s = "";
				for (Integer i:colorList){
					s += i+",";
				}
				// Drops the trailing comma, so [12, 34] saves as "12,34", and an empty palette
				// saves as an empty string.
				if (s.length() > 0){
					s = s.substring(0,s.length()-1);
				}
				if (mapType == 1){
					SharedDataUtil.setSelectTypeColor(s);
				}else if(mapType == 2){
					SharedDataUtil.setNumberTypeColor(s);
				}else if(mapType == 3){
					SharedDataUtil.setDateTypeColor(s);
				}
				// The listener is called even when no mapType matched and nothing was saved.
				listener.refreshPriorityUI();
				dismiss();
			}
		});
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
	public interface PriorityListener {
		public void refreshPriorityUI();
	}

	private PriorityListener listener;



	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.v_color1:
				setSelColor(0);
				break;
			case R.id.v_color2:
				setSelColor(1);
				break;
			case R.id.v_color3:
				setSelColor(2);
				break;
			case R.id.v_color4:
				setSelColor(3);

				break;
			case R.id.v_color5:
				setSelColor(4);
				break;
			case R.id.v_color6:
				setSelColor(5);
				break;
			case R.id.v_color7:
				setSelColor(6);
				break;
		}
	}


	/**
	 * Replaces the selected entry with a preset, e.g. with entry 2 selected and the third swatch
	 * tapped, colorList[2] becomes selColorArr[2]; without a selection it does nothing.
	 */
	public void setSelColor(int index){
		if(currentIndex<0) {
			return;
		}
		colorList.remove(currentIndex);
		colorList.add(currentIndex,selColorArr[index]);

		adapter.addList(colorList);
		adapter.notifyDataSetChanged();

	}
}
