package com.galderio.system.activitys;

import android.support.v4.app.FragmentActivity;

/**
 * Management of the personal and shared common words.
 */
public class FrequentManagerActivity extends FragmentActivity {
}
