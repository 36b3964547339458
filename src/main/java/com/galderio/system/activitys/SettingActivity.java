/*
 * Builds the settings screen and ties each row to a preference stored through SharedDataUtil.
 * Switches write their new state as soon as they change. Other rows open dialogs or context menus,
 * store the choice, and show the stored value in a TextView. initView wires every view and runs
 * from onCreate, and runs again when refresh calls onCreate after a language change. Three rows
 * share one context-menu pair that is steered by contextMenuType, the two scale dialogs share the
 * pending value sel, and the watermark content choices are packed into one integer bitmask.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.bean.ImageSet;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.system.MyApplication;
import com.galderio.system.R;
import com.galderio.system.callback.OnColorChangedListener;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.ColorPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends Activity {

    Switch switch_image;//水印
    Switch switch_auto_jump;//自动跳转
    Switch switch_auto_image;//自动跳转图片
    Switch switch_auto_into;//自动进入地图
    Switch switch_log;//日志
    RelativeLayout rl_language;//语言选择
    TextView tv_language;//语言
    RelativeLayout rl_image_set;//图片设置
    TextView tv_image_set;//图片设置
    RelativeLayout rl_about;//关于
    TextView tv_version;//版本号
    RelativeLayout rl_water_content;//水印内容
    RelativeLayout rl_water_color;//水印颜色
    RelativeLayout rl_customize_content;//自定义内容
    RelativeLayout rl_clear_image;//清除本地图片
    RelativeLayout rl_clear_video;//清除本地视频
    RelativeLayout rl_scale_level;//表格缩放级别
    TextView tv_scale_level;//表格缩放级别
    RelativeLayout rl_scale_level_img;//图片缩放级别
    TextView tv_scale_level_img;//图片缩放级别
    LinearLayout ll_water_set_content;

    /**
     * Stored table scale levels are 1-based, so a level picks items[level - 1]; for example, level
     * 3 shows items[2], "100%".
     */
    final String items[] = {"50%", "75%", "100%", "200%", "300%"};
    /**
     * Same 1-based mapping for the image scale level; level 4 shows imgItems[3], "125%".
     */
    final String imgItems[] = {"50%", "75%", "100%", "125%", "150%"};
    /**
     * Rebuilt from storage each time the image-set menu opens; menu item ID n selects
     * imageSetList.get(n - 1) in onContextItemSelected.
     */
    List<ImageSet> imageSetList = new ArrayList<>();
    /**
     * Pending 1-based level for whichever scale dialog is open; both dialogs share it and reset it
     * from storage each time they open, so a confirm with no new pick saves the current level.
     */
    int sel = 1;

    Switch switch_scale;
    RelativeLayout rl_number_type_set;//多值显示类型设置
    TextView tv_number_type_set;//多值显示类型设置
    /**
     * 1 is the language menu, 2 the image-set menu, 3 the multi-value display type menu; it must
     * still hold the same value when onContextItemSelected runs, because that method reads only
     * this field.
     */
    int contextMenuType;

    /**
     * While true, the log switch listener skips its warning dialog, so restoring the saved state
     * does not look like the user switching logging on.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView replaces the whole view tree, so the second onCreate from refresh
        // rebuilds every row with new listeners and with texts in the new locale.
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Each switch gets its listener before setChecked restores the saved value; if the restored
     * value differs from the layout's initial state, the listener fires and writes back the value
     * it just read.
     */
    protected void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.gongnengshezhi));

        ll_water_set_content = findViewById(R.id.ll_water_set_content);

        switch_image = findViewById(R.id.switch_image);
        switch_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The state is written first and then read back to decide whether the watermark
                // detail block is shown.
                SharedDataUtil.setWaterMarkState(b);
                if (SharedDataUtil.getWaterMarkState()) {
                    ll_water_set_content.setVisibility(View.VISIBLE);
                } else {
                    ll_water_set_content.setVisibility(View.GONE);
                }
            }
        });
        // setChecked does not call the listener when the value is unchanged, so visibility is also
        // set directly below.
        switch_image.setChecked(SharedDataUtil.getWaterMarkState());
        if (SharedDataUtil.getWaterMarkState()) {
            ll_water_set_content.setVisibility(View.VISIBLE);
        } else {
            ll_water_set_content.setVisibility(View.GONE);
        }


        switch_auto_jump = findViewById(R.id.switch_auto_jump);
        switch_auto_jump.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedDataUtil.setAutoJumpState(b);
            }
        });
        switch_auto_jump.setChecked(SharedDataUtil.getAutoJumpState());

        switch_auto_image = findViewById(R.id.switch_auto_image);
        switch_auto_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedDataUtil.setAutoJumpImageState(b);
            }
        });
        switch_auto_image.setChecked(SharedDataUtil.getAutoJumpImageState());

        switch_auto_into = findViewById(R.id.switch_auto_into);
        switch_auto_into.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedDataUtil.setAutoIntoMapState(b);
            }
        });
        switch_auto_into.setChecked(SharedDataUtil.getAutoIntoMapState());

        switch_log = findViewById(R.id.switch_log);
        switch_log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The warning appears only when logging is switched on after the restore step;
                // during restore the listener uses up isFirst and shows nothing.
                if (b && !isFirst) {
                    show_log_dialog();
                }
                if (isFirst) {
                    isFirst = false;
                }
                SharedDataUtil.setLogState(b);
            }
        });
        isFirst = true;
        switch_log.setChecked(SharedDataUtil.getLogState());
        isFirst = false;

        switch_scale = findViewById(R.id.switch_scale);
        switch_scale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedDataUtil.setCanScaleState(b);
            }
        });
        switch_scale.setChecked(SharedDataUtil.getCanScaleState());

        tv_language = findViewById(R.id.tv_language);
        // Shows the stored string itself, which onContextItemSelected writes as "中文" or "English".
        tv_language.setText(SharedDataUtil.getLanguage());
        rl_language = findViewById(R.id.rl_language);
        rl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One context menu handler serves three rows, so the row type is set here and again
                // from the view in onCreateContextMenu. onCreateContextMenu and onContextItemSelected both branch on
                // it. While it is still 0, the menu gets no items.
                contextMenuType = 1;
                rl_language.showContextMenu();

            }
        });
        registerForContextMenu(rl_language);

        tv_image_set = findViewById(R.id.tv_image_set);
        // ID "0" belongs to the default entry that onCreateContextMenu appends, so the localized
        // default label is shown here in place of the stored name.
        if (SharedDataUtil.getImageSetIDState().equals("0")) {
            tv_image_set.setText(StringUtils.getString(SettingActivity.this, R.string.moren));
        } else {
            tv_image_set.setText(SharedDataUtil.getImageSetState());
        }
        rl_image_set = findViewById(R.id.rl_image_set);
        rl_image_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image-set menu is built from stored JSON when it opens, in
                // onCreateContextMenu.
                contextMenuType = 2;
                rl_image_set.showContextMenu();

            }
        });
        registerForContextMenu(rl_image_set);

        tv_number_type_set = findViewById(R.id.tv_number_type_set);
        rl_number_type_set = findViewById(R.id.rl_number_type_set);
        rl_number_type_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 3 selects the two-item multi-value display menu.
                contextMenuType = 3;
                rl_number_type_set.showContextMenu();
            }
        });
        registerForContextMenu(rl_number_type_set);
        // Shows the stored localized label that onContextItemSelected writes for the multi-value
        // display type.
        tv_number_type_set.setText(SharedDataUtil.getMoreNumTypeSetState());
        rl_about = findViewById(R.id.rl_about);
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
        });

        tv_version = findViewById(R.id.tv_version);
        String versionName = SystemOrder.getLocalVersionName(this);
        tv_version.setText(versionName);

        rl_water_content = findViewById(R.id.rl_water_content);
        rl_water_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWaterContentView();
            }
        });
        rl_water_color = findViewById(R.id.rl_water_color);
        rl_water_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener stores the picked color at once, with no confirm step;
                // setDismissAfterClick closes the dialog after a pick.
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(SettingActivity.this, ConstData.colors);
                colorPickerDialog.setDismissAfterClick(true);
                colorPickerDialog.setTitle(StringUtils.getString(R.string.yansexuanze));
                colorPickerDialog.setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        SharedDataUtil.setWaterMarkShowColor(color);
                    }
                });
                // The stored color is marked as checked on the object returned by show(), so the
                // current choice appears selected when the dialog opens.
                colorPickerDialog.build(6).show().setCheckedColor(SharedDataUtil.getWaterMarkShowColor());

            }
        });

        rl_customize_content = findViewById(R.id.rl_customize_content);
        rl_customize_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText et = new EditText(SettingActivity.this);
                // Input is capped at 10 characters; cancel leaves the stored custom content
                // unchanged.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                new AlertDialog.Builder(SettingActivity.this).setTitle(StringUtils.getString(R.string.zidingyineirong))
                        .setView(et)
                        .setPositiveButton(StringUtils.getString(R.string.queding), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SharedDataUtil.setCustomizeContent(et.getText().toString());
                            }
                        })
                        .setNegativeButton(StringUtils.getString(R.string.quxiao), null)
                        .show();
                // The field is filled with the stored text after the dialog is shown, and the
                // caret is then moved to the end so typing continues the existing text.
                et.setText(SharedDataUtil.getCustomizeContent());
                et.setSelection(et.getText().length());
            }
        });

        rl_clear_image = findViewById(R.id.rl_clear_image);
        rl_clear_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear_image_dialog();
            }
        });

        rl_clear_video = findViewById(R.id.rl_clear_video);
        rl_clear_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear_video_dialog();
            }
        });

        tv_scale_level = findViewById(R.id.tv_scale_level);
        rl_scale_level = findViewById(R.id.rl_scale_level);
        rl_scale_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 未重新选择时保留当前级别
                sel = SharedDataUtil.getScaleLevel();
                AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(SettingActivity.this);
                singleChoiceDialog.setTitle(StringUtils.getString(R.string.biaogesuofangjibie));
                // 第二个参数是默认选项
                singleChoiceDialog.setSingleChoiceItems(items, SharedDataUtil.getScaleLevel() - 1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the 0-based row in the dialog and the stored level is
                                // 1-based; tapping "200%" (which 3) sets sel to 4.
                                sel = which + 1;
                            }
                        }
                );
                singleChoiceDialog.setPositiveButton(StringUtils.getString(R.string.queding),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirm button persists sel; cancel discards it, and
                                // the next open reloads it from storage.
                                SharedDataUtil.setScaleLevel(sel);
                                // The label is read back from storage, so it always matches what
                                // was saved.
                                tv_scale_level.setText(items[SharedDataUtil.getScaleLevel() - 1] + "");
                            }
                        }
                );
                singleChoiceDialog.setNegativeButton(StringUtils.getString(R.string.quxiao), null);
                singleChoiceDialog.create().show();
            }
        });
        // Initial label from the stored level; level 1 gives "50%".
        tv_scale_level.setText(items[SharedDataUtil.getScaleLevel() - 1] + "");

        tv_scale_level_img = findViewById(R.id.tv_scale_level_img);
        rl_scale_level_img = findViewById(R.id.rl_scale_level_img);
        rl_scale_level_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 未重新选择时保留当前级别
                sel = SharedDataUtil.getScaleLevelImg();
                AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(SettingActivity.this);
                singleChoiceDialog.setTitle(StringUtils.getString(R.string.tupiansuofangjibie));
                // 第二个参数是默认选项
                singleChoiceDialog.setSingleChoiceItems(imgItems, SharedDataUtil.getScaleLevelImg() - 1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Same 0-to-1-based shift as the table scale; tapping "150%"
                                // (which 4) sets sel to 5.
                                sel = which + 1;
                            }
                        }
                );
                singleChoiceDialog.setPositiveButton(StringUtils.getString(R.string.queding),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedDataUtil.setScaleLevelImg(sel);
                                // Reads the saved level back and indexes imgItems with it, as the
                                // table scale dialog does with items.
                                tv_scale_level_img.setText(imgItems[SharedDataUtil.getScaleLevelImg() - 1] + "");
                            }
                        }
                );
                singleChoiceDialog.setNegativeButton(StringUtils.getString(R.string.quxiao), null);
                singleChoiceDialog.create().show();
            }
        });
        // Initial image scale label, for example level 2 shows "75%".
        tv_scale_level_img.setText(imgItems[SharedDataUtil.getScaleLevelImg() - 1] + "");
    }

    public void onTitleBack(View v) {
        finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View l, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, l, menuInfo);
        // The type is derived again from the view ID, so a long press, which reaches this method
        // without the row's click handler, still builds the matching menu.
        if (l.getId() == R.id.rl_language) {
            contextMenuType = 1;
        } else if (l.getId() == R.id.rl_image_set) {
            contextMenuType = 2;
        } else if (l.getId() == R.id.rl_number_type_set) {
            contextMenuType = 3;
        }
        if (contextMenuType == 1) {
            menu.setHeaderTitle(StringUtils.getString(R.string.xuanzeyuyan));
            // Item IDs 1 and 2 are the cases that onContextItemSelected switches on for the
            // language menu.
            menu.add(1, 1, 1, "中文");
            menu.add(1, 2, 1, "English");
        } else if (contextMenuType == 2) {
            menu.setHeaderTitle(StringUtils.getString(R.string.tupianfenqishezhi));
            // Image sets are stored as a JSON array of objects with "ID" and "NAME" strings; if
            // the stored string is empty, nothing is added below, not even the default entry, so
            // the menu has only its title.
            String setString = SharedDataUtil.getImageSetSelection();
            imageSetList.clear();
            if (!TextUtils.isEmpty(setString)) {
                try {
                    JSONArray jArray = new JSONArray(setString);
                    for (int i = 0; i < jArray.length(); i++) {
                        ImageSet imageSet = new ImageSet();
                        // A JSONException ends the loop; sets parsed before the bad element stay
                        // in the list and the rest are dropped.
                        JSONObject json = (JSONObject) jArray.get(i);
                        imageSet.setSetID(json.getString("ID"));
                        imageSet.setSetName(json.getString("NAME"));
                        imageSetList.add(imageSet);
                    }
                } catch (JSONException e) {
                }
                // The default entry goes last with ID "0", which initView checks for to show the
                // localized default label.
                ImageSet i = new ImageSet();
                i.setSetName(StringUtils.getString(SettingActivity.this, R.string.moren));
                i.setSetID("0");
                imageSetList.add(i);
                // Menu IDs start at 1 and are list index plus 1; with two stored sets, the default
                // entry gets ID 3.
                for (int i1 = 1; i1 <= imageSetList.size(); i1++) {
                    menu.add(1, i1, 1, imageSetList.get(i1 - 1).getSetName());
                }
            }
        } else if (contextMenuType == 3) {
            menu.setHeaderTitle(StringUtils.getString(R.string.duozhixianshileixing));
            // ID 1 is the averaging option and ID 2 keeps multiple values.
            menu.add(1, 1, 1, StringUtils.getString(R.string.suanjunzhi));
            menu.add(1, 2, 1, StringUtils.getString(R.string.baoliuduozhi));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Depends on contextMenuType still holding the type of the menu that was just shown.
        if (contextMenuType == 1) {
            switch (item.getItemId()) {
                case 1:
                    SharedDataUtil.setLanguage("中文");
                    tv_language.setText(SharedDataUtil.getLanguage());
                    // The locale is changed for this activity's resources, which also rebuilds the
                    // screen, and then for the application object.
                    changeAppLanguage(Locale.SIMPLIFIED_CHINESE);
                    MyApplication.getInstance().changeAppLanguage(Locale.SIMPLIFIED_CHINESE);
                    break;

                case 2:
                    SharedDataUtil.setLanguage("English");
                    tv_language.setText(SharedDataUtil.getLanguage());
                    changeAppLanguage(Locale.ENGLISH);
                    MyApplication.getInstance().changeAppLanguage(Locale.ENGLISH);
                    break;
            }
        } else if (contextMenuType == 2) {
            // Turns the menu ID back into a list index, so ID 1 reads imageSetList.get(0); the
            // list is the one built when this menu was created.
            int i = item.getItemId() - 1;
            SharedDataUtil.setImageSetState(imageSetList.get(i).getSetName());
            SharedDataUtil.setImageSetIDState(imageSetList.get(i).getSetID());
            tv_image_set.setText(SharedDataUtil.getImageSetState());
        } else if (contextMenuType == 3) {
            Resources resources = getResources();
            int i = item.getItemId();
            // Stores the localized label text, not the ID: ID 1 stores the averaging label and any
            // other ID stores the keep-multiple label.
            SharedDataUtil.setMoreNumTypeSetState(i == 1 ? resources.getString(R.string.suanjunzhi) : resources.getString(R.string.baoliuduozhi));
            tv_number_type_set.setText(SharedDataUtil.getMoreNumTypeSetState());
        }
        // The result of the superclass handler is returned for every menu type.
        return super.onContextItemSelected(item);
    }

    /*
     * 修改应用内语言环境
     */
    public void changeAppLanguage(Locale locale) {
        // setLocale exists only from API 17; older versions assign the public locale field
        // instead. updateConfiguration then applies the change to this activity's Resources before
        // refresh reloads the layout.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration configuration = getResources().getConfiguration();
        // 应用用户选择语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;

        }
        getResources().updateConfiguration(configuration, dm);
        refresh();
    }

    public void refresh() {
        // Runs onCreate again on the same instance, which calls super.onCreate, inflates the
        // layout again and rewires all views through initView.
        onCreate(null);
    }

    public void selectWaterContentView() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(StringUtils.getString(R.string.qingxuanzeshuiyinxianshineirong));
        // The nine labels line up with bit positions: bit i of the stored mask checks items[i].
        final String items[] = {StringUtils.getString(R.string.xiaoquhao), StringUtils.getString(R.string.pinzhongming),
                StringUtils.getString(R.string.cailiaobianhao), StringUtils.getString(R.string.xipu), StringUtils.getString(R.string.riqi),
                StringUtils.getString(R.string.jingweidu), StringUtils.getString(R.string.diqu),
                StringUtils.getString(R.string.zidingyineirong), StringUtils.getString(R.string.xiaoqushuiyin)};
        final boolean[] choiceItems = {false, false, false, false, false, false, false, false, false};
        int waterState = SharedDataUtil.getWaterMarkShowState();
        // Unpacks the stored mask; a stored 5 (binary 101) checks items 0 and 2.
        for (int i = 0; i < 9; i++) {
            int itemState = (waterState >> i) & 1;
            choiceItems[i] = itemState == 1;
        }
        alertDialog.setMultiChoiceItems(items, choiceItems, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // The dialog writes into the same array that it was given, so the confirm handler
                // reads the current checks.
                choiceItems[which] = isChecked;
            }
        });
        alertDialog.setPositiveButton(StringUtils.getString(R.string.queding), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Packs the checks back into a mask starting from 0; checking items 1 and 8 gives
                // 2 + 256 = 258.
                int unshowState = 0;
                for (int i = 0; i < items.length; i++) {
                    if (choiceItems[i]) {
                        unshowState |= 1 << i;
                    } else {
                        unshowState &= ~(1 << i);
                    }
                }
                SharedDataUtil.setWaterMarkShowState(unshowState);
                dialog.dismiss();
            }

        });
        alertDialog.show();
    }

    /**
     * 清除本地图片的对话框
     */
    public void clear_image_dialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setMessage(StringUtils.getString(R.string.shifoushanchubeifenzhaopian));
        alertDialogBuilder.setTitle(StringUtils.getString(R.string.tishi));
        // 确认点击事件
        alertDialogBuilder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the current user's folder under imgcopy, with the path built from
                // FileReadDataUtil.folder_name and the stored user name.
                FileReadDataUtil.deleteFolder(FileReadDataUtil.folder_name + "/imgcopy/" + SharedDataUtil.getUserName());
                Toast.makeText(SettingActivity.this, StringUtils.getString(R.string.qingchubenditupianchenggong), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * 清除本地视频的对话框
     */
    public void clear_video_dialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setMessage(StringUtils.getString(R.string.shifoushanchubeifenshipin));
        alertDialogBuilder.setTitle(StringUtils.getString(R.string.tishi));
        // 确认点击事件
        alertDialogBuilder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Same as the image case, but for the current user's videocopy folder.
                FileReadDataUtil.deleteFolder(FileReadDataUtil.folder_name + "/videocopy/" + SharedDataUtil.getUserName());
                Toast.makeText(SettingActivity.this, StringUtils.getString(R.string.qingchubendishipinchenggong), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(StringUtils.getString(R.string.quxiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * 自定义内容 弹框查询
     */
    public void showCustomizeContentDialog() {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("搜索")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 日志监听显示
     */
    public void show_log_dialog() {
        // A notice with one button that only closes it; the log switch listener shows it when
        // logging is switched on after the screen has loaded.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setMessage(StringUtils.getString(R.string.shuchurizhiqianxuyaochongxinjinruyingyong));
        alertDialogBuilder.setPositiveButton(StringUtils.getString(R.string.queren), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
