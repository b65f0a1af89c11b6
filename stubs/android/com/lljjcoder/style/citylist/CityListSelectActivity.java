// Stand-in for citypickerview's city list (com.lljjcoder.style.citylist): the members this app calls.
package com.lljjcoder.style.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.style.citylist.bean.CityInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The city list: the cities of cities.txt (next to this class on the class path) by pinyin. A tap
 * returns RESULT_OK with the picked CityInfoBean as the Parcelable extra "cityinfo"; back returns
 * RESULT_CANCELED.
 */
public class CityListSelectActivity extends Activity {

    private static final String CITY_INFO = "cityinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<CityInfoBean> cities = readCities();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择城市");
        title.setTextSize(18);
        title.setPadding(32, 32, 32, 32);
        root.addView(title);

        // This stub shows only a plain ListView in pinyin order; citypickerview's own city list
        // also has a search box and a letter side bar for finding a city.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(CITY_INFO, cities.get(position)));
            finish();
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private static List<CityInfoBean> readCities() {
        List<CityInfoBean> cities = new ArrayList<>();
        try (InputStream in = CityListSelectActivity.class.getResourceAsStream("cities.txt")) {
            if (in == null) {
                throw new IllegalStateException("cities.txt is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t");
                cities.add(new CityInfoBean(fields[0], fields[1], fields[2]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cities.txt cannot be read", e);
        }
        cities.sort(Comparator.comparing(CityInfoBean::getPinyin));
        return cities;
    }
}
