/*
 * A plain JSON body for publishing a check-in, filled through its setters before the request is
 * sent.
 */
package com.jalverex.xiaoyaozj.network.body;

/**
 * JSON body of a new check-in (ClockService.postClockInfo). x is the longitude and y the latitude;
 * imgs holds the uploaded image URLs joined with ";"; tags holds the ids of the picked check-in tags.
 */
public class AddClockRequestBody {
    private String adcode;
    /**
     * x and y are primitive doubles, so an unset point reads as 0.0 and never as null, unlike the
     * String fields.
     */
    private double x;
    private double y;
    private String title;
    private String description;
    /**
     * Boxed Integers, so the array can hold null entries or be null itself.
     */
    private Integer[] tags;
    private String imgs;

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer[] getTags() {
        return tags;
    }

    public void setTags(Integer[] tags) {
        this.tags = tags;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
