/*
 * Hands finished HTTP transactions to the agent's database as JSON text under the HTTPDATA type,
 * where they wait for upload. The collector exists only after MamAgent.get() returns an agent;
 * get() then creates it once and returns that same one afterwards.
 */
package com.netease.mam.agent.collector;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.tracer.TransactionState;
import com.netease.mam.agent.util.DataType;
import com.netease.mam.agent.util.LogUtils;

import org.json.JSONException;

/**
 * Stores finished transactions for upload; there is none until the agent is started.
 */
public class DataCollector {

    private static DataCollector instance;

    public static synchronized DataCollector get() {
        if (instance == null && MamAgent.get() != null) {
            instance = new DataCollector();
        }
        return instance;
    }

    public void addData(TransactionState state) {
        try {
            MamAgent.get().getConfig().getDbManager().insert(DataType.HTTPDATA.name(), state.toJson().toString());
        } catch (JSONException e) {
            LogUtils.logConsole(e.getMessage());
        }
    }
}
