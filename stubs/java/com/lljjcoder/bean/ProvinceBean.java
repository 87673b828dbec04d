package com.lljjcoder.bean;

/** Stand-in for the lljjcoder city picker's ProvinceBean (not the vendor's code). */
public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
