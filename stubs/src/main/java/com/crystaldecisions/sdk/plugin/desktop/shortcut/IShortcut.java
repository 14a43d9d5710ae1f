// Stand-in for com.crystaldecisions.sdk.plugin.desktop.shortcut.IShortcut of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.plugin.desktop.shortcut;

public interface IShortcut extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
    int getTargetID();
}
