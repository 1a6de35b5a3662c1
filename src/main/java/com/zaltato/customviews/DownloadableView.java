/*
 * Image holder with a progress bar on top of it. XML attributes pick the image, its size, whether
 * it fills the parent's width or height, and whether a zoom layout is inflated. Only the
 * two-argument constructor reads attributes; all three call init, which inflates one of two
 * layouts, hides the progress bar and sizes the image. Callers reach the ImageView and ProgressBar
 * through the getters.
 */
package com.zaltato.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norsalio.zaltato.R;

public class DownloadableView extends RelativeLayout {

    private ImageView imgView;
    /**
     * With the 0 defaults the image gets zero size unless a full-width or full-height flag is set
     * or setImgSize is called with other values.
     */
    private int imgWidth = 0, imgHeight = 0;
    private boolean isFullWidth = false, isFullHeight = false;
    private Drawable imgRes;
    private ProgressBar progress;
    private boolean isZoomable = false;

    public DownloadableView(Context context) {
        super(context);
        init();
    }

    public DownloadableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init because isZoomable decides which layout init inflates.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadableView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // attr is an index into R.styleable.DownloadableView
            switch (attr) {
                case 0:
                    imgHeight = (int) a.getDimension(attr, 0);
                    break;
                case 2:
                    imgWidth = (int) a.getDimension(attr, 0);
                    break;
                case 1:
                    imgRes = a.getDrawable(attr);
                    break;
                case 4:
                    isFullWidth = a.getBoolean(attr, false);
                    break;
                case 3:
                    isFullHeight = a.getBoolean(attr, false);
                    break;
                case 5:
                    isZoomable = a.getBoolean(attr, false);
                    break;
            }
        }
        a.recycle();
        init();
    }

    /**
     * This constructor reads no attributes, so it always gets the plain layout and a 0 by 0 image.
     */
    public DownloadableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Both layouts must contain imgView and progress, since the lookups below do not check
        // which one was inflated.
        if (isZoomable)
        inflate(getContext(), R.layout.view_downloadable_with_zoom, this);
        else
            inflate(getContext(), R.layout.view_downloadable, this);

        imgView = findViewById(R.id.imgView);
        progress = findViewById(R.id.progress);
        imgView.setImageDrawable(imgRes);
        progress.setVisibility(GONE);
        setImgSize(imgWidth, imgHeight);
    }

    public ImageView getImgView() {
        return imgView;
    }

    public void setImgView(ImageView imgView) {
        this.imgView = imgView;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    public void setProgress(ProgressBar progress) {
        this.progress = progress;
    }

    /**
     * The full flags win over the arguments: with isFullWidth set, setImgSize(200, 100) gives a
     * MATCH_PARENT width and a height of 100 pixels. The cast requires imgView's params to be
     * RelativeLayout params.
     */
    public void setImgSize(int width, int height) {
        LayoutParams layoutParams = (LayoutParams) imgView.getLayoutParams();
        if (isFullWidth)
            layoutParams.width = LayoutParams.MATCH_PARENT;
        else
            layoutParams.width = width;
        if (isFullHeight)
            layoutParams.height = LayoutParams.MATCH_PARENT;
        else
            layoutParams.height = height;
        imgView.setLayoutParams(layoutParams);
    }
}
