package com.sysanex.xsjyy.data.product;

/**
 * A product of the shop list returned by ProductDataSource.getAllProductList.
 */
public class Product {
}
