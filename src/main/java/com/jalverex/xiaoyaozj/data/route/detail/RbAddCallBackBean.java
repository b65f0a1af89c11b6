/*
 * Holds the status and the affected road book's id.
 */
package com.jalverex.xiaoyaozj.data.route.detail;

/**
 * Answer to creating, updating or deleting a road book: error_code "0" on success, data.id the
 * road book's id.
 */
public class RbAddCallBackBean {
    /**
     * Typed String here, so success is the text "0", checked with "0".equals(...); a null code is
     * not success.
     */
    private String error_code;
    private DataBean data;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Text, not a number, so it can be passed as it stands to later road-book calls.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
