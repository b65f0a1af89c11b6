/*
 * Holds one page of my check-ins as plain fields, most of them kept as the server's text. Any
 * number the screen needs (counts, images, distance) has to be parsed or split by the caller,
 * since the bean converts nothing. Only clockDistance is meant to be written after reading.
 */
package com.jalverex.xiaoyaozj.data.clock;

import java.util.List;

/**
 * My check-ins {children: [...]}, newest first. x is the longitude and y the latitude; imgs holds
 * the image URLs joined with ";"; tags holds tag ids. clockDistance is filled in by the screen.
 */
public class MyClockBean {
    /**
     * Stays null when the answer has no children key, so a caller iterating it must check for null
     * first.
     */
    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public static class ChildrenBean {
        private String tid;
        /**
         * Ids only; the matching names come from the ClockTagsBean list, looked up by id.
         */
        private List<Integer> tags;
        private String title;
        /**
         * Likes, favourites and post counts are integer text, so "12" must be parsed before any
         * arithmetic.
         */
        private String likes;
        private String favorites;
        private String posts;
        private String create_time;
        /**
         * Splitting on ";" turns "a.jpg;b.jpg" into two URLs. In Java, "".split(";") returns one
         * empty element rather than none, so a blank value gives one blank entry.
         */
        private String imgs;
        /**
         * Has no value from the server; it stays null until the screen sets it from the distance
         * between the user and (y, x).
         */
        private String clockDistance;
        /**
         * The order is reversed from the usual lat/lng pair: a point built as (latitude,
         * longitude) takes getY() first, then getX(). Both are 0.0 when absent.
         */
        private double x;
        private double y;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public List<Integer> getTags() {
            return tags;
        }

        public void setTags(List<Integer> tags) {
            this.tags = tags;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public String getFavorites() {
            return favorites;
        }

        public void setFavorites(String favorites) {
            this.favorites = favorites;
        }

        public String getPosts() {
            return posts;
        }

        public void setPosts(String posts) {
            this.posts = posts;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getClockDistance() {
            return clockDistance;
        }

        public void setClockDistance(String clockDistance) {
            this.clockDistance = clockDistance;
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
    }
}
