/*
 * Holds the favourites list under the {code, message} envelope, with every field kept as text.
 * Each item carries both the road book's id and its thread id, so one row can open either the road
 * book or its thread.
 */
package com.jalverex.xiaoyaozj.data.route;

import java.util.List;

/**
 * Road-book threads I favoured {code: "0", message: [...]}, newest favourite first. Counts are
 * integer text. subject, img, likes and create_date_fmt are there for the row that shows them.
 */
public class MyFavorListBean {
    /**
     * Success is the text "0", compared as a string, not as a number.
     */
    private String code;
    /**
     * Stays null when the answer has no message key, so check before iterating.
     */
    private List<MessageBean> message;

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

    public static class MessageBean {
        /**
         * The road book's own id, not the thread id in tid; the two name different things and are
         * used to load different screens.
         */
        private String rbid;
        private String tid;
        private String subject;
        private String img;
        /**
         * Posts, views, likes and favourites are integer text: "7" must be parsed before being
         * added to or compared.
         */
        private String posts;
        private String views;
        private String likes;
        private String favorites;
        /**
         * Already formatted by the server for display, so it is shown as it stands rather than
         * parsed.
         */
        private String create_date_fmt;

        public String getRbid() {
            return rbid;
        }

        public void setRbid(String rbid) {
            this.rbid = rbid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getPosts() {
            return posts;
        }

        public void setPosts(String posts) {
            this.posts = posts;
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

        public String getFavorites() {
            return favorites;
        }

        public void setFavorites(String favorites) {
            this.favorites = favorites;
        }

        public String getCreate_date_fmt() {
            return create_date_fmt;
        }

        public void setCreate_date_fmt(String create_date_fmt) {
            this.create_date_fmt = create_date_fmt;
        }
    }
}
