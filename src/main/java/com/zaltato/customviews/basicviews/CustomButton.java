/*
 * A Button that draws its text in a typeface loaded from the app's assets. Every constructor runs
 * the parent constructor first and then init. init starts from the font path in the font_normal
 * string resource, swaps in the attribute at index 0 of the CustomTextView styleable when layout
 * attributes supply one, and hands the path to setCustomFont.
 */
package com.zaltato.customviews.basicviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.norsalio.zaltato.R;

public class CustomButton extends Button {

    private Context context;
    private String fontName = "";

    public CustomButton(Context context) {
        super(context);
        init(context, null);
    }

    public CustomButton(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public CustomButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context, attr);
    }

    private void init(Context mCont, AttributeSet atts) {
        context = mCont;
        fontName = mCont.getString(R.string.font_normal);
        if (atts != null) {
            TypedArray typedArray = mCont.obtainStyledAttributes(atts, R.styleable.CustomTextView);
            int count = typedArray.getIndexCount();
            for(int i = 0; i < count; i++) {
                int attri = typedArray.getIndex(i);
                // Only styleable index 0 is read; if it resolves to null, setCustomFont falls back
                // to the default path.
                if(attri == 0) {
                    fontName = typedArray.getString(0);
                }
            }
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
