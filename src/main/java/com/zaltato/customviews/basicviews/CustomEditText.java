/*
 * An AppCompatEditText that shows its text in a typeface read from the app's assets. Each
 * constructor calls super and then init, which takes the default path from the font_normal string
 * resource and lets index 0 of the CustomTextView styleable override it when an AttributeSet is
 * given. init then applies the path through setCustomFont, which callers may also call later to
 * switch fonts.
 */
package com.zaltato.customviews.basicviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.norsalio.zaltato.R;

public class CustomEditText extends AppCompatEditText {

    private String fontName = "";

    public CustomEditText(Context context) {
        super(context);
        init(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
                if(attri == 0) {
                    fontName = typedArray.getString(0);
                }
            }
            // The TypedArray is recycled only after the loop has finished reading it, so the
            // platform can reuse it.
            typedArray.recycle();
        }
        setCustomFont(mCont, fontName);
    }

    public boolean setCustomFont(Context ctx, String asset) {

        Typeface typeface;
        if(asset == null || asset.length() <= 0) {
            asset = ctx.getString(R.string.font_normal);
        }
        try {
            typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            typeface = Typeface.createFromAsset(ctx.getAssets(), ctx.getString(R.string.font_normal));
            setTypeface(typeface);
            return false;
        }
        setTypeface(typeface);
        return true;
    }
}
