package com.lljjcoder.style.cityjd;

/** Stand-in for the lljjcoder city picker's JDCityConfig (not the vendor's code): the picker offers provinces and cities only, which is the show type the app sets. */
public class JDCityConfig {

    public enum ShowType {
        PRO_CITY, PRO_CITY_DIS
    }

    private JDCityConfig() {
    }

    public void setShowType(ShowType showType) {
    }

    public static class Builder {
        public JDCityConfig build() {
            return new JDCityConfig();
        }
    }
}
