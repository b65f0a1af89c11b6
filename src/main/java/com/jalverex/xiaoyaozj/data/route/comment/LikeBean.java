/*
 * Holds the toggle result as text, so compare it with "1" and "0" as strings.
 */
package com.jalverex.xiaoyaozj.data.route.comment;

/**
 * Answer to createLike: code "1" when the comment is liked now, "0" when the user's earlier like
 * was taken back (the like toggles).
 */
public class LikeBean {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
