/*
 * Holds three strings, ename, cname and categorys, with a getter and setter for each. No checks
 * are made, so each value starts null and stays whatever was last set.
 */
package com.netease.nr.base.db.tableManager;

public class BeanVideoSubColumn {

    private String ename;
    private String cname;
    private String categorys;

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCategorys() {
        return categorys;
    }

    public void setCategorys(String categorys) {
        this.categorys = categorys;
    }
}
