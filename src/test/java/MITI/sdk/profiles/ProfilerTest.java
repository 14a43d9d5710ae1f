package MITI.sdk.profiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.profiles.impl.memory.MIRContentLoopDetector;
import MITI.sdk.profiles.impl.memory.simple.ProfilerSimpleImpl;
import MITI.sdk.profiles.ProfileLink.LINK_TYPE;

import MITI.bridges.profilingxml.common.ProfilerSDKDemo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ProfilerTest
{
	static <C extends MIRClassifier> C table(MIRDesignPackage p, C c, String name, String... columns) throws Exception
	{
		c.setName(name);
		if (p != null)
			p.addNamespaceElement(c);
		for (String n : columns)
		{
			MIRFeature a = c instanceof MIRClass ? new MIRAttribute() : c instanceof MIRConnectionDataSet ? new MIRConnectionDataAttribute()
				: new MIRTransformationDataAttribute();
			a.setName(n);
			c.addFeature(a);
		}
		return c;
	}

	static MIRClassifierMap map(MIRClassifier from, MIRClassifier to, String source, String destination, String operation)
	{
		MIRClassifierMap cm = new MIRClassifierMap();
		cm.addDestinationClassifier(to);
		cm.addSourceClassifier(from);
		MIRFeatureMap fm = new MIRFeatureMap();
		fm.addSourceFeature(from.getFeature(source));
		fm.addDestinationFeature(to.getFeature(destination));
		fm.setOperation(operation);
		cm.addFeatureMap(fm);
		return cm;
	}

	static List<ProfileLink> links(Profiler profiler) throws Exception
	{
		List<ProfileLink> links = new ArrayList<>();
		profiler.iterate(profiler.getRootObject(), links::add);
		return links;
	}

	static ProfileLink find(List<ProfileLink> links, LINK_TYPE type, String from, String to)
	{
		for (ProfileLink l : links)
			if (l.getLinkType() == type && l.getSourceNode() != null && l.getSourceNode().getEntityName().equals(from)
				&& l.getDestinationNode().getEntityName().equals(to))
				return l;
		return null;
	}

	/** ProfilerSDKDemo writes what the profiler reports of a model: the lineage across its feature map is there. */
	@Test
	void lineageAcrossFeatureMap(@TempDir File dir) throws Exception
	{
		MIRStoreModel model = new MIRStoreModel();
		model.setName("Sales");
		MIRDesignPackage dbo = new MIRDesignPackage();
		dbo.setName("dbo");
		model.addDesignPackage(dbo);
		MIRClass orders = table(dbo, new MIRClass(), "ORDERS", "ID", "AMOUNT");
		MIRClass totals = table(dbo, new MIRClass(), "TOTALS", "TOTAL");
		totals.addClassifierMap(map(orders, totals, "AMOUNT", "TOTAL", "SUM(AMOUNT)"));

		File out = new File(dir, "profile.xml");
		new ProfilerSDKDemo().processModel(model, null, out);

		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out).getDocumentElement();
		Map<String, String> names = new HashMap<>();
		NodeList objects = root.getElementsByTagName("DstObj");
		for (int i = 0; i < objects.getLength(); i++)
			names.put(((Element) objects.item(i)).getAttribute("mId"), ((Element) objects.item(i)).getAttribute("n"));
		assertEquals(7, names.size());
		List<String> lineage = new ArrayList<>();
		NodeList lin = root.getElementsByTagName("Lin");
		for (int i = 0; i < lin.getLength(); i++)
		{
			Element l = (Element) lin.item(i), src = (Element) l.getElementsByTagName("Src").item(0);
			NodeList exp = l.getElementsByTagName("Exp");
			lineage.add(names.get(src.getAttribute("mirId")) + "->" + names.get(l.getAttribute("dstMirId")) + (src.hasAttribute("isSum") ? " sum" : "")
				+ (exp.getLength() > 0 ? " " + ((Element) exp.item(0)).getAttribute("e") : ""));
		}
		assertEquals(List.of("ORDERS->TOTALS sum", "AMOUNT->TOTAL SUM(AMOUNT)"), lineage);
		Element ref = (Element) root.getElementsByTagName("Ref").item(0);
		assertEquals("TOTALS", names.get(ref.getAttribute("mId")));
		assertEquals("Source:DestinationOfClassifierMap/SourceClassifier", ((Element) ref.getElementsByTagName("Lnk").item(0)).getAttribute("path"));
	}

	static MIRStoreContent content(MIRDirectoryStructureModel directory, String name, MITI.sdk.MIRModel model)
	{
		MIRStoreContent c = new MIRStoreContent();
		c.setName(name);
		directory.addFolderContent(c);
		c.addModel(model);
		return c;
	}

	static void connect(MIRStoreContent client, MIRStoreContent supplier, String name)
	{
		MIRConnection c = new MIRConnection();
		c.setName(name);
		client.addClientOfConnection(c);
		c.addSupplierStoreContent(supplier);
	}

	/** A data integration model reads a table of a database model through its connection: the sub-models are stitched. */
	@Test
	void lineageStitchedBetweenSubModels() throws Exception
	{
		MIRStoreModel db = new MIRStoreModel();
		db.setName("Sales");
		MIRDesignPackage dbo = new MIRDesignPackage();
		dbo.setName("dbo");
		db.addDesignPackage(dbo);
		table(dbo, new MIRClass(), "ORDERS", "AMOUNT");

		MIRDiModel etl = new MIRDiModel();
		etl.setName("Load");
		MIRStoreConnection sc = new MIRStoreConnection();
		sc.setName("SalesDb");
		etl.addStoreConnection(sc);
		MIRConnectionPackage cp = new MIRConnectionPackage();
		cp.setName("DBO");
		sc.addConnectionPackage(cp);
		MIRConnectionDataSet read = table(null, new MIRConnectionDataSet(), "orders", "amount");
		cp.addNamespaceElement(read);
		MIRTransformation t = new MIRTransformation();
		t.setName("Sum");
		etl.addTransformation(t);
		MIRTransformationDataSet out = table(null, new MIRTransformationDataSet(), "OUT", "TOTAL");
		t.addOutputTransformationDataSet(out);
		t.addClassifierMap(map(read, out, "amount", "TOTAL", "SUM(amount)"));

		MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
		directory.setName("Warehouse");
		directory.setType((byte) 4);
		MIRStoreContent dbContent = content(directory, "Sales", db), etlContent = content(directory, "Load", etl);
		connect(etlContent, dbContent, "SalesDb");
		assertFalse(new MIRContentLoopDetector().detectLoops(directory, true));

		Profiler profiler = ProfilerFactory.createExtended(directory, null);
		assertTrue(profiler instanceof ProfilerSimpleImpl);
		List<ProfileLink> links = links(profiler);
		ProfileLink stitch = find(links, LINK_TYPE.STITCHING, "AMOUNT", "amount");
		assertEquals(1, stitch.getSourceNode().getObjectDefinition().getModelId());
		assertEquals(2, stitch.getDestinationNode().getObjectDefinition().getModelId());
		ProfiledObject outputs = find(links, LINK_TYPE.AGGREGATION, "Sum", "Outputs").getDestinationNode();
		assertEquals("Outputs", profiler.getProfileGroup(find(links, LINK_TYPE.AGGREGATION, "Outputs", "OUT").getDestinationNode()).getName());
		assertEquals(outputs, find(links, LINK_TYPE.DATA_LINEAGE, "amount", "TOTAL").getDestinationNode().getParent().getParent());

		List<ProfileLink> inMemory = new ArrayList<>();
		Profiler whole = ProfilerFactory.create(directory, null);
		whole.createIterator(whole.getRootObject()).forEachRemaining(inMemory::add);
		assertEquals(links.size(), inMemory.size());
		assertTrue(find(inMemory, LINK_TYPE.STITCHING, "AMOUNT", "amount") != null);

		connect(dbContent, etlContent, "Back");
		assertTrue(new MIRContentLoopDetector().detectLoops(directory, true));
	}

	/** The profile a model's origin names applies only when its root entity shows the model; an unknown profile is refused. */
	@Test
	void profileChosenForModel() throws Exception
	{
		MIRStoreModel model = new MIRStoreModel();
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setProfileId(3);
		model.addMetadataOrigin(origin);
		Profiler profiler = ProfilerFactory.create(model, null);
		assertEquals("Store Model", profiler.getRootProfile().getName());
		assertThrows(MIRException.class, () -> profiler.setRootProfile(999));

		MIRDiModel di = new MIRDiModel();
		di.addMetadataOrigin(origin);
		assertEquals("Data Integration Model", ProfilerFactory.create(di, null).getRootProfile().getName());
	}
}
