/*
 * Wraps a coupon page reply on three levels: the outer bean holds one DataBean, which holds the
 * totals and a list of CouponsBean. Gson fills all three levels, and there are no setters, so
 * callers only read. Callers must check data and coupons for null when the reply omits them.
 */
package com.netease.nr.biz.pc.wallet.coupon;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * A page of the user's coupons: page is the page number, page_size its size and count the number
 * of all coupons.
 */
public class CouponBean implements IGsonBean, IPatchBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements IGsonBean, IPatchBean {
        /**
         * All three are ints, so a missing one reads as 0.
         */
        private int count;
        private int page;
        private int page_size;
        /**
         * Null, not empty, when the reply leaves it out; the getter hands back the list itself.
         */
        private List<CouponsBean> coupons;

        public int getCount() {
            return count;
        }

        public int getPage() {
            return page;
        }

        public int getPage_size() {
            return page_size;
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        /**
         * One coupon: the merchant's logo and name, what it is good for, where it came from, when
         * it expires and the page that tells more.
         */
        public static class CouponsBean implements IGsonBean, IPatchBean {
            private String logo;
            private String name;
            private String target;
            private String source;
            /**
             * expire_date is a string kept as sent, and expired is a separate flag from the reply.
             * Nothing here keeps the two in step.
             */
            private String expire_date;
            private String detail_page_url;
            private boolean expired;

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }

            public String getTarget() {
                return target;
            }

            public String getSource() {
                return source;
            }

            public String getExpire_date() {
                return expire_date;
            }

            public String getDetail_page_url() {
                return detail_page_url;
            }

            public boolean isExpired() {
                return expired;
            }
        }
    }
}
