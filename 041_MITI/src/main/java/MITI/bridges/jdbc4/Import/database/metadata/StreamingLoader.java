package MITI.bridges.jdbc4.Import.database.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;

/**
 * The common interface which allows get DBMetadata objects.
 * <p>
 * If loader has sub loaders interface also allows get access to them to
 * supports collection skip operation.
 */
public interface StreamingLoader {
    /**
     * Returns a sub loader.
     *
     * @param uid The sub loader UID.
     * @return Sub loader instance if it has own, otherwise this loader will be
     * returned.
     * @throws MIRException In case of error.
     */
    StreamingLoader subLoader(String uid) throws MIRException;

    /**
     * @return Top level loader.
     */
    StreamingLoader getRootLoader();

    String getDbType();

    String getDatatypeMappingCode();

    int getMajorVersion();

    int getMinorVersion();

    int getReleaseVersion();

    String getStrVersion();

    String getDomainName();

    String getHostName();

    String getDbName();

    String getDescription();

    /**
     * The byte value is a case code from the loader; this interface doesn't define what each value
     * means.
     */
    byte getServerCase();

    boolean isCatalogSupported();

    Catalog getDefaultCatalog() throws MIRException;

    /**
     * Like the other getNextX methods, this presumably returns null when the stream runs out; the
     * shown code doesn't confirm that.
     */
    Catalog getNextCatalog() throws MIRException;

    Schema getNextSchema() throws MIRException;

    Classifier getNextClassifier() throws MIRException;

    Feature getNextFeature() throws MIRException;

    KeyColumn getNextCkColumn() throws MIRException;

    Association getNextFkColumn() throws MIRException;

    IndexMember getNextIdxMember() throws MIRException;

    Procedure getNextProcedure() throws MIRException;

    Argument getNextArgument() throws MIRException;

    Synonym getNextPrivSynonym() throws MIRException;

    Synonym getNextPubSynonym() throws MIRException;

    SqlText getNextSqlText() throws MIRException;

    Trigger getNextTrigger() throws MIRException;

    Sequence getNextSequence() throws MIRException;

    Constraint getNextConstraint() throws MIRException;

    SchemaChecksumData loadChecksumData() throws MIRException;

    /**
     * Set the isLoadFromCache flag to determine the data loading mode. If this mode is enabled, the data will be
     * retrieved from the cache; otherwise, data will be loaded from the database.
     *
     * @param isLoadFromCache false if we need to load data from the DB.
     */
    void setIsLoadFromCache(boolean isLoadFromCache);
}
