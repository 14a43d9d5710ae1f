// Stand-in for com.crystaldecisions.sdk.plugin.desktop.folder.IFolder of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.plugin.desktop.folder;

public interface IFolder extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
}
