// Stand-in for com.crystaldecisions.sdk.plugin.desktop.server.ServerState of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.plugin.desktop.server;

public final class ServerState {
    public static final ServerState RUNNING = new ServerState(0, "RUNNING");
    public static final ServerState STOPPED = new ServerState(1, "STOPPED");
    private final int value; private final String name;
    private ServerState(int value, String name) { this.value = value; this.name = name; }
    public int value() { return value; }
    public String toString() { return name; }
}
