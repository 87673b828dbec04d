/*
 * Wraps one mutable String in a package-visible field.
 */
package com.galbevo.scaffold.page.qrcode;

public class StringHolder {
    String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
