package com.torbedor.iReader.ui.fetcher;

import java.io.Serializable;
import java.util.ArrayList;

/** The WeChat auto-payment settings as AutoPayPresenter parses them from the server. */
public class AutoPayBean implements Serializable {
    public Tips tips;
    public boolean signStatus;
    public AmountBean underAmountLevel;
    public AmountBean amountInfo;

    public static class Tips implements Serializable {
        public String text;
        public String url;
    }

    /** A choice of amounts: its title, unit, the amounts and the one chosen. */
    public static class AmountBean implements Serializable {
        public String title;
        public String unit;
        public int focusIndex;
        public ArrayList<PriceBean> list;
    }

    public static class PriceBean implements Serializable {
        public String price;
        public String text;
    }
}
