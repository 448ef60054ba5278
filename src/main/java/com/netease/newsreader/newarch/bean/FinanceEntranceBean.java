/*
 * Gson-filled wrapper whose data holds a list of quotes, each of which also serves as an
 * IEntranceBean. Both data and the quote list may be null when the JSON omits them, so readers
 * check each level before use.
 */
package com.netease.newsreader.newarch.bean;

import java.util.List;

/**
 * Market quotes shown above the finance column.
 */
public class FinanceEntranceBean implements IGsonBean, IPatchBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {

        private List<QuoteDataBean> quoteDataList;

        public List<QuoteDataBean> getQuoteDataList() {
            return quoteDataList;
        }

        /**
         * One market: its name, price, change and change ratio, and the page it opens.
         */
        public static class QuoteDataBean implements IEntranceBean, IGsonBean, IPatchBean {

            private String name;
            private double price;
            /**
             * updown and percent are kept as the server sends them; no sign or scale is applied
             * here, and a missing key reads as 0.
             */
            private double updown;
            private double percent;
            private String url;

            public String getName() {
                return name;
            }

            public double getPrice() {
                return price;
            }

            public double getUpdown() {
                return updown;
            }

            public double getPercent() {
                return percent;
            }

            @Override
            public String getEntranceTitle() {
                // The entrance title is the market name, so this getter and getName return the
                // same field.
                return name;
            }

            @Override
            public String getEntranceUrl() {
                return url;
            }
        }
    }
}
