package com.galderio.plugin_common.test.util;

import android.content.Context;

/**
 * Holds one table imgpro_<userId> per user: file name, set id, set name.
 */
public class ImgDBOpenHelper extends SetDBOpenHelper {

	public ImgDBOpenHelper(Context context) {
		super(context, "img_pro.db", "imgpro_");
	}
}
