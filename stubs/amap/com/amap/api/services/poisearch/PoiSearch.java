// Stand-in for AMap's PoiSearch: searches the places of Places (amap-places.tsv) and answers on the
// main looper. A place matches when its name or address contains the keyword (ignoring case), its
// type description contains one of the "|"-separated types (or its type code starts with a
// numeric one, trailing "00" pairs left out), and it lies inside the bound's polygon. A city (name,
// pinyin, city code, or district / city / province adcode) keeps only its places with city limit
// and puts them first without. Pages are numbered from 1. A query with no keyword, type nor bound,
// or no query at all, is answered with CODE_AMAP_CLIENT_INVALID_PARAMETER and no result.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;
        private String extensions = "base";

        public Query(String query, String ctgr) {
            this(query, ctgr, "");
        }

        public Query(String query, String ctgr, String city) {
            this.queryString = query == null ? "" : query;
            this.category = ctgr == null ? "" : ctgr;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** The page to answer, the first being 1. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        /** "base" or "all"; kept only, as every answer carries the places' full details. */
        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }
    }

    public static class SearchBound {
        private final List<LatLonPoint> polygon;

        /** The polygon's corners in order. */
        public SearchBound(List<LatLonPoint> polygon) {
            this.polygon = Collections.unmodifiableList(new ArrayList<>(polygon));
        }

        public List<LatLonPoint> getPolyGonList() {
            return polygon;
        }

        /** Even-odd rule on the latitude / longitude plane. */
        boolean contains(LatLonPoint point) {
            boolean inside = false;
            for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
                LatLonPoint a = polygon.get(i);
                LatLonPoint b = polygon.get(j);
                if ((a.getLatitude() > point.getLatitude()) != (b.getLatitude() > point.getLatitude())) {
                    double crossing = a.getLongitude() + (point.getLatitude() - a.getLatitude())
                            * (b.getLongitude() - a.getLongitude()) / (b.getLatitude() - a.getLatitude());
                    if (point.getLongitude() < crossing) inside = !inside;
                }
            }
            return inside;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored in this stub, which searches the local Places table, unlike AMap's
     * PoiSearch, which sends the query to AMap's web service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The whole search runs on the calling thread before the answer is posted, so a large Places
     * table blocks the caller; AMap's searchPOIAsyn returns at once and does the search off that
     * thread.
     */
    public void searchPOIAsyn() {
        PoiResult result = search(query, bound);
        int code = result == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        mainHandler.post(() -> {
            if (listener != null) listener.onPoiSearched(result, code);
        });
    }

    public void searchPOIIdAsyn(String poiId) {
        PoiItem found = null;
        for (Places.Place place : Places.all()) {
            if (place.id.equals(poiId)) found = place.toPoiItem();
        }
        PoiItem item = found;
        int code = item == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        mainHandler.post(() -> {
            if (listener != null) listener.onPoiItemSearched(item, code);
        });
    }

    private static PoiResult search(Query query, SearchBound bound) {
        if (query == null) return null;
        String keyword = query.getQueryString().trim().toLowerCase(Locale.ROOT);
        List<String> types = new ArrayList<>();
        for (String type : query.getCategory().split("\\|")) {
            if (!type.trim().isEmpty()) types.add(type.trim());
        }
        if (keyword.isEmpty() && types.isEmpty() && bound == null) return null;

        List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (!keyword.isEmpty() && !place.name.toLowerCase(Locale.ROOT).contains(keyword)
                    && !place.address.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if (!types.isEmpty() && types.stream().noneMatch(type -> isOfType(place, type))) continue;
            if (bound != null && !bound.contains(place.point)) continue;
            found.add(place);
        }
        String city = query.getCity().trim();
        if (!city.isEmpty()) {
            List<Places.Place> inCity = new ArrayList<>();
            List<Places.Place> elsewhere = new ArrayList<>();
            for (Places.Place place : found) (isInCity(place, city) ? inCity : elsewhere).add(place);
            found = inCity;
            if (!query.getCityLimit()) found.addAll(elsewhere);
        }

        int pageSize = Math.max(1, query.getPageSize());
        int from = (Math.max(1, query.getPageNum()) - 1) * pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) {
            page.add(found.get(i).toPoiItem());
        }
        int pageCount = (found.size() + pageSize - 1) / pageSize;
        return new PoiResult(query, bound, page, pageCount);
    }

    private static boolean isOfType(Places.Place place, String type) {
        if (type.chars().allMatch(Character::isDigit)) {
            String prefix = type;
            while (prefix.length() > 2 && prefix.endsWith("00")) prefix = prefix.substring(0, prefix.length() - 2);
            return place.typeCode.startsWith(prefix);
        }
        return place.type.contains(type);
    }

    private static boolean isInCity(Places.Place place, String city) {
        String cityAdCode = place.adCode.length() == 6 ? place.adCode.substring(0, 4) + "00" : place.adCode;
        String provinceAdCode = place.adCode.length() == 6 ? place.adCode.substring(0, 2) + "0000" : place.adCode;
        return city.equals(place.city) || city.equals(place.province)
                || (place.city.endsWith("市") && city.equals(place.city.substring(0, place.city.length() - 1)))
                || city.equalsIgnoreCase(place.cityPinyin) || city.equals(place.cityCode)
                || city.equals(place.adCode) || city.equals(cityAdCode) || city.equals(provinceAdCode);
    }
}
