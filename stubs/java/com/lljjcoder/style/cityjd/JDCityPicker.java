package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the lljjcoder JD-style city picker (not the vendor's code). Its province/city data
 * is the small file stubs/data/cities.json. A list dialog of the provinces, then one of the chosen
 * province's cities: a city calls onSelected (district empty); dismissing either calls onCancel.
 */
public class JDCityPicker {

    private Context context;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The config is ignored, so the show type the app sets changes nothing and no district step
     * ever follows the city; in the library the show type decides whether a district list comes
     * after the city.
     */
    public void setConfig(JDCityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        JSONArray provinces;
        try {
            provinces = JSON.parseObject(Files.readString(Path.of("stubs", "data", "cities.json"))).getJSONArray("provinces");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.getJSONObject(i).getString("name");
        }
        list(names, which -> {
            JSONObject province = provinces.getJSONObject(which);
            String[] cities = province.getJSONArray("cities").toArray(new String[0]);
            list(cities, city -> {
                if (listener != null) {
                    listener.onSelected(new ProvinceBean(province.getString("name")), new CityBean(cities[city]),
                            new DistrictBean());
                }
            });
        });
    }

    private void list(String[] items, java.util.function.IntConsumer chosen) {
        new AlertDialog.Builder(context)
                .setItems(items, (dialog, which) -> chosen.accept(which))
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
