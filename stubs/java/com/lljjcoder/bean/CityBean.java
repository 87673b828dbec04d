package com.lljjcoder.bean;

/** Stand-in for the lljjcoder city picker's CityBean (not the vendor's code). */
public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
