/*
 * Process-wide single agent holding the application context and its config.
 */
package com.netease.mam.agent;

import android.content.Context;

/**
 * The performance agent; get() is null until start.
 */
public class MamAgent {

    private static volatile MamAgent instance;

    private final Context agentContext;
    private final AgentConfig config;

    private MamAgent(Context context, AgentConfig config) {
        this.agentContext = context.getApplicationContext();
        this.config = config;
    }

    public static synchronized MamAgent start(Context context, AgentConfig config) {
        // Only the first start creates the agent; later calls ignore their context and config and
        // return the existing one.
        if (instance == null) {
            instance = new MamAgent(context, config);
        }
        return instance;
    }

    public static MamAgent get() {
        // Unsynchronized read that relies on the volatile field to see the instance set by start.
        return instance;
    }

    public Context getAgentContext() {
        return agentContext;
    }

    public AgentConfig getConfig() {
        return config;
    }
}
