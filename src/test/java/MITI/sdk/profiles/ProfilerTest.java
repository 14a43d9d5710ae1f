/*
 * Runs ProfilerSDKDemo over small models built in memory and compares the lineage it writes. The
 * helpers build tables, single-column maps, store contents and connections. lineage reads the XML
 * output back into sorted one-line link descriptions, so each test compares a whole list. The
 * tests cover lineage inside one model, one demo reused for two models, and stitching between the
 * sub-models of a directory structure model, with loop detection before and after a backward
 * connection. The last test chooses the root profile from a model's metadata origin.
 */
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
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.profiles.impl.memory.MIRContentLoopDetector;

import MITI.bridges.profilingxml.common.ProfilerSDKDemo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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
	/**
	 * Adds the classifier to the package only when a package is given; the connection and
	 * transformation data sets are attached by their callers instead. Each column becomes a
	 * feature whose kind follows the classifier: an attribute for a class, a connection data
	 * attribute for a connection data set, and a transformation data attribute for anything else.
	 * The generic return keeps the caller's concrete type.
	 */
	static <C extends MIRClassifier> C table(MIRDesignPackage p, C c, String name, String... columns)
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

	/**
	 * Builds one classifier map with one feature map, finding the two features by name on the two
	 * classifiers. The map is not attached to an owner here; callers add it to the destination
	 * class or the transformation.
	 */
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

	/**
	 * The lineage and reference links of the XML that ProfilerSDKDemo wrote (a file, or a folder of
	 * files), by object names: "source->destination [kind] [expression]", sorted.
	 */
	static List<String> lineage(File out) throws Exception
	{
		// Names from every file are gathered before any link is turned into text, so a link in one
		// file of a folder output can use an object described in another file.
		Map<String, String> names = new HashMap<>();
		List<Element> links = new ArrayList<>();
		for (File f : out.isDirectory() ? out.listFiles() : new File[] { out })
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
			NodeList objects = root.getElementsByTagName("DstObj");
			for (int i = 0; i < objects.getLength(); i++)
				names.put(((Element) objects.item(i)).getAttribute("mId"), ((Element) objects.item(i)).getAttribute("n"));
			for (String tag : new String[] { "Lin", "Ref" })
				for (int i = 0; i < root.getElementsByTagName(tag).getLength(); i++)
					links.add((Element) root.getElementsByTagName(tag).item(i));
		}
		List<String> l = new ArrayList<>();
		for (Element e : links)
			if (e.getTagName().equals("Ref"))
			{
				// A Ref becomes "X refers to Y as path", using its own mId, the first Obj and the
				// path of the first Lnk.
				Element to = (Element) e.getElementsByTagName("Obj").item(0), path = (Element) e.getElementsByTagName("Lnk").item(0);
				l.add(names.get(e.getAttribute("mId")) + " refers to " + names.get(to.getAttribute("mId")) + " as " + path.getAttribute("path"));
			}
			else
			{
				Element src = (Element) e.getElementsByTagName("Src").item(0);
				NodeList exp = e.getElementsByTagName("Exp");
				// isSum is tested before isStitchingLink, so a source that has both shows only
				// isSum. The e attribute of the first Exp is added after a space, which gives, for
				// example, "AMOUNT->TOTAL SUM(AMOUNT)".
				String kind = src.hasAttribute("isSum") ? " isSum" : src.hasAttribute("isStitchingLink") ? " isStitchingLink" : "";
				l.add(names.get(src.getAttribute("mirId")) + "->" + names.get(e.getAttribute("dstMirId")) + kind
					+ (exp.getLength() > 0 ? " " + ((Element) exp.item(0)).getAttribute("e") : ""));
			}
		// Sorting makes the result independent of document order. In natural String order,
		// upper-case names sort first, as in the expected list where "AMOUNT->amount
		// isStitchingLink" comes before "amount->TOTAL SUM(amount)".
		Collections.sort(l);
		return l;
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

		// Three links are expected: column lineage carrying the operation, a table-level link
		// marked isSum, and a reference from TOTALS back to ORDERS through its classifier map.
		assertEquals(List.of("AMOUNT->TOTAL SUM(AMOUNT)", "ORDERS->TOTALS isSum", "TOTALS refers to ORDERS as Source:DestinationOfClassifierMap/SourceClassifier"),
			lineage(out));
	}

	/** One ProfilerSDKDemo writes two models in turn: the second output describes the second model, not the first. */
	@Test
	void secondModelOfTheSameDemoGetsItsOwnProfile(@TempDir File dir) throws Exception
	{
		// One demo object writes both models, and each pass expects only its own table names, so
		// nothing from the first model may appear in the second output.
		ProfilerSDKDemo demo = new ProfilerSDKDemo();
		for (String name : new String[] { "ORDERS", "RETURNS" })
		{
			MIRStoreModel model = new MIRStoreModel();
			model.setName(name);
			MIRDesignPackage dbo = new MIRDesignPackage();
			dbo.setName("dbo");
			model.addDesignPackage(dbo);
			MIRClass from = table(dbo, new MIRClass(), name, "AMOUNT");
			MIRClass to = table(dbo, new MIRClass(), name + "_TOTALS", "TOTAL");
			to.addClassifierMap(map(from, to, "AMOUNT", "TOTAL", "SUM(AMOUNT)"));
			File out = new File(dir, name + ".xml");
			demo.processModel(model, null, out);

			assertEquals(List.of("AMOUNT->TOTAL SUM(AMOUNT)", name + "->" + name + "_TOTALS isSum",
				name + "_TOTALS refers to " + name + " as Source:DestinationOfClassifierMap/SourceClassifier"), lineage(out));
		}
	}

	static MIRStoreContent content(MIRDirectoryStructureModel directory, String name, MIRModel model)
	{
		MIRStoreContent c = new MIRStoreContent();
		c.setName(name);
		directory.addFolderContent(c);
		c.addModel(model);
		return c;
	}

	/**
	 * The client content gets the connection through addClientOfConnection, and the supplier is
	 * added to the connection itself.
	 */
	static void connect(MIRStoreContent client, MIRStoreContent supplier, String name)
	{
		MIRConnection c = new MIRConnection();
		c.setName(name);
		client.addClientOfConnection(c);
		c.addSupplierStoreContent(supplier);
	}

	/** A data integration model reads a table of a database model through its connection: the sub-models are stitched. */
	@Test
	void lineageStitchedBetweenSubModels(@TempDir File dir) throws Exception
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
		MIRTransformationDataSet output = table(null, new MIRTransformationDataSet(), "OUT", "TOTAL");
		t.addOutputTransformationDataSet(output);
		t.addClassifierMap(map(read, output, "amount", "TOTAL", "SUM(amount)"));

		MIRDirectoryStructureModel directory = new MIRDirectoryStructureModel();
		directory.setName("Warehouse");
		directory.setType((byte) 4);
		MIRStoreContent dbContent = content(directory, "Sales", db), etlContent = content(directory, "Load", etl);
		// Load is the client of Sales through a connection named like its store connection
		// SalesDb. With only this direction there is no loop, and stitching is expected to join
		// ORDERS and AMOUNT of Sales to orders and amount of Load despite the change of case.
		connect(etlContent, dbContent, "SalesDb");
		assertFalse(new MIRContentLoopDetector().detectLoops(directory, true));

		File in = new File(dir, "in"), out = new File(dir, "out"), outWhole = new File(dir, "whole");
		for (File f : new File[] { in, out, outWhole })
			f.mkdir();
		// The whole directory, with both sub-models, goes into one multi-model file in the in
		// folder.
		new MIRMixManager(in).writeFile(MIRMixManager.getMultiModelFile(in), directory);

		// the sub-models read one at a time (MultiModelProfiler), then all at once: the same lineage
		ProfilerSDKDemo demo = new ProfilerSDKDemo();
		// With the new profiler, the output is a folder holding main.xml, 1.xml and 2.xml, and
		// lineage reads all three files together. A fresh demo without the flag then writes to
		// whole and must give the same list.
		demo.setUseNewProfiler(true);
		demo.processModel(in, out);
		List<String> expected = List.of("AMOUNT->amount isStitchingLink", "ORDERS->orders isStitchingLink", "amount->TOTAL SUM(amount)", "orders->OUT isSum");
		assertEquals(expected, lineage(out));
		assertTrue(new File(out, "main.xml").exists() && new File(out, "1.xml").exists() && new File(out, "2.xml").exists());
		new ProfilerSDKDemo().processModel(in, outWhole);
		assertEquals(expected, lineage(outWhole));

		// A connection back from Sales to Load closes a cycle between the two contents, which the
		// detector must now report.
		connect(dbContent, etlContent, "Back");
		assertTrue(new MIRContentLoopDetector().detectLoops(directory, true));
	}

	/** The profile a model's origin names applies only when its root entity shows the model; an unknown profile is refused. */
	@Test
	void profileChosenForModel() throws Exception
	{
		MIRStoreModel model = new MIRStoreModel();
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		// The same origin and profile id give "Store Model" for a store model and "Data
		// Integration Model" for a DI model, so the chosen root profile also depends on the kind
		// of model. Setting a root profile id the factory does not know throws MIRException.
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
