/*
 * Holds one response made of a text status code and a single message entry, with that entry
 * nesting a data record and a user record. Every class here only stores values: each field is
 * public and also has a getter and setter that read or assign it unchanged, with no validation,
 * copying or defaults beyond Java's own. Most counts and ids are kept as strings, a few as int,
 * and mileage and times as Object, so readers must convert or check types themselves. None of
 * these classes implements Serializable.
 */
package com.jalverex.xiaoyaozj.data.clock;

import java.util.List;

/**
 * Top-level holder; its code is a String, while ClockListBean's code is an int, so code that
 * handles both responses must compare them differently.
 */
public class ClockDetailBean {

    /**
     * Null until set; compare it with equals, since == on strings tests identity rather than
     * content.
     */
    public String code;
    /**
     * A single entry, where ClockListBean holds a list of them; it is null until set, so callers
     * check it before reading nested fields.
     */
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
     * Not Serializable, so Java serialization of an instance fails with NotSerializableException.
     * It overlaps with ClockListBean.MessageBean but keeps coordinates and tags inside data rather
     * than on the entry itself.
     */
    public static class MessageBean {

        public String rbid;
        public String tid;
        public String fid;
        public String posts;
        public String favorites;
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
         * An int, so an unset value reads as 0 and cannot be told apart from a real 0, while the
         * String ids beside it read as null when unset.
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
        /**
         * Nested record that carries the coordinates, tags and sharing flag; it is null until set,
         * so reading data.x needs a null check first.
         */
        public DataBean data;
        public String img;
        public String clockDistance;
        /**
         * Typed as Object, so it holds whatever was assigned; readers must test its runtime type
         * with instanceof before casting, or a ClassCastException follows.
         */
        public Object mileage;
        /**
         * Object for the same reason as mileage; getTimes returns it uncast.
         */
        public Object times;
        public String firstpid;
        public String lastpid;
        /**
         * Primitive int, so it is 0 when never set.
         */
        public int pages;
        public UserBean user;
        public String favorite;
        /**
         * An int here, while likes beside it is a String and ClockListBean.MessageBean.like is
         * also a String. Moving a value between them needs a conversion such as Integer.parseInt,
         * which throws NumberFormatException on non-numeric text.
         */
        public int like;
        public String likes;
        public String mods;
        public String files;
        public String images;

        public String getClockDistance() {
            return clockDistance;
        }

        public String getClosed() {
            return closed;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getCreate_date_fmt() {
            return create_date_fmt;
        }

        public DataBean getData() {
            return data;
        }

        public String getDigest() {
            return digest;
        }

        public String getFavorite() {
            return favorite;
        }

        public String getFavorites() {
            return favorites;
        }

        public String getFid() {
            return fid;
        }

        public String getFiles() {
            return files;
        }

        public String getFirstpid() {
            return firstpid;
        }

        public String getForumname() {
            return forumname;
        }

        public String getImages() {
            return images;
        }

        public String getImg() {
            return img;
        }

        public String getLast_date() {
            return last_date;
        }

        public String getLast_date_fmt() {
            return last_date_fmt;
        }

        public String getLastpid() {
            return lastpid;
        }

        public int getLastuid() {
            return lastuid;
        }

        public String getLastusername() {
            return lastusername;
        }

        public int getLike() {
            return like;
        }

        public String getLikes() {
            return likes;
        }

        public Object getMileage() {
            return mileage;
        }

        public String getMods() {
            return mods;
        }

        public int getPages() {
            return pages;
        }

        public String getPosts() {
            return posts;
        }

        public String getRbid() {
            return rbid;
        }

        public String getSubject() {
            return subject;
        }

        public String getTid() {
            return tid;
        }

        public Object getTimes() {
            return times;
        }

        public String getTop() {
            return top;
        }

        public String getTop_class() {
            return top_class;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public UserBean getUser() {
            return user;
        }

        public String getUser_avatar_url() {
            return user_avatar_url;
        }

        public String getUser_url() {
            return user_url;
        }

        public String getUsername() {
            return username;
        }

        public String getViews() {
            return views;
        }

        public void setClockDistance(String clockDistance) {
            this.clockDistance = clockDistance;
        }

        public void setClosed(String closed) {
            this.closed = closed;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setCreate_date_fmt(String create_date_fmt) {
            this.create_date_fmt = create_date_fmt;
        }

        /**
         * Stores the reference without copying, so later changes to the passed DataBean show
         * through this entry.
         */
        public void setData(DataBean data) {
            this.data = data;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public void setFavorite(String favorite) {
            this.favorite = favorite;
        }

        public void setFavorites(String favorites) {
            this.favorites = favorites;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFiles(String files) {
            this.files = files;
        }

        public void setFirstpid(String firstpid) {
            this.firstpid = firstpid;
        }

        public void setForumname(String forumname) {
            this.forumname = forumname;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLast_date(String last_date) {
            this.last_date = last_date;
        }

        public void setLast_date_fmt(String last_date_fmt) {
            this.last_date_fmt = last_date_fmt;
        }

        public void setLastpid(String lastpid) {
            this.lastpid = lastpid;
        }

        public void setLastuid(int lastuid) {
            this.lastuid = lastuid;
        }

        public void setLastusername(String lastusername) {
            this.lastusername = lastusername;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public void setMileage(Object mileage) {
            this.mileage = mileage;
        }

        public void setMods(String mods) {
            this.mods = mods;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public void setPosts(String posts) {
            this.posts = posts;
        }

        public void setRbid(String rbid) {
            this.rbid = rbid;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setTimes(Object times) {
            this.times = times;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public void setTop_class(String top_class) {
            this.top_class = top_class;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public void setUser_avatar_url(String user_avatar_url) {
            this.user_avatar_url = user_avatar_url;
        }

        public void setUser_url(String user_url) {
            this.user_url = user_url;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setViews(String views) {
            this.views = views;
        }

        /**
         * id and user_id are int and x and y are double, so all four read as 0 or 0.0 when never
         * set; an unset position therefore looks the same as (0.0, 0.0).
         */
        public static class DataBean {

            public int id;
            public int user_id;
            public String title;
            public String description;
            public double x;
            public double y;
            /**
             * Object here, though MessageBean.tid is a String, so comparing the two needs a type
             * check or a toString conversion first.
             */
            public Object tid;
            public String imgs;
            /**
             * Stored as int, so it reads 0 when never set.
             */
            public int is_shared;
            public String create_time;
            /**
             * A list of boxed Integers that is null until set; unboxing a null element into an int
             * throws NullPointerException.
             */
            public List<Integer> tags;

            public String getCreate_time() {
                return create_time;
            }

            public String getDescription() {
                return description;
            }

            public int getId() {
                return id;
            }

            public String getImgs() {
                return imgs;
            }

            public int getIs_shared() {
                return is_shared;
            }

            /**
             * Returns the stored list itself, so changes made through it alter this bean.
             */
            public List<Integer> getTags() {
                return tags;
            }

            public Object getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }

            public int getUser_id() {
                return user_id;
            }

            public double getX() {
                return x;
            }

            public double getY() {
                return y;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImgs(String imgs) {
                this.imgs = imgs;
            }

            public void setIs_shared(int is_shared) {
                this.is_shared = is_shared;
            }

            /**
             * Keeps the caller's list rather than a copy, so the caller and the bean share one
             * list.
             */
            public void setTags(List<Integer> tags) {
                this.tags = tags;
            }

            public void setTid(Object tid) {
                this.tid = tid;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setX(double x) {
                this.x = x;
            }

            public void setY(double y) {
                this.y = y;
            }
        }

        /**
         * Has the same fields as ClockListBean.MessageBean.UserBean but is a distinct,
         * non-Serializable type, so neither can be cast to or assigned as the other.
         */
        public static class UserBean {

            public String uid;
            public String gid;
            public String avatar;
            public String avatar_path;
            /**
             * The only int in this record: it reads 0 when unset, while every other field here is
             * a String and reads null.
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

            public String getAvatar() {
                return avatar;
            }

            public String getAvatar_path() {
                return avatar_path;
            }

            /**
             * The three avatar fields are held separately; this returns avatar_url alone and does
             * not derive it from avatar or avatar_path.
             */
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

            public String getFavorites() {
                return favorites;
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

            public void setFavorites(String favorites) {
                this.favorites = favorites;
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
