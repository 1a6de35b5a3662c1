/*
 * An AppCompatTextView that draws its text in an asset typeface. Its constructors call super and
 * then init, which starts from the font_normal string resource. init takes the CustomTextView
 * styleable's index 0 attribute instead when attributes are given, and passes the chosen path to
 * setCustomFont.
 */
package com.zaltato.customviews.basicviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norsalio.zaltato.R;

public class CustomTextView extends AppCompatTextView {

    private String fontName = "";
    private int txtColorId;

    public CustomTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context mCont, AttributeSet atts) {

        fontName = mCont.getString(R.string.font_normal);
        if (atts != null) {
            TypedArray typedArray = mCont.obtainStyledAttributes(atts, R.styleable.CustomTextView);
            int count = typedArray.getIndexCount();
            for(int i = 0; i < count; i++) {
                int attri = typedArray.getIndex(i);
                // attri is 0 inside this branch, so this reads the same styleable index as the
                // check above.
                if(attri == 0) {
                    fontName = typedArray.getString(attri);
                }
            }
            typedArray.recycle();
        }
        setCustomFont(mCont, fontName);
    }

    /**
     * Null or empty paths become the default, and a path that fails to load is replaced by the
     * default as well. The method returns true in every case that does not throw, so the result
     * never shows that a fallback happened.
     */
    public boolean setCustomFont(Context ctx, String asset) {

        Typeface typeface;
        if(asset == null || asset.length() <= 0) {
            asset = ctx.getString(R.string.font_normal);
        }
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            typeface = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.font_normal));
        }
        setTypeface(typeface);
        return true;
    }
}
