/*
 * Pairs a place kind with two drawable ids. The screen shows getSelectImageRes() or
 * getUnSelectImageRes() depending on isSelected(), so picking an item only needs the flag set.
 */
package com.jalverex.xiaoyaozj.data.route.createrb;

/**
 * A kind of place to search for on the road-book map (景点, 住宿, 加油站): its name, its icons
 * when picked and not picked, and whether it is picked.
 */
public class PoiTypeItemBean {
    private String poiTypeName;
    /**
     * Android resource ids as ints; they are not images themselves and are resolved through the
     * app's resources.
     */
    private int selectImageRes;
    private int unSelectImageRes;
    private boolean selected;

    /**
     * The constructor leaves selected unset, so every new item starts as not picked (false).
     */
    public PoiTypeItemBean(String poiTypeName, int selectImageRes, int unSelectImageRes) {
        this.poiTypeName = poiTypeName;
        this.selectImageRes = selectImageRes;
        this.unSelectImageRes = unSelectImageRes;
    }

    public String getPoiTypeName() {
        return poiTypeName;
    }

    public void setPoiTypeName(String poiTypeName) {
        this.poiTypeName = poiTypeName;
    }

    public int getSelectImageRes() {
        return selectImageRes;
    }

    public void setSelectImageRes(int selectImageRes) {
        this.selectImageRes = selectImageRes;
    }

    public int getUnSelectImageRes() {
        return unSelectImageRes;
    }

    public void setUnSelectImageRes(int unSelectImageRes) {
        this.unSelectImageRes = unSelectImageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
