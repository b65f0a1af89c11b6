/*
 * Both fields stay null when a part lacks the key, so writing the check as
 * "text".equals(getType()) avoids a null dereference.
 */
package com.jalverex.xiaoyaozj.data.route.comment;

/**
 * One part of a doctype "2" comment, whose message is a JSON array of parts: type "text" with the
 * text in data, or another type (an image, …) with its reference in data.
 */
public class CommentContentBean {
    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
