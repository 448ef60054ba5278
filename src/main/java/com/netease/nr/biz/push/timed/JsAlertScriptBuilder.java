package com.netease.nr.biz.push.timed;

import android.app.AlarmManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.config.RepeatAlarmConfig;
import com.netease.nr.base.util.PrefixUtils;
import com.netease.nr.biz.push.timed.bean.JsRepeatAlarmPushBean;
import com.netease.util.alarm.AlarmHelper;

import java.util.Collection;
import java.util.Map;

public class JsAlertScriptBuilder {

    public static String buildAlertScript(String url) {
        String script = "";
        if (PrefixUtils.hasPrefix(url, "alert://add")) {
            script = alertScript(0);
        } else if (PrefixUtils.hasPrefix(url, "alert://remove")) {
            script = removeAlertScript();
        } else if (PrefixUtils.hasPrefix(url, "alert://check")) {
            script = alertScript(1);
        } else if (PrefixUtils.hasPrefix(url, "alert://change")) {
            script = alertScript(2);
        }
        return script;
    }

    public static void resetAlerts() {
        // Each stored value is the JSON form of a JsRepeatAlarmPushBean. Empty values and values
        // that parse to null are skipped, and reset is called on the rest.
        Map<String, String> allAlarms = (Map<String, String>) RepeatAlarmConfig.getAllAlarms();
        if (allAlarms == null || allAlarms.size() == 0) {
            return;
        }
        Collection<String> values = allAlarms.values();
        for (String value : values) {
            if (TextUtils.isEmpty(value))
                continue;
            JsRepeatAlarmPushBean pushBean = JsonUtils.fromJson(value, JsRepeatAlarmPushBean.class);
            if (pushBean == null)
                continue;
            pushBean.reset();
        }
    }

    @NonNull
    private static String alertScript(int type) {
        // Each field starts as an empty string, so a missing element leaves it as ''. The trailing
        // var joins the first element snippet to form var ele. The bridge call runs only when
        // window.extra exists.
        return wrapScript(
                "id='';" +
                        "start='';" +
                        "end='';" +
                        "pattern='';" +
                        "title='';" +
                        "message='';" +
                        "url='';" +
                        "var " +

                        elementValueScript("__newsapp_alert_id", "id")
                        + elementValueScript("__newsapp_alert_start", "start")
                        + elementValueScript("__newsapp_alert_end", "end")
                        + elementValueScript("__newsapp_alert_pattern", "pattern")
                        + elementValueScript("__newsapp_alert_title", "title")
                        + elementValueScript("__newsapp_alert_message", "message")
                        + elementValueScript("__newsapp_alert_url", "url")
                        + "type=" + type + ";" +

                        "if(window.extra){" +
                        "window.extra._newsapp_alert_update(id,start,end,pattern,title,message,url,type);" +
                        "}");
    }

    @NonNull
    private static String removeAlertScript() {
        return wrapScript(
                "id='';" +
                        "var " +

                        elementValueScript("__newsapp_alert_id", "id") +

                        "if(window.extra){" +
                        "window.extra._newsapp_alert_remove(id);" +
                        "}");
    }

    public static long getIntervalMillis(String freq) {
        // Daily is 86400000 ms and weekly 604800000 ms; monthly comes from AlarmHelper. Any other
        // value, including null, returns -1.
        if (TextUtils.equals(freq, "daily")) {
            return AlarmManager.INTERVAL_DAY;
        } else if (TextUtils.equals(freq, "weekly")) {
            return AlarmManager.INTERVAL_DAY * 7;
        } else if (TextUtils.equals(freq, "monthly")) {
            return AlarmHelper.getMonthIntervalMillis();
        }
        return -1;
    }

    public static boolean isMonthly(String freq) {
        return TextUtils.equals(freq, "monthly");
    }

    @NonNull
    public static String buildScript(int type, JsRepeatAlarmPushBean pushBean) {
        String script = "";
        if (pushBean == null)
            return script;

        if (type == 0) {
            script = addDoneScript(pushBean.addAlert());
            Logger.d("JsAlertPushModel", "addAlert: " + pushBean.toString());
        } else if (type == 1) {
            // The check result is read before changeAlertByStaff runs, so the page receives the
            // state as it was at check time.
            script = checkDoneScript(pushBean.isAlertAdded());
            pushBean.changeAlertByStaff();
        } else if (type == 2) {
            script = changeDoneScript(pushBean.changeAlertByUser());
        } else if (type == 3) {
            script = removeDoneScript(pushBean.removeAlert());
            Logger.d("JsAlertPushModel", "removeAlert: " + pushBean.toString());
        }
        return script;
    }

    @NonNull
    private static String addDoneScript(boolean jsResult) {
        return wrapScript(String.format("__newsapp_alert_add_done(%s);", jsResult));
    }

    @NonNull
    private static String removeDoneScript(boolean jsResult) {
        return wrapScript(String.format("__newsapp_alert_remove_done(%s);", jsResult));
    }

    @NonNull
    private static String checkDoneScript(String jsResult) {
        // Unlike the boolean callbacks, the check result is a string and is wrapped in single
        // quotes, so a value x is sent as 'x'.
        return wrapScript(String.format("__newsapp_alert_check_done(%s);", "'" + jsResult + "'"));
    }

    @NonNull
    private static String changeDoneScript(boolean jsResult) {
        return wrapScript(String.format("__newsapp_alert_change_done(%s);", jsResult));
    }

    @NonNull
    private static String elementValueScript(String id, String value) {
        return "ele = document.getElementById('" + id + "');" +
                "if(ele){" +
                value + "=ele.innerHTML;" +
                "}";
    }

    @NonNull
    private static String wrapScript(String script) {
        // Wraps code in an immediately invoked function; for example, addDoneScript(true) yields
        // javascript:(function(){__newsapp_alert_add_done(true);})().
        return "javascript:(function(){" + script + "})()";
    }
}
