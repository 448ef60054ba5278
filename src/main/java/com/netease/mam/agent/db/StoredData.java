/*
 * Holds one row read from DbManager: its id, which deleteTop needs to remove it, the name of its
 * data type, and its JSON content. All fields are fixed at construction.
 */
package com.netease.mam.agent.db;

/**
 * A stored record waiting for upload; an id below zero stands for "none".
 */
public class StoredData {

    private final long id;
    private final String type;
    private final String content;

    public StoredData(long id, String type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
