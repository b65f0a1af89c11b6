/*
 * Holds only the sign-in status. Compare error_code to the string "0", not to a number.
 */
package com.jalverex.xiaoyaozj.data.route.detail;

/**
 * Answer to a stay-point sign-in: error_code "0" on success.
 */
public class StayPointSignResultBean {
    private String error_code;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }
}
