/*
 * Holds one shared road book's thread under a {code, message} envelope whose message is a single
 * object, not a list. The item links the thread (tid) to its road book (rbid) and carries my own
 * favourite flag next to the totals. Every value is text, so the flag and the counts are compared
 * or parsed as strings.
 */
package com.jalverex.xiaoyaozj.data.route;

/**
 * The forum thread of a shared road book {code: "0", message: {...}}: rbid is the road book's id;
 * favorite is "1" when the user of the token favoured it; counts are integer text.
 */
public class SubjectBean {
    private String code;
    /**
     * Null when the answer has no message, so read code first and only then open the message.
     */
    private MessageBean message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public static class MessageBean {
        /**
         * The road book's id, used to load the road book itself, while tid names the thread.
         */
        private String rbid;
        private String tid;
        private String subject;
        /**
         * A flag, not a count: "1" means favoured, checked with "1".equals(...). The similarly
         * named favorites holds the total.
         */
        private String favorite;
        /**
         * The total number of favourites as integer text; it is separate from the favorite flag
         * above.
         */
        private String favorites;
        private String posts;
        private String views;
        private String likes;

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

        public String getFavorite() {
            return favorite;
        }

        public void setFavorite(String favorite) {
            this.favorite = favorite;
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
    }
}
