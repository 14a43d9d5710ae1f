/*
 * Holds the CouchDB import settings on top of the shared JSON NoSQL options: cookie policy, SSL
 * flags and a reusable SSL context. setMiscellaneous parses the free-form miscellaneous string
 * after the base class has parsed it, and isSSLInitializeRequired then tells the bridge whether to
 * build sslContext. Because that test reads the connection string, the connection string must be
 * set before it is called.
 */
package MITI.bridges.apache.couchdb.rest;

import MITI.MIRException;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbOptionsCommon;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.nio.file.Paths;

import javax.net.ssl.SSLContext;

public class CouchDatabaseImportOptions extends JsonNoSqlDbOptionsCommon {
    
    /**
     * The three SSL flags stay false unless setMiscellaneous finds their switches.
     */
    private boolean    sslCheck            = false;
    private boolean    sslValidate         = false;
    private boolean    sslTrustAll         = false;
    /**
     * Holds the cookie policy name for the HTTP client, and stays "default" unless "-cookie.specs"
     * is given.
     */
    private String     cookieSpecs         = "default";
    public static final String  SECUREPROTOCOL = "https://";
    /**
     * Filled in by the bridge's SSL setup, and left null when that setup is skipped or fails.
     */
    public SSLContext sslContext          = null;
    public static final String HTTPCLIENTLOG = "httpClient.txt";
    
    
    @Override
    public void setMiscellaneous(final String miscellaneous) throws MIRException {
        
        super.setMiscellaneous(miscellaneous);

        final MiscParams params = MiscParams.parse(miscellaneous);
        
        final String cookieSpecs = params.getValue ("-cookie.specs");
        
        if (cookieSpecs != null) {
            
            // Each recognised key maps to a policy name, and any other value falls back to
            // "default", so an unknown spec never fails the import.
            switch (cookieSpecs) {
                
                case "standard" : {
                    
                    this.cookieSpecs = "standard";
                    break;
                }
                case "standart.strict" : {
                    
                    this.cookieSpecs = "standard-strict";
                    break;
                }
                case "ignore" : {
                    this.cookieSpecs = "ignoreCookies";
                    break;
                    }
                default : {
                    this.cookieSpecs = "default";
                    break;
                }
            }
            
            BLIB.DBG_DEBUG.log("Set coockie specification: " + this.cookieSpecs);
            
        }
        
        // These are plain substring tests on the raw string, not lookups through MiscParams.
        // Trust-all takes priority, so with "-ssl.trustall" present, check and validate keep their
        // earlier values.
        sslTrustAll = miscellaneous.contains("-ssl.trustall");
        
        if (!sslTrustAll) {
            
            sslCheck    = miscellaneous.contains("-ssl.check");
            sslValidate = miscellaneous.contains("-ssl.validate");
            
        }

    }
    
    
    public boolean isSSLInitializeRequired() {
        return (isSslEnabled () || sslCheck || sslValidate || getConnectionString().contains(SECUREPROTOCOL));
    }
    
        
    public String getCookieSpecs() {
        return this.cookieSpecs;
    }
    
    
    public String getMetadataJsonSamplePath() {
        final String databaseJsonSamplesPath = super.getDatabaseJsonSamplesPath();
        // Returns "" when no samples path is configured. Otherwise the path is joined with the
        // backup metadata folder, e.g. "/s" and "m" give "/s/m" on Unix.
        return databaseJsonSamplesPath == null || databaseJsonSamplesPath.isEmpty() ? ""
            : Paths.get(databaseJsonSamplesPath
                            , super.getBackupMetadataFolder ()).toString();
    }


    public boolean isSslTrustAll() {
        return sslTrustAll;
    }


    public boolean isSslCheck() {
        return sslCheck;
    }


    public boolean isSslValidate() {
        return sslValidate;
    }
    
    public boolean isIDFiltering() {
        // ID filtering is on by default, and only the "-debug.idfiltering" switch turns it off.
        return !getMiscParams().contains("-debug.idfiltering");
    }
    
    public byte getFolderLevel() {
        return 1;
    }



}
