/*
 * Holds one reading-achievement record: browsing counts and times with their unit strings, a rank
 * value, period bounds, owner identifiers, and two nested lists of interest and time-of-day
 * entries. Apart from plain accessors, the only logic is formatData. It rewrites update_time to
 * date-only yyyy-MM-dd form, orders the interest entries by descending count, and keeps at most
 * the first seven. browsing_interest must be non-null before formatData runs, because the sort
 * dereferences it without a check.
 */
package com.netease.nr.biz.pc.readachievement.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 阅读成就数据Bean
 */
public class AchievementBean implements IGsonBean, IPatchBean {

    private String browsing_time_unit;
    private String browsing_time_as_unit;
    private int browsing_count;
    private String browsing_count_unit;
    private int status;
    private String dev_id;
    private String time_start;
    private int browsing_count_as;
    /**
     * Raw text as set; after formatData it holds only the yyyy-MM-dd date part whenever it parsed.
     */
    private String update_time;
    private int browsing_time;
    private int yesterday_browsing;
    private int browsing_time_as;
    private int browsing_rank_per;
    private String browsing_count_as_unit;
    private String time_end;
    private int period_type;
    private String passport;

    /**
     * Reordered by count and cut to seven entries in place by formatData, so any other holder of
     * this same list sees the change.
     */
    private List<BrowsingInterestBean> browsing_interest;

    /**
     * Left untouched by formatData; entries keep the order they were set in.
     */
    private List<BrowsingIntervalBean> browsing_interval;

    public String getBrowsing_time_unit() {
        return browsing_time_unit;
    }

    public void setBrowsing_time_unit(String browsing_time_unit) {
        this.browsing_time_unit = browsing_time_unit;
    }

    public String getBrowsing_time_as_unit() {
        return browsing_time_as_unit;
    }

    public void setBrowsing_time_as_unit(String browsing_time_as_unit) {
        this.browsing_time_as_unit = browsing_time_as_unit;
    }

    public int getBrowsing_count() {
        return browsing_count;
    }

    public void setBrowsing_count(int browsing_count) {
        this.browsing_count = browsing_count;
    }

    public String getBrowsing_count_unit() {
        return browsing_count_unit;
    }

    public void setBrowsing_count_unit(String browsing_count_unit) {
        this.browsing_count_unit = browsing_count_unit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public int getBrowsing_count_as() {
        return browsing_count_as;
    }

    public void setBrowsing_count_as(int browsing_count_as) {
        this.browsing_count_as = browsing_count_as;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getBrowsing_time() {
        return browsing_time;
    }

    public void setBrowsing_time(int browsing_time) {
        this.browsing_time = browsing_time;
    }

    public int getYesterday_browsing() {
        return yesterday_browsing;
    }

    public void setYesterday_browsing(int yesterday_browsing) {
        this.yesterday_browsing = yesterday_browsing;
    }

    public int getBrowsing_time_as() {
        return browsing_time_as;
    }

    public void setBrowsing_time_as(int browsing_time_as) {
        this.browsing_time_as = browsing_time_as;
    }

    public int getBrowsing_rank_per() {
        return browsing_rank_per;
    }

    public void setBrowsing_rank_per(int browsing_rank_per) {
        this.browsing_rank_per = browsing_rank_per;
    }

    public String getBrowsing_count_as_unit() {
        return browsing_count_as_unit;
    }

    public void setBrowsing_count_as_unit(String browsing_count_as_unit) {
        this.browsing_count_as_unit = browsing_count_as_unit;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public int getPeriod_type() {
        return period_type;
    }

    public void setPeriod_type(int period_type) {
        this.period_type = period_type;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public List<BrowsingInterestBean> getBrowsing_interest() {
        return browsing_interest;
    }

    public void setBrowsing_interest(List<BrowsingInterestBean> browsing_interest) {
        this.browsing_interest = browsing_interest;
    }

    public List<BrowsingIntervalBean> getBrowsing_interval() {
        return browsing_interval;
    }

    public void setBrowsing_interval(List<BrowsingIntervalBean> browsing_interval) {
        this.browsing_interval = browsing_interval;
    }

    /**
     * One interest entry; its count alone decides its position after formatData.
     */
    public static class BrowsingInterestBean implements IGsonBean,IPatchBean {
        private int count;
        private int ratio;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getRatio() {
            return ratio;
        }

        public void setRatio(int ratio) {
            this.ratio = ratio;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Declared after its accessors, which Java allows since field order does not affect
         * access.
         */
        private String name;
    }

    /**
     * One time-interval entry; nothing in this class reads or sorts these.
     */
    public static class BrowsingIntervalBean implements IGsonBean,IPatchBean {
        private String time;
        private String desc;
        private int ratio;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getRatio() {
            return ratio;
        }

        public void setRatio(int ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * Mutates this bean in place, so calling it a second time only re-sorts the list, which is
     * already trimmed.
     */
    public void formatData() {
        try {
            // A null update_time skips date handling but the interest list is still sorted.
            if (update_time != null) {
                DateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date dateDate = new Date();
                // parse(String) reads the yyyy-MM-dd prefix and ignores any trailing time of day,
                // so formatting the result back keeps only the date. The default lenient parsing
                // rolls an out-of-range month or day into a valid date rather than failing.
                Date dTime = dFormat.parse(update_time);
                String dateStr = dFormat.format(dTime);
                update_time = dateStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so entries with equal counts keep their incoming relative
        // order.
        Collections.sort(browsing_interest, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByCount((BrowsingInterestBean) o1, (BrowsingInterestBean) o2);
            }

            public int compareByCount(BrowsingInterestBean o1, BrowsingInterestBean o2) {
                int i1 = 0;
                // Negating the difference gives descending order: counts 5 and 9 give 5 - 9 = -4,
                // negated to 4, so the entry with 9 sorts first.
                i1 = o1.getCount() - o2.getCount();
                return -i1;
            }
        });
        // Keeps the seven highest counts. With ten entries, indices 9, 8 and 7 are removed from
        // the end, so no removal shifts the remaining elements.
        if (browsing_interest.size() > 7) {
            for (int i = browsing_interest.size() - 1; i > 6; i--) {
               browsing_interest.remove(i);
            }
        }

    }
}
