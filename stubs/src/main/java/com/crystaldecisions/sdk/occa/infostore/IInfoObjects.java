// Stand-in for com.crystaldecisions.sdk.occa.infostore.IInfoObjects of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call (no server here).
package com.crystaldecisions.sdk.occa.infostore;

public interface IInfoObjects extends java.util.List {
}
