package com.galderio.plugin_common.test.util;

import android.content.Context;

/**
 * Holds one table videopro_<userId> per user: file name, set id, set name.
 */
public class VideoDBOpenHelper extends SetDBOpenHelper {

	public VideoDBOpenHelper(Context context) {
		super(context, "video_pro.db", "videopro_");
	}
}
