/*
 * One class serves both feeds. Reading the new feed fills the item fields, and reading the older
 * envelope fills only code and message. The envelope's items are MessageBean, a subclass, so they
 * can be handled as items of this class.
 */
package com.jalverex.xiaoyaozj.data.route;

import java.util.List;

/**
 * A shared road book in the home feed. The new feed answers a JSON array of these items; id is the
 * road book's thread id (tid) and rbid the road book's own id; mileage is in metres as integer
 * text; days is the number of days. The older feed answers the envelope {code, message: [items]}
 * in the same class, its items being MessageBean, which is an item too.
 */
public class HomeRecommendRbListBean {
    /**
     * In the new feed this holds the thread id, so code that opens the thread reads getId(); tid
     * has its own field as well.
     */
    private String id;
    private String tid;
    /**
     * The road book's own id, distinct from the thread id in id/tid, so the two must not be
     * swapped when loading a road book versus its thread.
     */
    private String rbid;
    private String name;
    private String img;
    private String views;
    private String likes;
    private String create_date_fmt;
    /**
     * A primitive int, so it reads 0 when absent.
     */
    private int days;
    /**
     * Metres as text: "152300" parses to 152300 m, which is 152.3 km after dividing by 1000.
     */
    private String mileage;

    /**
     * Filled only when reading the older envelope; on new-feed items it stays null.
     */
    private String code;
    /**
     * Because MessageBean extends this class, each envelope item also has code and message fields
     * of its own, and those stay null.
     */
    private List<MessageBean> message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRbid() {
        return rbid;
    }

    public void setRbid(String rbid) {
        this.rbid = rbid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getCreate_date_fmt() {
        return create_date_fmt;
    }

    public void setCreate_date_fmt(String create_date_fmt) {
        this.create_date_fmt = create_date_fmt;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    /** An item of the older feed's envelope: the same fields as the item above. */
    public static class MessageBean extends HomeRecommendRbListBean {
    }
}
