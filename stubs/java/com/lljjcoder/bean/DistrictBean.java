package com.lljjcoder.bean;

/** Stand-in for the lljjcoder city picker's DistrictBean (not the vendor's code): no districts are offered. */
public class DistrictBean {
}
