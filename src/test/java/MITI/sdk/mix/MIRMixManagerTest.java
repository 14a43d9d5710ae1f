/*
 * Round-trips models through MIRMixManager files and checks the element type table and validation
 * of the MIR SDK. The helpers build named store models that hold classes with positioned
 * attributes. Each test writes a model, reads it back with a new manager, and checks that names,
 * positions, types, keys, and classifier and feature maps return linked in both directions. A
 * directory structure model is written as a multi-model file. Its store contents come back without
 * their models, and a later loadModel call loads them.
 */
package MITI.sdk.mix;

import MITI.sdk.*;
import MITI.sdk.util.ObjectCollector;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class MIRMixManagerTest
{
	@TempDir
	File dir;

	/**
	 * Each call adds a new design package to the model, even when the name was used before. The
	 * package holds one class whose attributes get positions 1, 2, 3 in argument order;
	 * getFeatureByPosition in storeModelRoundTrip depends on these positions.
	 */
	private static MIRClass addClass(MIRStoreModel model, String packageName, String className, String... attributes)
	{
		MIRDesignPackage dp = new MIRDesignPackage();
		dp.setName(packageName);
		model.addDesignPackage(dp);
		MIRClass c = new MIRClass();
		c.setName(className);
		dp.addNamespaceElement(c);
		short position = 1;
		for (String name : attributes)
		{
			MIRAttribute a = new MIRAttribute();
			a.setName(name);
			a.setPosition(position++);
			c.addFeature(a);
		}
		return c;
	}

	private static MIRStoreModel storeModel(String name)
	{
		MIRStoreModel model = new MIRStoreModel();
		model.setName(name);
		return model;
	}

	@Test
	void storeModelRoundTrip() throws Exception
	{
		MIRStoreModel source = storeModel("Source");
		MIRClass orders = addClass(source, "Shop", "Orders", "CustId");
		MIRStoreModel model = storeModel("Sales");
		model.setStoreType((byte) 1);
		MIRClass customer = addClass(model, "Crm", "Customer", "Id", "Name");
		MIRAttribute id = (MIRAttribute) customer.getFeature("Id");
		id.setOptional(false);
		MIRBaseType integer = new MIRBaseType();
		integer.setName("INTEGER");
		integer.setDataType("SQL_INTEGER");
		model.addType(integer);
		id.addType(integer);
		MIRCandidateKey key = new MIRCandidateKey();
		key.setName("PK_Customer");
		customer.addKey(key);
		key.addAttribute(id);
		// Customer is fed by Orders, a class of the separate Source model, which is never written
		// itself. After reading, the map's source still reports a root model named Source.
		MIRClassifierMap cm = new MIRClassifierMap();
		customer.addClassifierMap(cm);
		cm.addSourceClassifier(orders);
		cm.addDestinationClassifier(customer);
		// The operation text is kept on the feature map, which maps CustId of Orders onto Id of
		// Customer.
		MIRFeatureMap fm = new MIRFeatureMap();
		fm.setOperation("CustId");
		cm.addFeatureMap(fm);
		fm.addSourceFeature(orders.getFeature("CustId"));
		fm.addDestinationFeature(id);

		File file = new File(dir, "model.xml");
		// Writing and reading use separate managers, so the read result is built only from the
		// file.
		new MIRMixManager(file).writeFile(file, model);
		MIRModel read = new MIRMixManager(file).readFile(file);

		assertTrue(read instanceof MIRStoreModel);
		assertEquals("Sales", read.getName());
		assertEquals(1, ((MIRStoreModel) read).getStoreType());
		MIRDesignPackage dp = ((MIRStoreModel) read).getDesignPackage("Crm");
		// Each read object is checked for its element type code, next to its name and owner.
		assertEquals(9, dp.getElementType());
		MIRClass c = (MIRClass) dp.getNamespaceElement("Customer");
		assertEquals(13, c.getElementType());
		assertSame(dp, c.getNamespace());
		assertEquals("[Id, Name]", c.getFeatureByPosition().stream().map(MIRFeature::getName).toList().toString());
		MIRAttribute readId = (MIRAttribute) c.getFeature("Id");
		assertEquals(14, readId.getElementType());
		assertSame(c, readId.getClassifier());
		assertFalse(readId.getOptional());
		assertEquals(1, readId.getPosition());
		assertEquals("SQL_INTEGER", readId.getType().getDataType());
		// Reading rebuilds the reverse links. The type lists the attribute among its features and
		// belongs to the read model. The key appears among the attribute's keys, and the source
		// feature lists the feature map among its source maps.
		assertTrue(readId.getType().getFeatures().contains(readId));
		assertSame(read, readId.getType().getModel());
		MIRKey readKey = c.getKey("PK_Customer");
		assertEquals(21, readKey.getElementType());
		assertTrue(readKey.containsAttribute(readId));
		assertTrue(readId.getKeys().contains(readKey));
		MIRClassifierMap readMap = c.getClassifierMap();
		assertSame(c, readMap.getDestinationClassifier());
		MIRClassifier readOrders = readMap.getSourceClassifiers().first();
		assertEquals("Source", readOrders.getRootModel().getName());
		assertTrue(readOrders.getSourceOfClassifierMaps().contains(readMap));
		MIRFeatureMap readFm = readMap.getFeatureMaps().first();
		assertEquals("CustId", readFm.getOperation());
		assertSame(readId, readFm.getDestinationFeature());
		assertSame(readFm, readId.getDestinationOfFeatureMap());
		assertTrue(readOrders.getFeature("CustId").getSourceOfFeatureMaps().contains(readFm));
		// The path joins the model, package, class and attribute names with slashes.
		assertEquals("Sales/Crm/Customer/Id", readId.getPath());
	}

	@Test
	void directoryStructureRoundTrip() throws Exception
	{
		MIRDirectoryStructureModel dsm = new MIRDirectoryStructureModel();
		dsm.setName("Repository");
		MIRFolder folder = new MIRFolder();
		folder.setName("Reports");
		// Two store contents sit in one folder, each with its own store model of one class. The
		// connection has Dashboard as client and Warehouse as supplier.
		dsm.addFolderContent(folder);
		MIRConnection connection = new MIRConnection();
		connection.setName("uses");
		for (String name : new String[] { "Warehouse", "Dashboard" })
		{
			MIRStoreContent content = new MIRStoreContent();
			content.setName(name);
			folder.addFolderContent(content);
			MIRStoreModel model = storeModel(name);
			addClass(model, "Main", name + "Table", "Col");
			content.addModel(model);
		}
		((MIRStoreContent) folder.getFolderContent("Dashboard")).addClientOfConnection(connection);
		((MIRStoreContent) folder.getFolderContent("Warehouse")).addSupplierOfConnection(connection);

		File file = MIRMixManager.getMultiModelFile(dir);
		new MIRMixManager(file).writeFile(file, dsm);
		MIRMixManager manager = new MIRMixManager(file);
		MIRModel read = manager.readFile(file);

		assertEquals(286, read.getElementType());
		MIRFolder readFolder = (MIRFolder) ((MIRDirectoryStructureModel) read).getFolderContent("Reports");
		assertEquals(2, readFolder.getFolderContentCount());
		for (MIRFolderContent fc : readFolder.getFolderContents())
		{
			MIRStoreContent content = (MIRStoreContent) fc;
			// A content read from the multi-model file has no model until loadModel attaches one.
			// The collector then finds exactly one object of type 75 in it, the single class that
			// addClass made.
			assertNull(content.getModel());
			MIRModel model = manager.loadModel(content);
			assertSame(content, model.getContent());
			assertEquals(content.getName(), model.getName());
			assertEquals(1, new ObjectCollector(new short[] { 75 }).collect(model).size());
		}
		MIRStoreContent warehouse = (MIRStoreContent) readFolder.getFolderContent("Warehouse");
		// The connection found from Warehouse's supplier side still names Dashboard as its client,
		// so both ends survive the round trip.
		MIRConnection readConnection = warehouse.getSupplierOfConnections().first();
		assertEquals("Dashboard", readConnection.getClientContent().getName());
	}

	@Test
	void elementTypesFollowTheClassTree()
	{
		assertTrue(MIR_Object.isInstanceOf((short) 13, (short) 75)); // class is a classifier
		assertTrue(MIR_Object.isInstanceOf((short) 333, (short) 77)); // query filter is a feature
		// isInstanceOf is directional: the first code must descend from the second, so swapping
		// the two codes of the line above gives false.
		assertFalse(MIR_Object.isInstanceOf((short) 75, (short) 13));
		assertEquals(MIRDerivedType.class, MIRElementType.getJavaClass((short) 5));
		assertEquals("Store Model", MIRElementType.getName((short) 2));
		// createMIRObject makes an instance of the class registered for the given element type
		// code.
		assertTrue(MIRAllClasses.createMIRObject((short) 157) instanceof MIRFolder);
	}

	@Test
	void advancedValidationRejectsAnElementOutsideAnyModel()
	{
		MIRStoreModel model = storeModel("M");
		MIRClass c = addClass(model, "P", "T", "A");
		// A model whose elements all belong to it passes the advanced level.
		assertTrue(MIRValidation.validate(model, MIRValidationLevel.ADVANCED));
		MIRAttribute loose = new MIRAttribute();
		loose.setName("Loose");
		// The feature map is not added to any classifier map, and its source attribute belongs to
		// no class or model. The basic level still passes, but the advanced level rejects the
		// model because of that element.
		MIRFeatureMap fm = new MIRFeatureMap();
		fm.addSourceFeature(loose);
		fm.addDestinationFeature(c.getFeature("A"));
		assertTrue(MIRValidation.validate(model, MIRValidationLevel.BASIC));
		assertFalse(MIRValidation.validate(model, MIRValidationLevel.ADVANCED));
	}
}
