/*
 * Holds one push message read from the configuration: an id, a type number, a title and content
 * text, each exposed through a read-only getter.
 */
package com.soldaren.wpplugin.engine.config;

/**
 * The push entry nested in ConfigData, filled by Gson from the config's "push" object.
 */
public class PushConfigData {
    private int id;
    private int type;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
