/*
 * An item with a code and a description, ordered by description alone.
 */
package com.zaltato.data;

public class Model implements Comparable<Model> {

    private String code, desc;

    public Model() {
        code = "";
        desc = "";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Alphabetical by description, ignoring case, as the selection lists show descriptions.
     */
    @Override
    public int compareTo(Model another) {
        // Both descriptions must be non-null or this throws NullPointerException; codes play no
        // part, so two models with the same description compare as 0.
        return desc.compareToIgnoreCase(another.desc);
    }
}
