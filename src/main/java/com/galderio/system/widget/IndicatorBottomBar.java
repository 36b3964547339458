/*
 * Builds a four-tab bottom bar from an inflated layout and tracks which tab is highlighted. Each
 * tab's layout carries its index as a tag. A click resets every label to the normal colours, then
 * highlights the clicked tab and reports its index and position to OnItemChangedListener.
 * setButtonDown highlights a tab without notifying the listener.
 */
package com.galderio.system.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderio.system.R;

@SuppressLint("NewApi")
public class IndicatorBottomBar extends LinearLayout implements View.OnClickListener{
    /**
     * Tag base: tab i is tagged TAG_0 + i, and onClick range-checks the tag against max_size.
     */
    final static int TAG_0 = 0;
    Context mContext;
    final int max_size = 4;
    String[] title_Select = new String[]{"首页", "消息", "帮助", "我的"};
    
    RelativeLayout[] bgLayouts;
    TextView[] tv_title_bottom;
    TextView tv_num_3;
    TextView tv_num_4;
    
    OnItemChangedListener onItemChangedListener;
    int lastButton = -1;       //上次点击的按钮的id
    

    public IndicatorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public IndicatorBottomBar(Context context) {
        super(context);
        mContext = context;
        init();
    }
    private void init(){
    	bgLayouts = new RelativeLayout[max_size];
    	tv_title_bottom = new TextView[max_size];
        View view;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_bottom_bar, null);
        // Weight 1.0 lets the inflated bar take this LinearLayout's free space.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        view.setLayoutParams(param);
        this.addView(view);
        
        //按钮的点击事件设置
        bgLayouts[0] = (RelativeLayout)view.findViewById(R.id.ly_btn_1);
        bgLayouts[1] = (RelativeLayout)view.findViewById(R.id.ly_btn_2);
        bgLayouts[2] = (RelativeLayout)view.findViewById(R.id.ly_btn_3);
        bgLayouts[3] = (RelativeLayout)view.findViewById(R.id.ly_btn_4);
        
        tv_title_bottom[0] = (TextView)view.findViewById(R.id.tv_btn_1);
        tv_title_bottom[1] = (TextView)view.findViewById(R.id.tv_btn_2);
        tv_title_bottom[2] = (TextView)view.findViewById(R.id.tv_btn_3);
        tv_title_bottom[3] = (TextView)view.findViewById(R.id.tv_btn_4);
        
        for(int i=0;i<max_size;i++){
        	bgLayouts[i].setOnClickListener(this);
            bgLayouts[i].setTag(TAG_0 + i);
			tv_title_bottom[i].setText(title_Select[i]);
        }
    }
    
    @Override
    public void onClick(View v) {
        int tag = (Integer)v.getTag();
        // getX and getY give the tab's position relative to its parent; they are forwarded to the
        // listener unchanged.
        double position = v.getX();
        double heidou = v.getY();
        if(tag >= 0 && tag < max_size){
        	setNormalState(lastButton);
            setSelectedState(tag,position,heidou);
        }
    }
    
    /**
     * @param position
     * 将被点中的按钮设置为选中颜色，并通知监听器
     */
    public void setSelectedState(int position, double x, double y){
    	// Nothing is highlighted or recorded while no listener is set, so a listener must be
    	// registered before clicks change the bar.
    	if(position != -1){
    		if(onItemChangedListener != null){
    			// Selected style: opaque black text on sky blue, in ARGB.
    			tv_title_bottom[position].setTextColor(0xFF000000);
    			tv_title_bottom[position].setBackgroundColor(0xFF87CEEB);
    			onItemChangedListener.onItemChanged(position, x, y);
    			lastButton = position;
    		}
    	}
    }
    
    /**
     * @param position
     * 将所有按钮恢复为未选中颜色
     */
    public void setNormalState(int position){
		// The argument is only range-checked, and every tab is reset either way, so lastButton's
		// starting value of -1 passes.
		if(position > bgLayouts.length){
			throw new RuntimeException("the value of default bar item " +
					"can not bigger than string array's length");
		}
		
		for(int i=0;i<max_size;i++){
			// Normal style: opaque white text on dark grey.
			tv_title_bottom[i].setTextColor(0xFFFFFFFF);
    		tv_title_bottom[i].setBackgroundColor(0xFF555555);
		}
    }
    
    /**
     * @param listener
     * 添加当BottomBar被改变时候的监听动作
     */
    public void setOnItemChangedListener(OnItemChangedListener listener){
        this.onItemChangedListener = listener;
    }
    
    /**
     * @param position
     * 将被接收到的按钮状态设置为点中状态
     */
	public void setButtonDown(int position) {
		setNormalState(lastButton);
		lastButton = 0;
		tv_title_bottom[position].setTextColor(0xFF000000);
		tv_title_bottom[position].setBackgroundColor(0xFF87CEEB);
	}
	
    public interface OnItemChangedListener{
        void onItemChanged(int index, double x, double y);
    }
}
