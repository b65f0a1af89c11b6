/*
 * Top-level row of a two-level expandable route list. It holds one day's summary (day label, start
 * and end city, distance, time, node count) and, through AbstractExpandableItem, the child items
 * of type RbDetailDataBean shown under it when expanded. getItemType and getLevel both return 0,
 * so the adapter treats it as the header row at the root level.
 */
package com.jalverex.xiaoyaozj.data.route.detail;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RouteLevel0Bean extends AbstractExpandableItem<RbDetailDataBean> implements MultiItemEntity {
    /**
     * Leaves every reference field null and nodes at 0 until the setters fill them.
     */
    public RouteLevel0Bean() {
    }

    public String dayNumber;
    public String startCity;
    public String endCity;
    /**
     * distances and times are boxed Longs, so they may be null; nodes is a primitive int and
     * defaults to 0.
     */
    public Long distances;
    public Long times;
    public int nodes;

    public RouteLevel0Bean( String dayNumber, String startCity, String endCity, Long distances, Long times, int nodes) {
        this.dayNumber = dayNumber;
        this.startCity = startCity;
        this.endCity = endCity;
        this.distances = distances;
        this.times = times;
        this.nodes = nodes;
    }

    public String getDayNumber() {
        return dayNumber;
    }

    public Long getDistances() {
        return distances;
    }

    public String getEndCity() {
        return endCity;
    }

    public int getNodes() {
        return nodes;
    }

    public String getStartCity() {
        return startCity;
    }

    public Long getTimes() {
        return times;
    }

    public void setDayNumber(String dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setDistances(Long distances) {
        this.distances = distances;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public void setNodes(int nodes) {
        this.nodes = nodes;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public void setTimes(Long times) {
        this.times = times;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        // Level 0 places this item at the root of the expandable hierarchy.
        return 0;
    }
}
