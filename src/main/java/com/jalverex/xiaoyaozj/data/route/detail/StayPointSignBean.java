/*
 * A JSON answer with a status string and a list of sign-ins. Each sign-in names a user and the
 * point they sent.
 */
package com.jalverex.xiaoyaozj.data.route.detail;

import java.util.List;

/**
 * Stay-point sign-ins of a road book {error_code: "0", data: [...]}: who signed in and where, xy
 * being "lng,lat" as it was sent.
 */
public class StayPointSignBean {
    private String error_code;
    /**
     * Can be null or empty when there are no sign-ins, so check before iterating.
     */
    private List<DataBean> data;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String user_id;
        /**
         * Longitude comes first, so splitting on "," gives [lng, lat], which is the reverse of the
         * usual lat,lng order.
         */
        private String xy;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getXy() {
            return xy;
        }

        public void setXy(String xy) {
            this.xy = xy;
        }
    }
}
