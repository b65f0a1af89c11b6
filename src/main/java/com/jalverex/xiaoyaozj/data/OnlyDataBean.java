/*
 * Stores the three fields of a plain answer and hands them back unchanged; the bean does no
 * checking or conversion of its own.
 */
package com.jalverex.xiaoyaozj.data;

/**
 * The plain answer {code, message, sid}: code "0" is success; message is a text (a notice, a
 * reason, or the upload token) and is typed Object because some answers carry an object there;
 * sid comes with the SMS-code answers.
 */
public class OnlyDataBean {
    private String code;
    /**
     * Because the field is typed Object, a caller must cast it, and a cast to String fails when
     * the answer carries an object here.
     */
    private Object message;
    private String sid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
