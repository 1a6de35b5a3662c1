/*
 * Compound input field that lays out an icon beside a Material TextInputLayout wrapping an
 * EditText. Each constructor calls init, which takes defaults from dimension resources and lets
 * XML attributes override them. Only then does it inflate the layout and apply the hint, icon,
 * icon size, text size and input type to the new children. After construction, callers reach the
 * text field and its wrapper through the two getters.
 */
package com.zaltato.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltato.data.ApplicationData;
import com.google.android.material.textfield.TextInputLayout;
import com.norsalio.zaltato.R;

public class CustomEntry extends LinearLayout {
    private Context context;
    private ApplicationData appData;
    private ImageView icon;
    private LinearLayout view;
    private TextInputLayout textInputLayout;
    private EditText entry;
    /**
     * textSize holds pixels until the end of init divides it by density; iconHeight and iconWidth
     * stay in pixels because they go straight into layout params.
     */
    private int inputType,iconHeight,iconWidth,textSize;
    private String hintStr;
    private Drawable iconSrc;


    public CustomEntry(final Context context) {
        super(context);
        init(context, null);
    }

    public CustomEntry(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomEntry(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        this.context = context;
        appData = ApplicationData.getSharedInstance();

        // Only attributes set in the XML are visited by the loop, so these values hold when attrs
        // is null or an attribute is missing. In that case inputType is plain text.
        textSize = (int) appData.getDimension(R.dimen.text_size);
        iconWidth = (int) context.getResources().getDimension(R.dimen.custom_entry_icon_width);
        iconHeight = (int) context.getResources().getDimension(R.dimen.custom_entry_icon_height);
        hintStr = "";
        inputType = InputType.TYPE_CLASS_TEXT;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEntry);

            // getIndexCount counts only the attributes that were actually set, and getIndex
            // returns each one's position in the styleable array, which is what the switch
            // matches.
            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);
                // attr is an index into R.styleable.CustomEntry
                switch (attr) {
                    case 0:
                        hintStr = a.getString(attr);
                        break;
                    case 1:
                        iconSrc = a.getDrawable(attr);
                        break;
                    case 2:
                        // getDimension converts the XML value to pixels, so 24dp on a density-3
                        // screen gives 72; the fallback is returned only when the attribute has no
                        // value.
                        iconHeight = (int) a.getDimension(attr, appData.getDimension(R.dimen.custom_entry_icon_height));

                        break;
                    case 3:
                        iconWidth = (int) a.getDimension(attr, appData.getDimension(R.dimen.custom_entry_icon_width));
                        break;
                    case 4:
                        inputType = a.getInt(attr,InputType.TYPE_CLASS_TEXT);
                        break;
                    case 5:
                        textSize = (int) a.getDimension(attr, appData.getDimension(R.dimen.text_size));
                        break;
                }
            }
            // recycle hands the TypedArray back for reuse, so it must not be read after this call.
            a.recycle();
        }

        // With this view as root, the layout's children are attached here and the call returns
        // this view itself, so the lookups below find them.
        view = (LinearLayout) inflate(getContext(), R.layout.view_custom_entry, this);
        icon = view.findViewById(R.id.icon);
        textInputLayout = view.findViewById(R.id.textInputLayout);

        entry = view.findViewById(R.id.entry);
        textInputLayout.setHint(hintStr);
        icon.setImageDrawable(iconSrc);
        // The cast needs the icon's direct parent in the layout to be a LinearLayout; setting the
        // params back applies the new size.
        LinearLayout.LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = iconWidth;
        params.height = iconHeight;
        icon.setLayoutParams(params);

        // Pixels over density gives the value setTextSize expects in sp: 48 pixels at density 3.0
        // become 16, and the int cast drops any fraction.
        textSize = (int) (textSize / appData.getDeviceDensity(context));
        entry.setTextSize(textSize);
        entry.setInputType(inputType);
    }

    public EditText getEntry() {
        return entry;
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }
}
