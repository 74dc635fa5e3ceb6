/*
 * Immutable pair read from the plugin config; the type matches the plugin kinds: 1 for user, 2 for
 * pay and 3 for data.
 */
package com.ixdevel.mwsdk.internal;

/**
 * One plugin of the plugin config: its type and class name.
 */
public class PluginEntry {
    private final int type;
    private final String name;

    public PluginEntry(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
