/*
 * Shows a swipeable pager of images passed in as intent extras, with a parallel list of titles and
 * two flags that mark whether this set is the first or the last one. The adapter splits each entry
 * into an image URL and a second string, and both go to ImageDetailFragment. A page-change
 * listener keeps the "current of total" indicator, the title and the two navigation buttons in
 * step with the selected page. The buttons do not page locally. They send a broadcast with data
 * "1" or "2", and onNewIntent reloads the whole screen when a new set arrives.
 */
package com.galderio.system.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galderio.plugin_common.utils.HackyViewPager;
import com.galderio.system.R;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
    /**
     * Bundle key for the page index that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TITLES = "image_titles";
    public static final String EXTRA_IMAGE_FIRST = "image_first";
    public static final String EXTRA_IMAGE_END = "image_end";
    private HackyViewPager mPager;
    private TextView tv_title;
    private TextView tv_next,tv_last;
    ArrayList<String> urls=new ArrayList<>();
    ArrayList<String> titles=new ArrayList<>();
    private int pagerPosition;
    boolean isFirst,isEnd;
    private TextView indicator;
    /**
     * Action of the broadcast sent by both navigation buttons; receivers tell the buttons apart by
     * the "data" extra.
     */
    public static final String action = "jason.broadcast.action";
    int selectType=-1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        titles= getIntent().getStringArrayListExtra(EXTRA_IMAGE_TITLES);
        isFirst= getIntent().getBooleanExtra(EXTRA_IMAGE_FIRST,false);
        isEnd= getIntent().getBooleanExtra(EXTRA_IMAGE_END,false);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator starts at page 1 of the adapter count whatever pagerPosition is;
        // onPageSelected rewrites it when another page is selected.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // The listener uses tv_title, tv_next and tv_last, which are looked up further down in
        // onCreate, so the setCurrentItem call that can trigger it is placed after those lookups.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int index) {
                CharSequence text = getString(R.string.viewpager_indicator, index + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
                // Titles may be absent or shorter than urls; in that case the previous title
                // stays.
                if(titles!=null&&titles.size()>index){
                    tv_title.setText(titles.get(index));
                }
                 if(urls.size()<=1){
                     if (!isFirst) {
                         tv_next.setVisibility(View.VISIBLE);
                     }else {
                         tv_next.setVisibility(View.GONE);
                     }
                     if (!isEnd) {
                         tv_last.setVisibility(View.VISIBLE);
                     }else {
                         tv_last.setVisibility(View.GONE);
                     }
                 }else {
                     // With several pages the buttons only appear at the ends. Page 0 hides next
                     // and shows last unless isFirst, the final page shows next unless isEnd and
                     // hides last, and middle pages hide both. For three URLs with both flags
                     // false: page 0 shows only last, page 1 neither, page 2 only next.
                     if (index==0){//首个数据
                         tv_next.setVisibility(View.GONE);
                         if (!isFirst){
                             tv_last.setVisibility(View.VISIBLE);
                         }
                     }else if (index==urls.size()-1){
                         if (!isEnd){
                             tv_next.setVisibility(View.VISIBLE);
                         }
                         tv_last.setVisibility(View.GONE);
                     }else {
                         tv_next.setVisibility(View.GONE);
                         tv_last.setVisibility(View.GONE);
                     }
                 }
            }
        });
        // After a configuration change the saved page index overrides the index from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        tv_title= (TextView) findViewById(R.id.tv_title);
        // The title starts from the first entry; onPageSelected replaces it once the page is set.
        tv_title.setText(titles.get(0));
        tv_last=(TextView)findViewById(R.id.tv_last);
        tv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(action);
                intent.putExtra("data","1");
                sendBroadcast(intent);
            }
        });
        tv_next=(TextView)findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(action);
                intent.putExtra("data","2");
                sendBroadcast(intent);
            }
        });
        // Button state before any page event. With one page, last follows !isFirst and next
        // follows !isEnd. With several pages it matches page 0: last unless isFirst, and next
        // hidden.
        if(urls.size()<=1){
            if (!isFirst) {
                tv_last.setVisibility(View.VISIBLE);
            }else {
                tv_last.setVisibility(View.GONE);
            }
            if (!isEnd) {
                tv_next.setVisibility(View.VISIBLE);
            }else {
                tv_next.setVisibility(View.GONE);
            }

        }else {
            if (!isFirst) {
                tv_last.setVisibility(View.VISIBLE);
            }else {
                tv_last.setVisibility(View.GONE);
            }
            tv_next.setVisibility(View.GONE);
        }
        // Selecting the page last means the views, listeners and button state all exist before a
        // page-change event can arrive.
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page on screen now rather than the intent's index, so a recreated screen
        // reopens where the user was.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every field is reloaded from the new intent and the adapter is replaced. tv_last and
        // tv_next keep the views found in onCreate.
        pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
        titles=intent.getStringArrayListExtra(EXTRA_IMAGE_TITLES);
        isFirst= intent.getBooleanExtra(EXTRA_IMAGE_FIRST,false);
        isEnd= intent.getBooleanExtra(EXTRA_IMAGE_END,false);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titles.get(0));
        // The visibility block below is computed from pagerPosition and runs after setCurrentItem,
        // so its result is what remains even if onPageSelected fired for that page.
        mPager.setCurrentItem(pagerPosition);
        if(urls.size()<=1){
            if (!isFirst) {
                tv_last.setVisibility(View.VISIBLE);
            }else {
                tv_last.setVisibility(View.GONE);
            }
            if (!isEnd) {
                tv_next.setVisibility(View.VISIBLE);
            }else {
                tv_next.setVisibility(View.GONE);
            }
        }else {
            // Same page-0, last-page and middle rule as onPageSelected, except that here each
            // button is set in every branch, including when isFirst or isEnd is true.
            if (pagerPosition==0){//首个数据
                if (!isFirst){
                    tv_last.setVisibility(View.VISIBLE);
                }else {
                    tv_last.setVisibility(View.GONE);
                }
                tv_next.setVisibility(View.GONE);
            }else if (pagerPosition==urls.size()-1){
                if (!isEnd){
                    tv_next.setVisibility(View.VISIBLE);
                }else {
                    tv_next.setVisibility(View.GONE);
                }
                tv_last.setVisibility(View.GONE);
            }else {
                tv_next.setVisibility(View.GONE);
                tv_last.setVisibility(View.GONE);
            }
        }
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> fileList;
        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }
        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }
        @Override
        public Fragment getItem(int position) {
            String rString = fileList.get(position);
            // Entries have the form url#text. "img/a.jpg#Front" gives url "img/a.jpg" and "Front",
            // and an entry without "#" gives an empty second string. Anything after a second "#"
            // is dropped.
            String[] rArrays = rString.split("#");
            String url=rArrays[0];
            rString = rArrays.length >= 2 ? rArrays[1] : "";
            return ImageDetailFragment.newInstance(url,rString);
        }
    }
}
