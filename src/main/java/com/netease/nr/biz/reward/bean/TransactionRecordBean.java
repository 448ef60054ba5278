/*
 * Parses one page of the record into a flat list in which month headers and transactions share one
 * row type, told apart by tag. A list adapter can then walk the rows in order without nesting.
 * Which fields carry meaning depends on each row's tag.
 */
package com.netease.nr.biz.reward.bean;

import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.util.List;

/**
 * Diamond transaction record page: code 1 is success, message tells the failure.
 */
public class TransactionRecordBean implements IGsonBean, IPatchBean {

    /**
     * Reads 0 when the key is absent, so a reply without a code is not a success.
     */
    private int code;
    private String message;
    /**
     * Header rows and transaction rows share this one list. Null when the reply has no history
     * key.
     */
    private List<HistoryEntity> history;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<HistoryEntity> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryEntity> history) {
        this.history = history;
    }

    /**
     * One row of the record: a month header (tag 0, with the month's consumed and recharged
     * totals) or a transaction (type 0 income, else expense). last marks the final row of a month.
     */
    public static class HistoryEntity implements IGsonBean, IPatchBean {

        private int id;
        /**
         * 0 marks a month header, which uses year, month and the two totals. Any other value is a
         * transaction, which uses type, amount, description and date.
         */
        private int tag;
        private int year;
        private int month;
        /**
         * Totals are whole diamonds held in an int. A header whose reply has no totals reads 0 for
         * both.
         */
        private int consumeamount;
        private int rechargeamount;
        /**
         * 0 is income and any other value is an expense, so a row whose reply has no type reads as
         * income.
         */
        private int type;
        private int amount;
        private String description;
        /**
         * The reply's own text; it is not parsed into a calendar value here.
         */
        private String date;
        /**
         * Reads false by default, so only rows that the reply flags end a month.
         */
        private boolean last;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getConsumeamount() {
            return consumeamount;
        }

        public void setConsumeamount(int consumeamount) {
            this.consumeamount = consumeamount;
        }

        public int getRechargeamount() {
            return rechargeamount;
        }

        public void setRechargeamount(int rechargeamount) {
            this.rechargeamount = rechargeamount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }
    }
}
