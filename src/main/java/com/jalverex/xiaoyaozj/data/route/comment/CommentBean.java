/*
 * Holds one comment record as plain mutable data: an outer object pairs a code string with a
 * single MessageBean, and that MessageBean nests a UserBean carrying the poster's account fields.
 * Every field is public and every method is a one-line getter or setter, so reading or writing a
 * field directly has the same effect as going through its accessor, and nothing is validated,
 * converted or copied on the way in or out. Fields never set keep Java defaults: null for the
 * String, list and nested-object fields, 0 for the int fields and false for the boolean fields.
 */
package com.jalverex.xiaoyaozj.data.route.comment;

import java.util.List;

/**
 * Both fields start null, and nothing here creates the nested MessageBean, so a caller reading the
 * comment text must null-check getMessage() before going further.
 */
public class CommentBean {

    public String code;
    /**
     * A single object, unlike the list held by CommentListBean, whose MessageBean is a different
     * type even though the simple name matches.
     */
    public MessageBean message;

    public String getCode() {
        return code;
    }

    /**
     * Returns the nested bean, so reaching the text takes getMessage().getMessage(): the outer
     * call yields a MessageBean and the inner one a String.
     */
    public MessageBean getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the given reference as is, so later changes to that bean show through this object,
     * and passing null puts it back to the unset state.
     */
    public void setMessage(MessageBean message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be built without an outer CommentBean; it does not override equals
     * or hashCode, so two beans holding the same values still compare by identity.
     */
    public static class MessageBean {

        public String pid;
        public String tid;
        public String message_fmt;
        public String create_date;
        public String create_date_fmt;
        public String files;
        public String images;
        public String doctype;
        public String quotepid;
        public String message;
        public String user_avatar_url;
        public String user_url;
        public String isfirst;
        /**
         * The only int field in this bean; a value never set reads as 0, which can't be told apart
         * from an explicit 0.
         */
        public int floor;
        public String likes;
        public String uid;
        public String username;
        public String classname;

        /**
         * Both flags default to false, so a bean whose flags were never set answers false from
         * isAllowupdate and isAllowdelete.
         */
        public boolean allowupdate;
        public boolean allowdelete;
        public UserBean user;

        /**
         * Wildcard element type: entries can be read only as Object, nothing but null can be added
         * through this reference, and setFilelist accepts a list of any element type.
         */
        public List<?> filelist;

        public String getPid() {
            return pid;
        }

        public String getTid() {
            return tid;
        }

        public String getMessage_fmt() {
            return message_fmt;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getCreate_date_fmt() {
            return create_date_fmt;
        }

        public String getFiles() {
            return files;
        }

        public String getImages() {
            return images;
        }

        public String getDoctype() {
            return doctype;
        }

        public String getQuotepid() {
            return quotepid;
        }

        public String getMessage() {
            return message;
        }

        public String getUser_avatar_url() {
            return user_avatar_url;
        }

        public String getUser_url() {
            return user_url;
        }

        public String getIsfirst() {
            return isfirst;
        }

        public int getFloor() {
            return floor;
        }

        public String getLikes() {
            return likes;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }


        public String getClassname() {
            return classname;
        }

        public boolean isAllowupdate() {
            return allowupdate;
        }

        public boolean isAllowdelete() {
            return allowdelete;
        }

        public UserBean getUser() {
            return user;
        }


        /**
         * Returns the stored list itself, not a copy, so changes made through the result alter
         * this bean's state.
         */
        public List<?> getFilelist() {
            return filelist;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setMessage_fmt(String message_fmt) {
            this.message_fmt = message_fmt;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setCreate_date_fmt(String create_date_fmt) {
            this.create_date_fmt = create_date_fmt;
        }

        public void setFiles(String files) {
            this.files = files;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setDoctype(String doctype) {
            this.doctype = doctype;
        }

        public void setQuotepid(String quotepid) {
            this.quotepid = quotepid;
        }

        /**
         * Shares its name with the outer setMessage, but this one takes the text String while the
         * outer one takes a MessageBean.
         */
        public void setMessage(String message) {
            this.message = message;
        }

        public void setUser_avatar_url(String user_avatar_url) {
            this.user_avatar_url = user_avatar_url;
        }

        public void setUser_url(String user_url) {
            this.user_url = user_url;
        }

        public void setIsfirst(String isfirst) {
            this.isfirst = isfirst;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUsername(String username) {
            this.username = username;
        }


        public void setClassname(String classname) {
            this.classname = classname;
        }

        public void setAllowupdate(boolean allowupdate) {
            this.allowupdate = allowupdate;
        }

        public void setAllowdelete(boolean allowdelete) {
            this.allowdelete = allowdelete;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }


        /**
         * Keeps the caller's list reference, so a later change to that list is visible through
         * getFilelist.
         */
        public void setFilelist(List<?> filelist) {
            this.filelist = filelist;
        }

        /**
         * Static nested inside MessageBean and reached through the user field; its uid and
         * username are separate from MessageBean's own uid and username fields, and nothing here
         * keeps the two pairs in step.
         */
        public static class UserBean {

            public String uid;
            /**
             * The only int field here; it reads as 0 when never set.
             */
            public int online_status;
            public String gid;
            public String digests;
            public String posts;
            public String threads;
            public String digests_3;
            public String credits;
            public String golds;
            public String rmbs;
            public String groupname;
            public String avatar_url;
            public String avatar_path;
            public String username;
            public String avatar;

            public String getUid() {
                return uid;
            }

            public int getOnline_status() {
                return online_status;
            }

            public String getGid() {
                return gid;
            }

            public String getDigests() {
                return digests;
            }

            public String getPosts() {
                return posts;
            }

            public String getThreads() {
                return threads;
            }

            public String getDigests_3() {
                return digests_3;
            }

            public String getCredits() {
                return credits;
            }

            public String getGolds() {
                return golds;
            }

            public String getRmbs() {
                return rmbs;
            }

            public String getGroupname() {
                return groupname;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public String getAvatar_path() {
                return avatar_path;
            }

            public String getUsername() {
                return username;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setOnline_status(int online_status) {
                this.online_status = online_status;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public void setDigests(String digests) {
                this.digests = digests;
            }

            public void setPosts(String posts) {
                this.posts = posts;
            }

            public void setThreads(String threads) {
                this.threads = threads;
            }

            public void setDigests_3(String digests_3) {
                this.digests_3 = digests_3;
            }

            public void setCredits(String credits) {
                this.credits = credits;
            }

            public void setGolds(String golds) {
                this.golds = golds;
            }

            public void setRmbs(String rmbs) {
                this.rmbs = rmbs;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public void setAvatar_path(String avatar_path) {
                this.avatar_path = avatar_path;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
