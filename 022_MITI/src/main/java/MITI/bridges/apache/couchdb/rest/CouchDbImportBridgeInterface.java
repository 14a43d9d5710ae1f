/*
 * Describes the CouchDB import bridge to the bridge framework: the parameters it accepts, the
 * class and jar that implement it, and its localised specification. It also adds the HTTP client
 * and JSON libraries that CouchDbImportBridge depends on to the shared JSON database classpath.
 */
package MITI.bridges.apache.couchdb.rest;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.json.database.common.JsonDatabaseImportBridgeInterface;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRCouchDb.MBI_COUCHDB;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.util.log.MIRLogger;

public class CouchDbImportBridgeInterface extends JsonDatabaseImportBridgeInterface {
    public Parameters getParameters() {
        // Only the URL is declared mandatory, while database, user, password and miscellaneous are
        // optional. The parameter keys here are the same ones CouchDbImportBridge.createOptions
        // reads.
        final Parameters result = new Parameters();
        
        result.addParameter(MBI_JSONCOM.BP_URL, true, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_COUCHDB.BP_DATABASE, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_JSONCOM.BP_USER, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_JSONCOM.BP_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
        result.addParameter(MBI_COUCHDB.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
        
        return result;
    }
    
    protected String getBridgeClassName() {
        // Points the framework at CouchDbImportBridge, the class that actually performs the
        // import.
        return CouchDbImportBridge.class.getName();
    }
    
    public BridgeSpecification getSpecification(final String locale) throws MIRException {
        // Builds the specification for the given locale from the CouchDB import bridge entry and
        // the CouchDB message prefix.
        return MIRModelBridges.buildSpecification(locale, false, MBLST.BRIDGE_SPEC_COUCHDB_IMPORT, MBI_COUCHDB.prefix(), this.getClass());
    }
    
    protected String getBridgeJarName() {
        return "CouchDb.jar";
    }
    
    @Override
    public void configureClassPath(final ClassPath classpath, final MimbOptions options, final BridgeEnvironment environment, final MIRLogger logger) throws MIRException {
        // The base class sets up the common JSON database classpath first. The three artifacts
        // below are then added on top, so the HTTP client and JSON libraries resolve at runtime.
        super.configureClassPath(classpath, options, environment, logger);
        
        classpath.addArtifacts(new ArtifactId[] {new ArtifactId("org.apache.httpcomponents", "httpclient", "4.4.1"),
                new ArtifactId("org.apache.httpcomponents", "httpcore", "4.4.1"),
                new ArtifactId("net.sf.flexjson", "flexjson", "2.1")}
                );
        
    }
    
}
