/*
 * Reading a detail happens in two steps. The first parse gives a list whose first DataBean holds a
 * string. That string is JSON in its own right and must be parsed again into a list of RbItemBean.
 * Only the second parse yields the stops and drive legs the screen shows.
 */
package com.jalverex.xiaoyaozj.data.route;

import java.util.List;

/**
 * A road book detail as the older detail screen reads it: data[0].data is the JSON text of its
 * items (RbItemBean: stays and drive legs; times "yyyy-MM-dd HH:mm", drive_time in seconds and
 * distance in metres, both as text).
 */
public class RbBean {
    /**
     * A null or empty list has no element 0, so a caller reading data[0] must check the size
     * first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The items as one JSON string, not as objects; a second parse turns it into RbItemBean
         * entries.
         */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public static class RbItemBean {
            /**
             * Tells a stay from a drive leg, so the same item can carry either a place (address,
             * lat, lng) or a leg (drive_time, distance).
             */
            private String type;
            private String title;
            /**
             * Together with end, this is text in "yyyy-MM-dd HH:mm" form; parse it with that exact
             * pattern to get a time.
             */
            private String start;
            private String end;
            private String remark;
            /**
             * Seconds as text: "5400" is 5400 / 60 = 90 minutes, which is 1 h 30 min.
             */
            private String drive_time;
            /**
             * Metres as text: "152300" is 152.3 km after dividing by 1000.
             */
            private String distance;
            private String address;
            /**
             * Together with lng, a primitive double, so an item without coordinates reads 0.0.
             */
            private double lat;
            private double lng;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getStart() {
                return start;
            }

            public void setStart(String start) {
                this.start = start;
            }

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getDrive_time() {
                return drive_time;
            }

            public void setDrive_time(String drive_time) {
                this.drive_time = drive_time;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }
        }
    }
}
