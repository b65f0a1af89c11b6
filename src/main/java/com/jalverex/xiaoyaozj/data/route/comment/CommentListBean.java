/*
 * Holds a list of comment records as plain mutable data: an outer object pairs a code string with
 * a List of MessageBean, and each MessageBean nests a UserBean with the poster's account fields.
 * All fields are public and each method only returns or assigns one field, so direct field access
 * and the accessors are interchangeable, and nothing is validated, copied or converted. Fields
 * never set keep Java defaults: null for Strings, lists and nested beans, 0 for the two int fields
 * and false for the two boolean fields. These types are separate from the same-named nested
 * classes in CommentBean, so a record of one cannot be passed where the other is expected.
 */
package com.jalverex.xiaoyaozj.data.route.comment;

import java.util.List;

/**
 * An instance starts with message null rather than empty, so callers iterating getMessage() must
 * handle null as well as an empty list.
 */
public class CommentListBean {

    public String code;
    /**
     * No size limit and no checks apply: the list may hold null entries or duplicates, and its
     * order is whatever order it was filled in.
     */
    public List<MessageBean> message;

    public String getCode() {
        return code;
    }

    /**
     * Hands back the stored list itself, so adding or removing entries through the result changes
     * this bean.
     */
    public List<MessageBean> getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Keeps the given list by reference; passing null puts it back to the unset state.
     */
    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    /**
     * Has the same fields as CommentBean.MessageBean plus rbid, img, like and subject, with
     * filelist typed as List<Object>; because the classes are distinct, converting between them
     * means copying field by field.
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
        public String likes;
        public String uid;
        public String username;
        public String classname;
        public String rbid;
        public String img;
        /**
         * Distinct from likes above: both are Strings held independently, and no method here
         * derives one from the other.
         */
        public String like;
        /**
         * Both default to false, so a record lacking them answers false from isAllowupdate and
         * isAllowdelete.
         */
        public boolean allowupdate;
        public boolean allowdelete;
        public UserBean user;
        public String subject;
        /**
         * Unlike CommentBean's List<?>, this element type lets any object be added through
         * getFilelist(), though entries still come out as Object and need a cast.
         */
        public List<Object> filelist;
        /**
         * Declared last but used like any other field; it reads as 0 when never set, which can't
         * be told apart from an explicit 0.
         */
        public int floor;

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

        public String getRbid() {
            return rbid;
        }

        public String getImg() {
            return img;
        }

        /**
         * Returns the like String, not likes; the two getters differ only by the trailing s.
         */
        public String getLike() {
            return like;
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

        public String getSubject() {
            return subject;
        }

        public List<Object> getFilelist() {
            return filelist;
        }

        public int getFloor() {
            return floor;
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

        public void setRbid(String rbid) {
            this.rbid = rbid;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLike(String like) {
            this.like = like;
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

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * Stores the caller's list without copying; an argument typed List<String> would not
         * compile here, since List<String> is not a List<Object>.
         */
        public void setFilelist(List<Object> filelist) {
            this.filelist = filelist;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        /**
         * Field for field the same as CommentBean.MessageBean.UserBean but a separate type; the
         * uid and username here are held apart from the enclosing MessageBean's uid and username,
         * and nothing keeps them in step.
         */
        public static class UserBean {

            public String uid;
            /**
             * The only int field in this bean; it reads as 0 when never set.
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

            /**
             * Like every other setter here it overwrites without a check, so a null argument
             * clears a previously stored avatar.
             */
            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
