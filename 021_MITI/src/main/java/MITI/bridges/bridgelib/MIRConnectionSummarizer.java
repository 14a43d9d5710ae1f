/*
 * Merges the metadata described by a root model's connections into the store models those
 * connections supply, and later saves those store models. summarizeConnections pairs each client
 * connection of the root content with the root model's store connection of the same physical name,
 * then hands the pair to updateConnectedStore. updateConnectedStore walks namespaces, packages,
 * classifiers, features and types and finds or creates their counterparts in the store model,
 * through updateConnectedNamespace, getClassifier and mergeConnectedClass. saveConnectionModels
 * runs afterwards: it loads each supplying store content through a mix manager, prunes empty
 * elements, sets defaults and saves, then deletes contents left empty together with their
 * connections. No state is kept between calls apart from the models passed in.
 */
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAllClasses;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.validation.MIRValidation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.Stack;
import java.util.function.Supplier;

public class MIRConnectionSummarizer {
    /**
     * Same text as the literal that mergeConnectedClass compares with the target model's system
     * type and with a file descriptor's native type.
     */
    public static final String VSAM_STORE = "VSAM";
    /**
     * Same text as the literal that getClassifier searches for in a classifier's native type
     * before it builds a stored procedure instead of a class.
     */
    public static final String NATIVE_TYPE_STORED_PROCEDURE = "Stored Procedure";

    /**
     * Passes true, so every updated store gets a data type converter built from its data store,
     * and new feature types are converted rather than copied.
     */
    public static void summarizeConnections(MIRModel rootModel) throws MIRException {
        summarizeConnections(rootModel, true);
    }

    /**
     * A connection is skipped when the root model has no store connection of the same physical
     * name, when it has no supplier store content, when that content has no directory structure
     * model connection, or when the content's model is null. The store model is read straight from
     * the content and is not loaded here, so only models already in memory are updated.
     */
    public static void summarizeConnections(MIRModel rootModel, boolean convertTypes) throws MIRException {
        SortedSet<MIRConnection> connections = rootModel.getContent().getClientOfConnections();
        Iterator connectionIterator = connections.iterator();

        while (connectionIterator.hasNext()) {
            MIRConnection connection = (MIRConnection) connectionIterator.next();
            // The pairing is made by physical name alone, so a connection and a store connection
            // whose names differ are never matched, and nothing is logged.
            MIRStoreConnection storeConnection = rootModel.getStoreConnection(MIRBridgeLib.getPhysicalName(connection));
            if (storeConnection != null) {
                MIRStoreContent storeContent = connection.getSupplierStoreContent();
                if (storeContent != null && storeContent.getConnectionOfDirectoryStructureModel() != null) {
                    MIRStoreModel storeModel = (MIRStoreModel) storeContent.getModel();
                    if (storeModel != null) {
                        updateConnectedStore(storeConnection, storeModel, convertTypes);
                    }
                }
            }
        }

    }

    /**
     * Store contents with supplier connections are loaded, cleaned, finished and saved one at a
     * time. Each loaded model is deleted from memory afterwards whether it was saved or not.
     * Contents that end up empty, and unused contents without a folder, are collected and deleted
     * in a second pass together with all of their connections.
     */
    public static void saveConnectionModels(MIRDirectoryStructureModel model, MIRMixManager miRMixManager) throws MIRException {
        List<MIRStoreContent> deletedStoreContentList = new ArrayList();
        Iterator storeContentIterator = model.getConnectionStoreContents().iterator();

        while (true) {
            while (storeContentIterator.hasNext()) {
                MIRStoreContent storeContent = (MIRStoreContent) storeContentIterator.next();
                // A content that no connection draws from is never loaded; it is removed only when
                // it also has no folder, and is kept otherwise.
                if (storeContent.getSupplierOfConnectionCount() != 0) {
                    MIRStoreModel storeModel = (MIRStoreModel) miRMixManager.loadModel(storeContent);
                    cleanStoreModel(storeModel);
                    // The check comes after cleanStoreModel, so a model whose packages held only
                    // empty files and folders counts as empty here and is deleted instead of
                    // saved.
                    if (storeModel.getDataPackageCount() == 0 && storeModel.getDesignPackageCount() == 0) {
                        deletedStoreContentList.add(storeContent);
                    } else {
                        MIRTypeLib.factorizeTypes(storeModel);
                        MIRMetadataOrigin metadataOrigin = storeModel.getMetadataOrigin();
                        // A profile id of zero or below counts as unset and gets the ETL summary
                        // data store profile; a positive id is kept.
                        if (metadataOrigin != null && metadataOrigin.getProfileId() <= 0) {
                            metadataOrigin.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
                        }

                        // Only store type 2 takes the system case from the SDK case sensitivity
                        // setting; other store types keep their system case.
                        if (storeModel.getStoreType() == 2 && MIRObjectCollections.__getSdkCaseSensitive()) {
                            storeModel.setSystemCase((byte) 1);
                        }

                        // An empty system type is logged as a warning and replaced by ODBC, the
                        // same store that getDataTypeConverter falls back to.
                        if (storeModel.getSystemType().isEmpty()) {
                            BLIB.WRN_SYSTEM_TYPE.log(new Object[]{MIRValidation.buildValidationName(storeModel), "ODBC"});
                            storeModel.setSystemType("ODBC");
                        }

                        // A failed save is logged, not rethrown, so the remaining store contents
                        // are still processed, and the model is still deleted below.
                        try {
                            miRMixManager.saveModel(storeContent);
                        } catch (Exception e) {
                            BLIB.ERR_OPERATION_FAILED.log(e, new Object[]{"while saving store content " + storeContent.getPath()});
                        }

                        if (MIRConnectionManager.getInstance().isMergeQuestion()) {
                        }
                    }

                    // Both branches reach this line, so the in-memory copy is freed whether the
                    // model was saved or queued for deletion.
                    storeModel.delete();
                } else if (storeContent.getFolder() == null) {
                    deletedStoreContentList.add(storeContent);
                }
            }

            // The second pass starts only after the walk over the model's store contents has
            // ended, so nothing is deleted from that collection while it is being iterated.
            storeContentIterator = deletedStoreContentList.iterator();

            while (storeContentIterator.hasNext()) {
                MIRStoreContent deletedStoreContent = (MIRStoreContent) storeContentIterator.next();
                // The supplier connections are copied into an array first, so the loop deletes
                // from a fixed snapshot and not from the live collection.
                MIRConnection[] deletedConnections = (MIRConnection[]) deletedStoreContent.getSupplierOfConnections().toArray(new MIRConnection[deletedStoreContent.getSupplierOfConnectionCount()]);
                MIRConnection[] connectionArray = deletedConnections;
                int connectionCount = deletedConnections.length;

                for (int index = 0; index < connectionCount; ++index) {
                    MIRConnection deletedConnection = connectionArray[index];
                    deletedConnection.delete();
                }

                // The content itself is deleted only after every connection it supplied has been
                // deleted.
                deletedStoreContent.delete();
            }

            return;
        }
    }

    /**
     * Works in three passes. The first removes every own and imported namespace element that
     * isNamespaceElementEmpty rejects from each data package. The second collects the packages
     * left with neither kind of element. The third removes those packages from the model and
     * deletes them. Design packages are not touched. Nested folders are judged as a whole by the
     * recursive emptiness test, not pruned one level at a time.
     */
    private static void cleanStoreModel(MIRStoreModel storeModel) throws MIRException {
        List<MIRDataPackage> emptyDataPackageList = new ArrayList();
        Iterator dataPackageIterator = storeModel.getDataPackages().iterator();

        MIRDataPackage mirdp;
        Object[] elements;
        int elementCount;
        int index;
        Object element;
        while (dataPackageIterator.hasNext()) {
            mirdp = (MIRDataPackage) dataPackageIterator.next();
            // Each element list is copied to an array before the loop, so removing elements does
            // not disturb the iteration.
            elements = mirdp.getNamespaceElements().toArray();
            elementCount = elements.length;

            for (index = 0; index < elementCount; ++index) {
                element = elements[index];
                if (isNamespaceElementEmpty((MIRNamespaceElement) element)) {
                    mirdp.removeNamespaceElement((MIRNamespaceElement) element);
                }
            }

            elements = mirdp.getImportedNamespaceElements().toArray();
            elementCount = elements.length;

            for (index = 0; index < elementCount; ++index) {
                element = elements[index];
                if (isNamespaceElementEmpty((MIRNamespaceElement) element)) {
                    mirdp.removeImportedNamespaceElement((MIRNamespaceElement) element);
                }
            }
        }

        // Packages are collected first and removed in a separate loop, which keeps the model's
        // package collection unchanged while it is walked.
        dataPackageIterator = storeModel.getDataPackages().iterator();

        while (dataPackageIterator.hasNext()) {
            mirdp = (MIRDataPackage) dataPackageIterator.next();
            if (mirdp.getNamespaceElementCount() == 0 && mirdp.getImportedNamespaceElementCount() == 0) {
                emptyDataPackageList.add(mirdp);
            }
        }

        dataPackageIterator = emptyDataPackageList.iterator();

        while (dataPackageIterator.hasNext()) {
            mirdp = (MIRDataPackage) dataPackageIterator.next();
            storeModel.removeDataPackage(mirdp);
            mirdp.delete();
        }

    }

    /**
     * An element that passes the 207 test is walked as a MIRFileDirectory and is empty when every
     * child is empty; a directory with no children stays empty because result starts true. A
     * classifier (test 75) is empty when it has no features. Any other element is empty unless it
     * passes test 67. For example, a folder holding a subfolder whose single file has no features
     * is empty; give that file one feature and the whole chain is kept.
     */
    private static boolean isNamespaceElementEmpty(MIRNamespaceElement element) {
        boolean result = true;
        if (element.isInstanceOf((short) 207)) {
            Iterator childIterator = ((MIRFileDirectory) element).getNamespaceElements().iterator();

            while (childIterator.hasNext()) {
                MIRNamespaceElement ne = (MIRNamespaceElement) childIterator.next();
                // Each child overwrites result and the loop stops at the first non-empty child, so
                // the result is false exactly when some descendant has content.
                result = isNamespaceElementEmpty(ne);
                if (!result) {
                    break;
                }
            }
        } else if (element.isInstanceOf((short) 75)) {
            result = ((MIRClassifier) element).getFeatureCount() == 0;
        } else {
            result = !element.isInstanceOf((short) 67);
        }

        return result;
    }

    /**
     * Aligns the store model with the store connection: store type, then system type and versions,
     * then the connection from the root content. It then merges every connection namespace and
     * every connection package into matching packages, classifiers and stored procedures of the
     * model. When convertTypes is false the converter stays null, and mergeConnectedClass copies
     * types instead of converting them.
     */
    public static void updateConnectedStore(MIRStoreConnection storeConnection, MIRStoreModel storeModel, boolean convertTypes) throws MIRException {
        // A model that already has data packages keeps its store type: the mismatch is logged as
        // an error and nothing else is updated. An empty model takes the connection's store type
        // with a warning; for example, a model of type 0 with no packages becomes type 2 when the
        // connection is of type 2.
        if (storeModel.getStoreType() != storeConnection.getStoreType()) {
            if (storeModel.getDataPackageCount() != 0) {
                BLIB.ERR_STORE_TYPE.log(new Object[]{MIRValidation.buildValidationName(storeConnection), MIRValidation.buildValidationName(storeModel)});
                return;
            }

            storeModel.setStoreType(storeConnection.getStoreType());
            BLIB.WRN_STORE_TYPE.log(new Object[]{MIRValidation.buildValidationName(storeConnection), MIRValidation.buildValidationName(storeModel)});
        }

        // System type and all three version numbers are copied only when the model has no system
        // type, so an existing system type is never overwritten, even when the connection reports
        // a different one.
        if (storeModel.getSystemType().isEmpty()) {
            storeModel.setSystemType(storeConnection.getSystemType());
            storeModel.setSystemMajorVersion(storeConnection.getSystemMajorVersion());
            storeModel.setSystemMinorVersion(storeConnection.getSystemMinorVersion());
            storeModel.setSystemReleaseVersion(storeConnection.getSystemReleaseVersion());
        }

        // Makes sure the root content is a client of this store content under the store
        // connection's physical name. A new connection is built and attached to both ends only
        // when none of that name exists; attaching it is all that is needed, so it is not stored
        // anywhere else.
        MIRContent rootContent = storeConnection.getRootModel().getContent();
        MIRStoreContent storeContent = (MIRStoreContent) storeModel.getContent();
        String connectionName = MIRBridgeLib.getPhysicalName(storeConnection);
        MIRConnection connection = rootContent.getClientOfConnection(connectionName);
        if (connection == null) {
            MIRConnection newConnection = new MIRConnection();
            newConnection.setName(connectionName);
            newConnection.addClientContent(rootContent);
            newConnection.addSupplierStoreContent(storeContent);
        }

        MIRDataTypeConverter converter = null;
        if (convertTypes) {
            MIRDataStoreVersion storeVersion = MIRDataTypeLib.getDataStore(storeModel);
            converter = getDataTypeConverter(storeVersion);
        }

        // Store types 2 and 5 decide which path is taken: type 5 fills design packages, and type 2
        // enables the Fake Root case and the file handling in classifier merging.
        boolean isFileStore = storeConnection.getStoreType() == 2;
        boolean isDesignStore = storeConnection.getStoreType() == 5;

        MIRDataPackage tdp;
        // Each connection namespace maps to the top-level package of the same physical name.
        // Missing packages are created as MIRDesignPackage in a type 5 store and as
        // MIRFileDirectory in any other store, and the matching constructor is passed on so that
        // nested packages get the same kind.
        Iterator namespaceIterator = storeConnection.getConnectionNamespaces().iterator();

        while (namespaceIterator.hasNext()) {
            MIRConnectionNamespace connectionNamespace = (MIRConnectionNamespace) namespaceIterator.next();
            String dataPackageName = MIRBridgeLib.getPhysicalName(connectionNamespace);
            if (isDesignStore) {
                MIRDesignPackage designPackage = storeModel.getDesignPackage(dataPackageName);
                if (designPackage == null) {
                    designPackage = new MIRDesignPackage();
                    designPackage.setName(dataPackageName);
                    designPackage.setNativeId(connectionNamespace.getNativeId());
                    storeModel.addDesignPackage(designPackage);
                }

                updateConnectedNamespace(connectionNamespace, designPackage, storeModel, MIRDesignPackage::new, converter);
            } else {
                tdp = storeModel.getDataPackage(dataPackageName);
                if (tdp == null) {
                    tdp = new MIRFileDirectory();
                    tdp.setName(dataPackageName);
                    // The Fake Root native type is copied only in a type 2 store, and only when
                    // both the package name and the connection namespace's native type are exactly
                    // Fake Root.
                    if (isFileStore && tdp.getName().equals("Fake Root") && ((MIRDataPackage) connectionNamespace).getNativeType().equals("Fake Root")) {
                        tdp.setNativeType("Fake Root");
                    }

                    storeModel.addDataPackage(tdp);
                }

                updateConnectedNamespace(connectionNamespace, tdp, storeModel, MIRFileDirectory::new, converter);
            }
        }

        // Connection packages are processed after all namespaces. Each resolves its data package
        // through getDataPackage, which picks the package kind from the store type. Its
        // classifiers are merged first; then every namespace element it yields is merged as a
        // class (test 75) or as a stored procedure (test 67), and other elements are ignored.
        Iterator packageIterator = storeConnection.getConnectionPackages().iterator();

        while (packageIterator.hasNext()) {
            MIRConnectionPackage connectionPackage = (MIRConnectionPackage) packageIterator.next();
            tdp = getDataPackage(storeModel, connectionPackage.getNamespaceName(connectionPackage));
            Iterator classifierIterator = connectionPackage.getClassifiers().iterator();

            while (classifierIterator.hasNext()) {
                MIRClassifier classifier = (MIRClassifier) classifierIterator.next();
                updateConnectedClass(tdp, converter, classifier, isFileStore);
            }

            Iterator<MIRObject> objIter = connectionPackage.getAllNamespaceElementIterator();

            while (objIter.hasNext()) {
                MIRObject obj = (MIRObject) objIter.next();
                if (obj.isInstanceOf((short) 75)) {
                    updateConnectedClass(tdp, converter, (MIRClassifier) obj, isFileStore);
                } else if (obj.isInstanceOf((short) 67)) {
                    updateStoredProcedure(storeModel, tdp, converter, (MIRStoredProcedure) obj);
                }
            }
        }

    }

    /**
     * Builds a converter for the given store version. When that store is rejected with a
     * MIRException, it logs a warning and returns an ODBC 1.0.0 converter instead. Only the
     * fallback constructor's exception can leave this method.
     */
    public static MIRDataTypeConverter getDataTypeConverter(MIRDataStoreVersion storeVersion) throws MIRException {
        MIRDataTypeConverter converter = null;

        try {
            converter = new MIRDataTypeConverter(storeVersion, "");
        } catch (MIRException e) {
            // Unsupported data store: fall back to generic ODBC types
            BLIB.WRN_UNSUPPORTED_DB_TYPE_DEFAULT_APPLY.log(new Object[]{storeVersion.getDataStoreType()});
            converter = new MIRDataTypeConverter(new MIRDataStoreVersion("ODBC", 1, 0, 0), "");
        }

        return converter;
    }

    /**
     * Recursively copies a connection namespace into a package. Its own and imported elements are
     * handled first: classifiers merge into cdp, and elements passing test 321 become nested
     * packages that are found or created and then recursed into. Its classifiers are merged last.
     * File handling is switched on only when cdp is a MIRFileDirectory, so design packages never
     * get flat text files.
     */
    public static void updateConnectedNamespace(MIRConnectionNamespace connectionNamespace, MIRPackage cdp, MIRStoreModel storeModel, Supplier<MIRPackage> supplier, MIRDataTypeConverter converter) throws MIRException {
        List<MIRObject> namespaceElements = new ArrayList();
        namespaceElements.addAll(connectionNamespace.getNamespaceElements());
        namespaceElements.addAll(connectionNamespace.getImportedNamespaceElements());
        boolean isFileStore = false;
        if (cdp instanceof MIRFileDirectory) {
            isFileStore = true;
        }

        Iterator elementIterator = namespaceElements.iterator();

        while (elementIterator.hasNext()) {
            MIRObject namespaceElement = (MIRObject) elementIterator.next();
            if (namespaceElement.isInstanceOf((short) 75)) {
                updateConnectedClass(cdp, converter, (MIRClassifier) namespaceElement, isFileStore);
            } else if (namespaceElement.isInstanceOf((short) 321)) {
                String namespaceName = MIRBridgeLib.getPhysicalName(namespaceElement);
                // The nested package is looked up by physical name inside cdp; when cdp is null,
                // it is looked up among the store model's top-level data packages.
                MIRNamespaceElement pdp = cdp != null ? cdp.getNamespaceElement(namespaceName) : storeModel.getDataPackage(namespaceName);
                // A missing package is built by the supplier, so nested levels match the kind
                // chosen in updateConnectedStore, and it is attached to cdp or, when cdp is null,
                // to the store model.
                if (pdp == null) {
                    pdp = (MIRNamespaceElement) supplier.get();
                    ((MIRNamespaceElement) pdp).setName(namespaceName);
                    if (cdp != null) {
                        cdp.addNamespaceElement((MIRNamespaceElement) pdp);
                    } else {
                        storeModel.addDataPackage((MIRDataPackage) pdp);
                    }
                } else if (((MIRNamespaceElement) pdp).isInstanceOf((short) 75)) {
                    // A file already exists where a folder is connected: merge the folder into it
                    mergeConnectedClassifiers((MIRClassifier) pdp, (MIRConnectionNamespace) namespaceElement, converter);
                    // The folder's content has already been merged into the existing file, so no
                    // recursion is needed for this element.
                    continue;
                } else if (!((MIRNamespaceElement) pdp).isInstanceOf((short) 144)) {
                    BLIB.ERR_FILE_DIRECTORY_COLLISION.log(new Object[]{cdp.getPath(), MIRElementType.getName(((MIRNamespaceElement) pdp).getElementType()), namespaceElement.getPath()});
                    continue;
                }

                // Recursion passes on the same supplier and converter, so every depth follows the
                // same kind and type rules.
                updateConnectedNamespace((MIRConnectionNamespace) namespaceElement, (MIRPackage) pdp, storeModel, supplier, converter);
            }
        }

        // Classifiers listed directly on the namespace are merged after all its namespace
        // elements.
        Iterator classifierIterator = connectionNamespace.getClassifiers().iterator();

        while (classifierIterator.hasNext()) {
            MIRClassifier classifier = (MIRClassifier) classifierIterator.next();
            updateConnectedClass(cdp, converter, classifier, isFileStore);
        }

    }


    /**
     * Finds or creates in cdp the classifier that receives the features of the given connection
     * classifier. A classifier passing test 243 is looked up by its name, any other by its
     * physical name. Next comes the physical name when it is not empty, and then the imported
     * elements by physical name. The match found decides the result: an existing classifier is
     * reused, and a stored procedure yields its result data set. In a file store a directory is
     * turned into a partitioned file, while any other element is a collision and returns null.
     */
    public static MIRClassifier getClassifier(MIRPackage cdp, MIRDataTypeConverter converter, MIRClassifier classifier, boolean isFileStore) {
        MIRClassifier mirClassifier = null;
        boolean isConnectionClassifier = classifier.isInstanceOf((short) 243);
        String classifierName = isConnectionClassifier ? classifier.getName() : MIRBridgeLib.getPhysicalName(classifier);
        String physicalNameActualStructure = MIRBridgeLib.getPhysicalName(classifier);
        MIRNamespaceElement namespaceElement = cdp.getNamespaceElement(classifierName);
        if (namespaceElement == null && !physicalNameActualStructure.isEmpty()) {
            namespaceElement = cdp.getNamespaceElement(physicalNameActualStructure);
        }

        if (namespaceElement == null) {
            namespaceElement = cdp.getImportedNamespaceElement(physicalNameActualStructure);
        }

        if (namespaceElement != null) {
            if (namespaceElement.isInstanceOf((short) 75)) {
                mirClassifier = (MIRClassifier) namespaceElement;
            } else if (namespaceElement.isInstanceOf((short) 67)) {
                MIRStoredProcedure procedure = (MIRStoredProcedure) namespaceElement;
                mirClassifier = procedure.getResultDataSet();
            } else if (isFileStore) {
                if (namespaceElement.isInstanceOf((short) 207)) {
                    mirClassifier = convertToPartionFolderClassifier((MIRDataPackage) cdp, (MIRFileDirectory) namespaceElement, converter, classifier);
                    return mirClassifier;
                }

                BLIB.ERR_FILE_DIRECTORY_COLLISION.log(new Object[]{cdp.getPath(), MIRElementType.getName(namespaceElement.getElementType()), classifier.getPath()});
                return null;
            }
        }

        // A mapped connection data set without features gets a wildcard feature
        if (!isFileStore && classifier.getFeatureCount() == 0 && classifier.isInstanceOf((short) 254) && classifier.getDestinationOfClassifierMap() != null) {
            MIRFeature clientFeature = new MIRConnectionDataAttribute();
            clientFeature.setName("*");
            clientFeature.setLineageOption(256);
            classifier.addFeature(clientFeature);
        }

        // When nothing usable was found, a new target is created: a MIRFlatTextFile in a file
        // store, otherwise a stored procedure when the native type contains Stored Procedure,
        // otherwise a MIRClass. For a stored procedure the procedure takes the classifier's name
        // and is added with a unique name, and its new result data set is returned as the target.
        if (mirClassifier == null) {
            if (isFileStore) {
                mirClassifier = new MIRFlatTextFile();
                ((MIRClassifier) mirClassifier).setFrom(classifier);
                cdp.addNamespaceElement((MIRClassifier) mirClassifier);
            } else if (classifier.getNativeType().contains("Stored Procedure")) {
                MIRStoredProcedure storedProcedure = new MIRStoredProcedure();
                storedProcedure.setName(classifier.getName());
                MIRDataSet resultDataSet = new MIRDataSet();
                storedProcedure.addResultDataSet(resultDataSet);
                cdp.addNamespaceElementUniqueName(storedProcedure);
                mirClassifier = resultDataSet;
                ((MIRClassifier) mirClassifier).setFrom(classifier);
            } else {
                mirClassifier = new MIRClass();
                ((MIRClassifier) mirClassifier).setFrom(classifier);
                cdp.addNamespaceElement((MIRClassifier) mirClassifier);
            }

            // A new target built from a test 243 classifier is named by the resolved physical name
            // and keeps the source's raw physical name. For example, a query table named Q1 is
            // looked up first as Q1, then by its physical name, and a new target takes that
            // physical name as its name.
            if (isConnectionClassifier) {
                ((MIRClassifier) mirClassifier).setName(physicalNameActualStructure);
                ((MIRClassifier) mirClassifier).setPhysicalName(classifier.getPhysicalName());
            }
        }

        return (MIRClassifier) mirClassifier;
    }

    /**
     * Resolves the target through getClassifier and then copies the connection classifier's
     * features into it, returning the target so that callers can merge more content into it.
     */
    public static MIRClassifier updateConnectedClass(MIRPackage cdp, MIRDataTypeConverter converter, MIRClassifier classifier, boolean isFileStore) {
        MIRClassifier mirClassifier = getClassifier(cdp, converter, classifier, isFileStore);
        mergeConnectedClass(classifier, mirClassifier, converter);
        return mirClassifier;
    }

    // Finds a feature mapped to or from the given one, to borrow its type
    private static MIRFeature getPropgatedTypeFeature(MIRFeature feature) {
        // The source feature of the map that targets this feature is tried first. The destination
        // of the first map this feature feeds is used when there is no such source or it has no
        // type. For example, with S mapped into F and F mapped into D, F borrows S's type when S
        // has one, and D's otherwise.
        MIRFeature propgatedTypeFeature = null;
        if (propgatedTypeFeature == null && feature.getDestinationOfFeatureMap() != null && feature.getDestinationOfFeatureMap().getSourceFeatureCount() != 0) {
            propgatedTypeFeature = (MIRFeature) feature.getDestinationOfFeatureMap().getSourceFeatures().first();
        }

        if ((propgatedTypeFeature == null || propgatedTypeFeature.getType() == null) && feature.getSourceOfFeatureMapCount() != 0) {
            MIRFeatureMap fmap = (MIRFeatureMap) feature.getSourceOfFeatureMaps().first();
            MIRFeature destFeature = fmap.getDestinationFeature();
            if (destFeature != null) {
                propgatedTypeFeature = destFeature;
            }
        }

        return propgatedTypeFeature;
    }

    /**
     * Looks up the target by physical name. When it is missing, a copy of the source procedure is
     * added; an existing procedure is reused; any other element with that name leaves the source
     * unmerged. The source's result data set is merged into the target's result data set, and its
     * parameters data set into the target's parameters data set. Either target data set is created
     * as a copy of the source one when missing.
     */
    private static void updateStoredProcedure(MIRStoreModel storeModel, MIRDataPackage cdp, MIRDataTypeConverter converter, MIRStoredProcedure storedProcedure) {
        MIRStoredProcedure storedProcedurePreExisting = null;
        MIRNamespaceElement namespaceElement = cdp.getNamespaceElement(MIRBridgeLib.getPhysicalName(storedProcedure));
        if (namespaceElement == null) {
            storedProcedurePreExisting = new MIRStoredProcedure(storedProcedure);
            cdp.addNamespaceElement(storedProcedurePreExisting);
        } else if (namespaceElement.isInstanceOf((short) 67)) {
            storedProcedurePreExisting = (MIRStoredProcedure) namespaceElement;
        }

        if (storedProcedurePreExisting != null) {
            MIRDataSet parametersInDataSet = storedProcedure.getResultDataSet();
            if (parametersInDataSet != null) {
                MIRDataSet parametersOutDataSet = storedProcedurePreExisting.getResultDataSet();
                if (parametersOutDataSet == null) {
                    parametersOutDataSet = new MIRDataSet(parametersInDataSet);
                    storedProcedurePreExisting.addResultDataSet(parametersOutDataSet);
                }

                merge(parametersInDataSet, parametersOutDataSet);
            }

            MIRDataSet resultInDataSet = storedProcedure.getParametersDataSet();
            if (resultInDataSet != null) {
                MIRDataSet resultOutDataSet = storedProcedurePreExisting.getParametersDataSet();
                if (resultOutDataSet == null) {
                    resultOutDataSet = new MIRDataSet(resultInDataSet);
                    storedProcedurePreExisting.addParametersDataSet(resultOutDataSet);
                }

                merge(resultInDataSet, resultOutDataSet);
            }
        }

    }

    /**
     * Adds to the target data set each non-condition feature whose physical name it lacks, as a
     * new MIRDataAttribute with the same name and physical name. Features that already exist are
     * left unchanged.
     */
    private static void merge(MIRDataSet dataSetIn, MIRDataSet existingDataSetOut) {
        MIRModel rootOutModel = existingDataSetOut.getRootModel();
        SortedSet<MIRFeature> fileInFeatures = dataSetIn.getFeatures();
        Iterator featureIterator = fileInFeatures.iterator();

        while (true) {
            while (featureIterator.hasNext()) {
                MIRFeature feature = (MIRFeature) featureIterator.next();
                if (!isCondition(feature) && existingDataSetOut.getFeature(MIRBridgeLib.getPhysicalName(feature)) == null) {
                    MIRFeature dataAttribute = new MIRDataAttribute();
                    dataAttribute.setName(feature.getName());
                    dataAttribute.setPhysicalName(feature.getPhysicalName());
                    MIRType type = feature.getType();
                    // The attribute is attached before getType runs, because getType resolves and
                    // registers types through the feature's root model, which must be the
                    // target's.
                    existingDataSetOut.addFeature(dataAttribute);
                    if (type != null) {
                        MIRType featureType = getType(dataAttribute, type);
                        // A type that fails test 4 is treated as a derived type and linked to the
                        // target model's base type for the logical name of its data type.
                        if (!featureType.isInstanceOf((short) 4)) {
                            ((MIRDerivedType) featureType).addDerivedFromConcreteType(MIRTypeLib.getBaseType(rootOutModel, MIRBaseTypeList.getLogicalName(featureType.getDataType())));
                        }
                    }
                }
            }

            return;
        }
    }

    // Replaces a directory colliding with a file by a partitioned file holding the directory's content
    private static MIRClassifier convertToPartionFolderClassifier(MIRDataPackage cdp, MIRDataPackage existingPackage, MIRDataTypeConverter converter, MIRClassifier classifier) {
        BLIB.WRN_PARTITIONCREATED.log(new Object[]{MIRBridgeLib.getFilePath(existingPackage)});
        cdp.removeImportedNamespaceElement(existingPackage);
        cdp.removeNamespaceElement(existingPackage);
        MIRClassifier newClassifier = updateConnectedClass(cdp, converter, classifier, true);
        mergeConnectedClassifiers(newClassifier, existingPackage, converter);
        existingPackage.delete();
        return newClassifier;
    }

    /**
     * Lineage option 16384 is set before any merge, so mergeConnectedClass does not append each
     * part's native type to the target. Own elements, imported elements and, for a package passing
     * test 356, its connection classifiers are gathered. Classifiers merge into the target with a
     * warning, packages passing test 141 are recursed into, and all other elements are ignored.
     * The final native type is Partitioned, whatever the merges set before.
     */
    public static void mergeConnectedClassifiers(MIRClassifier mirClassifier, MIRDataPackage mirdp, MIRDataTypeConverter converter) {
        mirClassifier.setLineageOption(16384);
        List<MIRNamespaceElement> namespaceElements = new ArrayList();
        namespaceElements.addAll(mirdp.getNamespaceElements());
        namespaceElements.addAll(mirdp.getImportedNamespaceElements());
        if (mirdp.isInstanceOf((short) 356)) {
            namespaceElements.addAll(((MIRConnectionDataPackage) mirdp).getClassifiers());
        }

        Iterator elementIterator = namespaceElements.iterator();

        while (elementIterator.hasNext()) {
            MIRNamespaceElement element = (MIRNamespaceElement) elementIterator.next();
            if (element.isInstanceOf((short) 75)) {
                BLIB.WRN_FILEMERGED.log(new Object[]{MIRBridgeLib.getFilePath(element), MIRBridgeLib.getFilePath(mirClassifier)});
                mergeConnectedClass((MIRClassifier) element, mirClassifier, converter);
            } else if (element.isInstanceOf((short) 141)) {
                mergeConnectedClassifiers(mirClassifier, (MIRDataPackage) element, converter);
            }
        }

        mirClassifier.setNativeType("Partitioned");
    }

    /**
     * Copies lineage options, file layout and features from a connected classifier into a target
     * classifier. A flat text file target (test 209) also gets its native type combined and its
     * file descriptor taken from the source: from the connected transformation for test 254, or
     * from the file or query table itself for tests 209 and 243. Features are then matched by name
     * or position and updated, and unmatched ones are added with converted, copied or borrowed
     * types.
     */
    public static void mergeConnectedClass(MIRClassifier connectedClassifier, MIRClassifier classifier, MIRDataTypeConverter converter) {
        int i;
        MIRStoreModel targetModel = (MIRStoreModel) classifier.getRootModel();
        classifier.setLineageOption(connectedClassifier.getLineageOptions());
        MIRFlatFileDescriptor classifierFileDescriptor = null;
        MIRFlatFileDescriptor connectionClassifierFileDescriptor = null;
        if (classifier.isInstanceOf((short) 209)) {
            // The native types are joined only when the target's text does not already contain the
            // source's, the target lacks option 16384, and neither is empty. The joined order
            // follows string comparison against the whole target text: source Avro with target CSV
            // gives Avro CSV, while source XML with target CSV gives CSV XML.
            if (!classifier.getNativeType().contains(connectedClassifier.getNativeType()) && !classifier.hasLineageOption(16384) && !classifier.getNativeType().isEmpty() && !connectedClassifier.getNativeType().isEmpty()) {
                i = connectedClassifier.getNativeType().compareTo(classifier.getNativeType());
                if (i < 0) {
                    classifier.setNativeType(connectedClassifier.getNativeType() + " " + classifier.getNativeType());
                } else {
                    classifier.setNativeType(classifier.getNativeType() + " " + connectedClassifier.getNativeType());
                }
            }

            classifierFileDescriptor = ((MIRFlatTextFile) classifier).getFlatFileDescriptor();
            if (connectedClassifier.isInstanceOf((short) 254)) {
                MIRConnectedTransformation transformation = ((MIRConnectionDataSet) connectedClassifier).getConnectedTransformation();
                if (transformation != null) {
                    connectionClassifierFileDescriptor = transformation.getFlatFileDescriptor();
                }
            } else if (connectedClassifier.isInstanceOf((short) 209)) {
                connectionClassifierFileDescriptor = ((MIRFlatTextFile) connectedClassifier).getFlatFileDescriptor();
            } else if (connectedClassifier.isInstanceOf((short) 243)) {
                connectionClassifierFileDescriptor = ((MIRQueryTable) connectedClassifier).getFlatFileDescriptor();
            }

            // A target without a descriptor receives a copy of the source's, delimited when the
            // source passes test 325 and fixed width otherwise. A delimited target whose source
            // passes test 326 has its descriptor replaced by a fixed width copy. All other
            // existing descriptors are kept.
            if (classifierFileDescriptor == null) {
                if (connectionClassifierFileDescriptor != null) {
                    if (connectionClassifierFileDescriptor.isInstanceOf((short) 325)) {
                        classifierFileDescriptor = new MIRDelimitedFileDescriptor();
                    } else {
                        classifierFileDescriptor = new MIRFixedWidthFileDescriptor();
                    }

                    ((MIRFlatFileDescriptor) classifierFileDescriptor).setFrom(connectionClassifierFileDescriptor);
                    ((MIRFlatTextFile) classifier).addFlatFileDescriptor((MIRFlatFileDescriptor) classifierFileDescriptor);
                }
            } else if (connectionClassifierFileDescriptor != null && classifierFileDescriptor.isInstanceOf((short) 325) && connectionClassifierFileDescriptor.isInstanceOf((short) 326)) {
                // A fixed width layout replaces a delimited one
                ((MIRFlatTextFile) classifier).removeFlatFileDescriptor();
                classifierFileDescriptor = new MIRFixedWidthFileDescriptor();
                ((MIRFlatFileDescriptor) classifierFileDescriptor).setFrom(connectionClassifierFileDescriptor);
                ((MIRFlatTextFile) classifier).addFlatFileDescriptor((MIRFlatFileDescriptor) classifierFileDescriptor);
            }

        }

        // The flag is set only when both sides have descriptors, both classifiers hold exactly one
        // feature, and the descriptors' element types differ; unmatched features are then not
        // created. A target with a descriptor and a source without one returns at once when the
        // target model's system type is VSAM, so no feature is merged.
        boolean featureCountMismatch = false;
        if (classifierFileDescriptor != null && connectionClassifierFileDescriptor != null) {
            boolean elementTypeMatch = ((MIRFlatFileDescriptor) classifierFileDescriptor).getElementType() != connectionClassifierFileDescriptor.getElementType();
            featureCountMismatch = connectedClassifier.getFeatureCount() == 1 && classifier.getFeatureCount() == 1 && elementTypeMatch;
        } else if (classifierFileDescriptor != null && targetModel.getSystemType().equals("VSAM")) {
            return;
        }

        Iterator featureIterator = connectedClassifier.getFeatures().iterator();

        while (featureIterator.hasNext()) {
            MIRFeature connectionFeature = (MIRFeature) featureIterator.next();
            if (!isCondition(connectionFeature)) {
                String connectionFeatureName = MIRBridgeLib.getPhysicalName(connectionFeature);
                MIRFeature classifierFeature = null;
                // In a VSAM descriptor features match by position alone. In any other descriptor
                // the rules use the position and options 512 and 8192. A negative position is
                // skipped with 512 and matched by name without it. A position of zero or more is
                // matched by name with 8192 but without 512, and by position otherwise. For
                // example, position 3 with both options set is matched by position, after the
                // warning below.
                if (classifierFileDescriptor != null) {
                    if (((MIRFlatFileDescriptor) classifierFileDescriptor).getNativeType().equals("VSAM")) {
                        classifierFeature = MIRBridgeLib.getFeatureByPosition(classifier, connectionFeature.getPosition());
                    } else {
                        if (connectionFeature.hasLineageOption(512) && connectionFeature.getPosition() < 0) {
                            BLIB.WRN_NO_POSITION.log(new Object[]{connectionFeature.getPath()});
                        }

                        if (connectionFeature.hasLineageOption(512) && connectionFeature.hasLineageOption(8192)) {
                            BLIB.WRN_BY_NAME_AND_POSITION.log(new Object[]{connectionFeature.getPath()});
                        }

                        HowToStitch stitchType = HowToStitch.Unknown;
                        if (connectionFeature.getPosition() < 0) {
                            if (connectionFeature.hasLineageOption(512)) {
                                stitchType = HowToStitch.stitchSkip;
                            } else {
                                stitchType = HowToStitch.stitchByName;
                            }
                        } else if (connectionFeature.hasLineageOption(8192) && !connectionFeature.hasLineageOption(512)) {
                            stitchType = HowToStitch.stitchByName;
                        } else {
                            stitchType = HowToStitch.stitchByPos;
                        }

                        switch (stitchType) {
                            case stitchSkip:
                            case Unknown:
                                // A skipped feature goes straight to the next one, so it is
                                // neither matched nor added.
                                continue;
                            // A name match takes the source's lineage options and is reset to
                            // position 0.
                            case stitchByName:
                                classifierFeature = (MIRFeature) classifier.getFeatures().stream().filter((p) -> {
                                    return MIRBridgeLib.getPhysicalName(p).equals(connectionFeatureName);
                                }).findFirst().orElse((MIRFeature) null);
                                if (classifierFeature != null) {
                                    classifierFeature.setLineageOption(connectionFeature.getLineageOptions());
                                    classifierFeature.setPosition((short) 0);
                                }
                                break;
                            case stitchByPos:
                                classifierFeature = MIRBridgeLib.getFeatureByPosition(classifier, connectionFeature.getPosition());
                                if (classifierFeature != null) {
                                    // The matched feature takes the source's name only when its
                                    // own name sorts before it; for example, COL_3 is renamed to
                                    // ORDER_ID, with an underscore used to keep the name unique,
                                    // while ZIP keeps its name.
                                    i = classifierFeature.getName().compareTo(connectionFeature.getName());
                                    if (i < 0) {
                                        classifierFeature.setUniqueName(connectionFeature.getName(), '_');
                                    }
                                }
                                break;
                        }
                    }
                } else {
                    // Without a descriptor, features match by physical name. Option 1 is cleared
                    // when the source lacks it, the source options are then applied, and the
                    // position is copied only while the target's is 0. A source feature with no
                    // type borrows one from a mapped feature, which changes the source model.
                    classifierFeature = (MIRFeature) classifier.getFeatures().stream().filter((p) -> {
                        return MIRBridgeLib.getPhysicalName(p).equals(connectionFeatureName);
                    }).findFirst().orElse((MIRFeature) null);
                    if (classifierFeature != null) {
                        if (!connectionFeature.hasLineageOption(1) && classifierFeature.hasLineageOption(1)) {
                            classifierFeature.unsetLineageOption(1);
                        }

                        classifierFeature.setLineageOption(connectionFeature.getLineageOptions());
                        if (classifierFeature.getPosition() == 0) {
                            classifierFeature.setPosition(connectionFeature.getPosition());
                        }

                        if (connectionFeature.getType() == null) {
                            MIRFeature propgatedTypeFeature = getPropgatedTypeFeature(connectionFeature);
                            if (propgatedTypeFeature != null && propgatedTypeFeature.getType() != null) {
                                connectionFeature.addType(propgatedTypeFeature.getType());
                            }
                        }
                    }
                }

                // Unmatched features are added unless the single-feature mismatch applies. The new
                // feature is a MIRDataAttribute when the target passes test 106 and a MIRAttribute
                // otherwise. It is copied from the source, with its position reset to 0 when
                // option 8192 is set.
                if (classifierFeature == null && !featureCountMismatch) {
                    if (classifier.isInstanceOf((short) 106)) {
                        classifierFeature = new MIRDataAttribute();
                    } else {
                        classifierFeature = new MIRAttribute();
                    }

                    ((MIRFeature) classifierFeature).setFrom(connectionFeature);
                    if (connectionFeature.hasLineageOption(8192)) {
                        ((MIRFeature) classifierFeature).setPosition((short) 0);
                    }

                    // Adding with a unique name may rename the feature. Without a descriptor a
                    // renamed feature keeps the source's physical name, so later physical-name
                    // lookups still find it; with a descriptor the physical name is cleared unless
                    // option 8192 is set.
                    classifier.addFeatureUniqueName((MIRFeature) classifierFeature);
                    if (classifierFileDescriptor == null) {
                        if (!((MIRFeature) classifierFeature).getName().equals(connectionFeature.getName())) {
                            ((MIRFeature) classifierFeature).setPhysicalName(MIRBridgeLib.getPhysicalName(connectionFeature));
                        }
                    } else if (!connectionFeature.hasLineageOption(8192)) {
                        ((MIRFeature) classifierFeature).setPhysicalName("");
                    }

                    // Optional starts as true. It is read from the source when the source passes
                    // test 99, and from the feature that lends the type when a type is borrowed;
                    // it is applied only to features passing test 14.
                    boolean optional = true;
                    if (connectionFeature.isInstanceOf((short) 99)) {
                        optional = ((MIRStructuralFeature) (Object) connectionFeature).getOptional();
                    }

                    MIRType propgatedType = connectionFeature.getType();
                    if (propgatedType == null) {
                        MIRFeature propgatedTypeFeature = getPropgatedTypeFeature(connectionFeature);
                        if (propgatedTypeFeature != null) {
                            propgatedType = propgatedTypeFeature.getType();
                            if (propgatedTypeFeature.isInstanceOf((short) 99)) {
                                optional = ((MIRStructuralFeature) (Object) propgatedTypeFeature).getOptional();
                            }
                        }
                    }

                    if (((MIRFeature) classifierFeature).isInstanceOf((short) 14)) {
                        ((MIRAttribute) classifierFeature).setOptional(optional);
                    }

                    MIRType type = null;
                    if (propgatedType != null) {
                        // A class type (test 66) is set through getType, and its associated class
                        // is mapped into the target model. The class's package chain is rebuilt by
                        // getPackage, the class is found or created as a non-file classifier and
                        // merged recursively, and the target type is linked to it. The continue
                        // skips the remaining steps, as getType has already attached the type.
                        if (propgatedType.isInstanceOf((short) 66)) {
                            type = getType((MIRFeature) classifierFeature, propgatedType);
                            MIRClass connectionClass = ((MIRClassType) propgatedType).getAssociatedClass();
                            if (connectionClass != null) {
                                MIRPackage pkg = getPackage(connectionClass, targetModel);
                                MIRClass classifierClass = (MIRClass) getClassifier(pkg, converter, connectionClass, false);
                                mergeConnectedClass(connectionClass, classifierClass, converter);
                                ((MIRClassType) type).addAssociatedClass(classifierClass);
                            }
                            continue;
                        }

                        // With no converter, a base type (test 4) is reused by name from the
                        // target model, and any other type, or a base type the model lacks, is
                        // copied by copyType, which attaches it to the feature and the model.
                        if (converter == null) {
                            if (propgatedType.isInstanceOf((short) 4)) {
                                type = targetModel.getType(propgatedType.getName());
                            }

                            if (type == null) {
                                type = copyType(propgatedType, (MIRFeature) classifierFeature);
                            }
                        } else {
                            // With a converter, a new derived type is named by the converter's
                            // export name for the data type, or by the data type itself when the
                            // converter throws. Data type, length, scale and native data type are
                            // copied, and the type is derived from the target's base type for its
                            // logical name. A source feature without a type keeps the borrowed
                            // type.
                            type = new MIRDerivedType();

                            try {
                                ((MIRType) type).setName(converter.getExportTypeName(propgatedType.getDataType()));
                            } catch (MIRException e) {
                                ((MIRType) type).setName(propgatedType.getDataType());
                            }

                            ((MIRConcreteType) type).setDataType(propgatedType.getDataType());
                            ((MIRConcreteType) type).setLength(propgatedType.getLength());
                            ((MIRConcreteType) type).setScale(propgatedType.getScale());
                            ((MIRConcreteType) type).setNativeDataType(propgatedType.getNativeDataType());
                            if (connectionFeature.getType() == null) {
                                connectionFeature.addType(propgatedType);
                            }

                            ((MIRDerivedType) type).addDerivedFromConcreteType(MIRTypeLib.getBaseType(targetModel, MIRBaseTypeList.getLogicalName(((MIRType) type).getDataType())));
                        }
                    }

                    // A feature still without a type gets the undefined base type, so every added
                    // feature ends up typed.
                    if (((MIRFeature) classifierFeature).getType() == null) {
                        ((MIRFeature) classifierFeature).addType(type == null ? MIRTypeLib.getUndefinedBaseType(targetModel) : type);
                    }

                    // Only types that are not yet in any model are added: the new derived type
                    // from the converter path is added here, while copied and base types already
                    // belong to the model.
                    if (type != null && null == ((MIRType) type).getModel()) {
                        targetModel.addType((MIRType) type);
                    }
                }
            }
        }

    }

    // Rebuilds in the store model the chain of packages enclosing the classifier
    public static MIRPackage getPackage(MIRClassifier connectedClassifier, MIRStoreModel storeModel) {
        MIRPackage pkg = null;
        MIRObject parent = connectedClassifier.getParent();
        Stack<MIRPackage> stack = new Stack();

        while (parent != null) {
            if (parent.isInstanceOf((short) 144)) {
                stack.push((MIRPackage) parent);
                parent = ((MIRObject) parent).getParent();
                continue;
            }

            if (!parent.isInstanceOf((short) 218) && !parent.isInstanceOf((short) 216)) {
                stack.clear();
            }

            break;
        }

        while (true) {
            while (!stack.isEmpty()) {
                MIRPackage namespace = (MIRPackage) stack.pop();
                if (pkg == null) {
                    // While pkg is null, each popped namespace is resolved at store-model level,
                    // so a namespace kind that getPackage rejects lets the next inner one become a
                    // top-level package.
                    pkg = getPackage(storeModel, namespace);
                } else {
                    pkg = getPackage(pkg, namespace);
                }
            }

            return pkg;
        }
    }

    /**
     * Finds a top-level data package by name or creates one whose kind follows the store type: 1
     * gives an OLAP schema, 2 a file directory, and any other value a database schema.
     */
    private static MIRDataPackage getDataPackage(MIRStoreModel storeModel, String dataPackageName) {
        MIRPackage cdp = storeModel.getDataPackage(dataPackageName);
        if (cdp == null) {
            switch (storeModel.getStoreType()) {
                case 1:
                    cdp = new MIROlapSchema();
                    break;
                case 2:
                    cdp = new MIRFileDirectory();
                    break;
                default:
                    cdp = new MIRDatabaseSchema();
            }

            ((MIRDataPackage) cdp).setName(dataPackageName);
            storeModel.addDataPackage((MIRDataPackage) cdp);
        }

        return (MIRDataPackage) cdp;
    }

    /**
     * Finds a design package by name in the store model or creates and adds an empty one.
     */
    private static MIRDesignPackage getDesignPackage(MIRStoreModel storeModel, String designPackageName) {
        MIRDesignPackage cdp = storeModel.getDesignPackage(designPackageName);
        if (cdp == null) {
            cdp = new MIRDesignPackage();
            cdp.setName(designPackageName);
            storeModel.addDesignPackage(cdp);
        }

        return (MIRDesignPackage) cdp;
    }

    /**
     * Element type 9 resolves to a design package and 141 to a data package, both found or created
     * by namespace name; any other type returns null and nothing is created.
     */
    private static MIRPackage getPackage(MIRStoreModel storeModel, MIRPackage namespace) {
        String namespaceName = namespace.getNamespaceName(namespace);
        MIRPackage pkg = null;
        switch (namespace.getElementType()) {
            case 9:
                pkg = getDesignPackage(storeModel, namespaceName);
                break;
            case 141:
                pkg = getDataPackage(storeModel, namespaceName);
                break;
            default:
                pkg = null;
        }

        return pkg;
    }

    /**
     * A missing child is created with the parent's element type, not the namespace's, so nested
     * levels repeat the kind of their top-level package.
     */
    private static MIRPackage getPackage(MIRPackage parentPackage, MIRPackage namespace) {
        String namespaceName = namespace.getNamespaceName(namespace);
        MIRPackage cpkg = (MIRPackage) parentPackage.getNamespaceElement(namespaceName);
        if (cpkg == null) {
            cpkg = (MIRPackage) MIRAllClasses.createMIRObject(parentPackage.getElementType());
            cpkg.setName(namespaceName);
            parentPackage.addNamespaceElement(cpkg);
        }

        return cpkg;
    }

    /**
     * Looks up a counterpart by plain name, not physical name. In a container of element type 2,
     * treated as a store model, element type 9 maps to a design package and 141 to a data package.
     * In a container of type 144 only another type 144 element is looked up. Every other
     * combination returns null.
     */
    public static MIRNamespaceElement getNamespaceElement(MIRElement package_, MIRNamespaceElement namespaceElement) {
        MIRNamespaceElement element = null;
        short elementType = namespaceElement.getElementType();
        switch (package_.getElementType()) {
            case 2:
                if (elementType == 9) {
                    element = ((MIRStoreModel) package_).getDesignPackage(namespaceElement.getName());
                } else if (elementType == 141) {
                    element = ((MIRStoreModel) package_).getDataPackage(namespaceElement.getName());
                }
                break;
            case 144:
                if (elementType == 144) {
                    element = ((MIRPackage) package_).getNamespaceElement(namespaceElement.getName());
                }
                break;
            default:
                element = null;
        }

        return element;
    }

    /**
     * A feature that already has a type keeps it. Otherwise a base type (test 4) resolves to the
     * feature's model base type for the logical name of its data type, and any other type is
     * copied as a new object of the same element type and added to that model. Either result is
     * attached to the feature.
     */
    private static MIRType getType(MIRFeature feature, MIRType connectionClassifierType) {
        MIRType type = feature.getType();
        if (type == null) {
            if (connectionClassifierType.isInstanceOf((short) 4)) {
                type = MIRTypeLib.getBaseType(feature.getRootModel(), MIRBaseTypeList.getLogicalName(connectionClassifierType.getDataType()));
            } else {
                type = (MIRType) MIRAllClasses.createMIRObject(connectionClassifierType.getElementType());
                ((MIRType) type).setFrom(connectionClassifierType);
                feature.getRootModel().addType((MIRType) type);
            }

            feature.addType((MIRType) type);
        }

        return (MIRType) type;
    }

    /**
     * Unlike getType, always makes a new copy, attaches it to the feature and adds it to the
     * feature's model. When both types are of element type 5 they are treated as derived types,
     * and the derivation chain is merged as well.
     */
    private static MIRType copyType(MIRType connectionClassifierType, MIRFeature feature) {
        MIRType type = (MIRType) MIRAllClasses.createMIRObject(connectionClassifierType.getElementType());
        ((MIRType) type).setFrom(connectionClassifierType);
        feature.addType((MIRType) type);
        feature.getRootModel().addType((MIRType) type);
        if (connectionClassifierType.getElementType() == 5 && ((MIRType) type).getElementType() == 5) {
            mergeDerivedTypes((MIRDerivedType) type, (MIRDerivedType) connectionClassifierType);
        }

        return (MIRType) type;
    }

    // Copies the chain of base types of a derived type when missing
    private static void mergeDerivedTypes(MIRDerivedType type, MIRDerivedType connectionClassifierType) {
        // A target without a concrete base gets a copy of the source's base, added to its model,
        // while an existing base is kept. The walk continues only while both bases are of element
        // type 5. For example, a source chain D1 to D2 to B gives the copy of D1 a copy of D2,
        // which then gets a copy of B.
        MIRConcreteType connectionType = connectionClassifierType.getDerivedFromConcreteType();
        MIRConcreteType concreteType = type.getDerivedFromConcreteType();
        if (concreteType == null) {
            concreteType = (MIRConcreteType) MIRAllClasses.createMIRObject(connectionType.getElementType());
            ((MIRConcreteType) concreteType).setFrom(connectionType);
            type.addDerivedFromConcreteType((MIRConcreteType) concreteType);
            type.getRootModel().addType((MIRType) concreteType);
        }

        if (connectionType.getElementType() == 5 && concreteType.getElementType() == 5) {
            mergeDerivedTypes((MIRDerivedType) (Object) concreteType, (MIRDerivedType) (Object) connectionType);
        }

    }

    private static boolean isCondition(MIRFeature feature) {
        // The non-short-circuit | evaluates all four type tests; a match on any of them makes the
        // feature a condition, which merge and mergeConnectedClass skip.
        return feature.isInstanceOf((short) 84) | feature.isInstanceOf((short) 333) | feature.isInstanceOf((short) 334) | feature.isInstanceOf((short) 335);
    }

    // How a connected feature is matched to a feature of a flat file
    enum HowToStitch {
        /**
         * Unknown is the starting value, and the switch in mergeConnectedClass treats it like
         * stitchSkip, so such a feature is neither matched nor added.
         */
        Unknown, stitchByPos, stitchByName, stitchSkip
    }
}
