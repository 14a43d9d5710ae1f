// Stand-in for com.crystaldecisions.sdk.plugin.desktop.objectpackage.IObjectPackage of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.plugin.desktop.objectpackage;

public interface IObjectPackage extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
}
