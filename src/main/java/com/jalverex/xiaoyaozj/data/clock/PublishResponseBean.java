/*
 * Carries only the status of a publish; other keys in the answer have no field here.
 */
package com.jalverex.xiaoyaozj.data.clock;

/**
 * Answer to publishing a check-in: error_code 0 on success.
 */
public class PublishResponseBean {
    private int error_code;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
