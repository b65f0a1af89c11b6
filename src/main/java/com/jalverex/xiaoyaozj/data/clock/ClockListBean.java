/*
 * Holds a list response: an int status code, a threads value kept as text, and a list of entries
 * that each carry a nested user record. Every field is public and also reachable through a getter
 * and setter that read or assign it unchanged, with no validation or copying. The outer class,
 * each entry and each user record implement Serializable. A whole response or a single entry can
 * be written with Java serialization only if every value reachable from it is serializable too.
 * Entries keep coordinates and tags directly on themselves instead of in a nested data record.
 */
package com.jalverex.xiaoyaozj.data.clock;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's shape; adding,
 * removing or retyping a field changes it, and data serialized before the change can no longer be
 * read back.
 */
public class ClockListBean implements Serializable {

    /**
     * Primitive int, so a response that never set it reads 0; ClockDetailBean uses a String code
     * instead.
     */
    public int code;
    /**
     * Kept as a String, so any numeric use requires parsing by the reader.
     */
    public String threads;
    /**
     * Null until set; serializing the response also serializes this list, so it must be a
     * serializable List implementation such as ArrayList.
     */
    public List<MessageBean> message;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * response.
     */
    public List<MessageBean> getMessage() {
        return message;
    }

    public String getThreads() {
        return threads;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    /**
     * Each entry is serialized with all its fields, including user and the two Object fields; like
     * the outer class, it declares no serialVersionUID.
     */
    public static class MessageBean implements Serializable {

        public String rbid;
        public String tid;
        public String fid;
        public String posts;
        public String favorites;
        public String favorite;
        public String views;
        public String digest;
        public String top;
        public String closed;
        public String create_date;
        public String user_avatar_url;
        public String last_date;
        public String create_date_fmt;
        public String last_date_fmt;
        /**
         * An int that reads 0 when unset, while the uid fields are Strings that read null.
         */
        public int lastuid;
        public String lastusername;
        public String forumname;
        public String user_url;
        public String top_class;
        public String username;
        public String subject;
        public String url;
        public String uid;
        public String img;
        public String clockDistance;
        /**
         * Typed as Object; during serialization it must hold null or a Serializable value,
         * otherwise writing the entry throws NotSerializableException.
         */
        public Object mileage;
        /**
         * Same rule as mileage: the assigned value must be serializable for the entry to be
         * written.
         */
        public Object times;
        public String files;
        public String firstpid;
        public String lastpid;
        public String images;
        public int pages;
        /**
         * A String here, though ClockDetailBean.MessageBean.like is an int, so moving the value
         * between the two needs parsing or String.valueOf.
         */
        public String like;
        public String likes;
        /**
         * Coordinates sit directly on the entry as doubles, while ClockDetailBean keeps them in
         * its nested data record; an entry that never set them reads (0.0, 0.0).
         */
        public double x;
        public double y;
        /**
         * Boxed Integers; the list itself must be serializable for the entry to be written, and
         * unboxing a null element throws NullPointerException.
         */
        public List<Integer> tags;
        public String mods;
        /**
         * Must be this class's own UserBean type; a ClockDetailBean user record cannot be assigned
         * here.
         */
        public UserBean user;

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

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getPosts() {
            return posts;
        }

        public void setPosts(String posts) {
            this.posts = posts;
        }

        public String getFavorites() {
            return favorites;
        }

        public void setFavorites(String favorites) {
            this.favorites = favorites;
        }

        public String getFavorite() {
            return favorite;
        }

        public void setFavorite(String favorite) {
            this.favorite = favorite;
        }

        public String getViews() {
            return views;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getClosed() {
            return closed;
        }

        public void setClosed(String closed) {
            this.closed = closed;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getUser_avatar_url() {
            return user_avatar_url;
        }

        public void setUser_avatar_url(String user_avatar_url) {
            this.user_avatar_url = user_avatar_url;
        }

        public String getLast_date() {
            return last_date;
        }

        public void setLast_date(String last_date) {
            this.last_date = last_date;
        }

        public String getCreate_date_fmt() {
            return create_date_fmt;
        }

        public void setCreate_date_fmt(String create_date_fmt) {
            this.create_date_fmt = create_date_fmt;
        }

        public String getLast_date_fmt() {
            return last_date_fmt;
        }

        public void setLast_date_fmt(String last_date_fmt) {
            this.last_date_fmt = last_date_fmt;
        }

        public int getLastuid() {
            return lastuid;
        }

        public void setLastuid(int lastuid) {
            this.lastuid = lastuid;
        }

        public String getLastusername() {
            return lastusername;
        }

        public void setLastusername(String lastusername) {
            this.lastusername = lastusername;
        }

        public String getForumname() {
            return forumname;
        }

        public void setForumname(String forumname) {
            this.forumname = forumname;
        }

        public String getUser_url() {
            return user_url;
        }

        public void setUser_url(String user_url) {
            this.user_url = user_url;
        }

        public String getTop_class() {
            return top_class;
        }

        public void setTop_class(String top_class) {
            this.top_class = top_class;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getClockDistance() {
            return clockDistance;
        }

        public void setClockDistance(String clockDistance) {
            this.clockDistance = clockDistance;
        }

        public Object getMileage() {
            return mileage;
        }

        /**
         * No type check happens on assignment, so a non-serializable value is only rejected when
         * the entry is written.
         */
        public void setMileage(Object mileage) {
            this.mileage = mileage;
        }

        public Object getTimes() {
            return times;
        }

        public void setTimes(Object times) {
            this.times = times;
        }

        public String getFiles() {
            return files;
        }

        public void setFiles(String files) {
            this.files = files;
        }

        public String getFirstpid() {
            return firstpid;
        }

        public void setFirstpid(String firstpid) {
            this.firstpid = firstpid;
        }

        public String getLastpid() {
            return lastpid;
        }

        public void setLastpid(String lastpid) {
            this.lastpid = lastpid;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        /**
         * Returns the text as stored; it is not parsed into a number.
         */
        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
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

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public List<Integer> getTags() {
            return tags;
        }

        /**
         * Stores the caller's list reference, so the caller and the entry share one list.
         */
        public void setTags(List<Integer> tags) {
            this.tags = tags;
        }

        public String getMods() {
            return mods;
        }

        public void setMods(String mods) {
            this.mods = mods;
        }

        /**
         * Serializable like the entry that holds it. It is not the same class as ClockDetailBean's
         * UserBean, so values must be copied field by field between them.
         */
        public static class UserBean implements Serializable {

            public String uid;
            public String gid;
            public String avatar;
            public String avatar_path;
            /**
             * The one int in the user record: it reads 0 when unset, while every String field here
             * reads null.
             */
            public int online_status;
            public String username;
            public String groupname;
            public String digests;
            public String threads;
            public String posts;
            public String golds;
            public String credits;
            public String rmbs;
            public String favorites;
            public String avatar_url;
            public String digests_3;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAvatar_path() {
                return avatar_path;
            }

            public void setAvatar_path(String avatar_path) {
                this.avatar_path = avatar_path;
            }

            public int getOnline_status() {
                return online_status;
            }

            public void setOnline_status(int online_status) {
                this.online_status = online_status;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getGroupname() {
                return groupname;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }

            public String getDigests() {
                return digests;
            }

            public void setDigests(String digests) {
                this.digests = digests;
            }

            public String getThreads() {
                return threads;
            }

            public void setThreads(String threads) {
                this.threads = threads;
            }

            public String getPosts() {
                return posts;
            }

            public void setPosts(String posts) {
                this.posts = posts;
            }

            public String getGolds() {
                return golds;
            }

            public void setGolds(String golds) {
                this.golds = golds;
            }

            public String getCredits() {
                return credits;
            }

            public void setCredits(String credits) {
                this.credits = credits;
            }

            public String getRmbs() {
                return rmbs;
            }

            public void setRmbs(String rmbs) {
                this.rmbs = rmbs;
            }

            public String getFavorites() {
                return favorites;
            }

            public void setFavorites(String favorites) {
                this.favorites = favorites;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public String getDigests_3() {
                return digests_3;
            }

            public void setDigests_3(String digests_3) {
                this.digests_3 = digests_3;
            }
        }
    }
}
