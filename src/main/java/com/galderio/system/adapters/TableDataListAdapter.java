/*
 * Binds a table ListView whose rows have a frozen left part and a horizontally scrolling right
 * part. Columns 0 to fixedIndex go into ll_table_data_first and the rest into ll_table_data inside
 * a CHScrollView. Every bound row registers its scroll view in the caller-supplied mHScrollViews
 * list, so scrollViewTo can move all rows together and newly bound rows copy the current offset.
 * The cell layout depends on the SharedDataUtil scale state and level and on whether the column
 * code is RANGE or ROWNO; cells reading "0张" or "0条" are replaced by counts of files on disk.
 * setmHScrollViews must be called before the first getView, and list, fixedAllList and
 * characterItemList must be aligned by row and column.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.OnDataListViewFlushListener;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.view.CHScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TableDataListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Displayed rows, one String (or null) per column.
	 */
	private List<List> list;
	/**
	 * Rows parallel to list; the entry at characterIndex names the per-row folder used for file
	 * counts.
	 */
	private List<List> fixedAllList;
	/**
	 * Column descriptors indexed by column: code picks the layout, type 3 and 4 change text and
	 * state, and isOnlyRead disables the cell.
	 */
	private List<CharacterItem> characterItemList;
	private int currentIndex = -1;
	private int currentPosition = -1;
	/**
	 * Row tinted as the jump target; -1 tints none.
	 */
	private int jumpIntoIndex = -1;
	private OnDataListViewFlushListener onDataListViewFlushListener;
	/**
	 * Last frozen column, inclusive. It defaults to 0, so column 0 is frozen until set; -1 freezes
	 * nothing.
	 */
	private int fixedIndex;
	/**
	 * Stored as given, so the adapter appends to the caller's own list and both sides see the same
	 * views.
	 */
	private List<CHScrollView> mHScrollViews;
	private ListView mListView;
	/**
	 * Column in fixedAllList rows that holds the folder name for image and video counts.
	 */
	private int characterIndex;

	public TableDataListAdapter(Context context,ListView listView, OnDataListViewFlushListener onDataListViewFlushListener) {
		mContext = context;
		list = new ArrayList<List>();
		fixedAllList= new ArrayList<>();
		characterItemList = new ArrayList<>();
		this.onDataListViewFlushListener = onDataListViewFlushListener;
		mListView=listView;
	}

	public void setFixedIndex(int fixedIndex){
		this.fixedIndex = fixedIndex;
	}

	public void setmHScrollViews(List<CHScrollView> mHScrollViews) {
		this.mHScrollViews = mHScrollViews;
	}

	public void setCurrent(int index, int position) {
		this.currentIndex = index;
		this.currentPosition = position;
	}

	public void setJumpIntoIndex(int jumpIndex){
		this.jumpIntoIndex = jumpIndex;
	}

	/**
	 * Replaces rows and fixed rows together and sets the folder column, keeping the two lists
	 * aligned by position.
	 */
	public void addList(List newData, List fixedAllData,int characterInd) {
		list.clear();
		list.addAll(newData);
		fixedAllList.clear();
		fixedAllList.addAll(fixedAllData);
		characterIndex = characterInd;
	}

	public void addCharacterItemList(List<CharacterItem> newData) {
		characterItemList.clear();
		characterItemList.addAll(newData);
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public List getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view;
		// Recycled rows keep their holder, but both containers are looked up again on every bind.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_table_data, null);
			hoder = new ViewHoder();
		} else {
			view = convertView;
			hoder = (ViewHoder) convertView.getTag();
		}
		view.setTag(hoder);
		// Registered before the cells are filled so a recycled or new row takes on the shared
		// horizontal offset.
		addHViews((CHScrollView) view.findViewById(R.id.item_scroll));
		hoder.ll_table_data_first = (LinearLayout) view.findViewById(R.id.ll_table_data_first);
		hoder.ll_table_data = (LinearLayout) view.findViewById(R.id.ll_table_data);
		LinearLayout lineBg = (LinearLayout) view.findViewById(R.id.ll_bg_index);
		List fixedData = fixedAllList.get(position);

		List item = getItem(position);
		// A recycled view still holds the previous row's cells, so both containers are emptied
		// first.
		hoder.ll_table_data_first.removeAllViews();
		hoder.ll_table_data.removeAllViews();
		if (jumpIntoIndex != position) {
			lineBg.setBackgroundColor(mContext.getResources().getColor(R.color.translate));
		} else {
			lineBg.setBackgroundColor(0x99be7b7b);
		}
		// Inclusive bound: fixedIndex 2 puts columns 0, 1 and 2 in the frozen part.
		for (int i = 0; i <= fixedIndex; i++) {
			View cellView;
			// When scaling is enabled the level-1 layout is always used; otherwise levels 1 to 5
			// each pick their own layout, with the _m family for RANGE and ROWNO columns.
			if (characterItemList.get(i).getCode().equals("RANGE") || characterItemList.get(i).getCode().equals("ROWNO")) {
				if (SharedDataUtil.getCanScaleState()) {
					cellView = inflater.inflate(R.layout.layout_table_data_m, null);
				} else {
					if (SharedDataUtil.getScaleLevel() == 1) {
						cellView = inflater.inflate(R.layout.layout_table_data_m, null);
					} else if (SharedDataUtil.getScaleLevel() == 2) {
						cellView = inflater.inflate(R.layout.layout_table_data_m_2, null);
					} else if (SharedDataUtil.getScaleLevel() == 3) {
						cellView = inflater.inflate(R.layout.layout_table_data_m_3, null);
					} else if (SharedDataUtil.getScaleLevel() == 4) {
						cellView = inflater.inflate(R.layout.layout_table_data_m_4, null);
					} else if (SharedDataUtil.getScaleLevel() == 5) {
						cellView = inflater.inflate(R.layout.layout_table_data_m_5, null);
					} else {
						cellView = null;
					}
				}
			} else {
				if (SharedDataUtil.getCanScaleState()) {
					cellView = inflater.inflate(R.layout.layout_table_data, null);
				} else {
					if (SharedDataUtil.getScaleLevel() == 1) {
						cellView = inflater.inflate(R.layout.layout_table_data, null);
					} else if (SharedDataUtil.getScaleLevel() == 2) {
						cellView = inflater.inflate(R.layout.layout_table_data_2, null);
					} else if (SharedDataUtil.getScaleLevel() == 3) {
						cellView = inflater.inflate(R.layout.layout_table_data_3, null);
					} else if (SharedDataUtil.getScaleLevel() == 4) {
						cellView = inflater.inflate(R.layout.layout_table_data_4, null);
					} else if (SharedDataUtil.getScaleLevel() == 5) {
						cellView = inflater.inflate(R.layout.layout_table_data_5, null);
					} else {
						cellView = null;
					}
				}
			}
			// Weight 1 makes cells share the row width equally.
			cellView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView tableTitle = (TextView) cellView.findViewById(R.id.tv_table_title);
			// Counts entries in folder_name/img/<user>/<current path>/<fixedData[characterIndex]>.
			// Example: 4 entries show "4张".
			if ((item.get(i) != null && ((String) item.get(i)).equals("0张"))) {
				tableTitle.setText(getFilesCount(FileReadDataUtil.folder_name + "/img/" + SharedDataUtil.getUserName() + "/" + OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + (String) fixedData.get(characterIndex)) + "张");
			} else if ((item.get(i) != null && ((String) item.get(i)).equals("0条"))) {
				tableTitle.setText((getFilesCount(FileReadDataUtil.folder_name + "/video/" + SharedDataUtil.getUserName() + "/" + OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + (String) fixedData.get(characterIndex)) / 2) + "条");
			} else if(characterItemList.get(i).getType()==3){
                if(characterItemList.get(i).getIsdecimal().equals("1")){
                    if (!TextUtils.isEmpty((String) item.get(i))) {
                        tableTitle.setText(((String)item.get(i)).replace("-", "/"));
                    } else {
                        tableTitle.setText("");
                    }
                }else{
                    tableTitle.setText((String) item.get(i));
                }
            }else {
				// Longer text gets a smaller font: more than 15 characters uses the smaller
				// dimension of each level's pair and 11 to 15 the larger, e.g. level 2 with 12
				// characters uses dp_10. An empty value leaves the newly inflated cell's default
				// text.
				if (!TextUtils.isEmpty((String) item.get(i))) {
					if (SharedDataUtil.getScaleLevel() == 1) {
						if (((String) item.get(i)).length() > 15) {
							// px2dip turns the pixel dimension back into dp because setTextSize is
							// given COMPLEX_UNIT_DIP.
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_5)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
						}
					} else if (SharedDataUtil.getScaleLevel() == 2) {
						if (((String) item.get(i)).length() > 15) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_7)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_10)));
						}
					} else if (SharedDataUtil.getScaleLevel() == 3) {
						if (((String) item.get(i)).length() > 15) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_13)));
						}
					} else if (SharedDataUtil.getScaleLevel() == 4) {
						if (((String) item.get(i)).length() > 15) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_11)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_15)));
						}
					} else if (SharedDataUtil.getScaleLevel() == 5) {
						if (((String) item.get(i)).length() > 15) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_13)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_18)));
						}
					}
					tableTitle.setText((String) item.get(i));
				}
			}
			// The column index rides on the view so the click handler reports the tapped column.
			tableTitle.setTag(i);
			tableTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					onDataListViewFlushListener.select(position, index);
				}
			});

			// Background calls run in order and the last one wins: grey for type 4, then the
			// jump-row tint, then the selection colour, so a selected cell in the jump row shows
			// the selection colour.
			if( characterItemList.get(i).getType()==4){
				tableTitle.setBackgroundColor(0xffcccccc);
				tableTitle.setEnabled(false);
			}
			if(position == jumpIntoIndex){
				tableTitle.setBackgroundColor(0x99be7b7b);
			}
			if(position == currentPosition&&i==currentIndex){
				tableTitle.setBackgroundColor(0xff87ceeb);
			}
			// Read-only only disables clicks and keeps whatever colour was set above.
			if(characterItemList.get(i).isOnlyRead()){
				tableTitle .setEnabled(false);
			}
			hoder.ll_table_data_first.addView(cellView);
			hoder.ll_table_data_first.setVisibility(View.VISIBLE);

		}
		// With no frozen columns the loop above adds nothing, so a single placeholder cell is
		// added and the frozen container is hidden.
		if(fixedIndex<0){
			View cellView = inflater.inflate(R.layout.layout_table_data_m, null);
			hoder.ll_table_data_first.addView(cellView);
			hoder.ll_table_data_first.setVisibility(View.GONE);
		}
		// The scrolling part runs from the first non-frozen column to the end of the row; it uses
		// the same cell rules as the frozen part.
		for (int i = fixedIndex+1; i < item.size(); i++) {
			View cellView;
			if (characterItemList.get(i).getCode().equals("RANGE") || characterItemList.get(i).getCode().equals("ROWNO")) {
				if (SharedDataUtil.getCanScaleState()) {
					cellView = inflater.inflate(R.layout.layout_table_data_m, null);
				} else {
					if (SharedDataUtil.getScaleLevel() == 1) {
						cellView = inflater.inflate(R.layout.layout_table_data_m, null);
					} else if (SharedDataUtil.getScaleLevel() == 2) {
						cellView = inflater.inflate(R.layout.layout_table_data_m_2, null);
					} else if (SharedDataUtil.getScaleLevel() == 3) {
						cellView = inflater.inflate(R.layout.layout_table_data_m_3, null);
					} else if (SharedDataUtil.getScaleLevel() == 4) {
						cellView = inflater.inflate(R.layout.layout_table_data_m_4, null);
					} else if (SharedDataUtil.getScaleLevel() == 5) {
						cellView = inflater.inflate(R.layout.layout_table_data_m_5, null);
					} else {
						cellView = null;
					}
				}
			} else {
				if (SharedDataUtil.getCanScaleState()) {
					cellView = inflater.inflate(R.layout.layout_table_data, null);
				} else {
					if (SharedDataUtil.getScaleLevel() == 1) {
						cellView = inflater.inflate(R.layout.layout_table_data, null);
					} else if (SharedDataUtil.getScaleLevel() == 2) {
						cellView = inflater.inflate(R.layout.layout_table_data_2, null);
					} else if (SharedDataUtil.getScaleLevel() == 3) {
						cellView = inflater.inflate(R.layout.layout_table_data_3, null);
					} else if (SharedDataUtil.getScaleLevel() == 4) {
						cellView = inflater.inflate(R.layout.layout_table_data_4, null);
					} else if (SharedDataUtil.getScaleLevel() == 5) {
						cellView = inflater.inflate(R.layout.layout_table_data_5, null);
					} else {
						cellView = null;
					}
				}
			}
			cellView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView tableTitle = (TextView) cellView.findViewById(R.id.tv_table_title);
			if ((item.get(i) != null && ((String) item.get(i)).equals("0张"))) {

				tableTitle.setText(getFilesCount(FileReadDataUtil.folder_name + "/img/" + SharedDataUtil.getUserName() + "/" + OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + (String) fixedData.get(characterIndex)) + "张");
			} else if ((item.get(i) != null && ((String) item.get(i)).equals("0条"))) {

				tableTitle.setText((getFilesCount(FileReadDataUtil.folder_name + "/video/" + SharedDataUtil.getUserName() + "/" + OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + (String) fixedData.get(characterIndex)) / 2) + "条");
			} else if(characterItemList.get(i).getType()==3){
                if(characterItemList.get(i).getIsdecimal().equals("1")){
                    if (!TextUtils.isEmpty((String) item.get(i))) {
                        tableTitle.setText(((String)item.get(i)).replace("-", "/"));
                    } else {
                        tableTitle.setText("");
                    }
                }else{
                    tableTitle.setText((String) item.get(i));
                }
            } else {
				if (!TextUtils.isEmpty((String) item.get(i))) {
					if (SharedDataUtil.getScaleLevel() == 1) {
						if (((String) item.get(i)).length() > 15) {
							// Unlike the frozen loop, this reads the dimension with
							// getDimensionPixelSize, which rounds to whole pixels before px2dip
							// converts it.
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_5)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_6)));
						}
					} else if (SharedDataUtil.getScaleLevel() == 2) {
						if (((String) item.get(i)).length() > 15) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_7)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_10)));
						}
					} else if (SharedDataUtil.getScaleLevel() == 3) {
						if (((String) item.get(i)).length() > 15) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_9)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_13)));
						}
					} else if (SharedDataUtil.getScaleLevel() == 4) {
						if (((String) item.get(i)).length() > 15) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_11)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_15)));
						}
					} else if (SharedDataUtil.getScaleLevel() == 5) {
						if (((String) item.get(i)).length() > 15) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_13)));
						} else if (((String) item.get(i)).length() > 10) {
							tableTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip((float) mContext.getResources().getDimensionPixelSize(R.dimen.dp_18)));
						}
					}
					tableTitle.setText((String) item.get(i));
				}
			}
			tableTitle.setTag(i);
			tableTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int) v.getTag();
					onDataListViewFlushListener.select(position, index);
				}
			});
			if( characterItemList.get(i).getType()==4){
				tableTitle.setBackgroundColor(0xffcccccc);
				tableTitle.setEnabled(false);
			}
			if(position == jumpIntoIndex){
				tableTitle.setBackgroundColor(0x99be7b7b);
			}
			if(position == currentPosition&&i==currentIndex){
				tableTitle.setBackgroundColor(0xff87ceeb);
			}
			if(characterItemList.get(i).isOnlyRead()){
				tableTitle .setEnabled(false);
			}
			hoder.ll_table_data.addView(cellView);

		}

		return view;
	}

	/**
	 * Counts the direct entries of a folder, files and subfolders alike, without recursion; a path
	 * that is not a directory gives 0.
	 */
	private int getFilesCount(String filePath) {
		int count = 0;
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();// 获取文件目录下得文件夹以及文件
			count += files.length;
		}
		return count;
	}

	class ViewHoder {
		LinearLayout ll_table_data_first;
		LinearLayout ll_table_data;
	}

	/**
	 * Last position visited by scrollViewTo.
	 */
	int index = 0;

	/**
	 * The scroll is posted to the ListView so it runs after layout, and it is skipped when the
	 * offset is 0. A view is appended only once; recycled views are already in the list.
	 */
	public void addHViews(final CHScrollView hScrollView) {
		// The offset is read from the most recently registered view. Example: if that view sits at
		// 120 px, the new row is scrolled to 120 after layout.
		if(!this.mHScrollViews.isEmpty()) {
			final int size = this.mHScrollViews.size();
			final int scrollX = ((CHScrollView) this.mHScrollViews.get(size - 1)).getScrollX();
			if(scrollX != 0) {
				this.mListView.post(new Runnable() {
					public void run() {
						hScrollView.scrollTo(scrollX, 0);
					}
				});
			}
		}

		if(!this.mHScrollViews.contains(hScrollView)) {
			this.mHScrollViews.add(hScrollView);
		}
	}

	/**
	 * Posts one scroll task per registered view, including views of rows currently off screen, so
	 * every row lines up at scrollX. Example: 3 registered views and scrollX 80 give three posted
	 * scrollTo(80, 0) calls.
	 */
	public void scrollViewTo(final int scrollX) {
		for (int i = 0; i < mHScrollViews.size(); i++) {
			index = i;
			// each posted task scrolls its own view, not whichever index is current when it runs
			final int target = i;
			this.mListView.post(new Runnable() {
				public void run() {
					mHScrollViews.get(target).scrollTo(scrollX, 0);
				}
			});
		}
	}
}
