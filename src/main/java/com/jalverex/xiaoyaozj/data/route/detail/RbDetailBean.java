/*
 * Reading a detail also takes two steps. The answer gives a list of DataBeanX, and each
 * DataBeanX's data field holds the stops as a JSON string that needs a second parse into
 * RbDetailDataBean. The numeric totals arrive typed, so mileage, times and days can be used
 * directly, while ids, codes and dates stay text. The same shape backs both showing a road book
 * and editing it, because it has the keys of RbAddBean.
 */
package com.jalverex.xiaoyaozj.data.route.detail;

import java.util.List;

/**
 * A road book as its detail answers it {error_code: "0", data: [DataBeanX]}. DataBeanX has the
 * keys of RbAddBean plus id; data is the JSON text of the stops and drive legs (a list of
 * RbDetailDataBean); mileage is in metres and times in minutes, both counted by the server from
 * the stops, as are days, node_count, start_adcode and through_adcodes; tag holds tag ids joined
 * with ","; is_share is 1 when the road book is on the home feed.
 */
public class RbDetailBean {
    /**
     * Text, so success is "0".equals(getError_code()), as in RbAddCallBackBean.
     */
    private String error_code;
    /**
     * A caller taking the road book reads element 0, so it must check for null and for an empty
     * list first.
     */
    private List<DataBeanX> data;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public List<DataBeanX> getData() {
        return data;
    }

    public void setData(List<DataBeanX> data) {
        this.data = data;
    }

    public static class DataBeanX {
        private String id;
        /**
         * The owner's id as text; comparing it with AccessManager.userId tells whether the road
         * book belongs to the signed-in user.
         */
        private String user_id;
        private String name;
        private String remark;
        private String img;
        /**
         * Ids joined with ",": "3,7".split(",") gives "3" and "7". In Java, "".split(",") returns
         * one empty element, so a blank tag gives one blank id.
         */
        private String tag;
        private String start_date;
        /**
         * JSON text of the stops and legs, not objects, so it must be parsed again; editing a stop
         * means rewriting this whole string.
         */
        private String data;
        /**
         * Metres as a long: 152300 / 1000.0 is 152.3 km. Being server-counted, it changes only
         * when the server recounts the stops.
         */
        private long mileage;
        /**
         * Minutes: 150 is 2 h 30 min (150 / 60 and 150 % 60).
         */
        private long times;
        /**
         * Counted by the server from the stops; it reads 0 when absent.
         */
        private int days;
        /**
         * 1 when shared on the home feed; 0 when the answer omits it.
         */
        private int is_share;
        private String start_adcode;
        /**
         * Counted by the server from the stops, as start_adcode is; kept as text.
         */
        private String through_adcodes;
        /**
         * A count kept as text, so "12" must be parsed before use as a number.
         */
        private String node_count;
        /**
         * Kept as the server's text, like up_time below; parse only when a time value is needed.
         */
        private String create_time;
        private String up_time;
        private String desc;
        /**
         * Together with copy_with and use_count, a primitive int, so each reads 0 when the answer
         * omits it.
         */
        private int cost;
        private int copy_with;
        private int use_count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public long getMileage() {
            return mileage;
        }

        public void setMileage(long mileage) {
            this.mileage = mileage;
        }

        public long getTimes() {
            return times;
        }

        public void setTimes(long times) {
            this.times = times;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getIs_share() {
            return is_share;
        }

        public void setIs_share(int is_share) {
            this.is_share = is_share;
        }

        public String getStart_adcode() {
            return start_adcode;
        }

        public void setStart_adcode(String start_adcode) {
            this.start_adcode = start_adcode;
        }

        public String getThrough_adcodes() {
            return through_adcodes;
        }

        public void setThrough_adcodes(String through_adcodes) {
            this.through_adcodes = through_adcodes;
        }

        public String getNode_count() {
            return node_count;
        }

        public void setNode_count(String node_count) {
            this.node_count = node_count;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUp_time() {
            return up_time;
        }

        public void setUp_time(String up_time) {
            this.up_time = up_time;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getCopy_with() {
            return copy_with;
        }

        public void setCopy_with(int copy_with) {
            this.copy_with = copy_with;
        }

        public int getUse_count() {
            return use_count;
        }

        public void setUse_count(int use_count) {
            this.use_count = use_count;
        }
    }
}
