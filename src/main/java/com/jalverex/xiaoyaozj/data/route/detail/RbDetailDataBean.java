/*
 * A three-level data holder: the plan item keeps its own fields, and may hold an AttributeDataBean
 * with the place or leg details, which may in turn hold a LocationDataBean with coordinates. Every
 * level implements Serializable, because putting the item in an Intent extra serializes the whole
 * object graph, and a nested field of a non-Serializable type would make that write fail. The
 * classes only store values. They check nothing and derive nothing, so the rules on ids, types and
 * times are kept by whoever fills them.
 */
package com.jalverex.xiaoyaozj.data.route.detail;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One item of a road book's plan, kept in the road book's data text: a stay (type "stay": a place
 * with its arrival start and departure end, "yyyy-MM-dd HH:mm") or a drive leg (type "drive":
 * from the stay before to the stay after, id "startId-endId", distance in metres and drive_time in
 * seconds). poi_type is "1" sight, "2" lodging, "3" food; amap_id is the place's AMap id. poiNumber,
 * dayDriveTime, dayDriveDistance, startPoi, endPoi and arrived are worked out by the screens.
 * Serializable: it travels as an Intent extra. getItemType() is 1, the expandable route list's
 * level-1 row.
 */
public class RbDetailDataBean implements Serializable, MultiItemEntity {
    /**
     * A fixed value, so serialized copies still match this class when read back. If it changes,
     * reading an already serialized instance fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as "" rather than null, so code that splits or compares it needs no null check unless
     * a setter stores null. For a drive leg, splitting on "-" gives the two stay ids.
     */
    private String id = "";
    private String type;
    private String title;
    /**
     * start and end default to "" rather than null. This lets a date parse or a display call meet
     * an empty string instead of null until they are set.
     */
    private String start = "";
    private String end = "";
    /**
     * Primitive doubles, so an unset position reads as 0.0, 0.0 and never as null.
     * LocationDataBean is different: its boxed Doubles can be null.
     */
    private double lat;
    private double lng;
    /**
     * Stored as int. The per-day totals below are long, which leaves room when many legs are added
     * together.
     */
    private int distance;
    private int drive_time;
    /**
     * pic_url, remark and amap_id also start as "" instead of null.
     */
    private String pic_url = "";
    private String remark = "";
    private String address;
    private String city;
    private String poi_type;
    private String amap_id = "";
    /**
     * Zero until a screen sets it.
     */
    private int poiNumber;
    /**
     * Summed over a day's legs, in the same units as drive_time (seconds).
     */
    private long dayDriveTime;
    /**
     * Summed over a day's legs, in the same units as distance (metres).
     */
    private long dayDriveDistance;
    private String startPoi;
    private String endPoi;
    /**
     * False until a screen marks the item as reached.
     */
    private boolean arrived;
    /**
     * Null when no attribute was set, so check it before reading its fields.
     */
    private AttributeDataBean attribute;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDrive_time() {
        return drive_time;
    }

    public void setDrive_time(int drive_time) {
        this.drive_time = drive_time;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPoi_type() {
        return poi_type;
    }

    public void setPoi_type(String poi_type) {
        this.poi_type = poi_type;
    }

    public String getAmap_id() {
        return amap_id;
    }

    public void setAmap_id(String amap_id) {
        this.amap_id = amap_id;
    }

    public int getPoiNumber() {
        return poiNumber;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    public long getDayDriveTime() {
        return dayDriveTime;
    }

    public void setDayDriveTime(long dayDriveTime) {
        this.dayDriveTime = dayDriveTime;
    }

    public long getDayDriveDistance() {
        return dayDriveDistance;
    }

    public void setDayDriveDistance(long dayDriveDistance) {
        this.dayDriveDistance = dayDriveDistance;
    }

    public String getStartPoi() {
        return startPoi;
    }

    public void setStartPoi(String startPoi) {
        this.startPoi = startPoi;
    }

    public String getEndPoi() {
        return endPoi;
    }

    public void setEndPoi(String endPoi) {
        this.endPoi = endPoi;
    }

    /**
     * The boolean getter uses a "get" prefix instead of "is", so property-based tools see it as
     * "arrived".
     */
    public boolean getArrived() {
        return arrived;
    }

    public void setArrived(boolean arrived) {
        this.arrived = arrived;
    }

    public AttributeDataBean getAttribute() {
        return attribute;
    }

    public void setAttribute(AttributeDataBean attribute) {
        this.attribute = attribute;
    }

    /**
     * A constant that ignores type, so stays and drive legs produce the same row kind in the list.
     */
    public int getItemType() {
        return 1;
    }

    /** What the place is: AMap's answer for a stay (type "poi"), or the leg's ends (type "route"). */
    public static class AttributeDataBean implements Serializable {
        /**
         * Fixed for the same reason as the outer class's serialVersionUID, since this object is
         * serialized along with its parent.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The type decides which fields hold data: "route" fills the drive and start/end fields,
         * and "poi" fills the place fields such as adcode, address and location.
         */
        private String type;
        /**
         * Ints with 0 as the default, so a "poi" attribute reads as 0 distance and 0 time rather
         * than as absent.
         */
        private int driveDistance;
        private int driveTime;
        private String startId;
        private String endId;
        private String startName;
        private String endName;
        private String adcode;
        private String citycode;
        private String address;
        private String cityname;
        private String id;
        private String shopinfo;
        private String poitype;
        private String name;
        private String photos;
        /**
         * Null when the answer carries no location.
         */
        private LocationDataBean location;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getDriveDistance() {
            return driveDistance;
        }

        public void setDriveDistance(int driveDistance) {
            this.driveDistance = driveDistance;
        }

        public int getDriveTime() {
            return driveTime;
        }

        public void setDriveTime(int driveTime) {
            this.driveTime = driveTime;
        }

        public String getStartId() {
            return startId;
        }

        public void setStartId(String startId) {
            this.startId = startId;
        }

        public String getEndId() {
            return endId;
        }

        public void setEndId(String endId) {
            this.endId = endId;
        }

        public String getStartName() {
            return startName;
        }

        public void setStartName(String startName) {
            this.startName = startName;
        }

        public String getEndName() {
            return endName;
        }

        public void setEndName(String endName) {
            this.endName = endName;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public String getCitycode() {
            return citycode;
        }

        public void setCitycode(String citycode) {
            this.citycode = citycode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShopinfo() {
            return shopinfo;
        }

        public void setShopinfo(String shopinfo) {
            this.shopinfo = shopinfo;
        }

        public String getPoitype() {
            return poitype;
        }

        public void setPoitype(String poitype) {
            this.poitype = poitype;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public LocationDataBean getLocation() {
            return location;
        }

        public void setLocation(LocationDataBean location) {
            this.location = location;
        }

        /**
         * Uses boxed Double instead of double, so a missing coordinate stays null. Unboxing it
         * into a double without a null check throws NullPointerException.
         */
        public static class LocationDataBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private Double lat;
            private Double lng;

            public Double getLat() {
                return lat;
            }

            public void setLat(Double lat) {
                this.lat = lat;
            }

            public Double getLng() {
                return lng;
            }

            public void setLng(Double lng) {
                this.lng = lng;
            }
        }
    }
}
