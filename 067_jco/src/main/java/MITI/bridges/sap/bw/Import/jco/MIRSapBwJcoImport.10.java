package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoAreas;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSets;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetsClassic;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenHubs;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetClassic;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

	/**
	 * Maps each open hub UDP to the display name used when it is stored on the model.
	 */
	private enum OpenHubUDP {
		DestType("DestinationType"), FileName("File Name"), Directory("Directory"), Separator("Separator"), Table(
				"Database Table"), DeletingData("Deleting Data From Table"), TechnicalKey("Technical Key"), DestinationTool(
				"RFC Destination");

		private String _name;

		private OpenHubUDP(String theName) {
			_name = theName;
		}

		@Override
		public String toString() {
			return _name;
		}
	}

	private BWInfoAreas infoAreas;
	private BWInfoObjects infoObjects;
	private MIRDataTypeConverter dataTypeConverter;

	/**
	 * Imports content for InfoSets
	 */
	private void importInfoSetContent(BWInfoSets items) throws MIRException {
		long startTime = System.currentTimeMillis();

		MIRFolder res = infoAreas.getContainer();
		for (BWInfoSet item : items.getItems()) {
			MIRContent content = importBWItemWithModelBase(item);

			for (BWInfoSet.TableItem tableItem : item.getTableItems()) {

				// find the BWObjectDependency for this table item and provide
				// (if it is available) stitching from that into this infoSet
				BWObjectDependency dep = null;
				// A table item is matched to a source dependency by name only; the first match
				// wins, and table items without a match get no stitching.
				for (BWObjectDependency depObj : item.getReceiveDataFrom()) {
					if (tableItem.getName().equals(depObj.getName())) {
						dep = depObj;
						break;
					}
				}

				if (dep != null) {
					MIRStoreContent depMIRContent = (MIRStoreContent) getMIRFolderContent(dep);

					if (depMIRContent == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{dep.getName(), dep.getType(), item.getName(),
								item.getType()});
						// Skipping here keeps the loop going for the remaining table items instead
						// of failing the whole InfoSet.
						continue;
					}

					// The connection name combines the InfoSet's native id with the table alias,
					// for example "ZSET:T1", so two aliases of the same table get separate
					// connections.
					createStitching(depMIRContent, content, getInfoSetConnectioName(content, tableItem.getAlias())).setUsage(
							(byte) 0);
				}
			}

			// Content with no dependents goes straight into the InfoArea container; otherwise it
			// is placed under the first dependent's folder, then under that type's
			// NODESNOTCONNECTED folder, and finally back in the InfoArea container.
			if (item.getDependents().size() == 0) {
				res.addFolderContentUniqueName(content);
			} else {
				for (BWObjectDependency dependencies : item.getDependents()) {
					MIRFolder parent = (MIRFolder) getMIRFolderContent(dependencies);
					if (parent == null) {
						parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependencies.getType()));
					}

					if (parent == null) {
						parent = res;
					}

					parent.addFolderContentUniqueName(content);
					// Only the first dependent decides the parent folder; any further dependents
					// are ignored because content is added with a unique name to a single folder.
					break; // only the 1st is supported
				}
			}
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"importInfoSetContent", String.valueOf(elapsedMilliSeconds)});
	}

	/**
	 * Builds "<nativeId>:<alias>" names for InfoSet connections.
	 */
	private String getInfoSetConnectioName(MIRContent content, String name) {
		return String.format("%s:%s", content.getNativeId(), name);
	}

	/**
	 * Imports folder contents for BWObject with referenced concept support.
	 */
	private void importFolderContent(BWContainerBase<?> objects, MIRFolder parentFolder) throws MIRException {
		long startTime = System.currentTimeMillis();

		for (Object bwObject : objects.getItems()) {
			importFolderContent(parentFolder, (BWObject) bwObject);
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"importFolderContent", String.valueOf(elapsedMilliSeconds)});
	}

	private MIRContent importFolderContent(MIRFolder parentFolder, BWObject item) throws MIRException {
		MIRContent res = importBWItemWithModelBase(item);

		// Sources are stitched in the forward direction, so usage is 0 on every connection
		// created.
		importReferences(res, item, item.getReceiveDataFrom(), true);

		if (item.getDependents().size() == 0) {
			parentFolder.addFolderContentUniqueName(res);
		} else {
			for (BWObjectDependency dependencies : item.getDependents()) {
				MIRFolder parent = (MIRFolder) getMIRFolderContent(dependencies);
				if (parent == null) {
					parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependencies.getType()));
				}

				if (parent == null) {
					parent = parentFolder;
				}

				parent.addFolderContentUniqueName(res);
				break; // only the 1st is supported
			}
		}

		return res;
	}

	/**
	 * Imports InfoCube contents. Regular cubes are stitched to their
	 * InfoObjects, MultiProviders and HybridProviders to their sources.
	 */
	private void importInfoCubesContent(BWInfoCubes items, MIRFolder res) throws MIRException {
		long startTime = System.currentTimeMillis();

		for (BWInfoCube cube : items.getItems()) {

			// MultiProviders & HybridProviders are connected to the objects
			// they receive data from rather than to infoObjects
			if (cube instanceof BWMultiProvider || cube instanceof BWHybridProvider) {
				MIRContent content = importBWItemWithModelBase(cube);
				importReferences(content, cube, cube.getReceiveDataFrom(), true);
				if (cube.getDependents().size() == 0) {
					res.addFolderContentUniqueName(content);
				} else {
					for (BWObjectDependency dependencies : cube.getDependents()) {
						MIRFolder parent = (MIRFolder) getMIRFolderContent(dependencies);
						if (parent == null) {
							parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependencies.getType()));
						}

						if (parent == null) {
							parent = res;
						}

						parent.addFolderContentUniqueName(content);
						break; // only the 1st is supported
					}
				}
			} else {
				MIRContent content = importBWItemWithModelBase(cube);

				for (BWObjectDependency objDep : cube.getInfoObjects()) {
					MIRStoreContent depMIRContent = (MIRStoreContent) getMIRFolderContent(objDep);
					// Unlike the other stitching loops, an InfoObject with no imported content is
					// skipped without a warning.
					if (depMIRContent == null) {
						continue;
					}

					createStitching(depMIRContent, content, String.format("%s:%s", content.getNativeId(),
							depMIRContent.getNativeId())).setUsage((byte) 0);
				}

				if (cube.getDependents().size() == 0) {
					res.addFolderContentUniqueName(content);
				} else {
					for (BWObjectDependency dependencies : cube.getDependents()) {
						MIRFolder parent = (MIRFolder) getMIRFolderContent(dependencies);
						if (parent == null) {
							parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependencies.getType()));
						}

						if (parent == null) {
							parent = res;
						}

						parent.addFolderContentUniqueName(content);
						break; // only the 1st is supported
					}
				}
			}
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"importInfoCubesContent", String.valueOf(elapsedMilliSeconds)});
	}

	/**
	 * Imports folder contents, stitches them to their sources and adds them
	 * as referenced content to their parent folders.
	 */
	private void connectFolderContent(BWContainerBase<? extends BWObject> classes) throws MIRException {
		long startTime = System.currentTimeMillis();

		Collection<? extends BWObject> items = classes.getItems();
		MIRFolder res = classes.getContainer();

		for (BWObject item : items) {
			MIRContent content = importBWItemWithModelBase(item);
			// Content is owned by the container folder; dependent folders below only receive it as
			// referenced content, so it can appear under several parents.
			res.addFolderContentUniqueName(content);

			importReferences(content, item, item.getReceiveDataFrom(), true);

			for (BWObjectDependency dependents : item.getDependents()) {
				// handle the parent
				MIRFolder parent = (MIRFolder) getMIRFolderContent(dependents);
				if (parent == null) {
					parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dependents.getType()));
				}
				// A dependent with neither its own folder nor a NODESNOTCONNECTED folder is
				// skipped; the content stays only in the container.
				if (parent == null) {
					continue;
				}

				parent.addReferencedFolderContent(content);
			}
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"connectFolderContent", String.valueOf(elapsedMilliSeconds)});
	}

	private void connectFolderContentsRecursively(BWInfoObjects items) throws MIRException {
		long startTime = System.currentTimeMillis();

		Collection<BWInfoObject> objects = items.getItems();
		MIRFolder res = items.getContainer();

		for (BWInfoObject channel : objects) {
			// Each top-level InfoObject starts with an empty visited chain, since cycles are only
			// tracked along one recursion path.
			connectFolderContentRecursively(channel, res, new LinkedHashSet<String>());
		}

		long elapsedMilliSeconds = System.currentTimeMillis() - startTime;
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{"connectFolderContentsRecursively",
				String.valueOf(elapsedMilliSeconds)});
	}

	// tracks the chain of visited items to detect and recover
	// from self-referencing items
	private boolean connectFolderContentRecursively(BWInfoObject item, MIRFolder res, Set<String> objHierarchy)
			throws MIRException {

		Set<String> objHierarchyNew = new LinkedHashSet<String>(objHierarchy);
		// Each recursion level works on its own copy of the visited chain, so sibling branches do
		// not see each other's names; only a name already on the current path counts as a cycle
		// and makes this return false.
		if (!objHierarchyNew.add(item.getName())) {
			return false;
		}

		// An item that already has MIR content was imported earlier through another path, so it is
		// reported as connected without importing it a second time.
		if (getMIRFolderContent(item) != null) {
			return true;
		}

		MIRContent content = importBWItemWithModelBase(item);

		// building source connections
		for (Iterator<BWObjectDependency> sourceDeps = item.getReceiveDataFrom().iterator(); sourceDeps.hasNext();) {

			BWObjectDependency objDep = sourceDeps.next();

			// Only sources of the same type as this item are imported depth-first here, so that
			// their content exists before the lookup below; sources of other types must already
			// have been imported.
			if (objDep.getType().equals(item.getType())) {
				// objDep references the same item type as parent one
				if (!connectFolderContentRecursively((BWInfoObject) getBWObject(objDep), res, objHierarchyNew)) {
					MBI_SAPBW.WRN_SELFREFERENCED_ENTITY.log(new Object[]{objDep.getName(), objDep.getType(),
							item.getName(), item.getType()});
					// The self-referencing source is removed from the item's own receive-data-from
					// collection, so this mutates the BW object and later passes will not see that
					// dependency.
					sourceDeps.remove();
					continue;
				}
			}

			MIRStoreContent depMIRContent = (MIRStoreContent) getMIRFolderContent(objDep);
			if (depMIRContent == null) {
				MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{objDep.getName(), objDep.getType(), item.getName(),
						item.getType()});
				continue;
			}

			createStitching(depMIRContent, content, String.format("%s:%s", content.getNativeId(), depMIRContent.getNativeId()))
					.setUsage((byte) 0);
		}

		res.addFolderContentUniqueName(content);

		for (BWObjectDependency dep : item.getDependents()) {
			MIRFolder parent = (MIRFolder) getMIRFolderContent(dep);
			if (parent == null) {
				parent = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dep.getType()));
			}
			if (parent == null) {
				continue;
			}

			parent.addReferencedFolderContent(content);
		}

		return true;
	}

	/**
	 * A null reference collection is a no-op. Each reference without imported content is logged
	 * and skipped; forward sets usage 0, otherwise 1.
	 */
	private void importReferences(MIRContent target, BWObject obj, Collection<BWObjectDependency> refs, boolean forward) {
		if (refs == null) {
			return;
		}

		for (BWObjectDependency ref : refs) {
			MIRStoreContent refCnt = (MIRStoreContent) getMIRFolderContent(ref);
			if (refCnt == null) {
				MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{ref.getName(), ref.getType(), obj.getName(),
						obj.getType()});
				continue;
			}

			MIRConnection conn = createStitching(refCnt, target, String.format("%s:%s", target.getNativeId(),
					refCnt.getNativeId()));
			conn.setUsage(forward ? (byte) 0 : (byte) 1);

			// A stitched source whose native type differs from the type the dependency expects is
			// marked with matching rule 6 instead of the default, so the link is still made across
			// mismatched object types.
			if (!refCnt.getNativeType().equals(getNativeType(ref))) {
				conn.setMatchingRule((short) 6);
			}
		}
	}

	/**
	 * Imports open hubs
	 */
	private void importOpenHubs(BWOpenHubs openHubs) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {

			@Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent target) throws MIRException {
				return importOpenHub((BWOpenHub) bwObject, (MIRStoreContent) target);
			}
		}, openHubs);
	}

	/**
	 * Imports an open hub
	 * 
	 * @return newly created model
	 */
	private MIRStoreModel importOpenHub(BWOpenHub hub, MIRStoreContent theTarget) throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());
		setCommon(model, hub);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__OPEN_HUB_DESTINATION);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		model.addContent(theTarget);

		// create storeConnections
		// collect unique field names
		Collection<String> fields = new LinkedHashSet<String>();
		for (BWOpenHub.OpenHubField field : hub.getFields()) {
			fields.add(field.getTechName());
		}

		for (BWObjectDependency link : hub.getReceiveDataFrom()) {
			// Only these source types get a store connection; links of any other type, and null
			// links, are ignored.
			if (link != null
					&& (link.getType().equals(BWObjectType2.INFOCUBE.getStrValue())
							|| link.getType().equals(BWObjectType2.DATASTOREOBJECT.getStrValue())
							|| link.getType().equals(BWObjectType2.DATASOURCE.getStrValue())
							|| link.getType().equals(BWObjectType2.INFOSOURCE.getStrValue())
							// OpenHub also gets data from InfoSpokes and InfoObjects
							|| link.getType().equals(BWObjectType2.INFOSPOKE.getStrValue()) || link.getType().equals(
							 BWObjectType2.INFOOBJECT.getStrValue()))) {

				createStoreConnection(hub, theTarget, model, false, link, true, null, fields);
			}
		}

		// add OLAP schema
		MIROlapSchema schema = getOlapSchema(model);
		schema.setNativeType(getNativeType(hub));

		MIRDimension nmSpace = new MIRDimension();
		setCommon(nmSpace, hub);
		nmSpace.setNativeId(hub.getNativeId());
		schema.addNamespaceElementUniqueName(nmSpace);

		for (BWOpenHub.OpenHubField field : hub.getFields()) {
			Object dfSource = null;
			// A field whose technical name is an InfoObject of type KeyFigure becomes a measure;
			// every other field, including one with no matching InfoObject, becomes a dimension
			// attribute.
			BWInfoObject infoObject = BWInfoObject.class.cast(getBWObject(new BWObjectId(field.getTechName(),
					BWObjectType2.INFOOBJECT)));

			MIRFeature df;
			if (infoObject != null && getInfoObjectType(infoObject) == BWInfoObject.InfoObjectType.KeyFigure) {
				df = new MIRMeasure();
			} else {
				df = new MIRDimensionAttribute();
			}

			df.setPhysicalName(field.getName());
			df.setName(getName(field.getName(), field.getDescription()));
			df.setDescription(field.getDescription());
			df.setPosition(field.getPosition());

			df.addType(importDatatype(model, field.getType(), field.getLeng(), field.getDecimals()));

			// The navigation-attribute lookup runs after the measure decision, so a field found
			// only this way always stays a dimension attribute and only gains its native type.
			if (infoObject == null) {
				infoObject = infoObjects.getInfoObjectByNavigationAttributeName(field.getTechName());
			}

			if (infoObject != null) {
				df.setNativeType(getInfoObjectType(infoObject).getDescription());
			}

			nmSpace.addFeatureUniqueName(df);
			MIRFeatureMap dfMap = getFeatureMap(df);

			for (MIRFeature sourceFeature : getAllSourceFeaturesByTechnicalName(model, field.getTechName())) {
				MIRBridgeLib.addSourceFeature(dfMap, sourceFeature);
			}
		}

		// The destination type is always recorded as a UDP; file, directory, separator and table
		// UDPs are set only when the value is not null.
		BWOpenHub.OpenHubDestinationTypes ohDestType = BWOpenHub.OpenHubDestinationTypes.fromId(hub.getDestType());
		setUdp(model, nmSpace, OpenHubUDP.DestType.toString(), ohDestType.getName());

		if (ohDestType == BWOpenHub.OpenHubDestinationTypes.File1 || ohDestType == BWOpenHub.OpenHubDestinationTypes.File2) {
			if (hub.getFile() != null) {
				setUdp(model, nmSpace, OpenHubUDP.FileName.toString(), hub.getFile());
			}
			if (hub.getPath() != null) {
				setUdp(model, nmSpace, OpenHubUDP.Directory.toString(), hub.getPath());
			}
			if (hub.getSeparator() != null) {
				setUdp(model, nmSpace, OpenHubUDP.Separator.toString(), hub.getSeparator());
			}
		} else if (ohDestType == BWOpenHub.OpenHubDestinationTypes.Table) {
			if (hub.getDbTable() != null) {
				setUdp(model, nmSpace, OpenHubUDP.Table.toString(), hub.getDbTable());
			}
			// The two table flags are always written as booleans, even when no database table name
			// is given.
			setUdp(model, nmSpace, OpenHubUDP.DeletingData.toString(), Boolean.valueOf(hub.getIsWritemode()));
			setUdp(model, nmSpace, OpenHubUDP.TechnicalKey.toString(), Boolean.valueOf(hub.getIsTechnicalKey()));
		} else if (ohDestType == BWOpenHub.OpenHubDestinationTypes.ThirdPartyApplication) {
			for (BWOpenHub.OpenHubVariable var : hub.getVariables()) {
				// Only the first 3RDPARTYSYSTEM variable is used as the RFC destination; if none
				// exists the UDP is not set.
				if (var.getName().equals("3RDPARTYSYSTEM")) {
					setUdp(model, nmSpace, OpenHubUDP.DestinationTool.toString(), var.getValue());
					break;
				}
			}
		}
		return model;
	}

	private void importInfoSetQuieries(BWInfoSetQueries infoSetQueries) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {

			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent target) throws MIRException {
				return importInfoSetQuery((BWInfoSetQuery) bwObject, (MIRStoreContent) target);
			}
		}, infoSetQueries);
	}

	/**
	 * Imports an InfoSet query
	 * 
	 * @return newly created model
	 */
	private MIRStoreModel importInfoSetQuery(BWInfoSetQuery infoSetQuery, MIRContent theTarget) throws MIRException {

		MIRStoreModel smSource = initModel(new MIRStoreModel());
		setCommon(smSource, infoSetQuery);
		smSource.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSET_QUERY);
		smSource.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(smSource, dataTypeConverter.getTargetDataStore());

		// The store content must be attached to the model before store connections are created
		// from it.
		smSource.addContent(theTarget);

		for (BWObjectDependency infoSetDep : infoSetQuery.getReceiveDataFrom()) {
			createStoreConnection(infoSetQuery, theTarget, smSource, false, infoSetDep, true, null, null);
		}

		return smSource;
	}

	private void importInfoSetsClassic(BWInfoSetsClassic infoSets) throws MIRException {
		importBWObjectsWithCache(new IBWImport() {

			@Override
			public MIRModel importIntoMir(BWObject bwObject, MIRFolderContent target) throws MIRException {
				return importInfoSetClassic((BWInfoSetClassic) bwObject, (MIRStoreContent) target);
			}
		}, infoSets);
	}

}
