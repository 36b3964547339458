/*
 * Collects up to five filter conditions for the fields of the map chosen in OperationDataManager,
 * hands them back through ConstData, and closes with RESULT_OK. Each condition is a field, a
 * comparison and, for most comparisons, a value. onClick records the slot being edited in
 * selectIndex and opens the field list, the comparison list or a bottom input panel. The listeners
 * of those views write into the parallel slot arrays at selectIndex and refresh the row labels. A
 * field must be set before its comparison or value can be edited, and picking a different field
 * clears both. filterData checks the slots, builds the FilterItem list and the AND/OR links, then
 * finishes.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.adapters.CharacterListFilterAdapter;
import com.galderio.system.adapters.OperationListFilterAdapter;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.bean.Comparison;
import com.galderio.system.bean.FilterItem;
import com.galderio.system.callback.DateSelectFragmentListener;
import com.galderio.system.callback.ListSelectFragmentListener;
import com.galderio.system.callback.NumSelectFragmentListener;
import com.galderio.system.callback.StringContentInputFragmentListener;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.ListSelectFragmentView;
import com.galderio.system.widget.NumSelectFragmentView;
import com.galderio.system.widget.SelectDateWheelView;
import com.galderio.system.widget.StringContentFragmentView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick handles every row view and both overlay
 * containers; list items and input panels use their own anonymous listeners.
 */
public class FilterCharacterActivity extends Activity implements View.OnClickListener{

	Context mContext;
	//逻辑模式
	RadioButton rb_and;
	RadioButton rb_or;
	RadioButton rb_custom;
	//筛选按钮
	TextView tv_filter;
	//5个属性按钮
	TextView tv_character_01;
	TextView tv_character_02;
	TextView tv_character_03;
	TextView tv_character_04;
	TextView tv_character_05;
	//5个属性运算方式按钮
	TextView tv_operation_01;
	TextView tv_operation_02;
	TextView tv_operation_03;
	TextView tv_operation_04;
	TextView tv_operation_05;
	//4个逻辑关系
	TextView tv_andor_01;
	TextView tv_andor_02;
	TextView tv_andor_03;
	TextView tv_andor_04;
	//5个内容按钮
	TextView tv_content_01;
	TextView tv_content_02;
	TextView tv_content_03;
	TextView tv_content_04;
	TextView tv_content_05;
	//选择属性
	LinearLayout ll_select_character;
	//选择属性列表
	ListView lv_character;
	//选择比较
	LinearLayout ll_select_operation;
	//比较列表
	ListView lv_operation;
	//属性集合
	List<CharacterItem> characterlist = new ArrayList<CharacterItem>();
	//比较集合，按日期
	List<Comparison> comprisonList_date = new ArrayList<Comparison>();
	//比较集合，按数字
	List<Comparison> comprisonList_num = new ArrayList<Comparison>();
	//比较集合，按等级
	List<Comparison> comprisonList_level = new ArrayList<Comparison>();
	//比较集合，按字符
	List<Comparison> comprisonList_str = new ArrayList<Comparison>();
	//存选择的字段名标识和比较条件
	CharacterItem[] selectCharacter = new CharacterItem[5];
	/**
	 * selectCharacter, selectComparison and selectContents are parallel arrays indexed by slot 0
	 * to 4, matching the five rows of views. A null field marks an unused slot, and filterData
	 * walks all three arrays by the same index.
	 */
	Comparison[] selectComparison = new Comparison[5];
	String[] selectContents = new String[5];
	/**
	 * Slot currently being edited. onClick sets it before or while opening a list or panel, and
	 * the item and input listeners read it only when they fire, so a value lands in whichever slot
	 * was opened last.
	 */
	int selectIndex;
	/**
	 * ll_show_bottom_control, rl_bottom_view and ll_bottom_plan are shown by showContentOperation
	 * and getMenuFragment. ll_bottom_plan is the container that getMenuFragment empties and
	 * refills with one inflated panel, and every input listener closes the panel by hiding
	 * ll_show_bottom_control.
	 */
	LinearLayout ll_show_bottom_control;
	LinearLayout rl_bottom_view;
	LinearLayout ll_bottom_plan;
	
	//判断是否显示属性列表
	boolean isShowCharacter;
	//判断是否显示比较列表
	boolean isShowOperation;
	//判断是否显示内容弹框
	boolean isShowContent;
	
	
	/**
	 * initView binds the views first; the three init calls then fill characterlist and the four
	 * comparison lists that showCharacterList and showOperationList later hand to new adapters.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_character);
		mContext = this;
		initView();
		initCharacterData();
		initComprisonData();
		initComprisonNum();
	}
	
	/**
	 * Looks up every row view by id and routes its clicks to onClick; the two overlay containers
	 * are registered too, so a tap on them closes the list they hold.
	 */
	public void initView(){
		((TextView)findViewById(R.id.tv_title)).setText(StringUtils.getString(R.string.shaixuanxingzhuang));
		rb_and = (RadioButton)findViewById(R.id.rb_and);
		rb_or = (RadioButton)findViewById(R.id.rb_or);
		rb_custom = (RadioButton)findViewById(R.id.rb_custom);
		tv_filter = (TextView)findViewById(R.id.tv_filter);
		tv_filter.setOnClickListener(this);
		tv_character_01 = (TextView)findViewById(R.id.tv_character_01);
		tv_character_02 = (TextView)findViewById(R.id.tv_character_02);
		tv_character_03 = (TextView)findViewById(R.id.tv_character_03);
		tv_character_04 = (TextView)findViewById(R.id.tv_character_04);
		tv_character_05 = (TextView)findViewById(R.id.tv_character_05);
		tv_operation_01 = (TextView)findViewById(R.id.tv_operation_01);
		tv_operation_02 = (TextView)findViewById(R.id.tv_operation_02);
		tv_operation_03 = (TextView)findViewById(R.id.tv_operation_03);
		tv_operation_04 = (TextView)findViewById(R.id.tv_operation_04);
		tv_operation_05 = (TextView)findViewById(R.id.tv_operation_05);
		lv_character = (ListView)findViewById(R.id.lv_character);
		tv_andor_01 = (TextView)findViewById(R.id.tv_andor_01);
		tv_andor_02 = (TextView)findViewById(R.id.tv_andor_02);
		tv_andor_03 = (TextView)findViewById(R.id.tv_andor_03);
		tv_andor_04 = (TextView)findViewById(R.id.tv_andor_04);
		tv_content_01 = (TextView)findViewById(R.id.tv_content_01);
		tv_content_02 = (TextView)findViewById(R.id.tv_content_02);
		tv_content_03 = (TextView)findViewById(R.id.tv_content_03);
		tv_content_04 = (TextView)findViewById(R.id.tv_content_04);
		tv_content_05 = (TextView)findViewById(R.id.tv_content_05);
		ll_show_bottom_control = (LinearLayout)findViewById(R.id.ll_show_bottom_control);
		rl_bottom_view = (LinearLayout)findViewById(R.id.rl_bottom_view);
		ll_bottom_plan = (LinearLayout)findViewById(R.id.ll_bottom_plan);
		ll_select_character = (LinearLayout)findViewById(R.id.ll_select_character);
		ll_select_character.setOnClickListener(this);
		lv_operation = (ListView)findViewById(R.id.lv_operation);
		ll_select_operation = (LinearLayout)findViewById(R.id.ll_select_operation);
		ll_select_operation.setOnClickListener(this);
		
		tv_character_01.setOnClickListener(this);
		tv_character_02.setOnClickListener(this);
		tv_character_03.setOnClickListener(this);
		tv_character_04.setOnClickListener(this);
		tv_character_05.setOnClickListener(this);
		tv_operation_01.setOnClickListener(this);
		tv_operation_02.setOnClickListener(this);
		tv_operation_03.setOnClickListener(this);
		tv_operation_04.setOnClickListener(this);
		tv_operation_05.setOnClickListener(this);
		tv_andor_01.setOnClickListener(this);
		tv_andor_02.setOnClickListener(this);
		tv_andor_03.setOnClickListener(this);
		tv_andor_04.setOnClickListener(this);
		tv_content_01.setOnClickListener(this);
		tv_content_02.setOnClickListener(this);
		tv_content_03.setOnClickListener(this);
		tv_content_04.setOnClickListener(this);
		tv_content_05.setOnClickListener(this);
		
		//rb点击方法
		rb_and.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one mode button unchecks the other two. AND and OR mode also overwrite
				// all four link labels with R.string.yu or R.string.huo. Custom mode leaves the
				// labels as the user set them.
				if(isChecked){
					rb_or.setChecked(false);
					rb_custom.setChecked(false);
					tv_andor_01.setText(StringUtils.getString(R.string.yu));
					tv_andor_02.setText(StringUtils.getString(R.string.yu));
					tv_andor_03.setText(StringUtils.getString(R.string.yu));
					tv_andor_04.setText(StringUtils.getString(R.string.yu));
				}
			}
		});
		rb_or.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					rb_and.setChecked(false);
					rb_custom.setChecked(false);
					tv_andor_01.setText(StringUtils.getString(R.string.huo));
					tv_andor_02.setText(StringUtils.getString(R.string.huo));
					tv_andor_03.setText(StringUtils.getString(R.string.huo));
					tv_andor_04.setText(StringUtils.getString(R.string.huo));
				}
			}
		});
		rb_custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Custom mode only unchecks the others; filterData then reads each link label on
				// its own, because neither rb_and nor rb_or is checked.
				if(isChecked){
					rb_or.setChecked(false);
					rb_and.setChecked(false);
				}
			}
		});
	}
	
	/**
	 * 返回键
	 */
	public void onTitleBack(View view){
		// Closes without calling setResult, so the caller gets the default canceled result and
		// ConstData keeps whatever it held before.
		finish();
	}
	
	/**
	 * Each slot has a field label, a comparison label and a value label, and the cases for a row
	 * differ only in the slot index. Field taps always open the list. Comparison and value taps
	 * first need the slot's field and show a toast otherwise. Link label taps flip AND/OR text in
	 * any mode.
	 */
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.tv_filter:
				filterData();
				break;
			case R.id.tv_character_01:
				// The list is opened before selectIndex is set. This still works because the
				// list's item listener reads selectIndex only when an item is tapped.
				showCharacterList(true);
				selectIndex = 0;
				break;
			case R.id.tv_character_02:
				showCharacterList(true);
				selectIndex = 1;
				break;
			case R.id.tv_character_03:
				showCharacterList(true);
				selectIndex = 2;
				break;
			case R.id.tv_character_04:
				showCharacterList(true);
				selectIndex = 3;
				break;
			case R.id.tv_character_05:
				showCharacterList(true);
				selectIndex = 4;
				break;
			case R.id.tv_operation_01:
				// selectIndex is assigned only after this guard, so a rejected tap leaves the
				// previously edited slot selected.
				if(selectCharacter[0] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				selectIndex = 0;
				showOperationList(true,selectCharacter[0]);
				break;
			case R.id.tv_operation_02:
				if(selectCharacter[1] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				selectIndex = 1;
				showOperationList(true,selectCharacter[1]);
				break;
			case R.id.tv_operation_03:
				if(selectCharacter[2] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				selectIndex = 2;
				showOperationList(true,selectCharacter[2]);
				break;
			case R.id.tv_operation_04:
				if(selectCharacter[3] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				selectIndex = 3;
				showOperationList(true,selectCharacter[3]);
				break;
			case R.id.tv_operation_05:
				if(selectCharacter[4] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				selectIndex = 4;
				showOperationList(true,selectCharacter[4]);
				break;
			case R.id.ll_select_operation:
				showOperationList(false,null);
				break;
			case R.id.tv_andor_01:
				setTransOperation((TextView)v);
				break;
			case R.id.tv_andor_02:
				setTransOperation((TextView)v);
				break;
			case R.id.tv_andor_03:
				setTransOperation((TextView)v);
				break;
			case R.id.tv_andor_04:
				setTransOperation((TextView)v);
				break;
			case R.id.tv_content_01:
				if(selectCharacter[0] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				// A comparison of type 5 takes no value, so the tap is ignored without a message
				// and no value panel opens for that slot.
				if(selectComparison[0] != null && selectComparison[0].getType() == 5){
					return;
				}
				selectIndex = 0;
				showContentOperation(selectCharacter[0],(TextView)v);
				break;
			case R.id.tv_content_02:
				if(selectCharacter[1] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				if(selectComparison[1] != null && selectComparison[1].getType() == 5){
					return;
				}
				selectIndex = 1;
				showContentOperation(selectCharacter[1],(TextView)v);
				break;
			case R.id.tv_content_03:
				if(selectCharacter[2] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				if(selectComparison[2] != null && selectComparison[2].getType() == 5){
					return;
				}
				selectIndex = 2;
				showContentOperation(selectCharacter[2],(TextView)v);
				break;
			case R.id.tv_content_04:
				if(selectCharacter[3] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				if(selectComparison[3] != null && selectComparison[3].getType() == 5){
					return;
				}
				selectIndex = 3;
				showContentOperation(selectCharacter[3],(TextView)v);
				break;
			case R.id.tv_content_05:
				if(selectCharacter[4] == null){
					Toast.makeText(this, StringUtils.getString(R.string.qingxianxuanzexingzhuang), Toast.LENGTH_SHORT).show();
					return;
				}
				if(selectComparison[4] != null && selectComparison[4].getType() == 5){
					return;
				}
				selectIndex = 4;
				showContentOperation(selectCharacter[4],(TextView)v);
				break;
			// Tapping the overlay around the field list closes it, just as ll_select_operation
			// does for the comparison list.
			case R.id.ll_select_character:
				showCharacterList(false);
				break;
		}
	}
	
	/**
	 * 筛选内容，把每个条件item放入ConstData.filterItems，进行筛选
	 */
	public void filterData(){
		// Checks come first: at least one slot needs a field. Every slot with a field needs a
		// comparison, plus a non-empty value unless the comparison is of type 5. Any failure shows
		// a toast and keeps the activity open with ConstData untouched.
		if(selectCharacter[0] == null && selectCharacter[1] == null && selectCharacter[2] == null && selectCharacter[3] == null && selectCharacter[4] == null){
			Toast.makeText(mContext, StringUtils.getString(R.string.qingshuruxingzhuangxinxi), Toast.LENGTH_SHORT).show();
			return;
		}
		for(int i=0;i<selectCharacter.length;i++){
			if(selectCharacter[i] != null){
				if(selectComparison[i] == null){
					Toast.makeText(mContext, StringUtils.getString(R.string.qingbuqishaixuantiaojian), Toast.LENGTH_SHORT).show();
					return;
				}else if(selectComparison[i].getType() != 5){
					if(TextUtils.isEmpty(selectContents[i])){
						Toast.makeText(mContext, StringUtils.getString(R.string.qingbuqishaixuantiaojian), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		}
		// FilterItems are added in slot order and empty slots are skipped, so item k of this list
		// lines up with link k after the trimming below. A type 5 comparison is added even with a
		// null or empty value. The first branch also takes a type 5 slot that still holds a value
		// entered under an earlier comparison.
		List<FilterItem> list = new ArrayList<FilterItem>();
		for(int i=0;i<selectCharacter.length;i++){
			if(selectCharacter[i] != null){
				if(selectComparison[i] != null && !TextUtils.isEmpty(selectContents[i])){
					FilterItem item = new FilterItem();
					item.setCharacterItem(selectCharacter[i]);
					item.setComparison(selectComparison[i]);
					item.setValue(selectContents[i]);
					list.add(item);
				}else if(selectComparison[i] != null && selectComparison[i].getType() == 5){
					FilterItem item = new FilterItem();
					item.setCharacterItem(selectCharacter[i]);
					item.setComparison(selectComparison[i]);
					item.setValue(selectContents[i]);
					list.add(item);
				}
			}
		}
		// ConstData.filterItems is replaced, not appended to, so each confirm publishes only the
		// conditions on this screen.
		ConstData.filterItems = list;
		//设and or custom的数据
		ConstData.sqllite_link.clear();
		if(rb_and.isChecked()){
			ConstData.sqllite_link.add(0,"");
			ConstData.sqllite_link.add(1,"AND");
			ConstData.sqllite_link.add(2,"AND");
			ConstData.sqllite_link.add(3,"AND");
			ConstData.sqllite_link.add(4, "AND");
		}else if(rb_or.isChecked()){
			ConstData.sqllite_link.add(0,"");
			ConstData.sqllite_link.add(1,"OR");
			ConstData.sqllite_link.add(2,"OR");
			ConstData.sqllite_link.add(3,"OR");
			ConstData.sqllite_link.add(4, "OR");
		}else{
			ConstData.sqllite_link.add(0,"");
			// A label equal to R.string.yu becomes AND, and any other text becomes OR. Label k
			// sits between slot k-1 and slot k, hence list index k.
			ConstData.sqllite_link.add(1,tv_andor_01.getText().toString().equals(StringUtils.getString(R.string.yu))?"AND":"OR");
			ConstData.sqllite_link.add(2,tv_andor_02.getText().toString().equals(StringUtils.getString(R.string.yu))?"AND":"OR");
			ConstData.sqllite_link.add(3,tv_andor_03.getText().toString().equals(StringUtils.getString(R.string.yu))?"AND":"OR");
			ConstData.sqllite_link.add(4,tv_andor_04.getText().toString().equals(StringUtils.getString(R.string.yu))?"AND":"OR");
		}
		// DBOpenHelper reads the links by list position: keep those of the used slots, none before the first
		for(int i=selectCharacter.length-1;i>=0;i--){
			if(selectCharacter[i] == null){
				ConstData.sqllite_link.remove(i);
			}
		}
		// When slot 0 is unused, the first remaining entry is the link that stood before the first
		// used slot, and blanking it keeps the first condition linkless. Example: slots 1 and 2 in
		// AND mode leave [AND, AND] after removal, then ["", AND].
		ConstData.sqllite_link.set(0,"");
		// This is the only path that sets RESULT_OK, and it runs only after both ConstData lists
		// have been written.
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 点击切换运算方式
	 */
	public void setTransOperation(TextView textView){
		// Text equal to R.string.huo becomes R.string.yu, and anything else becomes R.string.huo.
		// Flipping does not change the mode buttons, so in AND or OR mode a flipped label has no
		// effect on filterData.
		textView.setText(textView.getText().equals(StringUtils.getString(R.string.huo))?StringUtils.getString(R.string.yu):StringUtils.getString(R.string.huo));
	}
	
	/**
	 * 显示属性列表
	 */
	public void showCharacterList(boolean isshow){
		// The flag is updated both ways so onKeyDown knows whether the list is open. A new adapter
		// and item listener are created each time the list opens.
		isShowCharacter = isshow;
		if(isshow){
			ll_select_character.setVisibility(View.VISIBLE);
			lv_character.setVisibility(View.VISIBLE);
			final CharacterListFilterAdapter characterListAdapter = new CharacterListFilterAdapter(this);
			lv_character.setAdapter(characterListAdapter);
			characterListAdapter.addList(characterlist);
			characterListAdapter.notifyDataSetChanged();
			lv_character.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					characterListAdapter.setCurrentPosition(position);
					characterListAdapter.notifyDataSetChanged();
					// References are compared, not contents. Picking the same item from
					// characterlist again keeps the slot's comparison and value, and any other
					// pick resets them.
					if(selectCharacter[selectIndex] != characterlist.get(position)){
						// A new field starts with no comparison and no value.
						selectComparison[selectIndex] = null;
						selectContents[selectIndex] = null;
						// Only this slot's value label is blanked; the other slots keep theirs.
						new TextView[]{tv_content_01, tv_content_02, tv_content_03, tv_content_04, tv_content_05}[selectIndex].setText("");
						setShowOperationData();
					}
					// Stored after the reset so that setShowCharacterData shows the new title;
					// closing the list also clears isShowCharacter.
					selectCharacter[selectIndex] = characterlist.get(position);
					//设置显示内容
					setShowCharacterData();
					showCharacterList(false);
				}
			});
		}else{
			ll_select_character.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示比较列表
	 */
	public void showOperationList(boolean isshow,CharacterItem characterItem){
		// The field decides which comparison list the adapter gets. Type 3 uses the date list.
		// Type 1 uses the text list without a value list and the level list with one. Type 2 uses
		// the number list. Type 4 uses the number list only for codes RANGE and ROWNO, and the
		// text list otherwise. Any other type, or a null item, leaves the adapter empty.
		isShowOperation = isshow;
		if(isshow){
			ll_select_operation.setVisibility(View.VISIBLE);
			lv_operation.setVisibility(View.VISIBLE);
			final OperationListFilterAdapter operationListAdapter = new OperationListFilterAdapter(this);
			lv_operation.setAdapter(operationListAdapter);
			if(characterItem != null){
				if(characterItem.getType() == 3){
					//按日期
					operationListAdapter.addList(comprisonList_date);
				}else if(characterItem.getType() == 1){
					//按字符
					if(TextUtils.isEmpty(characterItem.getValueList())){
						operationListAdapter.addList(comprisonList_str);
					}else{
						//按等级
						operationListAdapter.addList(comprisonList_level);
					}
				}else if(characterItem.getType() == 2){
					//按数字
					operationListAdapter.addList(comprisonList_num);
				}else if(characterItem.getType() == 4){
					//根据code判断是数字还是文字表达式的筛选项
					if(characterItem.getCode().equals("RANGE") || characterItem.getCode().equals("ROWNO")){
						operationListAdapter.addList(comprisonList_num);
					}else{
						operationListAdapter.addList(comprisonList_str);
					}
				}
			}
			operationListAdapter.notifyDataSetChanged();
			lv_operation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					operationListAdapter.setCurrentPosition(position);
					operationListAdapter.notifyDataSetChanged();
					// The chosen Comparison is read from the clicked row's tag, so the cast needs
					// each adapter row to carry its Comparison as its tag.
					selectComparison[selectIndex] = (Comparison)view.getTag();
					//设置显示内容
					setShowOperationData();
					// Both overlays are closed, which also resets both visibility flags that
					// onKeyDown checks.
					showCharacterList(false);
					showOperationList(false,null);
				}
			});
		}else{
			ll_select_operation.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 点击输入值，需要弹出对应的内容框，根据类型显示
	 */
	public void showContentOperation(CharacterItem characterItem,final TextView textView){
		// Opens the bottom panel for the value of the field at selectIndex. Type 3 gets a date
		// wheel, and type 1 gets a text box or an option list. Type 2 gets a number box, and type
		// 4 gets a number box for RANGE or ROWNO and a text box otherwise. Each panel listener
		// writes both the row label and selectContents, then hides the overlay.
		isShowContent = true;
		ll_show_bottom_control.setVisibility(View.VISIBLE);
		// Tapping the overlay hides it without touching selectContents or isShowContent, so the
		// slot keeps its earlier value.
		ll_show_bottom_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_show_bottom_control.setVisibility(View.GONE);
			}
		});
		rl_bottom_view.setVisibility(View.VISIBLE);
		if(characterItem.getType() == 5){
			//没内容
			return;
		}else if(characterItem.getType() == 3){
			//显示日期选择
			View menuView = getMenuFragment(R.layout.fragment_data_wheel);
			SelectDateWheelView sdwv = (SelectDateWheelView)menuView.findViewById(R.id.dataSelect);
			// The date string from the wheel is stored as given; no format check is made here.
			sdwv.setDataSelectFragmentListener(new DateSelectFragmentListener() {
				@Override
				public void getData(String date) {
					textView.setText(date);
					selectContents[selectIndex] = date;
					ll_show_bottom_control.setVisibility(View.GONE);
				}
			});
		}else if(characterItem.getType() == 1){
			//显示字符输入或下拉
			if(TextUtils.isEmpty(characterItem.getValueList())){
				//显示字符输入
				View menuView = getMenuFragment(R.layout.fragment_stringcontent_input);
				final StringContentFragmentView stringContent = (StringContentFragmentView)menuView.findViewById(R.id.stringInput);
				stringContent.setTitle(StringUtils.getString(R.string.luruwenzi)+"("+characterItem.getTitle()+")");
				stringContent.hideNullBtn();
				stringContent.setStringContentInputFragmentListener(new StringContentInputFragmentListener() {
					@Override
					public void getData(String data) {
						// The value "cancle" from the panel clears the slot's value. The soft
						// keyboard is then dismissed through the window token of the panel's
						// et_content before the overlay is hidden.
						if(data.equals("cancle")){
							data = "";
						}
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(stringContent.et_content.getWindowToken(), 0);
						textView.setText(data);
						selectContents[selectIndex] = data;
						ll_show_bottom_control.setVisibility(View.GONE);
					}
				});
			}else{
				//显示下拉
				String[] valuelist = characterItem.getValueList().split(",");
				String[] valuestrList = new String[valuelist.length];
				for(int i=0;i<valuelist.length;i++){
					valuestrList[i] = valuelist[i];
				}
				View menuView = getMenuFragment(R.layout.fragment_list_select);
				ListSelectFragmentView listSelectView = (ListSelectFragmentView)menuView.findViewById(R.id.listSelect);
				listSelectView.setSelectItems(valuestrList, "");
				listSelectView.setTitle(StringUtils.getString(R.string.xuanzeshuxing)+"("+characterItem.getTitle()+")");
				listSelectView.setListSelectFragmentListener(new ListSelectFragmentListener() {
					@Override
					public void getData(String data) {
						textView.setText(data);
						selectContents[selectIndex] = data;
						ll_show_bottom_control.setVisibility(View.GONE);
					}
				});
			}
		}else if(characterItem.getType() == 2){
			//显示数字
			View menuView = getMenuFragment(R.layout.fragment_num_select);
			NumSelectFragmentView numSelectView = (NumSelectFragmentView)menuView.findViewById(R.id.numSelect);
			numSelectView.setTitle(StringUtils.getString(R.string.shurushuzhi)+"("+characterItem.getTitle()+")");
			numSelectView.hideNullBtn();
			numSelectView.setNumSelectFragmentListener(new NumSelectFragmentListener() {
				@Override
				public void getData(String data) {
					//用正则检测数字格式是否正确
					if(!data.equals("cancle")){
						if(data.length() > 0){
							//整数或小数
							Pattern pattern = Pattern.compile("^-?[1-9]\\d*$");
							Matcher matche = pattern.matcher(data);
							boolean ifMatche = matche.find();
							Pattern pattern2 = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$");
							Matcher matche2 = pattern2.matcher(data);
							boolean ifMatche2 = matche2.find();
							if(!ifMatche && !ifMatche2){
								Toast.makeText(mContext, StringUtils.getString(R.string.shuyushuzigeshiyouwu), Toast.LENGTH_SHORT).show();
								return;
							}
						}
						textView.setText(data);
						selectContents[selectIndex] = data;
						ll_show_bottom_control.setVisibility(View.GONE);
					}else{
						textView.setText("");
						selectContents[selectIndex] = "";
						ll_show_bottom_control.setVisibility(View.GONE);
					}
				}
			});
		}else if(characterItem.getType() == 4){
			//根据code判断是数字还是文字表达式的筛选项
			if(characterItem.getCode().equals("RANGE") || characterItem.getCode().equals("ROWNO")){
				View menuView = getMenuFragment(R.layout.fragment_num_select);
				NumSelectFragmentView numSelectView = (NumSelectFragmentView)menuView.findViewById(R.id.numSelect);
				numSelectView.setTitle(StringUtils.getString(R.string.shurushuzhi)+"("+characterItem.getTitle()+")");
				numSelectView.hideNullBtn();
				numSelectView.setNumSelectFragmentListener(new NumSelectFragmentListener() {
					@Override
					public void getData(String data) {
						//用正则检测数字格式是否正确
						if(!data.equals("cancle")){
							if(data.length() > 0){
								//整数或小数
								Pattern pattern = Pattern.compile("^-?[1-9]\\d*$");
								Matcher matche = pattern.matcher(data);
								boolean ifMatche = matche.find();
								Pattern pattern2 = Pattern.compile("^-?([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*|0?\\.0+|0)$");
								Matcher matche2 = pattern2.matcher(data);
								boolean ifMatche2 = matche2.find();
								if(!ifMatche && !ifMatche2){
									Toast.makeText(mContext, StringUtils.getString(R.string.shuyushuzigeshiyouwu), Toast.LENGTH_SHORT).show();
									return;
								}
							}
							textView.setText(data);
							selectContents[selectIndex] = data;
							ll_show_bottom_control.setVisibility(View.GONE);
						}else{
							textView.setText("");
							selectContents[selectIndex] = "";
							ll_show_bottom_control.setVisibility(View.GONE);
						}
					}
				});
			}else{
				// Other type 4 codes take free text and are handled like the type 1 text branch.
				View menuView = getMenuFragment(R.layout.fragment_stringcontent_input);
				final StringContentFragmentView stringContent = (StringContentFragmentView)menuView.findViewById(R.id.stringInput);
				stringContent.setTitle(StringUtils.getString(R.string.luruwenzi)+"("+characterItem.getTitle()+")");
				stringContent.hideNullBtn();
				stringContent.setStringContentInputFragmentListener(new StringContentInputFragmentListener() {
					@Override
					public void getData(String data) {
						if(data.equals("cancle")){
							data = "";
						}
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(stringContent.et_content.getWindowToken(), 0);
						textView.setText(data);
						selectContents[selectIndex] = data;
						ll_show_bottom_control.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	/**
	 * 设置筛选功能属性显示内容
	 */
	public void setShowCharacterData(){
		// Unset slots show R.string.xuanzexingzhuang and set ones show the field title; all five
		// labels are rewritten on every call.
		tv_character_01.setText(selectCharacter[0] == null ? StringUtils.getString(R.string.xuanzexingzhuang) : selectCharacter[0].getTitle());
		tv_character_02.setText(selectCharacter[1] == null ? StringUtils.getString(R.string.xuanzexingzhuang) : selectCharacter[1].getTitle());
		tv_character_03.setText(selectCharacter[2] == null ? StringUtils.getString(R.string.xuanzexingzhuang) : selectCharacter[2].getTitle());
		tv_character_04.setText(selectCharacter[3] == null ? StringUtils.getString(R.string.xuanzexingzhuang) : selectCharacter[3].getTitle());
		tv_character_05.setText(selectCharacter[4] == null ? StringUtils.getString(R.string.xuanzexingzhuang) : selectCharacter[4].getTitle());
	}
	
	/**
	 * 设置筛选功能比较显示内容
	 */
	public void setShowOperationData(){
		// Refreshes all five comparison labels. It also blanks the value label of each slot whose
		// comparison is type 5, since such a comparison takes no value; selectContents itself is
		// left as it is.
		tv_operation_01.setText(selectComparison[0] == null ? StringUtils.getString(R.string.xuanzecaozuo) : selectComparison[0].getTitle());
		tv_operation_02.setText(selectComparison[1] == null ? StringUtils.getString(R.string.xuanzecaozuo) : selectComparison[1].getTitle());
		tv_operation_03.setText(selectComparison[2] == null ? StringUtils.getString(R.string.xuanzecaozuo) : selectComparison[2].getTitle());
		tv_operation_04.setText(selectComparison[3] == null ? StringUtils.getString(R.string.xuanzecaozuo) : selectComparison[3].getTitle());
		tv_operation_05.setText(selectComparison[4] == null ? StringUtils.getString(R.string.xuanzecaozuo) : selectComparison[4].getTitle());
		if(selectComparison[0] != null && selectComparison[0].getType() == 5){
			tv_content_01.setText("");
		}
		if(selectComparison[1] != null && selectComparison[1].getType() == 5){
			tv_content_02.setText("");
		} 
		if(selectComparison[2] != null && selectComparison[2].getType() == 5){
			tv_content_03.setText("");
		}
		if(selectComparison[3] != null && selectComparison[3].getType() == 5){
			tv_content_04.setText("");
		}
		if(selectComparison[4] != null && selectComparison[4].getType() == 5){
			tv_content_05.setText("");
		}
	}
	
	public void initCharacterData(){
		// Both stored strings come from SharedDataUtil for the current map and are tested with
		// String.contains, a substring test. A field therefore counts as listed when its code
		// appears anywhere in the string.
		String showCharacters = SharedDataUtil.getCharacterShowArray(OperationDataManager.currentMapId);
		String onlyReadCharacters = SharedDataUtil.getCharacterOnlyReadArray(OperationDataManager.currentMapId);
		characterlist.clear();
		// The field definitions are a JSON array kept per map id. Each object becomes one
		// CharacterItem, and absent or null keys leave that item's defaults in place.
		JSONArray fieldArray = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(OperationDataManager.currentMapId);
		for(int i=0;i<fieldArray.length();i++){
			CharacterItem item = new CharacterItem();
			try{
				JSONObject jb = fieldArray.getJSONObject(i);
				if(!jb.isNull("ID")){
					item.setId(jb.getString("ID"));
				}
				if(!jb.isNull("NAME")){
					item.setTitle(jb.getString("NAME"));
				}
				if(!jb.isNull("CODE")){
					item.setCode(jb.getString("CODE"));
				}
				if(!jb.isNull("TYPE")){
					item.setType(jb.getInt("TYPE"));
				}
				if(!jb.isNull("VALUELIST")){
					item.setValueList(jb.getString("VALUELIST"));
				}
				
				if(!jb.isNull("UNIT")){
					item.setUnit(jb.getString("UNIT"));
				}
				if(!jb.isNull("MODE")){
					item.setMode(jb.getString("MODE"));
				}
				// MINVALUE and MAXVALUE are kept as strings for date fields (type 3) and read with
				// getInt otherwise, which is why TYPE must be read above them. A bound that is not
				// numeric makes getInt throw, and the catch then drops that whole field.
				if(!jb.isNull("MINVALUE") && !TextUtils.isEmpty(jb.getString("MINVALUE"))){
					if(item.getType() == 3){
						item.setMinDataValue(jb.getString("MINVALUE"));
					}else{
						item.setMinvalue(jb.getInt("MINVALUE"));
					}
				}
				if(!jb.isNull("MAXVALUE") && !TextUtils.isEmpty(jb.getString("MAXVALUE"))){
					if(item.getType() == 3){
						item.setMaxDataValue(jb.getString("MAXVALUE"));
					}else{
						item.setMaxvalue(jb.getInt("MAXVALUE"));
					}
				}
				if(!jb.isNull("ISDECIMAL")){
					item.setIsdecimal(jb.getString("ISDECIMAL"));
				}
				//再判断显示
				if(!TextUtils.isEmpty(showCharacters)){
					if(showCharacters.contains(item.getCode())){
						item.setDisplay(true);
						item.setDoSelect(true);
					}else{
						item.setDisplay(false);
						item.setDoSelect(false);
					}
				}else{
					if(!jb.isNull("DISPLAY")){
						item.setDisplay(jb.getString("DISPLAY").equals("1"));
						item.setDoSelect(jb.getString("DISPLAY").equals("1"));
					}
				}
				item.setOnlyRead(onlyReadCharacters.contains(item.getCode()));
				// Fields of type 5 are left out of the list offered for selection.
				if(item.getType() != 5){
					characterlist.add(item);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 准备比较数据，根据不同的字段类型，放入不同的数组
	 */
	public void initComprisonData(){
		// Type 1 comparisons serve the date, level and text lists, and the same instances are
		// shared between them. The text list gets only ids 1, 2, 7, 8, 13 and 14, while the date
		// and level lists get ids 1 to 8 plus 13 and 14. Ids 13 and 14 are type 5, the type that
		// onClick and filterData treat as needing no value.
		comprisonList_date.clear();
		comprisonList_level.clear();
		comprisonList_str.clear();
		Comparison c1 = new Comparison();
		c1.setTitle(StringUtils.getString(R.string.dengyu));
		c1.setType(1);
		c1.setId(1);
		comprisonList_date.add(c1);
		comprisonList_level.add(c1);
		comprisonList_str.add(c1);
		Comparison c2 = new Comparison();
		c2.setTitle(StringUtils.getString(R.string.budengyu));
		c2.setType(1);
		c2.setId(2);
		comprisonList_date.add(c2);
		comprisonList_level.add(c2);
		comprisonList_str.add(c2);
		Comparison c3 = new Comparison();
		c3.setTitle(StringUtils.getString(R.string.dayu));
		c3.setType(1);
		c3.setId(3);
		comprisonList_date.add(c3);
		comprisonList_level.add(c3);
		Comparison c4 = new Comparison();
		c4.setTitle(StringUtils.getString(R.string.dayudengyu));
		c4.setType(1);
		c4.setId(4);
		comprisonList_date.add(c4);
		comprisonList_level.add(c4);
		Comparison c5 = new Comparison();
		c5.setTitle(StringUtils.getString(R.string.xiaoyu));
		c5.setType(1);
		c5.setId(5);
		comprisonList_date.add(c5);
		comprisonList_level.add(c5);
		Comparison c6 = new Comparison();
		c6.setTitle(StringUtils.getString(R.string.xiaoyudengyu));
		c6.setType(1);
		c6.setId(6);
		comprisonList_date.add(c6);
		comprisonList_level.add(c6);
		
		Comparison c7 = new Comparison();
		c7.setTitle(StringUtils.getString(R.string.baokuo));
		c7.setType(1);
		c7.setId(7);
		comprisonList_date.add(c7);
		comprisonList_level.add(c7);
		comprisonList_str.add(c7);
		
		Comparison c8 = new Comparison();
		c8.setTitle(StringUtils.getString(R.string.bubaokuo));
		c8.setType(1);
		c8.setId(8);
		comprisonList_date.add(c8);
		comprisonList_level.add(c8);
		comprisonList_str.add(c8);
		
		Comparison c13 = new Comparison();
		c13.setTitle(StringUtils.getString(R.string.weikongzhi));
		c13.setType(5);
		c13.setId(13);
		comprisonList_date.add(c13);
		comprisonList_level.add(c13);
		comprisonList_str.add(c13);
		
		Comparison c14 = new Comparison();
		c14.setTitle(StringUtils.getString(R.string.feikongzhi));
		c14.setType(5);
		c14.setId(14);
		comprisonList_date.add(c14);
		comprisonList_level.add(c14);
		comprisonList_str.add(c14);
	}
	
	/**
	 * The number list uses type 2 for ids 1 to 12, repeating ids 1 to 8 of the shared set and
	 * adding 9 to 12. It then adds new type 5 instances with ids 13 and 14. It is cleared and
	 * refilled on its own, apart from initComprisonData.
	 */
	public void initComprisonNum(){
		comprisonList_num.clear();
		Comparison c9 = new Comparison();
		c9.setTitle(StringUtils.getString(R.string.dengyu));
		c9.setType(2);
		c9.setId(1);
		comprisonList_num.add(c9);
		Comparison c10 = new Comparison();
		c10.setTitle(StringUtils.getString(R.string.budengyu));
		c10.setType(2);
		c10.setId(2);
		comprisonList_num.add(c10);
		Comparison c11 = new Comparison();
		c11.setTitle(StringUtils.getString(R.string.dayu));
		c11.setType(2);
		c11.setId(3);
		comprisonList_num.add(c11);
		Comparison c12 = new Comparison();
		c12.setTitle(StringUtils.getString(R.string.dayudengyu));
		c12.setType(2);
		c12.setId(4);
		comprisonList_num.add(c12);
		Comparison c13 = new Comparison();
		c13.setTitle(StringUtils.getString(R.string.xiaoyu));
		c13.setType(2);
		c13.setId(5);
		comprisonList_num.add(c13);
		Comparison c14 = new Comparison();
		c14.setTitle(StringUtils.getString(R.string.xiaoyudengyu));
		c14.setType(2);
		c14.setId(6);
		comprisonList_num.add(c14);
		Comparison c15 = new Comparison();
		c15.setTitle(StringUtils.getString(R.string.baokuo));
		c15.setType(2);
		c15.setId(7);
		comprisonList_num.add(c15);
		Comparison c16 = new Comparison();
		c16.setTitle(StringUtils.getString(R.string.bubaokuo));
		c16.setType(2);
		c16.setId(8);
		comprisonList_num.add(c16);
		Comparison c17 = new Comparison();
		c17.setTitle(StringUtils.getString(R.string.yijiewei));
		c17.setType(2);
		c17.setId(9);
		comprisonList_num.add(c17);
		Comparison c18 = new Comparison();
		c18.setTitle(StringUtils.getString(R.string.yikaishi));
		c18.setType(2);
		c18.setId(10);
		comprisonList_num.add(c18);
		Comparison c19 = new Comparison();
		c19.setTitle(StringUtils.getString(R.string.yikaishihuojiewei));
		c19.setType(2);
		c19.setId(11);
		comprisonList_num.add(c19);
		Comparison c20 = new Comparison();
		c20.setTitle(StringUtils.getString(R.string.buyijiewei));
		c20.setType(2);
		c20.setId(12);
		comprisonList_num.add(c20);
		Comparison c13b = new Comparison();
		c13b.setTitle(StringUtils.getString(R.string.weikongzhi));
		c13b.setType(5);
		c13b.setId(13);
		comprisonList_num.add(c13b);
		Comparison c14b = new Comparison();
		c14b.setTitle(StringUtils.getString(R.string.feikongzhi));
		c14b.setType(5);
		c14b.setId(14);
		comprisonList_num.add(c14b);
	}
	
	/**
	 * 返回键
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)   { 
		// Back closes the field list first, then the comparison list, then the input panel, and
		// finishes only when none of them is marked open. Only the first press of a held key is
		// handled, and false is returned in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)  {
			if(isShowCharacter){
				showCharacterList(false);
			}else if(isShowOperation){
				showOperationList(false,null);
			} else if(isShowContent){
				//选择输入框再回来时，isShowContent设false，如果点空白区域，不设了
				ll_show_bottom_control.setVisibility(View.GONE);
				isShowContent = false;
			}else{
				finish();
			}
		}
		return false; 
	} 
	
	/**
	 * 生成操作弹框内容的方法，返回加载的view
	 */
	public View getMenuFragment(int layoutId){
		// Each call clears ll_bottom_plan, so only the panel inflated last stays. That panel is
		// inflated without a parent and given wrap-content size with weight 1 inside the
		// LinearLayout; callers then look up its widget and attach their listener.
		ll_bottom_plan.setVisibility(View.VISIBLE);
		ll_bottom_plan.removeAllViews();
		View menuView = LayoutInflater.from(mContext).inflate(layoutId, null);
		menuView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		ll_bottom_plan.addView(menuView);
		return menuView;
	}
}
