// Stand-in for com.businessobjects.mds.sdk.plugin.desktop.SLMetaDataInfoObject.IDSLUniverse of the SAP BusinessObjects Enterprise Java SDK: only the members the bridges call (no server here).
package com.businessobjects.mds.sdk.plugin.desktop.SLMetaDataInfoObject;

public interface IDSLUniverse extends com.crystaldecisions.sdk.occa.infostore.IInfoObject {
}
