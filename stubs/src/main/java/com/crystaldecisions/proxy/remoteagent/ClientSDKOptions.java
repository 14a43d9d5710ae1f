// Stand-in for com.crystaldecisions.proxy.remoteagent.ClientSDKOptions of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.proxy.remoteagent;

public class ClientSDKOptions {
    public static boolean m_Initialized;
    public static Integer m_CORBARequestTimeout;
    public static void readClientSDKOptions() { }
}
