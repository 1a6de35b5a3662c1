/*
 * Groups four response holders as static nested classes, and the private constructor keeps the
 * outer class from being instantiated, so it acts only as a namespace. Because each nested class
 * starts its strings empty, a value absent from a reply reads as "" rather than null. Stock
 * figures stay as text, so callers have to parse them before doing arithmetic.
 */
package com.zaltato.data;

/**
 * Holds the response types of the stock and feedback requests. Every value is the raw tag text
 * and starts empty; status "1" means the request succeeded.
 */
public class ResponseData {

    /**
     * Private, so no ResponseData object is ever created; only the nested classes are used.
     */
    private ResponseData() {
    }

    /**
     * Reply to the default-stock check, carrying a readonly flag and two stock values, stock and
     * def_stock, beside status and message, all as strings.
     */
    public static class DefStockCheckResponse {

        private String status, msg, readonly, stock, def_stock;

        public DefStockCheckResponse() {
            status = "";
            msg = "";
            readonly = "";
            stock = "";
            def_stock = "";
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getReadonly() {
            return readonly;
        }

        public void setReadonly(String readonly) {
            this.readonly = readonly;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getDef_stock() {
            return def_stock;
        }

        public void setDef_stock(String def_stock) {
            this.def_stock = def_stock;
        }
    }

    /**
     * Reply to the current-stock check, carrying two separate stock values as strings beside
     * status and message.
     */
    public static class CurStockCheckResponse {

        private String status, msg, symphonyStockValue, otherStockValue;

        public CurStockCheckResponse() {
            status = "";
            msg = "";
            symphonyStockValue = "";
            otherStockValue = "";
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSymphonyStockValue() {
            return symphonyStockValue;
        }

        public void setSymphonyStockValue(String symphonyStockValue) {
            this.symphonyStockValue = symphonyStockValue;
        }

        public String getOtherStockValue() {
            return otherStockValue;
        }

        public void setOtherStockValue(String otherStockValue) {
            this.otherStockValue = otherStockValue;
        }
    }

    /**
     * Reply to the feedback check; msg can be set but has no getter here, so only status can be
     * read back.
     */
    public static class FeedbackCheckResponse {

        private String status, msg;

        public FeedbackCheckResponse() {
            status = "";
            msg = "";
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Reply to a stock submission, holding only a status and a message.
     */
    public static class StockSumbitResponse {

        private String status, msg;

        public StockSumbitResponse() {
            status = "";
            msg = "";
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
