package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/**
 * Stand-in for the lljjcoder JD-style city picker (not the vendor's code). Without the library's
 * city database it offers a plain list dialog over a few built-in province/city pairs: a choice
 * calls onSelected (district empty), dismissing it calls onCancel.
 */
public class JDCityPicker {

    private static final String[][] CITIES = {
            {"北京市", "北京市"}, {"上海市", "上海市"}, {"天津市", "天津市"}, {"重庆市", "重庆市"},
            {"广东省", "广州市"}, {"广东省", "深圳市"}, {"浙江省", "杭州市"}, {"江苏省", "南京市"},
            {"四川省", "成都市"}, {"湖北省", "武汉市"},
    };

    private Context context;
    private JDCityConfig config;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(JDCityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        String[] items = new String[CITIES.length];
        for (int i = 0; i < CITIES.length; i++) {
            items[i] = CITIES[i][0].equals(CITIES[i][1]) ? CITIES[i][0] : CITIES[i][0] + " " + CITIES[i][1];
        }
        new AlertDialog.Builder(context)
                .setItems(items, (dialog, which) -> {
                    if (listener != null) {
                        listener.onSelected(new ProvinceBean(CITIES[which][0]), new CityBean(CITIES[which][1]),
                                new DistrictBean());
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
