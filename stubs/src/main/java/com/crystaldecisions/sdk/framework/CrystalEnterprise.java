// Stand-in for com.crystaldecisions.sdk.framework.CrystalEnterprise of the SAP BusinessObjects Enterprise / Crystal Reports Java SDK: only the members the bridges call.
// There is no CMS here: the session manager logs on to the local repository folder named as the CMS
// (see LocalInfoStore for its form) with a user and password that its repository.xml holds.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.LocalInfoStore;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;

public class CrystalEnterprise {
    public static ISessionMgr getSessionMgr() throws SDKException {
        return new ISessionMgr() {
            public IEnterpriseLogonInformation createLogonInfo() {
                return clientType -> { };
            }

            // Ignores the logon information here, where the SDK sends it with the logon.
            public IEnterpriseSession logonEx(String user, String password, String cms, String authentication, IEnterpriseLogonInformation info) throws SDKException {
                return logon(user, password, cms, authentication);
            }

            public IEnterpriseSession logon(String user, String password, String cms, String authentication) throws SDKException {
                LocalInfoStore store = LocalInfoStore.open(cms);
                return new LocalEnterpriseSession(store, store.logon(user, password, authentication));
            }
        };
    }
}
