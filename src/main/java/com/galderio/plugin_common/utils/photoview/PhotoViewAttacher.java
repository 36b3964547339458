package com.galderio.plugin_common.utils.photoview;

import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView, from the PhotoView library.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
