/*
 * Holds one server config entry as its raw string value plus a typed form decoded from it. Each
 * subclass names the target type through getValueType, and parseValueStr turns the string into
 * that type, directly for String and through JSON parsing otherwise. The updata and upfeed flags
 * are plain stored booleans that nothing here reads.
 */
package com.netease.nr.base.config.serverconfig.item;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;

import java.io.Serializable;

/**
 * 服务器端配置数据基类
 *
 */
public abstract class BaseCfgItem<T> implements IGsonBean,IPatchBean, Serializable {
    /**
     * 值
     */
    private String value;

    private T valueBean;

    private boolean updata;

    private boolean upfeed;

    public abstract Class<T> getValueType();

    /**
     * Leaves valueBean unchanged when value is null or empty or no type is given, so setValue must
     * run before this for a typed result to appear.
     */
    public void parseValueStr(){
        if(!TextUtils.isEmpty(value)){
            Class<T> typeClass = getValueType();
            if(typeClass!=null){
                // A String target skips JSON, so raw text such as abc is kept as is rather than
                // being parsed.
                if(typeClass==String.class){
                    valueBean = (T)value;
                }else {
                    valueBean = JsonUtils.fromJson(value,getValueType());
                }
            }
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUpdata() {
        return updata;
    }

    public void setUpdata(boolean updata) {
        this.updata = updata;
    }

    public boolean isUpfeed() {
        return upfeed;
    }

    public void setUpfeed(boolean upfeed) {
        this.upfeed = upfeed;
    }

    public T getValueBean() {
        return valueBean;
    }

    public void setValueBean(T valueBean) {
        this.valueBean = valueBean;
    }
}
