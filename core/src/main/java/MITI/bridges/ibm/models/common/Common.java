package MITI.bridges.ibm.models.common;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.messages.MIRIbmRationalDataArchitectCommon.MBC_RDA;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreModel;

import com.ibm.datatools.datanotation.DataDiagram;
import com.ibm.datatools.datanotation.DatanotationFactory;
import com.ibm.db.models.biginsights.BigInsightsDataModelFactory;
import com.ibm.db.models.db2.DB2ModelFactory;
import com.ibm.db.models.db2.luw.LUWFactory;
import com.ibm.db.models.db2.zSeries.ZSeriesFactory;
import com.ibm.db.models.informix.InformixModelFactory;
import com.ibm.db.models.informix.constraints.ConstraintsFactory;
import com.ibm.db.models.informix.schema.SchemaFactory;
import com.ibm.db.models.informix.tables.TablesFactory;
import com.ibm.db.models.netezza.NetezzaModelFactory;
import com.ibm.db.models.oracle.OracleModelFactory;
import com.ibm.db.models.postgres.PostgresModelFactory;
import com.ibm.db.models.sqlserver.SQLServerModelFactory;
import com.ibm.db.models.teradata.TeradataModelFactory;
import com.ibm.db.models.volumetrics.RecordVolumetrics;
import com.ibm.db.models.volumetrics.VolumetricsFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.ObjectExtension;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.gmf.runtime.notation.NotationPackage;

/**
 * What the physical model import and export share: the EMF packages and resources of a .dbm file
 * (an XMI file whose roots are the database, its schemas, tables and other objects, which refer to
 * each other by XMI id), and the annotations that carry what the SQL model has no feature for: user
 * defined properties ("UDP"), notes, model properties, the diagrams of an object ("Diagrams").
 */
public class Common
{
	/**
	 * The import reads annotations back by these same sources, so renaming one loses what existing
	 * files carry.
	 */
	static final String UDP = "UDP";
	static final String NOTES = "Notes";
	static final String MODEL_PROPERTIES = "ModelProperties";
	static final String DIAGRAMS = "Diagrams";
	static final String MAIN_DIAGRAM = "MainDiagram";
	/**
	 * The names of the user defined properties that hold a table's volumetrics.
	 */
	static final String VOLUMETRICS_ROWS = "Number of rows";
	static final String VOLUMETRICS_GROWTH = "Growth rate";
	/** The dimensional role of a table or column: the detail of this annotation, and the user defined property it is imported as. */
	public static final String DIMENSIONAL = "Dimensional";
	public static final String DIMENSIONAL_ROLE = "Role";
	public static final String DIMENSIONAL_ROLE_UDP = "Dimensional role";

	/** Registers the packages of the SQL, notation and IBM data models, and the XMI resource factory (.dbm and any other file). */
	public static void initAPI()
	{
		// Registered by namespace URI, so that loading a file resolves every package its objects
		// use. This must run before loadResource.
		for (EPackage p : List.of(SQLSchemaPackage.eINSTANCE, NotationPackage.eINSTANCE, DB2ModelFactory.eINSTANCE.ePackage,
			LUWFactory.eINSTANCE.ePackage, ZSeriesFactory.eINSTANCE.ePackage, InformixModelFactory.eINSTANCE.ePackage,
			ConstraintsFactory.eINSTANCE.ePackage, SchemaFactory.eINSTANCE.ePackage, TablesFactory.eINSTANCE.ePackage,
			NetezzaModelFactory.eINSTANCE.ePackage, OracleModelFactory.eINSTANCE.ePackage, PostgresModelFactory.eINSTANCE.ePackage,
			SQLServerModelFactory.eINSTANCE.ePackage, TeradataModelFactory.eINSTANCE.ePackage, BigInsightsDataModelFactory.eINSTANCE.ePackage,
			VolumetricsFactory.eINSTANCE.ePackage, DatanotationFactory.eINSTANCE.ePackage))
		{
			EPackage.Registry.INSTANCE.put(p.getNsURI(), p);
		}
		Map<String, Object> extensions = Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap();
		// putIfAbsent keeps any factory already registered for the extension. DEFAULT_EXTENSION
		// covers every other file.
		extensions.putIfAbsent("dbm", new XMIResourceFactoryImpl());
		extensions.putIfAbsent(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
	}

	public static ResourceSet createResourceSet()
	{
		return new ResourceSetImpl();
	}

	/** A new, empty resource for the file; null when no resource can be made for it. */
	public static XMLResource createResource(URI uri)
	{
		Resource.Factory factory = Resource.Factory.Registry.INSTANCE.getFactory(uri);
		// No factory for the URI gives null.
		Resource resource = factory == null ? null : factory.createResource(uri);
		return resource instanceof XMLResource ? (XMLResource) resource : null;
	}

	/** Loads the file; a file that cannot be read as a model of these packages is an error. */
	public static XMLResource loadResource(URI uri, ResourceSet resourceSet, boolean loadOnDemand) throws MIRException
	{
		try
		{
			// EMF wraps load failures in a RuntimeException, and its cause, when it has one, gives
			// the message. A resource that is not XML also ends up here, through the failed cast.
			return (XMLResource) resourceSet.getResource(uri, loadOnDemand);
		}
		catch (RuntimeException e)
		{
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			throw new MIRException(MBC_RDA.ERR_NOT_A_MODEL.getMessage(uri.toFileString(), cause.getMessage()), e);
		}
	}

	/** The database of the file, the root the other objects hang from (null when it has none). */
	public static Database getRootObject(XMLResource resource)
	{
		// The first Database among the roots. The other roots are schemas, tables and such.
		for (EObject root : resource.getContents())
		{
			if (root instanceof Database)
			{
				return (Database) root;
			}
		}
		return null;
	}

	public static void saveResource(XMLResource resource) throws MIRException
	{
		try
		{
			resource.save(Map.of(XMLResource.OPTION_ENCODING, "UTF-8"));
		}
		catch (IOException e)
		{
			throw new MIRException(MBC_RDA.ERR_COULD_NOT_CREATE_FILE.getMessage(resource.getURI().toFileString()), e);
		}
	}

	public static String getXMIID(XMLResource resource, EObject object)
	{
		String id = resource == null ? null : resource.getID(object);
		// Empty, never null, for a null resource or an object with no id.
		return id == null ? "" : id;
	}

	/** Gives the object and everything it contains an XMI id, where they have none. */
	public static void generateXMIIDRecursive(XMLResource resource, EObject object)
	{
		setXMIID(resource, object);
		for (TreeIterator<EObject> i = object.eAllContents(); i.hasNext();)
		{
			setXMIID(resource, i.next());
		}
	}

	private static void setXMIID(XMLResource resource, EObject object)
	{
		// Existing ids are kept, so references by id stay valid from one save to the next.
		if (resource.getID(object) == null)
		{
			resource.setID(object, EcoreUtil.generateUUID());
		}
	}

	/** Makes the object a root of the file unless an object of the file contains it, with XMI ids. */
	public static void attachFileContent(XMLResource resource, EObject object)
	{
		// Adding a contained object to the roots would move it out of its container, so only free
		// objects become roots, and an object already a root is not added twice.
		if (object.eContainer() == null && object.eResource() != resource)
		{
			resource.getContents().add(object);
		}
		// Ids are set even when the object was not added.
		generateXMIIDRecursive(resource, object);
	}

	/** The first string unless it is empty, else the second (never null). */
	public static String getPreferredString(String preferred, String other)
	{
		// For example, ("", "b") gives "b", and (null, null) gives "".
		if (preferred != null && !preferred.isEmpty())
		{
			return preferred;
		}
		return other == null ? "" : other;
	}

	public static EAnnotation addAnnotation(EModelElement element, String source)
	{
		// There is one annotation per source. An existing one is reused, so repeated calls add to
		// the same details.
		EAnnotation annotation = element.getEAnnotation(source);
		if (annotation == null)
		{
			annotation = EcoreFactory.eINSTANCE.createEAnnotation();
			annotation.setSource(source);
			element.getEAnnotations().add(annotation);
		}
		return annotation;
	}

	public static void addExtension(SQLObject object, ObjectExtension extension)
	{
		object.getExtensions().add(extension);
	}

	/** Puts the diagram in the diagrams annotation of the object; the main diagram is named in its details. */
	public static EAnnotation attachDiagramToSQLObject(DataDiagram diagram, SQLObject object, boolean main)
	{
		EAnnotation annotation = addAnnotation(object, DIAGRAMS);
		annotation.getContents().add(diagram);
		if (main)
		{
			// A later main diagram replaces the name of an earlier one.
			annotation.getDetails().put(MAIN_DIAGRAM, diagram.getName());
		}
		return annotation;
	}

	/** Whether the diagram is the main diagram of the object that holds it. */
	public static boolean isMainDiagram(DataDiagram diagram)
	{
		EObject container = diagram.eContainer();
		// The match is by name, so every diagram of the main one's name under the same object
		// counts as main.
		return container instanceof EAnnotation && diagram.getName() != null
			&& diagram.getName().equals(((EAnnotation) container).getDetails().get(MAIN_DIAGRAM));
	}

	/** Writes the user defined properties of the object as details of the "UDP" annotation; replace drops the ones already there. */
	public static void exportUDPs(EModelElement element, MIRModelObject object, boolean replace)
	{
		// Without properties, the annotation is neither made nor cleared, even with replace.
		if (object.getPropertyValueCount() == 0)
		{
			return;
		}
		EAnnotation annotation = addAnnotation(element, UDP);
		if (replace)
		{
			annotation.getDetails().clear();
		}
		for (Iterator<MIRPropertyValue> i = object.getPropertyValueIterator(); i.hasNext();)
		{
			MIRPropertyValue value = i.next();
			if (value.getPropertyType() != null)
			{
				// Keyed by property type name, so a later value of the same type overwrites an
				// earlier one. Values with no type are skipped.
				annotation.getDetails().put(value.getPropertyType().getName(), value.getValue());
			}
		}
	}

	/** Reads the "UDP" annotation of the element into user defined properties of the object. */
	public static void importUDPs(MIRModelObject object, EModelElement element, MIRModel model)
	{
		EAnnotation annotation = element.getEAnnotation(UDP);
		if (annotation == null)
		{
			return;
		}
		for (Map.Entry<String, String> detail : annotation.getDetails())
		{
			// Each detail becomes a SQL_VARCHAR property named by its key; a null value is set as
			// "".
			MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, object.getElementType(), detail.getKey(), (byte) 0, "", "", "SQL_VARCHAR", true);
			MIRUdpLib.setPropertyValue(type, detail.getValue() == null ? "" : detail.getValue(), object);
		}
	}

	/** Writes the notes of the object as details of the "Notes" annotation, by note name. */
	public static void exportNotes(SQLObject element, MIRModelObject object)
	{
		for (MIRNote note : object.<MIRNote>getNoteByPosition())
		{
			// The annotation is made only when the object has notes. Notes of the same name keep
			// the last description.
			addAnnotation(element, NOTES).getDetails().put(note.getName(), note.getDescription());
		}
	}

	/** The author and modifier of the model, as details of the "ModelProperties" annotation of the database. */
	public static void exportModelProperties(Database database, MIRModel model)
	{
		// Written only when the author or modifier is set. Both details are then written, one
		// possibly empty.
		if (database != null && (!model.getAuthor().isEmpty() || !model.getModifier().isEmpty()))
		{
			EAnnotation annotation = addAnnotation(database, MODEL_PROPERTIES);
			annotation.getDetails().put("Author", model.getAuthor());
			annotation.getDetails().put("Modifier", model.getModifier());
		}
	}

	public static void importModelProperties(Database database, MIRModel model)
	{
		EAnnotation annotation = database.getEAnnotation(MODEL_PROPERTIES);
		if (annotation != null)
		{
			// A missing detail reads as "".
			model.setAuthor(getPreferredString(annotation.getDetails().get("Author"), ""));
			model.setModifier(getPreferredString(annotation.getDetails().get("Modifier"), ""));
		}
	}

	/** The number of rows and growth rate of a table, from its user defined properties of those names. */
	public static void exportVolumetrics(MIRClass mirClass, Table table, MIRStoreModel model)
	{
		int rows = volumetricsValue(model, mirClass, VOLUMETRICS_ROWS);
		int growth = volumetricsValue(model, mirClass, VOLUMETRICS_GROWTH);
		// When both values are 0, negative or unreadable, no extension is added.
		if (rows > 0 || growth > 0)
		{
			RecordVolumetrics volumetrics = VolumetricsFactory.eINSTANCE.createRecordVolumetrics();
			volumetrics.setRecordCount(rows);
			volumetrics.setGrowthRate(growth);
			addExtension(table, volumetrics);
		}
	}

	private static int volumetricsValue(MIRStoreModel model, MIRClass mirClass, String name)
	{
		MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, mirClass.getElementType(), name, (byte) 0, "", "", "SQL_INTEGER", false);
		try
		{
			// A missing property type, or a non-numeric value such as "1.5", reads as 0.
			return type == null ? 0 : Integer.parseInt(MIRUdpLib.getPropertyValueValue(type, mirClass).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static void importVolumetrics(RecordVolumetrics volumetrics, MIRClass mirClass, MIRStoreModel model)
	{
		// Both values are written even when they are 0. Export skips an all-zero pair, so that
		// pair does not come back.
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, mirClass.getElementType(), VOLUMETRICS_ROWS, (byte) 0, "", "", "SQL_INTEGER", true),
			Integer.toString(volumetrics.getRecordCount()), mirClass);
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, mirClass.getElementType(), VOLUMETRICS_GROWTH, (byte) 0, "", "", "SQL_INTEGER", true),
			Integer.toString(volumetrics.getGrowthRate()), mirClass);
	}
}
