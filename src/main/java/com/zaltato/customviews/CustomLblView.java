/*
 * Label row that shows an icon beside a CustomTextView. It is built by init from defaults that XML
 * attributes may override before the layout is inflated and filled in. The icon's size comes from
 * attributes or dimension resources, and its mirroring from the iconType attribute. getTxtLbl
 * exposes the text view so callers can change the label after construction.
 */
package com.zaltato.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltato.customviews.basicviews.CustomTextView;
import com.zaltato.data.ApplicationData;
import com.norsalio.zaltato.R;

public class CustomLblView extends LinearLayout {
    private Context context;
    private ApplicationData appData;
    private ImageView icon;
    private LinearLayout view;
    private String text;
    private Drawable iconSrc;
    /**
     * iconType stays 0 when its attribute is absent; textSize is in pixels until init converts it.
     */
    private int textSize, iconHeight, iconWidth, iconType;
    /**
     * Values the iconType attribute may take; only TYPE_REVERSED alters the icon in this class.
     */
    final int TYPE_NORMAL =1 , TYPE_REVERSED=2,TYPE_LARGE=3;
    private CustomTextView txtLbl;


    public CustomLblView(final Context context) {
        super(context);
        init(context, null);
    }

    public CustomLblView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomLblView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        this.context = context;
        appData = ApplicationData.getSharedInstance();

        // Sizes start from dimension resources and the loop below replaces only those set in XML;
        // text has no default, so it stays null when its attribute is absent.
        textSize = (int) appData.getDimension(R.dimen.text_size);
        iconWidth = (int) context.getResources().getDimension(R.dimen.custom_entry_icon_width);
        iconHeight = (int) context.getResources().getDimension(R.dimen.custom_entry_icon_height);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomLblView);

            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);
                // attr is an index into R.styleable.CustomLblView
                switch (attr) {
                    case 4:
                        text = a.getString(attr);
                        break;
                    case 0:
                        iconSrc = a.getDrawable(attr);
                        break;
                    case 1:
                        iconHeight = (int) a.getDimension(attr, appData.getDimension(R.dimen.custom_entry_icon_height));
                        break;
                    case 3:
                        iconWidth = (int) a.getDimension(attr, appData.getDimension(R.dimen.custom_entry_icon_width));
                        break;
                    case 2:
                        iconType = a.getInt(attr, TYPE_NORMAL);
                        break;
                    case 5:
                        textSize = (int) a.getDimension(attr, appData.getDimension(R.dimen.text_size));
                        break;
                }
            }
            a.recycle();
        }

        view = (LinearLayout) inflate(getContext(), R.layout.view_custom_lbl, this);
        icon = view.findViewById(R.id.icon);
        txtLbl = view.findViewById(R.id.txtLbl);


        txtLbl.setText(text);
        icon.setImageDrawable(iconSrc);
        // Scale is set to 1 explicitly so the icon starts unmirrored before the type check.
        icon.setScaleX(1);
        LinearLayout.LayoutParams iconParams = (LayoutParams) icon.getLayoutParams();
        iconParams.width = iconWidth;
        iconParams.height = iconHeight;

        // A scaleX of -1 flips the icon horizontally around its center; any other iconType,
        // including 0 and TYPE_LARGE, leaves it as drawn.
        if (iconType == TYPE_REVERSED) {
            icon.setScaleX(-1);

        }
        icon.setLayoutParams(iconParams);

        // Dividing pixels by density gives the sp value setTextSize expects; for example 42 pixels
        // at density 2.625 give 16.
        textSize = (int) (textSize / appData.getDeviceDensity(context));

        txtLbl.setTextSize(textSize);
    }

    public CustomTextView getTxtLbl() {
        return txtLbl;
    }
}
