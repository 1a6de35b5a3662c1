/*
 * Holds JSON key constants; for example, TAG_MODEL holds the key modelCode and TAG_LEAD_ID holds
 * leadID.
 */
package com.zaltato.data;

public class Tags {

    public static final String TAG_TRADE_PARTNER_MOB = "tradePartnerMobile";
    public static final String TAG_MODEL = "modelCode";
    public static final String TAG_ACTION = "action";
    public static final String TAG_MODEL_QTY = "modelQty";
    public static final String TAG_LEAD_ID = "leadID";
    public static final String TAG_REASON = "reason";
}
