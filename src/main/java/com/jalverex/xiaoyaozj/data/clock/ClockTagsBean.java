/*
 * Reading the answer fills error_code and the list of tags. Each tag's picked state lives on the
 * same object, so the list serves both as server data and as screen state.
 */
package com.jalverex.xiaoyaozj.data.clock;

import java.util.List;

/**
 * The check-in tags {error_code: 0, data: [{id, name}]}. selected is the screen's own pick state,
 * never sent by the server.
 */
public class ClockTagsBean {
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
        private int id;
        private String name;
        /**
         * Marked transient, so Java serialization skips it, as do JSON mappers that honour the
         * modifier; the field starts false, with every tag unpicked.
         */
        private transient boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
