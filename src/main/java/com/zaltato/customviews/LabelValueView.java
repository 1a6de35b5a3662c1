/*
 * Row showing a gray label, a value text in a chosen color, and an optional divider tinted with
 * that color. init reads starting values from XML attributes, inflates view_label_value and finds
 * its children. It then hands all four values to setView, the only code that writes them to the
 * children, which callers can also use to refill the row later.
 */
package com.zaltato.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltato.customviews.basicviews.CustomTextView;
import com.norsalio.zaltato.R;

public class LabelValueView extends LinearLayout {
    private Context context;
    private View view;
    private TextView txtLbl1;
    private CustomTextView txtLbl2;
    /**
     * Both stay at their field defaults when their attributes are absent: no divider, and color 0,
     * which is fully transparent.
     */
    private boolean isDivider;
    private int lblTxtColor;
    private String lbl1Str, lbl2Str;
    private ImageView imgDivider;

    public LabelValueView(final Context context) {
        super(context);
        init(context, null);
    }

    public LabelValueView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LabelValueView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        this.context = context;
        // lbl1Str starts empty, while lbl2Str stays null when its attribute is absent.
        lbl1Str = "";

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelValueView);

            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);
                // attr is an index into R.styleable.LabelValueView
                switch (attr) {
                    case 0:
                        isDivider = a.getBoolean(attr, true);
                        break;
                    case 1:
                        lbl1Str = a.getString(attr);
                        break;
                    case 2:
                        lbl2Str = a.getString(attr);
                        break;
                    case 3:
                        lblTxtColor = a.getColor(attr, ContextCompat.getColor(context, R.color.black));
                        break;
                }
            }
            a.recycle();
        }

        view = inflate(context, R.layout.view_label_value, this);
        imgDivider = view.findViewById(R.id.imgDivider);
        txtLbl1 = view.findViewById(R.id.txtLbl1);
        txtLbl2 = view.findViewById(R.id.txtLbl2);

        // setView runs only after the lookups because it writes to the children found there.
        setView(isDivider, lbl1Str, lbl2Str, lblTxtColor);
    }

    public void setView(boolean isDivider, String lbl1Str, String lbl2Str, int lblTxtColor) {
        this.isDivider = isDivider;
        this.lbl1Str = lbl1Str;
        this.lbl2Str = lbl2Str;
        this.lblTxtColor = lblTxtColor;

        // The label always uses gray1; only the value text and the divider take lblTxtColor.
        txtLbl1.setTextColor(ContextCompat.getColor(context, R.color.gray1));
        txtLbl2.setTextColor(lblTxtColor);

        txtLbl1.setText(lbl1Str);
        txtLbl2.setText(lbl2Str);

        // SRC_ATOP paints the color over the divider's opaque pixels, keeping its shape.
        imgDivider.setColorFilter(lblTxtColor, PorterDuff.Mode.SRC_ATOP);

        // GONE also removes the divider's space from the layout, unlike INVISIBLE.
        if (isDivider)
            imgDivider.setVisibility(VISIBLE);
        else
            imgDivider.setVisibility(GONE);
    }

    public ImageView getImgDivider() {
        return imgDivider;
    }

    public TextView getTxtLbl1() {
        return txtLbl1;
    }

    public CustomTextView getTxtLbl2() {
        return txtLbl2;
    }
}
