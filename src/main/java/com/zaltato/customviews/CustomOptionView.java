/*
 * Menu option row that shows an icon beside a text, where a type value sets the icon's size and
 * whether it is mirrored. init reads the text, icon, text size and type from XML before inflating,
 * then applies them. setOptionView later refills the same children from a MainMenuOption using the
 * same type rules. Both paths reset the icon to the standard size and no mirroring before the type
 * switch, so a given type gives the same result on either path. setHeight changes the height of
 * the optionView child.
 */
package com.zaltato.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltato.data.ApplicationData;
import com.zaltato.data.MainMenuOption;
import com.norsalio.zaltato.R;

public class CustomOptionView extends LinearLayout {
    /**
     * Type codes from the type attribute or MainMenuOption.getImgType: 2 and 4 mirror the icon, 3
     * and 4 use the large icon dimensions, and 1 keeps the standard look.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_REVERSED = 2;
    public static final int TYPE_LARGE = 3;
    public static final int TYPE_LARGE_REVERSED = 4;
    private Context context;
    private ApplicationData appData;
    private ImageView icon;
    private LinearLayout view;
    private String optionStr;
    private Drawable iconSrc;
    /**
     * type stays 0 if its attribute is absent, which matches no case in the switch and so gives a
     * standard, unmirrored icon.
     */
    private int textSize, type;

    private TextView txtOption;

    public CustomOptionView(final Context context) {
        super(context);
        init(context, null);
    }

    public CustomOptionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomOptionView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        this.context = context;
        appData = ApplicationData.getSharedInstance();

        textSize = (int) appData.getDimension(R.dimen.text_size);
        // Starting from an empty string means setText shows nothing when no option text is set in
        // XML.
        optionStr = "";
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomOptionView);

            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);
                // attr is an index into R.styleable.CustomOptionView
                switch (attr) {
                    case 2:
                        optionStr = a.getString(attr);
                        break;
                    case 1:
                        iconSrc = a.getDrawable(attr);
                        break;
                    case 3:
                        textSize = (int) a.getDimension(attr, appData.getDimension(R.dimen.text_size));
                        break;
                    case 4:
                        type = a.getInt(attr, TYPE_NORMAL);
                        break;
                }
            }
            a.recycle();
        }


        view = (LinearLayout) inflate(getContext(), R.layout.view_custom_option_view, this);
        icon = view.findViewById(R.id.icon);
        txtOption = view.findViewById(R.id.option);



        icon.setImageDrawable(iconSrc);
        icon.setScaleX(1);
        // The standard size is assigned before the switch; only the two large types replace it.
        LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_width);
        params.height = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_height);

        // For example type 4 mirrors the icon and gives it the large width and height, while type
        // 2 mirrors it at the standard size.
        switch (type) {
            case TYPE_NORMAL:

                break;
            case TYPE_REVERSED:
                icon.setScaleX(-1);
                break;
            case TYPE_LARGE:
                params.width = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_width_large);
                params.height = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_height_large);

                break;
            case TYPE_LARGE_REVERSED:
                icon.setScaleX(-1);
                params.width = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_width_large);
                params.height = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_height_large);
                break;
        }
        icon.setLayoutParams(params);


        txtOption.setText(optionStr);
        // Pixels are divided by density because setTextSize reads sp; the int cast drops any
        // fraction.
        textSize = (int) (textSize / appData.getDeviceDensity(context));
        txtOption.setTextSize(textSize);

    }

    public TextView getTxtOption() {
        return txtOption;
    }

    /**
     * The cast requires the optionView child to sit in a RelativeLayout; height is in pixels or a
     * LayoutParams constant such as MATCH_PARENT.
     */
    public void setHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.optionView).getLayoutParams();
        params.height = height;
    }

    /**
     * Text size is not touched here, so the size chosen in init stays; the new type replaces the
     * one read from XML.
     */
    public void setOptionView(MainMenuOption menuOption) {
        txtOption.setText(menuOption.getOption());
        icon.setImageResource(menuOption.getIconResId());
        this.type = menuOption.getImgType();


        // The size and mirroring are reset to standard before the switch, so a large size or a
        // mirror from an earlier type does not carry over.
        icon.setScaleX(1);
        LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_width);
        params.height = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_height);

        switch (type) {
            case TYPE_NORMAL:

                break;
            case TYPE_REVERSED:
                icon.setScaleX(-1);
                break;
            case TYPE_LARGE:
                params.width = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_width_large);
                params.height = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_height_large);

                break;
            case TYPE_LARGE_REVERSED:
                icon.setScaleX(-1);
                params.width = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_width_large);
                params.height = (int) context.getResources().getDimension(R.dimen.custom_option_view_icon_height_large);
                break;
        }
        // Assigning the params back makes the icon take its new size.
        icon.setLayoutParams(params);
    }
}
