/*
 * Nested holder for a user result. The outer object carries a code and a MessageBean. MessageBean
 * in turn carries a sid, a token, a list of strings and a UserBeanX with profile and counter
 * fields. Every field is public and also has a getter and setter, so callers may use either, and
 * the classes hold no logic, checks or defaults beyond Java's. In a new instance every reference
 * is null and online_status is 0, so code walking message.user has to handle null at each step.
 */
package com.jalverex.xiaoyaozj.data.user;

import java.util.List;

public class UserBean {
    /**
     * code is a String, so checks against a value must use equals rather than ==.
     */
    public String code;
    public MessageBean message;

    public String getCode() {
        return code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    /**
     * Static nested class, so instances exist apart from any UserBean. getMessage hands out the
     * held object itself, so calling setters on the result changes this bean's data.
     */
    public static class MessageBean {
        public String sid;
        public String token;
        public UserBeanX user;
        /**
         * getStrings returns this list itself, not a copy, so changes a caller makes also alter
         * the bean. It stays null until set.
         */
        public List<String> strings;

        public String getSid() {
            return sid;
        }

        public List<String> getStrings() {
            return strings;
        }

        public String getToken() {
            return token;
        }

        public UserBeanX getUser() {
            return user;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setStrings(List<String> strings) {
            this.strings = strings;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUser(UserBeanX user) {
            this.user = user;
        }

        /**
         * Counter-like fields such as credits, posts, threads and golds are declared as String, so
         * arithmetic or numeric sorting needs a parse first, and an empty or non-numeric value
         * fails that parse.
         */
        public static class UserBeanX {
            public String uid;
            public String gid;
            public String username;
            public String groupname;
            public String avatar;
            public String avatar_path;
            public String avatar_url;
            public String credits;
            public String posts;
            public String digests;
            public String threads;
            public String golds;
            public String rmbs;
            /**
             * The only primitive field in UserBeanX. It reads 0 when never set, which cannot be
             * told apart from an explicit 0.
             */
            public int online_status;
            public String digests_3;

            public String getAvatar() {
                return avatar;
            }

            public String getAvatar_path() {
                return avatar_path;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getCredits() {
                return credits;
            }

            public String getDigests() {
                return digests;
            }

            public String getDigests_3() {
                return digests_3;
            }

            public String getGid() {
                return gid;
            }

            public String getGolds() {
                return golds;
            }

            public String getGroupname() {
                return groupname;
            }

            public int getOnline_status() {
                return online_status;
            }

            public String getPosts() {
                return posts;
            }

            public String getRmbs() {
                return rmbs;
            }

            public String getThreads() {
                return threads;
            }

            public String getUid() {
                return uid;
            }

            public String getUsername() {
                return username;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setAvatar_path(String avatar_path) {
                this.avatar_path = avatar_path;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public void setCredits(String credits) {
                this.credits = credits;
            }

            public void setDigests(String digests) {
                this.digests = digests;
            }

            public void setDigests_3(String digests_3) {
                this.digests_3 = digests_3;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public void setGolds(String golds) {
                this.golds = golds;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public void setOnline_status(int online_status) {
                this.online_status = online_status;
            }

            public void setPosts(String posts) {
                this.posts = posts;
            }

            public void setRmbs(String rmbs) {
                this.rmbs = rmbs;
            }

            public void setThreads(String threads) {
                this.threads = threads;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
