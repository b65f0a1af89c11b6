/*
 * Holds my own road books from an {error_code, data} answer. Unlike the feed beans, times, mileage
 * and is_share are typed int here, so they come out as numbers ready for arithmetic. views and
 * likes are still text, and the bean converts nothing itself.
 */
package com.jalverex.xiaoyaozj.data.route;

import java.util.List;

/**
 * My road books {error_code: 0, data: [...]}: times in minutes, mileage in metres, is_share 1 when
 * the road book is shared on the home feed; views and likes as integer text.
 */
public class JalveNorListBean {
    /**
     * A primitive int, so it stays 0 unless the answer sets it.
     */
    private int error_code;
    private List<DataBean> data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String img;
        /**
         * Minutes: 150 is 150 / 60 = 2 h with 150 % 60 = 30 min left over.
         */
        private int times;
        /**
         * Metres as an int: 152300 / 1000.0 gives 152.3 km. Integer division (152300 / 1000) would
         * drop the fraction and give 152.
         */
        private int mileage;
        private String create_time;
        /**
         * Compare with 1 for the shared case; the field is 0 when the answer omits it.
         */
        private int is_share;
        /**
         * Integer text like the likes below, so parse before adding or comparing.
         */
        private String views;
        private String likes;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getIs_share() {
            return is_share;
        }

        public void setIs_share(int is_share) {
            this.is_share = is_share;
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
