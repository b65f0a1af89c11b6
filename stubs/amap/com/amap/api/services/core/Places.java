// Stand-in only, not in AMap's SDK: the places AMap's servers would know, read once from the
// class-path file amap-places.tsv (stubs/amap/data): one place a line, tab-separated columns named
// by the first line that is not a "#" comment. PoiSearch searches them and GeocodeSearch finds the
// nearest.
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;
import com.amap.api.services.poisearch.PoiItemExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Places {
    public static final String FILE = "amap-places.tsv";

    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) places = Collections.unmodifiableList(load());
        return places;
    }

    private static List<Place> load() {
        List<Place> loaded = new ArrayList<>();
        try (InputStream in = Places.class.getClassLoader().getResourceAsStream(FILE)) {
            if (in == null) throw new IllegalStateException(FILE + " is not on the class path");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String header = reader.readLine();
            while (header != null && header.startsWith("#")) header = reader.readLine();
            if (header == null) throw new IllegalStateException(FILE + " has no header line");
            List<String> columns = Arrays.asList(header.split("\t", -1));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] cells = line.split("\t", -1);
                loaded.add(new Place(name -> {
                    int index = columns.indexOf(name);
                    return index >= 0 && index < cells.length ? cells[index].trim() : "";
                }));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return loaded;
    }

    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final String type;
        public final String typeCode;
        public final String province;
        public final String city;
        /** The city's name in pinyin, e.g. "beijing", which a search may give as its city. */
        public final String cityPinyin;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final LatLonPoint point;
        public final String tel;
        public final String openTime;
        public final String photoUrl;

        private Place(java.util.function.Function<String, String> cell) {
            id = cell.apply("id");
            name = cell.apply("name");
            address = cell.apply("address");
            type = cell.apply("type");
            typeCode = cell.apply("typecode");
            province = cell.apply("province");
            city = cell.apply("city");
            cityPinyin = cell.apply("citypinyin");
            cityCode = cell.apply("citycode");
            district = cell.apply("district");
            adCode = cell.apply("adcode");
            point = new LatLonPoint(Double.parseDouble(cell.apply("lat")), Double.parseDouble(cell.apply("lng")));
            tel = cell.apply("tel");
            openTime = cell.apply("opentime");
            photoUrl = cell.apply("photo");
        }

        /** The place as a search answers it, a new item each time. */
        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, point, name, address);
            item.setTypeDes(type);
            item.setTypeCode(typeCode);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setCityCode(cityCode);
            item.setAdName(district);
            item.setAdCode(adCode);
            item.setTel(tel);
            List<Photo> photos = new ArrayList<>();
            if (!photoUrl.isEmpty()) photos.add(new Photo(name, photoUrl));
            item.setPhotos(photos);
            item.setPoiExtension(new PoiItemExtension(openTime));
            return item;
        }
    }
}
