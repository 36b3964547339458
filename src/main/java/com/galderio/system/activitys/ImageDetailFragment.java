/*
 * Shows one image in a zoomable view with a caption. newInstance stores the url and caption text
 * in the arguments bundle, onCreate reads them back, and onCreateView inflates the layout and
 * attaches PhotoViewAttacher to the image view. onActivityCreated then starts the Universal Image
 * Loader request. Its listener shows the progress bar while loading, hides it and updates the
 * attacher when the bitmap arrives, and shows a toast that names the failure type when loading
 * fails.
 */
package com.galderio.system.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.photoview.PhotoViewAttacher;
import com.galderio.system.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One page of ImagePagerActivity: the image at url, zoomable, with its set name.
 */
public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private String mText;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;

    /**
     * Values travel in the arguments bundle, not in fields, because the system restores the bundle
     * when it recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl, String text) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putString("text", text);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay null; the url is still passed to displayImage and the
        // caption shows no text.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        mText = getArguments() != null ? getArguments().getString("text") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        ((TextView) v.findViewById(R.id.tv_set_name)).setText(mText);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts only after onCreateView, so mImageView, progressBar and mAttacher
        // already exist when the callbacks run.
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                // Each failure type maps to a short user-facing Chinese message: download error,
                // image cannot be shown, network problem, image too large, unknown error.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The spinner is hidden here on success and in the failure branch above. The
                // attacher is updated only once the new bitmap is in the view.
                progressBar.setVisibility(View.GONE);
                mAttacher.update();
            }
        });
    }
}
