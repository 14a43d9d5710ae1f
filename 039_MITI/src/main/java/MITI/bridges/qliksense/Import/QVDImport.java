/*
 * Fills one store model with a single QVD table. The constructor sets up the model as a QVD store
 * and the type converter. importQVD reads the field list from the file's XML header;
 * importQVDCloud reads it from a dataset description. Both call createTable once, then addColumn
 * per field, which types each column from its tags.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.QVDDataset;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Imports a QVD file (or a cloud dataset) as a model of one table: the file name upper-cased, as
 * the apps' store connections name it, with a column per field typed from the field's tags
 * ($integer, $numeric, $date, $timestamp, $text). A QVD file starts with its XML header
 * (QvdTableHeader: TableName, Fields/QvdFieldHeader with FieldName and Tags), then the data.
 */
public class QVDImport {
	/**
	 * Only text up to and including this closing tag is parsed as XML; what follows is the table
	 * data.
	 */
	private static final String END_OF_HEADER = "</QvdTableHeader>";
	private final MIRLogger log;
	private final MIRStoreModel model;
	private final MIRDataTypeConverter converter;

	public QVDImport(MIRLogger log, MIRStoreModel model) throws MIRException {
		this.log = log;
		this.model = model;
		MIRDataStoreVersion version = new MIRDataStoreVersion("QLIKVIEW", 11, 0, 0);
		converter = new MIRDataTypeConverter(version, "QLIKVIEW");
		MIRDataTypeLib.setDataStore(model, version);
		model.setStoreType((byte) 1);
		model.setNativeType("QVD");
	}

	public void importQVD(File qvd) throws MIRException, IOException {
		byte[] head;
		try (InputStream in = Files.newInputStream(qvd.toPath())) {
			// Reads at most 4,194,304 bytes (1 << 22); a header that does not end within them is
			// reported as missing.
			head = in.readNBytes(1 << 22);
		}
		String text = new String(head, StandardCharsets.UTF_8);
		int end = text.indexOf(END_OF_HEADER);
		if (end == -1)
			throw new MIRException("No QVD header in " + qvd.getPath());
		Element header;
		try {
			// The header is cut at the closing tag so the data after it is not fed to the XML
			// parser.
			byte[] xml = text.substring(0, end + END_OF_HEADER.length()).getBytes(StandardCharsets.UTF_8);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A header with a DOCTYPE declaration makes parsing fail, reported through the
			// MIRException below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			header = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (Exception e) {
			throw new MIRException("Cannot read the QVD header of " + qvd.getPath() + ": " + e.getMessage(), e);
		}
		model.setModificationTime(new MIRDate(qvd.lastModified()));
		MIRDimension table = createTable(qvd.getName(), XmlUtil.getNonNullElementValue(XmlUtil.getFirstElement(header, "TableName")).trim());
		// Matches QvdFieldHeader at any depth, in document order, which becomes the column order.
		NodeList fields = header.getElementsByTagName("QvdFieldHeader");
		for (int i = 0; i < fields.getLength(); i++) {
			Element field = (Element) fields.item(i);
			List<String> tags = new ArrayList<String>();
			// A field's tags are the text of its String elements, trimmed.
			NodeList tagList = field.getElementsByTagName("String");
			for (int j = 0; j < tagList.getLength(); j++)
				tags.add(tagList.item(j).getTextContent().trim());
			addColumn(table, XmlUtil.getNonNullElementValue(XmlUtil.getFirstElement(field, "FieldName")).trim(), tags);
		}
	}

	public void importQVDCloud(CloudDocument doc, QVDDataset dataset) throws MIRException {
		model.setModificationTime(new MIRDate(doc.getModifiedDate()));
		// The technical name, when present, is preferred over the display name as the table's
		// physical name.
		MIRDimension table = createTable(doc.getName(), dataset.technicalName != null ? dataset.technicalName : dataset.name);
		table.setDescription(dataset.description == null ? "" : dataset.description);
		for (QVDDataset.DataField field : dataset.schema.dataFields) {
			List<String> tags = new ArrayList<String>();
			if (field.dataType != null && field.dataType.type != null)
				tags.add("$" + field.dataType.type.toLowerCase());
			addColumn(table, field.name, tags);
		}
	}

	private MIRDimension createTable(String fileName, String tableName) {
		// Example: "sales.qvd" names the model and schema, and the table "SALES.QVD" is how store
		// connections refer to it.
		model.setName(fileName);
		MIRDesignPackage tables = new MIRDesignPackage();
		tables.setName("Tables");
		model.addDesignPackage(tables);
		MIROlapSchema schema = new MIROlapSchema();
		schema.setName(fileName);
		model.addDataPackage(schema);
		MIRDimension table = new MIRDimension();
		table.setName(fileName.toUpperCase());
		table.setPhysicalName(tableName == null ? "" : tableName);
		table.setNativeType("QVD");
		// The table belongs to the Tables package and is also imported by the schema.
		tables.addNamespaceElement(table);
		schema.addImportedNamespaceElement(table);
		return table;
	}

	private void addColumn(MIRDimension table, String name, List<String> tags) {
		MIRType type = null;
		// The first tag in this order wins, e.g. tags "$numeric" and "$integer" give the integer
		// type.
		for (String tag : new String[] { "timestamp", "date", "integer", "text", "numeric" })
			if (type == null && tags.contains("$" + tag))
				type = converter.getImportType(tag, 0, 0, "");
		// A field without any of these tags gets the model's "undefined" base type.
		if (type == null) {
			type = MIRQlikMultiModelCommon.getBaseType("undefined", model);
		} else if (type.getElementType() == 5) {
			MIRBaseType baseType = MIRQlikMultiModelCommon.getBaseType(MIRBaseTypeList.getLogicalName(type.getDataType()), model);
			((MIRDerivedType) type).addDerivedFromConcreteType(baseType);
			model.addType(type);
		}
		MIRDimensionAttribute column = new MIRDimensionAttribute();
		column.setName(name);
		// Position is the count of columns already added, so columns are numbered 0, 1, 2... in
		// field order.
		column.setPosition((short) table.getFeatureCount());
		column.addType(type);
		// The '_' is passed for making a clashing column name unique.
		table.addFeatureUniqueName(column, '_');
	}
}
