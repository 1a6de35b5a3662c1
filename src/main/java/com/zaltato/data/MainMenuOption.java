/*
 * Describes one main menu entry through plain getters and setters: its label text, an icon
 * drawable resource id, an option type and an image type.
 */
package com.zaltato.data;

import com.norsalio.zaltato.R;

public class MainMenuOption {

    private String option;
    private int iconResId, optionType, imgType;

    /**
     * New entries start with an empty label, the icon1 drawable and image type 1; option type
     * stays 0, the Java default for int.
     */
    public MainMenuOption() {
        option = "";
        iconResId = R.drawable.icon1;
        imgType = 1;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }
}
