package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRAliasClassifier;
import MITI.sdk.MIRAliasFeature;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementMap;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLineageSummaryContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRPhysicalTarget;
import MITI.sdk.MIRPhysicalTargetType;
import MITI.sdk.MIRPresentationElement;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRRelationship;
import MITI.sdk.MIRSQLViewAssociation;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRType;
import MITI.sdk.MIRTypeValue;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.util.ObjectCollector;
import MITI.sdk.validation.MIRValidation;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.DateUtil;
import MITI.util.StringDigest;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Contains various util and helper methods used across bridges
 */
public class MIRBridgeLib
{
	/**
	 * String representation of the left input
	 * of a joiner transformation
	 * @see BRIDGE_TRANSFORMATION_JOINER_INPUT_RIGHT
	 */
	public static final String BRIDGE_TRANSFORMATION_JOINER_INPUT_LEFT				= "LEFT";

	/**
	 * String representation of the right input
	 * of a joiner transformation
	 * @see BRIDGE_TRANSFORMATION_JOINER_INPUT_LEFT
	 */
	public static final String BRIDGE_TRANSFORMATION_JOINER_INPUT_RIGHT				= "RIGHT";

	/**
	 * String representation of the control input
	 * of a lookup transformation
	 * @see BRIDGE_TRANSFORMATION_LOOKUP_INPUT_DATA
	 */
	public static final String BRIDGE_TRANSFORMATION_LOOKUP_INPUT_CONTROL			= "CONTROL";

	/**
	 * String representation of the data input
	 * of a lookup transformation
	 * @see BRIDGE_TRANSFORMATION_LOOKUP_INPUT_CONTROL
	 */
	public static final String BRIDGE_TRANSFORMATION_LOOKUP_INPUT_DATA				= "DATA";

	/**
	 * String representation of the input for a transformation.
	 * @see BRIDGE_TRANSFORMATION_OUTPUT
	 */
	public static final String BRIDGE_TRANSFORMATION_INPUT							= "INPUT";

	/**
	 * String representation of the output for a transformation.
	 * @see BRIDGE_TRANSFORMATION_INPUT
	 */
	public static final String BRIDGE_TRANSFORMATION_OUTPUT							= "OUTPUT";

	/**
	 * String representation of the variables for a transformation.
	 */
	public static final String BRIDGE_TRANSFORMATION_VARIABLES						= "VARIABLES";

	/**
	 * String representation of the sequence nextval for a transformation.
	 */
	public static final String BRIDGE_TRANSFORMATION_SEQUENCE_NEXTVAL				= "NEXTVAL";

	/**
	 * String representation of the sequence cur val for a transformation.
	 */
	public static final String BRIDGE_TRANSFORMATION_SEQUENCE_CURRVAL				= "CURRVAL";

	/** String representation of a filter condition
	 * @see BRIDGE_CONDITION_JOIN
	 * @see BRIDGE_CONDITION_GROUPBY
	 * @see BRIDGE_CONDITION_LOOKUP
	 * @see BRIDGE_CONDITION_SORT
	 */
	public static final String BRIDGE_CONDITION_FILTER								= "FILTER CONDITION";

	/** String representation of a join condition
	 * @see BRIDGE_CONDITION_FILTER
	 * @see BRIDGE_CONDITION_GROUPBY
	 * @see BRIDGE_CONDITION_LOOKUP
	 * @see BRIDGE_CONDITION_SORT
	 */
	public static final String BRIDGE_CONDITION_JOIN								= "JOIN CONDITION";

	/**
	 * String representation of a lookup condition
	 * @see BRIDGE_CONDITION_FILTER
	 * @see BRIDGE_CONDITION_JOIN
	 * @see BRIDGE_CONDITION_GROUPBY
	 * @see BRIDGE_CONDITION_SORT
	 */
	public static final String BRIDGE_CONDITION_LOOKUP							= "LOOKUP CONDITION";

	/** String representation of a Group By condition
	 * @see BRIDGE_CONDITION_FILTER
	 * @see BRIDGE_CONDITION_JOIN
	 * @see BRIDGE_CONDITION_LOOKUP
	 * @see BRIDGE_CONDITION_SORT
	 */
	public static final String BRIDGE_CONDITION_GROUPBY								= "GROUP BY CONDITION";

	/** String representation of a sorting condition
	 * @see BRIDGE_CONDITION_FILTER
	 * @see BRIDGE_CONDITION_JOIN
	 * @see BRIDGE_CONDITION_LOOKUP
	 * @see BRIDGE_CONDITION_GROUPBY
	 */
	public static final String BRIDGE_CONDITION_SORT								= "SORTING CONDITION";

	/**
	 * 'Connection Name' UDP name
	 */
	public static final String UDP_BRIDGE_CONNECTION_NAME							= "Connection Name";

	public static final String DIAGRAM_NAME_SUFFIX_LOGICAL							= " Logical";
	public static final String DIAGRAM_NAME_SUFFIX_PHYSICAL							= " Physical";

	/**
	 * Cardinality min
	 */
	public static final String CARDINALITY_MIN										= "min";

	/**
	 * Cardinality max
	 */
	public static final String CARDINALITY_MAX										= "max";
	
	/**
	 * UDP 'Working directory' in folder-based bridge connections
	 */
	public static final String FLAT_FILE_WORKING_DIR = "Working directory";
	
	/**
	 * UDP 'Fake Root' in folder-based bridge namespaces.
	 */
	public static final String FLAT_FILE_FAKE_ROOT = "Fake Root";
	
	/**
	 * Firefox user agent to spoof with.
	 */
	public static final String FIREFOX_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.10) Gecko/20100914 Firefox/3.6.10";
	
	public static final String IE_11_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko";

	/**
	 *	Utility method for getting a physical target name for an objects,
	 * according to the following algorithm:
	 * 
	 * Returns the physical name of the object if it has one, and the object's name otherwise.
	 * 
	 * @param obj - model object
	 * @return true name
	 */
	public static String getPhysicalName(MIRObject obj) {
		// A null object yields an empty name rather than an exception, so callers can concatenate
		// the result directly.
		if (obj == null) return ""; //$NON-NLS-1$
		if (obj instanceof MIRModelObject) {
			final MIRModelObject mo = (MIRModelObject) obj;
			// An empty physical name falls back to the logical name. Only MIRModelObject instances
			// carry a physical name.
			if (!mo.getPhysicalName().isEmpty()) return mo.getPhysicalName();
		}
		return obj.getName();
	}

	/**
	 *	Returns the quoted physical target name according to the following algorithm:
	 *
	 *	Returns the quoted name of the object if it has no physical name; and the object
	 * quoted physical name otherewise.
	 * 
	 * @param obj - model object
	 * @return quoted physical name
	 */
	public static String getQuotedPhysicalName(MIRModelObject obj)
	{
		// Unlike getPhysicalName, this takes no null argument. A null obj fails on the first call.
		if (obj.getPhysicalName().length() == 0) return getQuotedString (obj.getName());
		return getQuotedString (obj.getPhysicalName());
	}

	/**
	 * Utility method for quoting a string. Places a double quote before and after the input
	 * string. Only if the input string contains spaces.
	 * @param in - given name
	 * @return sql compliant name
	 */
	public static String getQuotedString(String in)
	{
		// Only a space triggers quoting, so names containing other separators or quotes are
		// returned as they are. "MY TABLE" becomes "\"MY TABLE\"".
		if (in.indexOf (" ") != -1) //$NON-NLS-1$
		{
			return "\"" + in + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return in;
	}

	/**
	 * Identifies the domain of a feature.
	 * Non user defined derived types are followed down to their concrete type;
	 * the first user defined derived type found is returned.
	 * @param att - Class attribute
	 * @return the user defined derived type of the feature, or null if none
	 */
	public static MIRDerivedType getDomain (MIRFeature att)
	{
		MIRDerivedType returnVal = null;
		MIRType t = att.getType();

		if (t == null) return returnVal;

		// The actual type is resolved before walking the derivation chain, so the chain starts
		// from the real type object.
		t = t.getActualType();

		// element type 5: derived type
		while (t != null && t.getElementType() == 5 &&
				    ((MIRDerivedType)t).getUserDefined() == false)
		{
			// Non user-defined derived types are skipped by following their concrete base type
			// until a user-defined one, a non-derived type or null is reached.
			t = ((MIRDerivedType)t).getDerivedFromConcreteType();
		}

		// The attribute is either of some primitive type or a user defined derived type
		if (t != null && t.getElementType() == 5)
		{
			returnVal = (MIRDerivedType)t;
		}

		return returnVal;
	}

	/**
	 * Sentinel cardinalities sit at the top of the int range, so real counts never collide with
	 * them. Order matters: UNSPECIFIED > UNKNOWN > N. These fields are public and not final, so
	 * the values must stay distinct if changed.
	 */
	public static int CARD_UNSPECIFIED	= Integer.MAX_VALUE;
	public static int CARD_UNKNOWN		= CARD_UNSPECIFIED - 1;
	public static int CARD_N			= CARD_UNSPECIFIED - 2;

	/**
	 * Multiplicity mapping.
	 * @param multiplicity input string
	 * @param minmax hashmap for cardinality
	 * @return true/false
	 */
	public static boolean decodeMultiplicity(String multiplicity, HashMap<String, Integer> minmax)
	{
		// An absent or empty multiplicity, or exactly "0", means unspecified, not a count of zero.
		// Both bounds get CARD_UNSPECIFIED and the result counts as success.
		if (multiplicity == null || multiplicity.length() == 0 || multiplicity.compareTo ("0") == 0) { //$NON-NLS-1$
			minmax.put (CARDINALITY_MIN, Integer.valueOf (CARD_UNSPECIFIED));
			minmax.put (CARDINALITY_MAX, Integer.valueOf (CARD_UNSPECIFIED));
			return true;
		}

		// Examples: "1" gives min 1 and max 1. "0..*" gives min 0 and max CARD_N. "n" gives CARD_N
		// for both. "1..x" sets both bounds to CARD_UNKNOWN and returns false.
		int pos = multiplicity.indexOf ("..");
		if (pos == -1) {
			int card = decodeCardinality(multiplicity);
			// Any unparsable single value marks both bounds unknown, so callers never see
			// half-decoded results.
			if (card == CARD_UNKNOWN) {
				minmax.put (CARDINALITY_MIN, Integer.valueOf (CARD_UNKNOWN));
				minmax.put (CARDINALITY_MAX, Integer.valueOf (CARD_UNKNOWN));
				return false;
			}
			minmax.put (CARDINALITY_MIN, Integer.valueOf (card));
			minmax.put (CARDINALITY_MAX, Integer.valueOf (card));
			return true;
		}

		String min = multiplicity.substring (0, pos);
		String max = multiplicity.substring (pos+2, multiplicity.length());

		int minInt = decodeCardinality(min);
		int maxInt = decodeCardinality(max);

		if (minInt == CARD_UNKNOWN || maxInt == CARD_UNKNOWN) {
			minmax.put (CARDINALITY_MIN, Integer.valueOf (CARD_UNKNOWN));
			minmax.put (CARDINALITY_MAX, Integer.valueOf (CARD_UNKNOWN));
			return false;
		}

		minmax.put (CARDINALITY_MIN, Integer.valueOf (minInt));
		minmax.put (CARDINALITY_MAX, Integer.valueOf (maxInt));
		return true;
	}

	/**
	 * Helper method for {@link #decodeMultiplicity}
	 * @param card - string cardinality
	 * "*" and "n" will be converted to CARD_N
	 * @return int cardinality
	 * @see #decodeMultiplicity
	 * @see #buildMultiplicity
	 */
	private static int decodeCardinality (String card)
	{
		// Only lower-case "n" and "*" mean many. "N" goes to Integer.parseInt and decodes as
		// unknown.
		if (card.compareTo ("*") == 0 || card.compareTo ("n") == 0)
			return CARD_N;

		try {
			return Integer.parseInt (card);
		}
		catch (NumberFormatException e) {
			return CARD_UNKNOWN;
		}
	}

	/**
	 * String multiplicity builder.
	 * @param min cardinality
	 * @param max cardinality
	 * @return multiplicity string
	 */
	public static String buildMultiplicity (int min, int max)
	{
		// An unknown or unspecified minimum always builds "0", whatever the maximum. "0" is what
		// decodeMultiplicity reads back as unspecified.
		if (min == CARD_UNSPECIFIED || min == CARD_UNKNOWN) {
			return "0"; //$NON-NLS-1$
		}

		// Round trips: (CARD_N, CARD_N) gives "n", (0, CARD_N) gives "0..*", (3, 3) gives "3" and
		// (1, 5) gives "1..5".
		if (min == CARD_N) {
			if (max == CARD_N)
				return "n"; //$NON-NLS-1$
			return "*.." + max; //$NON-NLS-1$
		}
		else if (max == CARD_N) {
			return min + "..*"; //$NON-NLS-1$
		}
		else {
			if (min == max) return "" + min; //$NON-NLS-1$
			return min+".."+max; //$NON-NLS-1$
		}
	}

	/**
	 * Determine if an adornment has a MANY multiplicity @link MIRAssociationRole
	 * @param role o an association role
	 * @return true if multiplicity of the role is many
	 */
	public static boolean isMultiplicityMany (MIRAssociationRole role)
	{
		HashMap<String, Integer> map = new HashMap<>();
		decodeMultiplicity(role.getMultiplicity(), map);
		// Unspecified and unknown are both above 1, so an empty or unparsable multiplicity counts
		// as many here.
		return map.get(CARDINALITY_MAX).intValue() > 1;
	}

	/**
	 * Sets the source property of two roles of an association.
	 * Takes multiplicity into account.
	 * @param r1 adornment
	 * @param r2 adornment
	 */
	public static void setSourceProperty(MIRAssociationRole r1,	MIRAssociationRole r2)
	{
		HashMap<String, Integer> map1 = new HashMap<>();
		decodeMultiplicity (r1.getMultiplicity(), map1);
		HashMap<String, Integer> map2 = new HashMap<>();
		decodeMultiplicity (r2.getMultiplicity(), map2);

		int min1 = map1.get(CARDINALITY_MIN).intValue();
		int max1 = map1.get(CARDINALITY_MAX).intValue();
		int min2 = map2.get(CARDINALITY_MIN).intValue();
		int max2 = map2.get(CARDINALITY_MAX).intValue();

		// The side whose maximum is exactly 1 becomes the source, as in a one-to-many link where
		// the "one" side is the source.
		if (max1 == 1 && max2 != 1) {
			r1.setSource(true);
			r2.setSource(false);
		}
		else if (max1 != 1 && max2 == 1) {
			r1.setSource(false);
			r2.setSource(true);
		}
		else if (max1 == 1 && max2 == 1) {
			// For one-to-one, existing source flags are kept unless both are false. In that case
			// the role with the larger or equal minimum becomes the source, and r1 wins ties.
			// Example: r1 "1" and r2 "0..1" make r1 the source.
			if (r1.getSource() == false && r2.getSource() == false) {
				if (min2 <= min1) {
					r1.setSource(true);
					r2.setSource(false);
				}
				else {
					r1.setSource(false);
					r2.setSource(true);
				}
			}
		}
		else {
			// Many-to-many clears both flags only when both maxima are real values. If either side
			// is unspecified or unknown, existing flags are left untouched.
			if (max1 != CARD_UNSPECIFIED && max1 != CARD_UNKNOWN &&
				 max2 != CARD_UNSPECIFIED && max2 != CARD_UNKNOWN)
			{
				r1.setSource(false);
				r2.setSource(false);
			}
		}
	}

	/**
	 * Return the source role of an association.
	 * @param assoc an association
	 * @return source role of the association
	 * @see #setSourceProperty
	 */
	public static MIRAssociationRole findSourceRole(MIRAssociation assoc)
	{
		// The first role flagged as source wins. Without any flag, the first role in iteration
		// order is returned, and null only for an association without roles.
		for (Iterator<MIRAssociationRole> i=assoc.getAssociationRoleIterator(); i.hasNext(); ) {
			MIRAssociationRole role = (MIRAssociationRole)i.next();
			if (role.getSource())
				return role;
		}

		// If no source role...
		for (Iterator<MIRAssociationRole> i=assoc.getAssociationRoleIterator(); i.hasNext(); ) {
			return (MIRAssociationRole)i.next();
		}

		return null;
	}

	/**
	 * Return the opposite role of an association for a given role.
	 * @param r an association role
	 * @return opposite role
	 */
	public static MIRAssociationRole findReverseRole(MIRAssociationRole r)
	{
		// Roles are compared by identity. For a self association with two distinct role objects
		// the other one is still found. With a single role the result is null.
		for (Iterator<MIRAssociationRole> i=r.getAssociation().getAssociationRoleIterator(); i.hasNext(); ) {
			MIRAssociationRole r2 = (MIRAssociationRole)i.next();
			if (r2 != r)
				return r2;
		}
		return null;
	}

	/**
	 * Returns true if parameter <code>r</code>
	 * has a multiplicity different from 0, 1 or 0..1
	 * @param r o an association role
	 * @return true if the role is many
	 */
	public static boolean isMany (MIRAssociationRole r)
	{
		// Only the literal strings "1", "0" and "0..1" count as not many. "0..1 " with a space, or
		// "1..1", counts as many.
		if (r.getMultiplicity().compareTo ("1") != 0 &&
			 r.getMultiplicity().compareTo ("0") != 0 &&
			 r.getMultiplicity().compareTo ("0..1") != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true if parameter <code>r</code>
	 * has a multiplicity different from 0, 1 or 0..1
	 * @param r o a join role
	 * @return true if the role is many
	 */
	public static boolean isMany (MIRJoinRole r)
	{
		if (r.getMultiplicity().compareTo ("1") != 0 &&
			 r.getMultiplicity().compareTo ("0") != 0 &&
			 r.getMultiplicity().compareTo ("0..1") != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Find a sub instance of MIRBusinessRule associated to <code>me</code>
	 * having a given <code>type</code>
	 * @param me o an element with associated business rules
	 * @param type constant
	 * @return instance of MIRBusinessRule
	 */
	public static MIRBusinessRule findAssociatedBusinessRule (MIRModelObject me, byte type)
	{
		Iterator<MIRBusinessRule> it = me.getAssociatedBusinessRuleIterator();
		while (it.hasNext()) {
			MIRBusinessRule br = (MIRBusinessRule)it.next();
			if (br.getType() == type)
				return br;
		}
		return null;
	}

	/**
	 * Utility method for finding a parent attribute of a given foreign key.
	 * That is to say, the attribute that references in a given foreign key the
	 * attribute given in parameter <code>att</code>.
	 * NB: This method uses both ARNM and attribute name to achieve this.
	 * @param att o the child attribute
	 * @param fk o the foreign key
	 * @return parent attribute or <code>null</code>
	 */
	public static MIRAttribute findParentAttribute (MIRAttribute att, MIRForeignKey fk)
	{
		// The child attribute must itself be part of the foreign key, otherwise there is no parent
		// to find.
		if (att == null || fk == null) return null;
		MIRCandidateKey ck = fk.getCandidateKey();
		if (ck == null) return null;
		if (!fk.containsAttribute (att)) return null;

		MIRAttribute parent = null;

		// First pass: look in the ARNMs of the path b/w child class
		// and parent class
		Iterator<MIRAssociationRoleNameMap> it = att.getDestinationOfAssociationRoleNameMapIterator();
		while (it.hasNext()) {
			MIRAssociationRoleNameMap arnm = it.next();
			// The role name map tied to this exact foreign key is authoritative. Name matching is
			// only a fallback.
			if (arnm.getForeignKey() == fk) {
				parent = arnm.getSourceAttribute();
				break;
			}
		}

		// Second pass: try by name looking in the candidate key
		if (parent == null) {
			Iterator<MIRAttribute> e = ck.getAttributeIterator();
			while (e.hasNext()) {
				MIRAttribute a = e.next();
				// The name fallback returns the first candidate-key attribute with the same
				// logical name, compared case-sensitively.
				if (a.getName().compareTo (att.getName()) == 0) {
					return a;
				}
			}
			return parent;
		}

		// We found the attribute. Now let's verify the tuple (parent, fk, ck) is valid
		return ck.containsAttribute(parent) ? parent : null;
	}

	/**
	 * Qualified name of a classifier. 
	 * Physical names are preferred against logical names.
	 * Names are delimited with double quote characters.
	 * Datapackage name is used in the qualification if it has one.
	 *
	 * @see #getQuotedPhysicalName
	 * @param elem
	 * @return qualified physical name
	 */
	public static String getQualifiedName (MIRClassifier elem)
	{
		String qualName = ""; //$NON-NLS-1$
		MIRDataPackage pack = elem.getDataPackage();
		// Only packages whose element type is 72 or 215, and which have a non-empty physical or
		// logical name, qualify the classifier name. Example: package SALES and table "ORDER
		// LINES" give SALES."ORDER LINES".
		if (pack != null && getPhysicalName(pack).length() > 0 &&
			 (pack.getElementType() == 72 ||
			  pack.getElementType() == 215))
		{
			qualName += getQuotedPhysicalName(pack)+"."; //$NON-NLS-1$
		}
		return qualName + getQuotedPhysicalName(elem);
	}
	
	
	/**
	 * Qualified name of a feature.
	 * Physical names are preferred against logical names.
	 * Names are delimited with double quote characters.
	 * Starts from use the qualified name of the parent classifier.  
	 * 
	 * @see #getQualifiedName(MIRClassifier)
	 * @param elem
	 * @return qualified physical name
	 */
	public static String getQualifiedName(MIRFeature elem) {
		String qualName = getQualifiedName(elem.getClassifier());
		return qualName + "." + getQuotedPhysicalName(elem);
	}

	/**
	 * Computes CREATE statement of an SQL view entity
	 * @param view 	the SQL view entity
	 * @return 	string containing the SQL statement.
	 */
	public static String computeSqlViewCreateStatement (MIRSQLViewEntity view)
	{
		// A view type outside 0..3 emits "CREATE " directly followed by the name.
		String stmt = "CREATE "; //$NON-NLS-1$
		if (view.getViewType() == 0) {
			stmt += "VIEW "; //$NON-NLS-1$
		}
		else
		if (view.getViewType() == 1) {
			stmt += "SNAPSHOT "; //$NON-NLS-1$
		}
		else
		if (view.getViewType() == 2) {
			stmt += "MATERIALIZED VIEW "; //$NON-NLS-1$
		}
		else
		if (view.getViewType() == 3) {
			stmt += "TABLE "; //$NON-NLS-1$
		}

		MIRDataPackage pack = view.getDataPackage();
		if (pack != null && pack.getElementType() == 72 &&
			 getPhysicalName(pack).length() > 0)
		{
			stmt += getQuotedPhysicalName(pack)+"."; //$NON-NLS-1$
		}

		stmt += getQuotedPhysicalName(view);

		// Columns
		boolean first = true;
		// Only MIRSQLViewAttribute features are listed, in position order. The column list is
		// closed only if at least one of them was written, which is why `first` is tested below
		// rather than hasNext.
		Iterator<MIRFeature> i = view.getFeatureByPosition().iterator();
		if (i.hasNext()) {
			stmt += " ("; //$NON-NLS-1$
		}
		  while (i.hasNext()) {
			MIRFeature f = i.next();
			if (f instanceof MIRSQLViewAttribute)
			{
				MIRSQLViewAttribute sa = (MIRSQLViewAttribute)f;
				if (first) {
					first = false;
				}
				else {
					stmt += ", "; //$NON-NLS-1$
				}
				stmt += getQuotedPhysicalName (sa);
			}
		}
		if (!first) stmt += ") "; //$NON-NLS-1$

		stmt += " as\n"; //$NON-NLS-1$
		
		/* Give priority to the raw view statement if available 
		 * and of type VIEW_STMT
		 */
		if (view.getViewStatement().length() > 0 &&
			 view.getViewStatementType() == 1)
		{
			stmt += view.getViewStatement();
		}
		else {
			// build the statement from the 
			// new split attributes
			stmt += computeSqlViewSelectStatement (view);
		}

		return stmt;
	}

	/**
	 * Computes SELECT statement of an SQL view entity
	 * @param view 	the SQL view entity
	 * @return 	string containing the SQL statement.
	 */
	public static String computeSqlViewSelectStatement (MIRSQLViewEntity view)
	{
		String stmt = "SELECT "; //$NON-NLS-1$
		// Select type 0 and unknown values add no keyword.
		if (view.getSelectType() == 1) {
			stmt += "ALL "; //$NON-NLS-1$
		}
		else
		if (view.getSelectType() == 2) {
			stmt += "DISTINCT "; //$NON-NLS-1$
		}
		else
		if (view.getSelectType() == 3) {
			stmt += "DISTINCTROW "; //$NON-NLS-1$
		}
		else
		if (view.getSelectType() == 4) {
			stmt += "UNIQUE "; //$NON-NLS-1$
		}

		boolean	first = true;
		// List of attributes
		for (Iterator<MIRFeature> i = view.getFeatureByPosition().iterator(); i.hasNext(); )
		{
			MIRFeature f = i.next();
			if (f instanceof MIRSQLViewAttribute) {
				if (first) {
					first = false;
				}
				else {
					stmt += ", "; //$NON-NLS-1$
				}

				MIRSQLViewAttribute sa = (MIRSQLViewAttribute)f;
				MIRFeature srcFeat = sa.getSourceFeature();
				// A view column with a source feature is written as alias.column when the source
				// table has an alias, otherwise as package.table.column. A column without a source
				// is emitted as its raw expression.
				if (srcFeat != null) {
					MIRClassifier srcClass = srcFeat.getClassifier();
					// prio to alias name on the entity if any
					MIRSQLViewAssociation ass = findSQLViewAssociation (view, srcClass);
					if (ass != null && ass.getAliasName().length() > 0) {
						stmt += getQuotedString(ass.getAliasName())+"."; //$NON-NLS-1$
						stmt += getQuotedPhysicalName (srcFeat);
					}
					else {
						// otherwise qualify with package name
						MIRDataPackage pack = srcClass.getDataPackage();
						if (pack != null && pack.getElementType() == 72 &&
							getPhysicalName(pack).length() > 0)
						{
							stmt += getQuotedPhysicalName(pack)+"."; //$NON-NLS-1$
						}
						stmt += getQuotedPhysicalName (srcClass)+"."; //$NON-NLS-1$
						stmt += getQuotedPhysicalName (srcFeat);
					}
				}
				else {
					stmt += sa.getExpression();
				}
			}
		} // end construction of field list

		stmt += " FROM "; //$NON-NLS-1$

		// Tables are ordered by SQL table sequence and then by source classifier name. Two
		// associations that compare equal under OrderedSQLViewAssVector are kept only once by the
		// TreeSet.
		TreeSet<MIRSQLViewAssociation> sets = new TreeSet<>(new OrderedSQLViewAssVector());
		Iterator<MIRSQLViewAssociation> i = view.getDestinationOfSQLViewAssociationIterator();
		while (i.hasNext()) {
			sets.add(i.next());
		}

		// Append list of tables
		first = true;
      for (MIRSQLViewAssociation ass : sets)
      {
			if (first) {
				first = false;
			}
			else {
				stmt += ", "; //$NON-NLS-1$
			}

			MIRSQLViewAssociation mvtt = ass;
			MIRClassifier cls = mvtt.getSourceClassifier();

			// append package if any
			MIRDataPackage pack = cls.getDataPackage();
			if (pack != null && pack.getElementType() == 72 &&
			    getPhysicalName(pack).length() > 0)
			{
				stmt += getQuotedPhysicalName(pack)+"."; //$NON-NLS-1$
			}

			// append source classifier
			stmt += getQuotedPhysicalName (cls);

			// append alias name
			if (mvtt.getAliasName().length() > 0) {
				stmt += " "+getQuotedString(mvtt.getAliasName()); //$NON-NLS-1$
			}
		}

		// where clause
		if (view.getWhereClause().length() > 0) {
			stmt += " WHERE "+view.getWhereClause(); //$NON-NLS-1$
		}

		// group by clause
		if (view.getGroupByClause().length() > 0) {
			stmt += " GROUP BY "+view.getGroupByClause(); //$NON-NLS-1$
		}

		// having clause
		if (view.getHavingClause().length() > 0) {
			stmt += " HAVING "+view.getHavingClause(); //$NON-NLS-1$
		}

		// order by clause
		if (view.getOrderByClause().length() > 0) {
			stmt += " ORDER BY "+view.getOrderByClause(); //$NON-NLS-1$
		}

		return stmt;
	}

	private static MIRSQLViewAssociation findSQLViewAssociation (MIRSQLViewEntity v, MIRClassifier c)
	{
		Iterator<MIRSQLViewAssociation> i = v.getDestinationOfSQLViewAssociationIterator();
		while (i.hasNext()) {
			MIRSQLViewAssociation a = (MIRSQLViewAssociation)i.next();
			// The alias used for a column is the first association pointing at the column's table.
			// A table joined twice under two aliases always resolves to the first one.
			if (a.getSourceClassifier() == c)
				return a;
		}
		return null;
	}

	/**
	 * Class for comparing SQL View Associations based on their table sequence.
	 */
	public static class OrderedSQLViewAssVector implements Comparator<MIRSQLViewAssociation>
	{
		/**
		 * Method to compare two associations based on their table sequence,
		 * then on their source classifier name.
		 */
		@Override
		public int compare (MIRSQLViewAssociation first, MIRSQLViewAssociation second)
		{
			// The difference of the two sequences is the result. Ties on sequence fall back to the
			// source classifier name, so equal names with equal sequences compare as 0.
			if (first.getSQLTableSequence() - second.getSQLTableSequence() == 0) {
				return first.getSourceClassifier().getName().compareTo(second.getSourceClassifier().getName());
			}
			return first.getSQLTableSequence() - second.getSQLTableSequence();
		}
	};

	/**
	 * Saves a Model or Model Object graph to a given XML format. 
	 * 
	 * The object graph is validated first; only targets ending with ".xml"
	 * are written, in MIX format.
	 * 
	 * @param root - root object to save
	 * @param log - target logger for events
	 * @param fName - target file name
	 * @throws MIRException if MIR errors occurs
	 */
	public static void serialize (MIRObject root, MIRLogger log, String fName) throws MIRException {
		if (root == null) {
			throw new IllegalArgumentException("Cannot serialize a null object"); //$NON-NLS-1$
		}
		// Validation runs before any file is created. An invalid graph throws, and nothing is
		// written.
		if (!MIRValidation.validate (root, MIRValidationLevel.ADVANCED)) {
			throw new MIRException (MBCM.ERR_VALIDATION_ERROR.getMessage());
		}
		File f = new File (fName);
		// Only names ending in ".xml", compared case-insensitively, are exported. Any other name
		// returns silently without writing.
		if (fName.toLowerCase().endsWith(".xml")) { //$NON-NLS-1$
			MIRMIXExport export = new MIRMIXExport((byte) 0);
			export.run (f, root);
		}
	}

	/**
	 * Returns a link to an instance of MIRBusinessRule
	 * of a given type linked to a model object.
	 * @param target the model object to look for
	 * @param type the type of rule
	 * @return the business rule of the given type or null
	 */
	public static MIRBusinessRule findBusinessRule (MIRModelObject target, byte type)
	{
		Iterator<MIRBusinessRule> it = target.getAssociatedBusinessRuleIterator();
		while (it.hasNext()) {
			MIRBusinessRule next = it.next();
			if (next.getType() == type)
				return next;
		}
		return null;
	}

	/**
	 * Returns true if the two parameters contain the same values and the same
	 * number of values.
	 * @param vals1 a list of type values
	 * @param vals2 a list of type values
	 * @return true if similar
	 */
	public static boolean equivalentTypeValues (List<MIRTypeValue> vals1, List<MIRTypeValue> vals2)
	{
		// Lists are compared position by position, so the same values in a different order are not
		// equivalent.
		if (vals1.size() != vals2.size()) return false;

		for (int i=0; i<vals1.size(); ++i) {
			MIRTypeValue v1 = vals1.get(i);
			MIRTypeValue v2 = vals2.get(i);
			if (!v1.isSimilar(v2)) return false;
		}
		return true;
	}

	/**
	 * Find a deployed presentation in the presentation history of a model object,
	 * for a given target diagram.
	 * @param me o an object owning presentation links
	 * @param target diagram
	 * @return presentation element or <code>null</code> if not found
	 * @see MIRClassDiagram#deployPresentation
	 */
	public static MIRPresentationElement getPresentationElement (MIRModelObject me, MIRClassDiagram target)
	{
		for (Iterator<MIRPresentationElement> it = me.getPresentationPresentationElementIterator(); it.hasNext(); ) {
			MIRPresentationElement pmap2 = it.next();
			if (pmap2.getDiagram() == target) {
				return pmap2;
			}
		}
		return null;
	}

	/**
	 * Converts a color from given raw integer value using RGB values as follows:
	 * Assume color in hex format is 0x00BBGGRR.
	 * @param rawValue
	 * @return the corresponding Java Color class
	 */
	public static final Color getColor (int rawValue)
	{
		// The raw value is laid out 0x00BBGGRR, so red is the low byte. 0x00336699 gives red 0x99,
		// green 0x66 and blue 0x33. The top byte is ignored.
		return new Color (rawValue&0xFF, (rawValue&0xFF00)>>8, (rawValue&0xFF0000)>>16);
	}

	/**
	 * Returns the existing generalization role
	 * associated to a generalization and a class
	 * pull out from the list of generalization roles
	 * joining the generalization object. 
	 * Note: setting create to true is a quick way of preventing
	 * null pointers. This generalization role may or may not 
	 * be part of the repository tree.  
	 * @param gen o the generalization instance
	 * @param clazz o the class attached to the generalization role
	 * @param create true in order to create a new generalization role 
	 * if "clazz" isn't found in "gen" 
	 * @return the subtype generalization role, or null
	 * @see MIRBridgeLib#getSupertypeGeneralizationRole
	 */
	public static MIRGeneralizationRole getSubtypeGeneralizationRole (MIRGeneralization gen, MIRClass clazz, boolean create) 
	{
		MIRGeneralizationRole subtypeGeneralizationRole = null;
		for (Iterator<MIRGeneralizationRole> genRoles = gen.getSubtypeGeneralizationRoleIterator(); genRoles.hasNext();) {
			final MIRGeneralizationRole role = genRoles.next();
			if (role.getAssociatedClass() == clazz) {
				subtypeGeneralizationRole = role;
				break;
			}
		}
		// A created role is linked to both the class and the generalization. The caller gets a
		// connected role even when none existed.
		if (subtypeGeneralizationRole == null && create) {
			subtypeGeneralizationRole = new MIRGeneralizationRole();
			subtypeGeneralizationRole.addAssociatedClass(clazz);
			subtypeGeneralizationRole.addSubtypeOfGeneralization(gen);
		}
		return subtypeGeneralizationRole;
	}

	/**
	 * Returns the existing generalization role
	 * associated to a generalization and a class
	 * pull out from the list of generalization roles
	 * joining the generalization object. 
	 * Note: setting create to true is a quick way of preventing
	 * null pointers. This generalization role may or may not 
	 * be part of the repository tree.  
	 * @param gen o the generalization instance
	 * @param clazz the class attached to the generalization role
	 * @param create true in order to create a new generalization role 
	 * if "clazz" isn't found in "gen"
	 * @return the supertype generalization role, or null
	 * @see MIRBridgeLib#getSubtypeGeneralizationRole 
	 */
	public static MIRGeneralizationRole getSupertypeGeneralizationRole (MIRGeneralization gen, MIRClass clazz, boolean create)
	{
		MIRGeneralizationRole supertypeGeneralizationRole = null;
		for (Iterator<MIRGeneralizationRole> genRoles = gen.getSupertypeGeneralizationRoleIterator(); genRoles.hasNext();) {
			final MIRGeneralizationRole role = genRoles.next();
			if (role.getAssociatedClass() == clazz) {
				supertypeGeneralizationRole = role;
				break;
			}
		}
		if (supertypeGeneralizationRole == null && create) {
			supertypeGeneralizationRole = new MIRGeneralizationRole();
			supertypeGeneralizationRole.addAssociatedClass(clazz);
			supertypeGeneralizationRole.addSupertypeOfGeneralization(gen);
		}
		return supertypeGeneralizationRole;
	}

	/**
	 * Parse a date string of format yyyy-MM-dd HH:mm:ss.
	 * @param src the string to parse with format yyyy-MM-dd HH:mm:ss
	 * @return the date corresponding to src
	 * @throws MIRException if the string cannot be parsed
	 */
	public static Calendar parseISODateString (String src) throws MIRException {
		MIRDate date = new MIRDate();
		if (!date.set(src)) {
			throw new MIRException(MBCM.UNSUPPORTED_DATE_FORMAT.getMessage(src, "yyyy-MM-dd HH:mm:ss")); //$NON-NLS-1$
		}
		return date.get();
	}

	/**
	 * Extracts the MIRStoreContent objects from a directory structure.
	 * Beware: Will scan model objects which can be time consuming on large directories.
	 * @param dsm
	 * @return set of MIRStoreContent
	 */
	public static Set<MIRStoreContent> getDirectoryStoreContents (final MIRDirectoryStructureModel dsm) {
		// Element type 295 is the store content type, as noted in setModelKey.
		final ObjectCollector collector = new ObjectCollector (new short[] {295});
		return collector.collect (dsm);
	}
	
	/**
	 * Removes empty folders contained in MIRFolderContent instances of the
	 * model.
	 * 
	 * <p>
	 * Folders that has child folders are kept in the model, even if they are empty.
	 * This is computed recursively.
	 * 
	 * @param dsm the directory structure model to strip unused folders from
	 * @see MIRBridgeLib#stripUnusedFolders(MIRFolder, Set)
	 */
	public static void stripUnusedFolders(MIRDirectoryStructureModel dsm) {
		stripUnusedFolders(dsm, null);
	}

	/**
	 * Removes empty folders contained in MIRFolderContent instances of the
	 * model.
	 * 
	 * <p>
	 * Folders that has child folders are kept in the model, even if they are empty.
	 * This is computed recursively.
	 * 
	 * <p>
	 * Folders in "except" will be kept in the model, even if they are empty.
	 * 
	 * @param dsm    the directory structure model to strip unused folders from
	 * @param except a set of folders to keep in the model
	 * @see MIRBridgeLib#stripUnusedFolders(MIRFolder, Set)
	 */
	public static void stripUnusedFolders(MIRDirectoryStructureModel dsm, Set<MIRFolder> except) {
		List<MIRFolder> folders = new ArrayList<>();
		// Folders to delete are gathered first and removed after the loop, so the folder contents
		// are not modified while being iterated.
		for (MIRFolderContent c : dsm.getFolderContents()) {
			if (c instanceof MIRFolder) {
				if (stripUnusedFolders((MIRFolder) c, except)) {
					folders.add((MIRFolder) c);
				}
			}
		}
		for (MIRFolder f : folders) {
			dsm.removeFolderContent(f);
			f.recursiveDelete();
		}
	}

	/**
	 * Removes empty folders contained in MIRFolder instances of an MIRFolder.
	 * 
	 * <p>
	 * Folders that have child folders are kept in the model, even if they are
	 * empty.
	 * 
	 * <p>
	 * Folders in "except" will be kept in the model, even if they are empty.
	 * 
	 * @param parentFolder parent folder to strip unused sub-folders from
	 * @param except       folders to not strip
	 * @return true to tell to the parent folder to remove us
	 */
	public static boolean stripUnusedFolders(MIRFolder parentFolder, Set<MIRFolder> except) {
		List<MIRFolder> folders = new ArrayList<>();
		for (MIRFolderContent c : parentFolder.getFolderContents()) {
			if (c instanceof MIRFolder) {
				// Children are processed before their parent is tested. A parent whose only
				// subfolders were empty becomes empty itself and is removed in the same call.
				if (stripUnusedFolders((MIRFolder) c, except)) {
					folders.add((MIRFolder) c);
				}
			}
		}
		for (MIRFolder f : folders) {
			parentFolder.removeFolderContent(f);
			f.recursiveDelete();
		}
		// A folder is removable only when it has no contents and no referenced contents. A null
		// except set means no folder is protected.
		if (parentFolder.getFolderContentCount() == 0 && parentFolder.getReferencedFolderContentCount() == 0) {
			if (except == null) {
				return true;
			}
			return !except.contains(parentFolder);
		}
		return false;
	}

	/**
	 * Splits dataTypeName into Name, Length, Scale.
	 * Tries to recognize length and/or scale from dataTypeName.
	 * @param dataTypeName sql type to parse
	 * @return array containing type name, length and scale
	 */
	public static String[] parseDataType(String dataTypeName) {
		MIRDataTypeLib.MIRParsedType dt = MIRDataTypeLib.MIRParsedType.parseSqlType (dataTypeName);
		return new String[] { dt.getTypeName(), dt.getLength(), dt.getScale() };
	}

	/**
	 * Utility method to copy a file from its source directory to its destination directory.
	 * @param fileIn
	 * @param fileOut
	 * @return <code>true</code> if the copy has been performed, <code>false</code> otherwise
	 */
	public static boolean copyFile (File fileIn, File fileOut) {
		boolean bRet = false;
		if ((null != fileIn) && (null != fileOut)) {
			//If the original file doesn't exist, we won't try to write over an
			//existing directory and we can do nothing. => ok
			if (!fileIn.exists()) {
				return false;
			}
			if (fileIn.isDirectory()) {
				BLIB.DBG_ERROR_FILE_IS_DIR.log (fileIn.getAbsolutePath());
				return false;
			}
			//If the destination file doesn't exist, we create it => ok
			if (!fileOut.exists()) {
				//Something goes wrong while creating the new file => error
				try {
					// The destination is created empty before the copy. If creation fails, false
					// is returned without a log entry.
					if (!fileOut.createNewFile()) {
						return false;
					}
				}
				catch (IOException e) {
					return false;
				}
			}
			//Perform the copy => a proper message is emitted
			if (FileUtil.copy (fileIn, fileOut)) {
				// The source modification time is copied so the copy looks unchanged to time-based
				// checks.
				fileOut.setLastModified (fileIn.lastModified());
				bRet = true;
			}
			else {
				BLIB.DBG_ERROR_COPYING_FILE.log (fileIn.getAbsolutePath(), fileOut.getAbsolutePath());
			}
		}
		return bRet;
	}

	/**
	 * Build a standard MIR association corresponding to a foreign key.
	 * @param fkey foreign key instance
	 * @return association corresponding to the foreign key
	 */
	public static MIRAssociation buildFKeyAssociation (MIRForeignKey fkey)
	{
		MIRClass keyClass = fkey.getAssociatedClass();
		MIRClass targetClass = fkey.getCandidateKey().getAssociatedClass();

		MIRAssociation assoc = new MIRAssociation();
		assoc.setAggregation (false);
		assoc.setUserDefined (false);
		// The association lives in the namespace of the referencing class, not that of the
		// referenced one.
		keyClass.getNamespace().addNamespaceElement (assoc);

		// Referenced class
		MIRAssociationRole role = new MIRAssociationRole();
		role.setName (getPhysicalName (targetClass));
		role.addAssociatedClass (targetClass);
		role.setSource (true);
		role.setMultiplicity ("0..1"); //$NON-NLS-1$
		assoc.addAssociationRole (role);

		// Referencing class
		MIRAssociationRole keyRole = new MIRAssociationRole();
		keyRole.setName (getPhysicalName (keyClass));
		keyRole.addAssociatedClass (keyClass);
		keyRole.setSource (false);
		keyRole.setMultiplicity ("0..*"); //$NON-NLS-1$
		keyRole.addForeignKey (fkey);
		assoc.addAssociationRole(keyRole);

		// Referenced class cardinality may be 1..1 if the fkey is mandatory
		boolean oneOne = fkey.getAttributeCount() > 0;
		Iterator<MIRAttribute> it = fkey.getAttributeIterator();
		
		while(it.hasNext()) {
			if (it.next().getOptional()) {
				oneOne = false;
				break;
			}
		}
		
		if (oneOne) role.setMultiplicity ("1"); //$NON-NLS-1$

		setAggregationProperty (assoc);
		return assoc;
	}

	/**
	 * Sets whether an association looks like an aggregation.
	 * Traverse all the association roles of the association (should be 2).
	 * Traverse the attributes of each association role's forein key.
	 * If every attribute belongs to a primary key,
	 * the association is marked as an aggregation.
	 * @param assoc is an association instance
	 * @see MIRBridgeLib#buildFKeyAssociation
	 */
	public static void setAggregationProperty (MIRAssociation assoc) {
		for (Iterator<MIRAssociationRole> i=assoc.getAssociationRoleIterator(); i.hasNext(); ) {
			final MIRAssociationRole role = i.next();
			final MIRAssociationRole reverse = findReverseRole(role);
			final MIRForeignKey fkey = role.getForeignKey();
			// Self associations and roles without a foreign key leave the aggregation flag
			// unchanged.
			if (role.getAssociatedClass() != reverse.getAssociatedClass() && fkey != null) {
				boolean isAggregation = true;
				final Iterator<MIRAttribute> atts = fkey.getAttributeIterator();
				while(atts.hasNext()) {
					final MIRAttribute a = atts.next();
					// Null attributes in the key are skipped and do not prevent an aggregation. A
					// foreign key without attributes therefore marks the association as an
					// aggregation.
					if (a == null) continue;
					boolean found = false;
					final Iterator<MIRKey> keys = a.getKeyIterator();
					while(keys.hasNext()) {
						final MIRKey k = keys.next();
						// element type 21: candidate key
						if (  k.getElementType() == 21 &&
							 ((MIRCandidateKey)k).getPrimaryOfClass() != null ) {
							found = true;
							break;
						}
					}
					if (!found) {
						isAggregation = false;
						break;
					}
				}
				// Each qualifying role overwrites the flag, so with several foreign-key roles the
				// last one iterated decides.
				assoc.setAggregation(isAggregation);
			}
		}
	}

	/**
	 * Returns a full description of a model object, containing
	 * description, comment and all notes
	 * @param source is the object from which to get the full description
	 * @return the full description as a string
	 */
	public static String getFormattedFullDescription (MIRModelObject source) {
		String fulldesc = ""; //$NON-NLS-1$
		// Empty parts are skipped. Every non-empty part ends with "\n", so a non-empty result
		// always ends with a newline.
		if (source.getDescription().length() > 0)
			fulldesc += source.getDescription() + "\n"; //$NON-NLS-1$
		if (source.getComment().length() > 0)
			fulldesc += source.getComment() + "\n"; //$NON-NLS-1$
		List<MIRNote> notes = source.getNoteByPosition();
		Iterator<MIRNote> itNote = notes.iterator();
		while(itNote.hasNext()) {
			final MIRNote aNote = itNote.next();
			if (aNote.getValue().length() > 0)
				fulldesc += aNote.getValue() + "\n"; //$NON-NLS-1$
		}
		return fulldesc;
	}

	/**
	 * Retrieve classifier map linked to given object.
	 * Create one and initialize if not there
	 * @param obj
	 * @param initialize object
	 * @return instance of MIRClassifierMap
	 */
	public static MIRClassifierMap getDestinationOfClassifierMap(MIRClassifier obj, boolean initialize) {
		MIRClassifierMap map = obj.getDestinationOfClassifierMap();
		if (map == null && initialize) {
			// The created map lists obj as both destination and classifier. It is not attached to
			// any model container here.
			map = new MIRClassifierMap();
			map.addDestinationClassifier (obj);
			map.addClassifier (obj);
		}
		return map;
	}

	/**
	 * Retrieve a feature map linked to a feature.
	 * Create one and initialize if not there
	 * @param obj
	 * @param initialize destination
	 * @return instance of MIRFeatureMap
	 */
	public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature obj, boolean initialize) {
		MIRFeatureMap map = obj.getDestinationOfFeatureMap();
		if (map == null && initialize) {
			map = new MIRFeatureMap();
			map.addDestinationFeature (obj);
			// The feature map is bound to the classifier map of the owning classifier, which is
			// created as well if missing.
			map.addClassifierMap (getDestinationOfClassifierMap (obj.getClassifier(), true));
		}
		return map;
	}

	/**
	 * Ensures that the source Feature is added to the MIRFeatureMap, and also the
	 * ClassifierMap if needed.
	 * @param map the mapping in which add the source feature
	 * @param feature the feature to be added as source
	 */
	public static void addSourceFeature (MIRFeatureMap map, MIRFeature feature) {
		// Duplicate sources are ignored. The owning classifier is added to the classifier map only
		// when the feature is newly added.
		if (map != null && feature != null && !map.containsSourceFeature (feature)) {
			map.addSourceFeature (feature);
			addSourceClassifier (map.getClassifierMap(), feature.getClassifier());
		}
	}

	/**
	 * Ensures that the source classifier is added to the MIRClassifierMap.
	 * @param map the mapping in which the source classifier will be added
	 * @param classifier the classifier to be added as source
	 */
	public static void addSourceClassifier (MIRClassifierMap map, MIRClassifier classifier) {
		if (map != null && classifier != null && !map.containsSourceClassifier (classifier)) {
			map.addSourceClassifier (classifier);
		}
	}

	/**
	 * Ensures that the control Feature is added to the MIRFeatureMap, and also the
	 * ClassifierMap if needed.
	 * @param map the mapping in which add the control feature
	 * @param feature the feature to be added as control
	 */
	public static void addControlFeature (MIRFeatureMap map, MIRFeature feature) {
		if (map != null && feature != null && !map.containsControlFeature (feature)) {
			map.addControlFeature (feature);
			addControlClassifier (map.getClassifierMap(), feature.getClassifier());
		}
	}

	/**
	 * Ensures that the control classifier is added to the MIRClassifierMap.
	 * @param map the mapping in which the control classifier will be added
	 * @param classifier the classifier to be added as control
	 */
	public static void addControlClassifier (MIRClassifierMap map, MIRClassifier classifier) {
		if (map != null && classifier != null && !map.containsControlClassifier (classifier)) {
			map.addControlClassifier (classifier);
		}
	}

	/**
	 * Ensures that the source Feature is added to the MIRSummaryMap..
	 * @param map the mapping in which add the source feature
	 * @param feature the feature to be added as source
	 */
	public static void addSourceFeature (MIRSummaryMap map, MIRFeature feature) {
		if (map != null && feature != null && !map.containsSourceFeature (feature)) {
			map.addSourceFeature (feature);
		}
	}

	/**
	 * Process the imported objects of a connsction package
	 * @param pkg a Connection Package
	 */
	private static void processConnectionPackageImportedObjects (MIRConnectionPackage pkg) {
		if (pkg == null || pkg.getImportedNamespaceElementCount() == 0) return;
		// The iterator is fetched again on each pass because every pass removes the element from
		// the imported set. The loop ends only because of that removal.
		while (pkg.getImportedNamespaceElementCount() > 0) {
			final MIRNamespaceElement ne = (MIRNamespaceElement) pkg.getImportedNamespaceElementIterator().next();
			ne.removeNamespace();
			ne.removeImportedByPackage (pkg); // ensures sync
			// The element is first detached from its owner and then re-added as an owned element
			// of the connection package.
			ne.addNamespace (pkg);
		}
	}

	/**
	 * Process the imported objects of connection packages in the whole model.
	 * Re-import any imported object directly as a namespace owned element.
	 * Warning: for now older uuid are not preserved.
	 * @param model a MIR Store Model
	 */
	public static void processConnectionPackageImportedObjects (MIRStoreModel model) {
		if (model == null || model.getStoreConnectionCount() == 0) return;
		for (Iterator<MIRStoreConnection> i=model.getStoreConnectionIterator(); i.hasNext(); ) {
			final MIRStoreConnection sc = i.next();
			if (sc.getConnectionPackageCount() == 0) continue;
			for (Iterator<MIRConnectionPackage> j=sc.getConnectionPackageIterator(); j.hasNext(); ) {
				final MIRConnectionPackage pkg = j.next();
				processConnectionPackageImportedObjects (pkg);
			}
		}
		// Moving imported elements can leave design packages empty, so those are swept afterwards.
		deleteEmptyDesignPackages(model);
	}

	/**
	 * Escape a character inside a string content.
	 * An occurrence of <code>escapeChar</code>
	 * or <code>target</code> will be prefixed with an occurrence of <code>escapeChar</code>
	 * Useful to include quotes in xml string content.
	 * @param text content string
	 * @param target target special char
	 * @param escapeChar character to escape target
	 * @return a processed string
	 */
	public static String escape (final String text, final char target, final char escapeChar) {
		// Every target or escape character is prefixed by the escape character. escape("a'b\\",
		// '\'', '\\') gives "a\\'b\\\\". The 10% extra capacity covers a few escapes without
		// regrowing.
		final StringBuffer buf = new StringBuffer ((int)(text.length() * 1.1));
		for (int i=0; i < text.length(); ++i) {
			char c = text.charAt(i);
			if (c != escapeChar && c != target) {
				buf.append (c);
			}
			else {
				buf.append (escapeChar).append (c);
			}
		}
		return buf.toString();
	}

	/**
	 * Write a Xml text file.
	 * Pre-attaches the usual XML header if missing.
	 * @param src is the xml string
	 * @param out is the outfile
	 * @throws FileNotFoundException
	 */
	public static void writeXmlFile (String src, File out) throws FileNotFoundException, IOException
	{
		// Only content starting with "<?" is treated as having a header. A leading blank or BOM
		// gets a second header added. The file is always written as UTF-8 with a trailing newline.
		FileUtil.writeContent(out, (src.startsWith("<?") ? "" : "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n") + src + "\n", FileUtil.UTF8);
	}

	/**
	 * Parse a xml file and build a DOM out of it.
	 * @param theFile the xml file to parse
	 * @param log the logger
	 * @return a DOM instance
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseXmlFile (File theFile, MIRLogger log) throws ParserConfigurationException, SAXException, IOException
	{
		InputStream is = new FileInputStream(theFile);
		InputSource isrc = new InputSource(is);
		return parseXml (isrc, false, log);
	}

	/**
	 * Parse a xml file and build a DOM out of it.
	 * @param theFile the xml file to parse
	 * @param nsAware true if the parser is namespace aware
	 * @param log the logger
	 * @return a DOM instance
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseXmlFile (File theFile, boolean nsAware, MIRLogger log) throws ParserConfigurationException, SAXException, IOException
	{
		InputStream is = new FileInputStream(theFile);
		InputSource isrc = new InputSource(is);
		return parseXml (isrc, nsAware, log);
	}

	/**
	 * Parse a xml document as a string and build a DOM out of it.
	 * @param theDocument the xml content to parse
	 * @param log the logger
	 * @return a DOM instance
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseXmlString (String theDocument, MIRLogger log) throws ParserConfigurationException, SAXException, IOException
	{
		Reader is = new StringReader(theDocument);
		InputSource isrc = new InputSource(is);
		return parseXml (isrc, false, log);
	}

	/**
	 * Parse a xml document as a string and build a DOM out of it.
	 * @param theDocument the xml content to parse
	 * @param nsAware true if the parser is namespace aware
	 * @param log the logger
	 * @return a DOM instance
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseXmlString (String theDocument, boolean nsAware, MIRLogger log) throws ParserConfigurationException, SAXException, IOException
	{
		Reader is = new StringReader(theDocument);
		InputSource isrc = new InputSource(is);
		return parseXml (isrc, nsAware, log);
	}

	/**
	 * Parse a xml document as an input stream and build a DOM out of it.
	 * @param theStream the input stream that contains the document to parse
	 * @param log the logger
	 * @return a DOM instance
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document parseXmlStream (InputStream theStream, MIRLogger log) throws ParserConfigurationException, SAXException, IOException
	{
		InputSource isrc = new InputSource(theStream);
		return parseXml (isrc, false, log);
	}

	/**
	 * Parse a xml input source and build a DOM out of it
	 * @param isrc the input source to parse and feed the DOM doc builder
	 * @param nsAware true if the parser is namespace aware
	 * @param log the logger for SAX messages
	 * @return a DOM instance
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static Document parseXml (InputSource isrc, boolean nsAware, MIRLogger log) throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
		db.setNamespaceAware(nsAware);
		DocumentBuilder docb = db.newDocumentBuilder();
		// Never read referenced DTDs or external entities: resolve them to an empty document
		docb.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
				                                      throws SAXException, IOException
	         {
					// An empty XML declaration is returned as the resolved entity, so DTD and
					// entity references never cause file or network access.
					String s="<?xml version='1.0' encoding='UTF-8'?>";
					StringReader reader=new StringReader(s);
					return new InputSource(reader);
	         }
		});
		// Parse warnings and errors go to the given logger through SAXErrorHandler.
		docb.setErrorHandler(new SAXErrorHandler(log));
		return docb.parse(isrc);
	}

	/**
	 * Loads a Property File.
	 * @param propFile The Property File
	 */
	public static Properties loadProperties(File propFile) throws IOException {
		Properties props =  null;
		BufferedReader propsFile = null;
		try {
			// Properties are read as UTF-8 rather than the ISO-8859-1 that
			// Properties.load(InputStream) would use.
			propsFile = new BufferedReader(new InputStreamReader(new FileInputStream(propFile), FileUtil.UTF8));
			props = new Properties();
			props.load(propsFile);
		}
		finally {
			if (propsFile != null) {
				propsFile.close();
			}
		}
		return props;
	}
	
	/**
	 * Formatted Last Modification Time for given file.
	 * @param file
	 * @return formatted timestamp
	 */
	public static String getLastModificationTime(File file) {
		try {
			// A file that does not exist has lastModified 0, which is formatted as a date rather
			// than reported as missing.
			return DateUtil.formatSimpleDate(file.lastModified(), false);
		}
		catch (SecurityException e) {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Traverse a classifier map to find the combined classifier.
	 * This situation occurs when the artifact of a source is combined
	 * with the artifact of a control to produce an artifact of a target.
	 * Return null if not found.
	 * @param aliasClassifier the alias classifier
	 * @return the classifier that is combined to the alias-ed classifier
	 */
	public static MIRClassifier getSourceOfAliasClassifier (MIRAliasClassifier aliasClassifier) {
		MIRClassifierMap cm = aliasClassifier.getDestinationOfClassifierMap();
		// Only a map with exactly one source yields a result. Several sources are ambiguous and
		// give null.
		if (cm != null && cm.getSourceClassifierCount() == 1) {
			return (MIRClassifier)cm.getSourceClassifierIterator().next();
		}
		return null;
	}

	/**
	 * Traverse a feature map to find the combined Feature.
	 * This situation occurs when the artifact of a source is combined
	 * with the artifact of a control to produce an artifact of a target.
	 * Return null if not found.
	 * @param aliasFeature the alias feature
	 * @return the feature that is combined to the alias-ed feature
	 */
	public static MIRFeature getSourceOfAliasFeature (MIRAliasFeature aliasFeature) {
		MIRFeatureMap fm = aliasFeature.getDestinationOfFeatureMap();
		if (fm != null && fm.getSourceFeatureCount() == 1) {
			return (MIRFeature)fm.getSourceFeatureIterator().next();
		}
		return null;
	}

	/**
	* Get the 'left' side of a join
	* @return join role
	*/
	public static MIRJoinRole getLeftJoinRole (MIRJoin jn)
	{
		for (Iterator<MIRJoinRole> i=jn.getJoinRoleIterator(); i.hasNext(); ) {
			MIRJoinRole jr = (MIRJoinRole)i.next();
			// The first role flagged left is returned. getRightJoinRole returns the first role not
			// flagged left, so two unflagged roles make the first of them "right".
			if (jr.getLeft()) {
				return jr;
			}
		}
		return null;
	}

	/**
	* Get the 'right' side of a join
	* @return join role
	*/
	public static MIRJoinRole getRightJoinRole (MIRJoin jn)
	{
		for (Iterator<MIRJoinRole> i=jn.getJoinRoleIterator(); i.hasNext(); ) {
			MIRJoinRole jr = (MIRJoinRole)i.next();
			if (!jr.getLeft()) {
				return jr;
			}
		}
		return null;
	}

	/**
	 * Utility method that sets a "Label" type udp on a relationship
	 * @param rel a MIRRelationship
	 * @param value of the physical label
	 * @param model in which to find the udp or create it
	 */
	public static void setRelationshipLabel (MIRRelationship rel, String value, MIRModel model)
	{
		// An empty label value is ignored, so this never clears an existing label.
		if (rel == null || model == null || value == null || value.isEmpty()) return;

		MIRUdpLib.setPropertyValue (MIRUdpLib.fetchPropertyType (model, rel.getElementType(),
				  "Label", (byte) 0, //$NON-NLS-1$
				  "DataModeling", "", //$NON-NLS-1$ //$NON-NLS-2$
				  "SQL_VARCHAR", true), value, rel); //$NON-NLS-1$
	}
	
	/**
	 * Tells whether a package should be considered as empty <b>for deletion</b>.
	 * <p>
	 * In order to be not deleted
	 * a package must contain at least<ul>
	 *   <li>one namespace element</li>
	 *   <li>one imported namespace element</li>
	 *   <li>OR a design package must have at least one diagram</li>
	 * </ul><p>
	 * @param pack is a data pack to test
	 * @return true is the package must be deleted
	 */
	static boolean isEmptyPackage (MIRPackage pack) {
		// A package with no owned or imported elements is empty, except for a design package that
		// still has diagrams.
		if (pack.getNamespaceElementCount() == 0 && pack.getImportedNamespaceElementCount() == 0) {
			// element type 9: design package
			if (pack.getElementType() == 9) {
				return ((MIRDesignPackage)pack).getDiagramCount() == 0;
			}
			return true;
		}
		return false;
	}

	/**
	 * Delete empty design packages until none exists anymore
	 * @param model a MIR data store model
	 */
	public static void deleteEmptyDesignPackages (MIRStoreModel model) {
		Set<MIRDesignPackage> bag = new ObjectCollector(new short[] {9}).collect(model);
		boolean again = true;
		// Passes repeat until one deletes nothing. Deleting an inner package can make its parent
		// empty, so the parent is caught in the next pass.
		while (again) {
			again = false;
			for (Iterator<MIRDesignPackage> i = bag.iterator(); i.hasNext(); ) {
				MIRDesignPackage pack = i.next();
				if (isEmptyPackage(pack)) {
					i.remove();
					again = true;
					pack.delete();
				}
			}
		}
	}

	/**
	 * Recursive helper method for {@link MIRBridgeLib#deleteEmptyDataPackages}
	 * Deletes empty packages of any kind
	 * @param pack
	 */
	private static void deleteEmptyPackages (MIRPackage pack) {
		// first deal with each sub data package of this data package
		List<MIRPackage> pkgs = new ArrayList<>();
		// Sub-packages are copied to a list before recursing, because deleting them changes the
		// namespace being iterated.
		for (MIRNamespaceElement ne : pack.getNamespaceElements()) {
			if (ne.isInstanceOf((short) 144)) {
				pkgs.add((MIRPackage)ne);
			}
		}
		for (MIRPackage p : pkgs) {
			deleteEmptyPackages(p);
		}
		
		// Packages of element type 72 are also kept while they carry business rules.
		if (pack.getElementType() == 72) {
			if (isEmptyPackage(pack) && pack.getAssociatedBusinessRuleCount() == 0) {
				pack.delete();
			}
		}
		else {
			if (isEmptyPackage(pack)) {
				pack.delete();
			}
		}
	}

	/**
	 * Delete the empty packages in a store model
	 * Default data packages are not deleted if they have at least one associated business rule
	 * @param model store model
	 */
	public static void deleteEmptyDataPackages (MIRStoreModel model) {
		ArrayList<MIRDataPackage> dps = new ArrayList<>();
		dps.addAll(model.getDataPackages());
		for (MIRStoreConnection sc : model.getStoreConnections()) {
			dps.addAll(sc.getConnectionPackages());
		}
		for (MIRDataPackage dp : dps) {
			deleteEmptyPackages(dp);
		}
	}

	/**
	 * Deletes the empty hierarchies and drill paths attached to a model.
	 * @param model store model
	 */
	public static void deleteEmptyHierarchies(MIRStoreModel model) {
		final List<MIRObject> bag = new ArrayList<MIRObject>();
		ObjectCollector oc = new ObjectCollector (new short[] {90});
		for (MIRHierarchy hier : (Set<MIRHierarchy>) (Set) oc.collect (model)) {
			if (hier.getHierarchyLevelAssociationCount() == 0) {
				bag.add(hier);
			}
		}
		oc = new ObjectCollector (new short[] {108});
		for (MIRDrillPath path : (Set<MIRDrillPath>) (Set) oc.collect (model)) {
			if (path.getDrillPathLevelAssociationCount() == 0) {
				bag.add(path);
			}
		}
		// Deletion happens after both collections are scanned, so collection is never mixed with
		// modification.
		for (final MIRObject obj : bag) {
			obj.delete();
		}
	}

	/**
	 * Quotes
	 */
	private static final char [] quotes = "\"[]`'".toCharArray();

	/**
	 * Tells whether the character passed as parameter is one of the quotes
	 * in {@link MIRBridgeLib#quotes}
	 * @param c the character to test
	 * @return true if c is a quote
	 */
	public static boolean isQuote (char c) {
		for (final char q : quotes) {
			if (c == q) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove quotes from a string
	 * @param source string that can potentially be quoted
	 * @return the modified string
	 */
	public static String removeQuotes (String source) {
		// Strings of two characters or fewer are returned as they are, so "\"\"" stays "\"\"". The
		// two ends only need to be quotes of any kind, so "[a\"" becomes "a".
		if (source == null || source.length() <= 2) return source;
		final char first = (char)source.charAt (0);
		final char last = (char)source.charAt (source.length()-1);
		if (isQuote(first) && isQuote(last)) {
			return source.substring (1, source.length()-1);
		}
		return source;
	}

	/**
	 * Tries to find an instance of {@link MIRHierarchyLevelAssociation} associated
	 * to the hierarchy passed as first argument and to the level object passed
	 * as second argument.
	 * The MIR meta-model doesn't enforce uniqueness of levels in hierarchies.
	 * Therefore this method only "protects" you against calling multiple times
	 * this method to retrieve the hla of the same hierarchy level.
	 * @param hier a {@link MIRHierarchy} instance
	 * @param level a {@link MIRLevel} instance
	 * @param init true to create the hierarchy level association if it is not found
	 * @return the hierarchy level association, or null
	 */
	public static MIRHierarchyLevelAssociation fetchHierarchyLevelAssociation (
			 MIRHierarchy hier, MIRLevel level, boolean init)
	{
		MIRHierarchyLevelAssociation hierLevelAssoc = null;
		for (MIRHierarchyLevelAssociation iterAssoc : hier.getHierarchyLevelAssociations()) {
			MIRLevel iterLevel = iterAssoc.getLevel();
			// Levels are compared by identity. The first matching association is returned, and a
			// new one is created only when init is true.
			if (iterLevel == level) {
				hierLevelAssoc = iterAssoc;
				break;
			}
		}
		if(hierLevelAssoc==null && init) {
			hierLevelAssoc = new MIRHierarchyLevelAssociation();
			hierLevelAssoc.setName(level.getName());
			hierLevelAssoc.addHierarchy(hier);
			hierLevelAssoc.addLevel(level);
		}
		return hierLevelAssoc;
	}

	/**
	 * Check the header of file for a given string.
	 * The number of bytes analyzed is 1k (1024 chars)
	 * @param file a file instance
	 * @param searched is the string
	 * @return true if found in header
	 */
	public static boolean checkFileHeader (final File file, final String searched) {
		boolean ret = false;
		if (file.exists() && file.isFile()) {
			FileInputStream in = null;
			InputStreamReader r = null;
			// At most the first 1024 characters are checked. A string that starts inside them but
			// ends after them is not found.
			final char [] bytes = new char [1024]; // 1k 
			try {
				in = new FileInputStream (file);
				// ASCII decoding turns every non-ASCII byte into a replacement character, so only
				// ASCII search strings can match reliably.
				r = new InputStreamReader (in, Charset.forName ("ASCII")); //$NON-NLS-1$
				int count = r.read (bytes, 0, 1024);
				if (count <= 0) ret = false;
				// The whole buffer is turned into a string, including unread slots that still hold
				// '\0' on a short file. The search string cannot match across them.
				final String content = new String (bytes);
				if (content.indexOf (searched) != -1) {
					ret = true;
				}
			}
			catch (IOException e) {
				ret = false;
			}
			finally {
				if (r != null) {
					try { r.close(); } catch (IOException e) { }
				}
				if (in != null) {
					try { in.close(); } catch (IOException e) { }
				}
			}
		}
		return ret;
	}

	/**
	 * Recursively sets the max modification time of a model
	 * based on the files it contains
	 * @param model is the model to update
	 * @param file is a file or directory to parse for modification time
	 */
	private static void setModelModificationTime (MIRModel model, File file) {
		if (file.isDirectory()) {
			final File [] all = file.listFiles();
			for (File f : all) {
				setModelModificationTime(model, f);
			}
		}
		else if (file.isFile()) {
			final MIRDate fileDate = new MIRDate (file.lastModified());
			// The model keeps the latest file time found across the whole recursive scan.
			if (fileDate.compareTo (model.getModificationTime()) > 0) {
				model.setModificationTime (fileDate);
			}
		}
	}

	/**
	 * Sets the modification time of the model to the latest modification time
	 * of the given files, when the model has no modification time yet.
	 * @param model is the model to update
	 * @param files are the files or directories to scan
	 */
	public static void setModelModificationTime (MIRModel model, File [] files) {
		// Files are scanned only when the model has no modification time yet. An existing time is
		// never overwritten.
		if (model.getModificationTime().isNull()) {
			for (File file : files) {
				if (file != null && file.exists()) {
					MIRBridgeLib.setModelModificationTime (model, file);
				}
			}
		}
	}

	/**
	 * Decodes a string representation of an ERwin date
	 * into an {@link MIRDate} instance.
	 * @param src a string representation of a number containing the
	 * integer part for day interval and the decimal representation to
	 * decode day fractions into hours, minutes, seconds and milliseconds.
	 * @return a date and time instance
	 */
	public static MIRDate decodeErwinDate (final String src) {
		if (src == null || src.isEmpty()) return MIRDate.NONE;
		try {
			final double d = Double.parseDouble(src);
			// d1 is the whole-day part truncated toward zero. For "2.5" d1 = 2, and for "-1.25" d1
			// = -1.
			final double d1 = Math.signum(d)*Math.floor(Math.abs(d));
			// The fraction is taken as an absolute value, so it always moves the time forward
			// within the day. For "-1.25", 0.25 day is added after going back one day.
			double d2 = Math.abs(d-d1);
			
			d2*=24; // hours
			d2*=60; // minutes
			d2*=60; // seconds
			// 0.5 day becomes 43,200,000 ms. The value is cast to int below, which is enough for
			// any fraction below one day (at most 86,400,000).
			d2*=1000; // milliseconds
			
			final Calendar cal = Calendar.getInstance();
			// Day zero is 1899-12-30 00:00:00 in the default time zone. "2.5" then decodes to
			// 1900-01-01 12:00:00. MILLISECOND is not reset here, so the current millisecond of
			// Calendar.getInstance() remains in the result.
			cal.set(Calendar.YEAR, 1899); // zero
			cal.set(Calendar.MONTH, Calendar.DECEMBER); // zero
			cal.set(Calendar.DAY_OF_MONTH, 30); // zero
			cal.set(Calendar.HOUR_OF_DAY, 0); // zero
			cal.set(Calendar.MINUTE, 0); // zero
			cal.set(Calendar.SECOND, 0); // zero
			
			cal.add(Calendar.DAY_OF_MONTH, (int)d1); // date
			cal.add(Calendar.MILLISECOND, (int)d2); // time
			
			return new MIRDate(cal);
		}
		catch (NumberFormatException e) {
			return MIRDate.NONE;
		}
	}

	/**
	 * Encodes into a string representation of an ERwin date
	 * the {@link MIRDate} instance passed as a parameter.
	 * @param src a {@link MIRDate} instance
	 * @return a string representation of an ERwin date
	 */
	public static String encodeErwinDate (final MIRDate src) {
		// A null date encodes as the empty string, which decodeErwinDate turns back into
		// MIRDate.NONE.
		if (src.isNull()) return "";
		final long millis = src.get().getTimeInMillis();
		final long seconds = millis/1000L;
		final long hours = seconds/3600L;
		// 25569 is the number of days from 1899-12-30 to 1970-01-01, the epoch of getTimeInMillis.
		// Only whole days are encoded, so the time of day is lost. 1970-01-02 encodes as "25570",
		// and integer division truncates dates before 1970 toward zero.
		final long days = hours/24L+25569L; // offset for zero date
		return Long.toString(days);
	}

	/**
	 * Utility method to put a namespace element in its exclusive subject area.
	 * If the namespace is not a design package, no change is done.
	 * Origin package shouldn't be null.
	 * @param ne a namespace element
	 */
	public static void dispatchObjectToSubjectArea (final MIRNamespaceElement ne) {
		final MIRNamespace origin = ne.getNamespace();
		if (origin.getElementType() != 9) return;
		
		final MIRDesignPackage sa = getExclusiveSubjectArea (ne);
		// The element is moved only when exactly one user-defined design package imports it and it
		// is not already the owner. The old owner keeps it as an import.
		if (sa != null && sa != origin) {
			((MIRDesignPackage)origin).removeNamespaceElement (ne);
			((MIRDesignPackage)origin).addImportedNamespaceElement (ne);
			sa.removeImportedNamespaceElement (ne);
			sa.addNamespaceElementUniqueName (ne);
		}
	}

	/**
	 * Gets an exclusive subject area for an instance of {@link MIRNamespaceElement}.
	 * @param ne is a namespace element
	 * @return the SA if the NE is used by this only or null is being used by many
	 */
	public static MIRDesignPackage getExclusiveSubjectArea (final MIRNamespaceElement ne) {
		MIRDesignPackage sa = null;
		for (final MIRPackage pack : ne.getImportedByPackages()) {
			// The element counts as exclusive only when a single user-defined design package
			// imports it. A second one yields null at once.
			if (pack.getElementType() == 9
			&&  ((MIRDesignPackage)pack).getUserDefined()){
				if (sa == null) sa = (MIRDesignPackage)pack;
				else return null;
			}
		}
		return sa;
	}

	/**
	 * Algorithm for deleting duplicate columns of a given name in a class.
	 * Duplicates are replaced by existing instances in the following
	 * order: instance referenced in the primary key, instance referenced in a candidate key,
	 * first instance in the list.
	 *
	 * At the end of this algorithm, there remains only one feature of the given name in
	 * the class.
	 *
	 * @param clazz the class
	 * @param name in case of name duplicates in class
	 * @param log is a logger instance
	 */
	private static void deleteDuplicateColumns (MIRClass clazz, String name, MIRLogger log) {
		/* first step put in an array all features that contain the same
		 * name checking physical names first and logical names second */
		final List<MIRFeature> features = new ArrayList<MIRFeature>();
		for (MIRFeature feature : clazz.getFeatures()) {
			final String physicalName = getPhysicalName(feature);
			// Features of design level 1 are never merged. Matching uses the physical name,
			// falling back to the logical name.
			if (feature.getDesignLevel() != 1 &&
					physicalName.equals(name)) {
				features.add(feature);
			}
		}

		MIRAttribute target = null;

		/* If a feature referenced in primary key, this feature becomes the target */
		MIRCandidateKey pcKey = clazz.getPrimaryCandidateKey();
		if (pcKey != null) {
			// Target priority: an attribute in the primary key, then an attribute in any candidate
			// key, then the first duplicate found.
			for (MIRFeature feature : features) {
				// element type 14: attribute
				if (feature.getElementType() != 14) continue;
				MIRAttribute attribute = (MIRAttribute)feature;
				if (pcKey.containsAttribute(attribute)) {
					target = attribute;
					break;
				}
			}
		}

		/* If no primary key,
		 *  then an attribute referenced in a candidate key
		 *  becomes the target */
		if (target == null) {
			for (MIRFeature feature : features) {
				if (feature.getElementType() != 14) continue;
				MIRAttribute attribute = (MIRAttribute)feature;
				for (MIRKey key : attribute.getKeys()) {
					// element type 21: candidate key
					if (key.getElementType() == 21) {
						target = attribute;
						break;
					}
				}
				if (target != null) break;
			}
		}

		/* if there is still no target , pick the first feature as the target */
		if (target == null && features.size() > 0) {
			// If the first duplicate is not an attribute this cast throws. Only attributes
			// (element type 14) are merged below.
			target = (MIRAttribute)features.get(0);
		}

		/* merge remaining duplicates to the target */
		for (MIRFeature feature : features) {
			if (feature.getElementType() != 14) continue;
			MIRAttribute attribute = (MIRAttribute)feature;
			if (attribute != target) mergeDuplicateColumn(clazz, target, attribute, log);
		}
	}

	/**
	 * Algorithm for deleting duplicate columns which share the same class.
	 *
	 * At the end of this algorithm, there remains only one feature of the given name per
	 * class.
	 *
	 * @param clazz the class
	 * @param log is a logger instance
	 */
	private static void deleteDuplicateColumns (MIRClass clazz, MIRLogger log) {
		HashSet<String> attNames = new HashSet<String>();
		HashSet<String> duplicates = new HashSet<String>();

		// Collect all duplicate feature names in the class
		for (MIRFeature feature : clazz.getFeatures()) {
			final String physicalName = getPhysicalName(feature);
			if (feature.getDesignLevel() != 1) {
				// Only names seen twice or more end up in duplicates, each listed once however
				// many copies exist.
				if(attNames.contains(physicalName))
					duplicates.add(physicalName);
				else
					attNames.add(physicalName);
			}
		}

		// Process duplicate feature names
		for (String duplicateName : duplicates) {
			BLIB.WRN_DUPLICATE_COLUMN_NAME.log(log, clazz.getName(), duplicateName);
			deleteDuplicateColumns (clazz, duplicateName, log);
		}
	}

	/**
	 * A method for deleting duplicate columns which share the same name in a model
	 *
	 * @param model the physical model
	 * @param log is a logger instance
	 * @throws MIRException in case of error
	 */
	public static void deleteDuplicateColumns (MIRStoreModel model, MIRLogger log) throws MIRException {
		ObjectCollector collector = new ObjectCollector (new short[] {13});
		model.depthTraversal(collector);

		// Order the result of collection of classes on their name
		SortedSet<MIRClass> classList = new TreeSet<MIRClass>(new Comparator<MIRClass>() {
			@Override
			public int compare(MIRClass c1,MIRClass c2)
			{
				String n1=MIRBridgeLib.getPhysicalName(c1);
				String n2=MIRBridgeLib.getPhysicalName(c2);
				// Equal names return -1 so the TreeSet keeps classes with the same name instead of
				// merging them as equal.
				if (n1.compareTo(n2) == 0) return -1; // keep classes having the same name
				return n1.compareTo(n2);
			}
		});
		classList.addAll(collector.getObjects());

		for (MIRClass clazz : classList) {
			if (clazz.getDesignLevel() != 1) {
				MIRBridgeLib.deleteDuplicateColumns (clazz, log);
			}
		}
	}

	/**
	 * Merge a duplicated feature to the target column
	 * @param clazz the class owning both columns
	 * @param target column
	 * @param duplicated column
	 * @param log is a logger instance
	 */
	public static void mergeDuplicateColumn (MIRClass clazz, MIRAttribute target,
		MIRAttribute duplicated, MIRLogger log)
	{
		// first: index members
		TreeSet<MIRIndexMember> members = new TreeSet<MIRIndexMember>(
			duplicated.getIndexMembers());

		// merge very first at once because we won't duplicate it twice
		for(MIRIndexMember indexMember : members) {
			final MIRIndex index = indexMember.getIndex();
			boolean matched = false;

			for (MIRIndexMember other : index.getIndexMembers()) {
				if (other.getAttribute() == target) {
					matched = true;
					break;
				}
			}

			// If the index already holds the target, the duplicate member is deleted rather than
			// redirected, so the index never lists the target twice.
			if (matched) {
				indexMember.delete();
			} else {
				indexMember.removeAttribute();
				indexMember.addAttribute(target);
			}
		}

		// second: keys
		for(MIRKey key : new TreeSet<MIRKey>(duplicated.getKeys())) {

			// element type 22: foreign key
			if (key.getElementType() == 22) {
				// get ck, arnm, parent
				MIRForeignKey fk 	= (MIRForeignKey)key;
				MIRCandidateKey ck 				 	= fk.getCandidateKey();
				MIRAttribute parent 				= null;
				MIRAssociationRoleNameMap arnmOld 	= null;

				// first pass: look in the 'some map' by ARNM
				SortedSet<MIRAssociationRoleNameMap> sarnm =
					duplicated.getDestinationOfAssociationRoleNameMaps();

				for (MIRAssociationRoleNameMap a : sarnm) {

					if (a.getForeignKey() == fk) {
						parent = a.getSourceAttribute();
						arnmOld = a;
						break;
					}
				}

				// second pass: try by name looking in the 'some candidate key'
				if (parent == null)	{
					Iterator<MIRAttribute> a =
						ck.getAttributes().iterator();
					while(a.hasNext()) {
						MIRAttribute b = a.next();
						if (b.getName().equals(duplicated.getName())) {
							parent = b;
							break;
						}
					}
				}

				// if found an arnm to replace
				if (parent != null) {
					// add new arnm or change?
					if (!parent.getName().equals(target.getName())) {
						MIRRelationalLib.
							createARNM(parent,target,fk, false);
					}

					// delete old arnm
					if ( arnmOld != null ) arnmOld.delete();
				}
			}

			// now delete fk, keep new attribute if not there
			key.removeAttribute(duplicated);

			// The target joins every key the duplicate belonged to, without being added twice.
			if (!key.containsAttribute(target))
				key.addAttribute(target);
		}

		// third: arnm simply replace with the column
		while (duplicated.getDestinationOfAssociationRoleNameMapCount() > 0) {
			final MIRAssociationRoleNameMap arnm =	duplicated.
					 getDestinationOfAssociationRoleNameMaps().first();
			arnm.removeDestinationAttribute();
			arnm.addDestinationAttribute(target);
		}
		while (duplicated.getSourceOfAssociationRoleNameMapCount() > 0) {
			final MIRAssociationRoleNameMap arnm =	duplicated.
				 getSourceOfAssociationRoleNameMaps().first();
			arnm.removeSourceAttribute();
			arnm.addSourceAttribute(target);
		}

		// fourth: delete the clients traces of the logical column
		while (duplicated.getClientOfElementMapCount() > 0) {
			final MIRElementMap map = duplicated.getClientOfElementMaps().first();

			while (map.getSupplierElementCount() > 0) {
				final MIRElement obj = map.getSupplierElements().first();
				obj.removeSupplierOfElementMap(map);
				// Supplier elements left without any map after this unlink are deleted with it.
				if ( obj.getSupplierOfElementMapCount() == 0 )
					obj.delete();
			}
			map.removeClientElement();
			map.delete();
		}

		// fifth: delete property values on duplicates
		duplicated.removeType();
		while (duplicated.getPropertyValueCount() > 0) {
			final MIRPropertyValue mpv = duplicated.getPropertyValues().first();
			duplicated.removePropertyValue(mpv);
			mpv.delete();
		}

		// sixth: delete feature maps on duplicates
		while (duplicated.getDestinationOfFeatureMapCount() > 0) {
			final MIRFeatureMap fmap = duplicated.getDestinationOfFeatureMap();
			duplicated.removeDestinationOfFeatureMap(fmap);
			fmap.delete();
		}

		// merge done, delete duplicates
		duplicated.removeClassifier();
		duplicated.delete();
	}

	/**
	 * Rename duplicated features in classifier.
	 * Append a suffix /1, /2 and so forth.
	 * If the feature is not filled by import and has a physical name,
	 *     issue the WRN_RENAMING_DUPLICATE_COLUMN_NAME warning
	 * @param classifier the physical classifier
	 * @param log is a logger instance
	 * @param sep separator before the 1 2 etc. suffix
	 */
	public static void renameDuplicateFeatures (MIRClassifier classifier, MIRLogger log, String sep) {
		final HashSet<String> names = new HashSet<String>();
		// Features are visited in the TreeSet's natural order, so which copy keeps the original
		// name follows that order.
		final SortedSet<MIRFeature> ss = new TreeSet<MIRFeature>(classifier.getFeatures());
		for (Iterator<MIRFeature> i = ss.iterator(); i.hasNext(); ) {
			final MIRFeature feature = i.next();
			final String physical = getPhysicalName(feature);
			if (! names.contains(physical)) {
				names.add(physical);
			}
			else {
				// The suffix counts up until it is free. With "ID", "ID" and an existing "ID/1",
				// the second "ID" becomes "ID/2". The new name is reserved, so later features
				// cannot take it.
				int count = 1;
				String renamed = "";
				do {
					renamed = String.format("%s%s%d", physical, sep, count++);
				}
				while (names.contains(renamed));

				// The warning is issued only for features outside design level 1 that had an
				// explicit physical name. Renaming happens either way.
				if (feature.getDesignLevel() != 1 &&
						! ((MIRModelObject)feature).getPhysicalName().isEmpty()) {
					BLIB.WRN_RENAMING_DUPLICATE_COLUMN_NAME.
						log(log,
								MIRBridgeLib.getPhysicalName(classifier),
								physical
						);
				}

				names.add(renamed);
				feature.setPhysicalName(renamed);
			}
		}
	}

	/**
	 * Rename duplicated features in all classifiers of a model.
	 * Append a suffix /1, /2 and so forth.
	 * @param model the physical model
	 * @param log is a logger instance
	 */
	public static void renameDuplicateFeatures (MIRModel model, MIRLogger log) {
		final Set<MIRClassifier> set = new ObjectCollector (new short[] {75}).collect (model);
		for (MIRClassifier classifier : set) {
			MIRBridgeLib.renameDuplicateFeatures (classifier, log, "/");
		}
	}

	/**
	 * Trims the spaces at the start and at the end of the string passed as parameter.
	 * 
	 * Only space characters are removed; a null or empty string gives an empty string.
	 * 
	 * @param src a character sequence
	 * @return same str with spaces before and after removed
	 */
	public static String trimSpaces (final String src) {
		int idx = 0;
		if (src != null && !src.isEmpty()) {
			// Only the space character is trimmed. Tabs and newlines are kept. An all-space string
			// gives "", as does null.
			for (; idx < src.length() && src.charAt(idx) == ' ';) idx++;
			
			if (idx == src.length()) return "";
			
			int lastIdx = src.length()-1;
			// Stopping at index 0 is enough, because at least one non-space character exists at or
			// after idx.
			for (;lastIdx > 0 && src.charAt(lastIdx) == ' ';) lastIdx--;
			return src.substring(idx, lastIdx+1);
		}
		return "";
	}
	
	/**
	 * Entity comparator to order tables based on their parenthood.
	 */
	public static class EntityComparator implements Comparator<MIRClass> {
		@Override
		public int compare (MIRClass c1, MIRClass c2) {
			// Ancestors sort before descendants, and unrelated classes sort by name. With this
			// order tables can be created parents first.
			if (isAncestor(c1, c2)) return -1;
			if (isDescendant(c1, c2)) return 1;
			return c1.getName().compareTo(c2.getName());
		}
		
		private boolean isAncestor(MIRClass entity1, MIRClass entity2) {
			if (entity1.getGeneralizationRoleCount() > 0 && entity2.getGeneralizationRoleCount() > 0) {
			   for (final Iterator<MIRGeneralizationRole> iter = entity2.getGeneralizationRoleIterator(); iter.hasNext();) {
			      final MIRGeneralizationRole role = iter.next();
			      final MIRGeneralization gen =  role.getSubtypeOfGeneralization();
			      if (gen == null) continue;
			      for (final Iterator<MIRGeneralizationRole> stIter = gen.getSupertypeGeneralizationRoleIterator(); stIter.hasNext();) {
			         final MIRGeneralizationRole st = stIter.next();
			         final MIRClass pc = st.getAssociatedClass();
			         // The check walks supertypes recursively. A cycle in the generalization graph
			         // would not end.
			         final boolean b = (entity1==pc) ? true : isAncestor(entity1, pc);
			         if (b) return true;
			      }
			   }
			}
			return false;
		}
		
		
		private boolean isDescendant(MIRClass entity1, MIRClass entity2) {
			return isAncestor(entity2, entity1);
		}
	}

  	/**
	 * Creating a temp File object in the default temp directory.
	 */
	public static File makeTempFile (String name, String ext) throws MIRException {
		return makeTempFile(MIRSetup.getDefault().getTempDirectory(), name, ext);
	}

	/**
   * Creating a temp File object in a given directory.
   */
	public static File makeTempFile (final File parent, String name, String ext) throws MIRException {
		File file = null;
		try {
			// File.createTempFile needs a name of at least three characters, or it throws
			// IllegalArgumentException, which is not wrapped here.
			file = File.createTempFile(name, ext, parent);
		} catch (final IOException e) {
			throw new MIRException (BLIB.WRN_FILE_NOT_OPENED.getMessage((new File(parent, name + ext)).getAbsolutePath()), e);
		}
		return file;
	}

	/**
	 * Creating a temp directory.
	 */
	public static File makeTempDir (String prefix) throws MIRException {
		return makeTempDir(MIRSetup.getDefault().getTempDirectory(), prefix);
	}

	/**
	 * Creating a temp directory.
	 */
	public static File makeTempDir (File parent, String prefix) throws MIRException {
		try {
			return Files.createTempDirectory(parent.toPath(), prefix).toFile();
		} catch (final IOException e) {
			throw new MIRException (BLIB.ERR_CANNOT_CREATE_TEMP_DIR.getMessage(parent.getAbsolutePath(), e.getMessage()), e);
		}
	}

	/**
	 * Crawls a page on the internet.
	 * @param url URL website to download
	 * @param targetFile file to dump the page to
	 * @param logger Logger for the event logging
	 *
	 * @return true if success, false if failure
	 */
	public static boolean downloadWebPageToFile(URL url, File targetFile, String userAgent, MIRLogger logger) {
		return downloadWebPageToFile(url, targetFile, userAgent, null, logger);
	}

	/**
	 * Crawls a page on the internet.
	 * @param url URL website to download
	 * @param targetFile file to dump the page to
	 * @param logger Logger for the event logging
	 * @param proxy one or multiple proxies for the connection
	 *
	 * @return true if success, false if failure
	 */
	public static boolean downloadWebPageToFile(URL url, File targetFile, String userAgent, Proxy proxy, MIRLogger logger) {
		HttpURLConnection conn = null;
		try {
			conn = RestUtil.openConnection (url, proxy);
			conn.setDefaultUseCaches(false);
			conn.setRequestProperty("User-Agent", userAgent);
			// Connecting and reading each time out after 20 seconds, so a stalled server cannot
			// block a bridge indefinitely.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.connect();
			// Only HTTP 200 counts as success. Redirect codes that are not followed and other
			// statuses are logged and return false.
			if (conn.getResponseCode() == 200) {
				try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream())) {
					RestUtil.downloadFile (in, targetFile);
				}
				return true;
			} else {
				BLIB.DBG_ERROR_DOWNLOADING_FROM_URL.log(logger, url.toString(), String.valueOf(conn.getResponseCode()));
			}
		} catch (IllegalStateException | IOException | GeneralSecurityException e) {
			BLIB.DBG_ERROR_DOWNLOADING_FROM_URL.log(logger, e, url.toString(), e.getMessage());
			return false;
		} finally {
			// The connection is released on every path, including success and failure.
			if (conn != null) conn.disconnect();
		}

		return false;
	}

	/**
	 * Removes invalid XML characters from an XML file and writes the result in another file.
	 * Be sure all temp files are closed first.
	 *
	 * @param inFile The input file
	 * @param outFile The output file
	 * @throws MIRException To wrap IOException
	 */
	public static void removeInvalidXmlChars(File inFile, File outFile) throws MIRException {
		removeInvalidXmlChars (inFile, outFile, Charset.defaultCharset(), null);
	}

	/**
	 * Removes invalid XML characters from an XML file and writes the result in another file, and detailed
	 * information about all invalid characters escaped are produced through a callback.
	 * Be sure all temp files are closed first.
	 *
	 * @param inFile The input file
	 * @param outFile The output file
	 * @param encoding The encoding to use for parsing the input file
	 * @param replacementCallback The optional callback called each time an invalid character is replaced
	 * @throws MIRException To wrap IOException
	 */
	public static void removeInvalidXmlChars(File inFile, File outFile, Charset encoding, BiConsumer<String,String> replacementCallback) throws MIRException {
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream (outFile), encoding));
			FileInputStream in = new FileInputStream(inFile);
			Reader inReader = new InputStreamReader(in, encoding);
			BufferedReader reader = new BufferedReader(inReader);
			
			// Characters outside the XML 1.0 character ranges become "_" and are counted as
			// replacements.
			final String invalidXmlCharactersRegEx = "[^\t\r\n -\ud7ff\ue000-\ufffd\ud800\udc00-\udbff\udfff]";
			String line = reader.readLine();
			
			String prevLine = line;
			while(line != null) {
				// An "&" not followed by 2 to 4 characters and ";" is escaped, so existing
				// entities such as "&lt;" are kept. Long ones such as "&#12345;" are escaped.
				line = line.replaceAll(invalidXmlCharactersRegEx, "_").replaceAll("&(?!.{2,4};)", "&amp;");
				if ((replacementCallback != null) && (! prevLine.equals(line))) replacementCallback.accept(prevLine, line);
				writer.write(line);
				prevLine = line = reader.readLine();
				// Lines are rejoined with the platform newline, and no newline follows the last
				// line.
				if(line != null) writer.newLine();
			}
			
			writer.close();
			inReader.close();
		} catch(IOException e) {
			throw new MIRException (BLIB.DBG_ERROR_REMOVE_INVALID_CHARS.getMessage(inFile.getAbsolutePath(), outFile.getAbsolutePath()), e);
		}
	}

	/**
	 * Sets an unique UI ID of an object in a given model.
	 * @param model
	 * @param element
	 * @param id
	 */
	public static void setUiId (MIRModel model, MIRElement element, String id) {
		MIRUdpLib.setPropertyValue (MIRUdpLib.fetchPropertyType (model, element.getElementType(), 
				"UI ID", (byte) 0, "BI", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"SQL_VARCHAR", true, ""), id, element); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void setUiId (MIRModel model, MIRElement element, String...strings) {
		StringBuilder id = new StringBuilder();
		for (String s : strings) {
			// Parts are joined with commas in the given order. ("a", "b") gives "a,b". No
			// arguments give "".
			if (id.length() > 0) id.append(",");
			id.append(s);
		}
		setUiId (model, element, id.toString());
	}

	/**
	 * Sets the viewer URL ID of an object in a given model.
	 * @param model
	 * @param element
	 * @param id
	 */
	public static void setViewerUrlID (MIRModel model, MIRElement element, String id) {
		MIRUdpLib.setPropertyValue (MIRUdpLib.fetchPropertyType (model, element.getElementType(), 
				"URL ID", (byte) 0, "BI", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"SQL_VARCHAR", true), id, element); //$NON-NLS-1$
	}
   
	/**
	 * Combines the MIRObjects in the sets passed in parameters, into a single set
    * @param objectsSets The sets to be combined
    * @return an HashSet of all the objects in the parameters
    */
	@SafeVarargs
	public static HashSet<MIRObject> combineSets(SortedSet<? extends MIRObject>... objectsSets) {
		final HashSet<MIRObject> result = new HashSet<MIRObject>();
		for (SortedSet<? extends MIRObject> currentSet : objectsSets) {
			result.addAll(currentSet);
		}
		return result;
	   }
		   
	/**
	 * Gets the <code>MIRStoreConnection</code>  associated with a connection data package.
	 * @param dataPackage The data package to check
	 * @return the store connection, or null if not found
	 */
	public static MIRStoreConnection getStoreConnection(MIRConnectionDataPackage dataPackage) {
		// element type 215: connection package
		if (dataPackage.isInstanceOf((short) 215)) {
			return ((MIRConnectionPackage) dataPackage).getStoreConnection();
		} else {
			MIRObject obj = dataPackage;
			// Parents are walked upward until the first store connection is found, or null at the
			// root.
			while (obj.getParent() != null) {
				obj = obj.getParent();
				// element type 216: store connection
				if (obj.isInstanceOf((short) 216)) {
					return (MIRStoreConnection) obj;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the store type.
	 * 
	 * @param object
	 *            the object
	 * @return the store type, or -1 if none is found
	 */
	public static byte getStoreType(MIRObject object) {
		MIRObject targetObject = object;
		while (targetObject != null) {
			if (targetObject instanceof MIRClassifier) {
				MIRClassifier classifier = (MIRClassifier) targetObject;
				// A classifier's connection package is tried before its data package, then its
				// parent. The walk ends at the first store model or store connection and yields -1
				// if none is found.
				if (classifier.getConnectionDataPackage() != null) {
					targetObject = classifier.getConnectionDataPackage();
				} else if (classifier.getDataPackage() != null) {
					targetObject = classifier.getDataPackage();
				} else {
					targetObject = targetObject.getParent();
				}
			} else if (targetObject instanceof MIRStoreModel) {
				return ((MIRStoreModel) targetObject).getStoreType();
			} else if (targetObject instanceof MIRStoreConnection) {
				return ((MIRStoreConnection) targetObject).getStoreType();
			} else {
				targetObject = targetObject.getParent();
			}
		}
		return -1;
   }
	
	/**
	 * Options for file-based connection namespaces
	 */
	public static class FileConnectionOptions {
		/** UDP 'Working directory' in folder-based bridge connections */
		private String defaultConnectionName = FLAT_FILE_WORKING_DIR; 
		private String nativeType = ""; 
		private boolean partitional = false;
		private boolean allowMergeByHostname = true;
		public String getDefaultConnectionName() {
			return defaultConnectionName;
		}
		public void setDefaultConnectionName(String workingDirectory) {
			this.defaultConnectionName = workingDirectory;
		}
		public String getNativeType() {
			return nativeType;
		}
		public void setNativeType(String nativeType) {
			this.nativeType = nativeType;
		}
		/**
		 * True to bridge the fileset as partitional, 
		 * i.e. when a '*' or '?' is present in the last component of the 
		 * file path.
		 * @see #setPartitional(boolean)
		 */
		public boolean isPartitional() {
			return partitional;
		}
	
		/**
		 * True to bridge the fileset as partitional, 
		 * i.e. when a '*' or '?' is present in the last component of the 
		 * file path.
		 * @param partitional
		 * @see #isPartitional()
		 */
		public void setPartitional(boolean partitional) {
			this.partitional = partitional;
		}
		public boolean isAllowMergeByHostname() {
			return allowMergeByHostname;
		}
		public void setAllowMergeByHostname(boolean allowMergeByHostname) {
			this.allowMergeByHostname = allowMergeByHostname;
		}
	}
	
	/**
	 * Gets the {@link MIRConnectionNamespace} object corresponding to a file path.
	 * 
	 * This namespace result is a folder namespace.
	 * @param model
	 * @param mdlFilePath
	 * @param filename receives the file name part of the path
	 * @return the leaf connection namespace
	 */
	public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, final String mdlFilePath, final StringBuilder filename) {
		return getConnectionNamespace(model, mdlFilePath, new FileConnectionOptions(), filename);
	}
	
	/**
	 * Gets the {@link MIRStoreContent} corresponding to a file path.
	 * Creates the storecontent and the store model if necessary.
	 * 
	 * Store system type is "FILE".
	 * @param dsm
	 * @param mdlFilePath
	 * @return the store content
	 */
	public static MIRStoreContent getFlatFileStoreContent(MIRDirectoryStructureModel dsm, final String mdlFilePath) {
		// The directory path is discarded. Only the connection part of the path selects the store
		// content.
		final String workingDirectory = MIRBridgeLib.getFileConnectionName(mdlFilePath, null, new StringBuilder(), new FileConnectionOptions());
		String connectionName = workingDirectory.isEmpty() ? MIRBridgeLib.FLAT_FILE_WORKING_DIR : workingDirectory; 
		MIRStoreContent sc = dsm.getConnectionStoreContent((connectionName));
		if (sc == null) {
			sc = new MIRStoreContent();
			sc.setName(connectionName);
			dsm.addConnectionStoreContent(sc);
		}
		MIRStoreModel storeModel = (MIRStoreModel) sc.getModel();
		if (storeModel == null) {
			storeModel = new MIRStoreModel();
			storeModel.setName(connectionName);
			storeModel.setStoreType((byte) 2);
			storeModel.setSystemType("FILE");
			sc.addModel(storeModel);
		}
		return sc;
	}
	
	/**
	 * Gets a {@link MIRFlatTextFile} corresponding to a file path.
	 * Typically used for binding to a data flow artifact.
	 * Creates the file if necessary.
	 * Creates the directories if necessary. 
	 * Creates the store model if necessary.
	 * Creates the storecontent if necessary.
	 * @param dsm
	 * @param mdlFilePath
	 * @return the flat text file
	 */
	public static MIRFlatTextFile getFlatFile(final MIRDirectoryStructureModel dsm, final String mdlFilePath) {
		StringBuilder localFilename = new StringBuilder();
		StringBuilder dirPath = new StringBuilder();
		final String workingDirectory = MIRBridgeLib.getFileConnectionName(mdlFilePath, dirPath, localFilename, new FileConnectionOptions());
		String connectionName = workingDirectory.isEmpty() ? MIRBridgeLib.FLAT_FILE_WORKING_DIR : workingDirectory; 
		MIRStoreContent sc = dsm.getConnectionStoreContent((connectionName));
		if (sc == null) {
			sc = new MIRStoreContent();
			sc.setName(connectionName);
			dsm.addConnectionStoreContent(sc);
		}
		MIRStoreModel storeModel = (MIRStoreModel) sc.getModel();
		if (storeModel == null) {
			storeModel = new MIRStoreModel();
			storeModel.setName(connectionName);
			storeModel.setStoreType((byte) 2);
			storeModel.setSystemType("FILE");
			sc.addModel(storeModel);
		}
		MIRFileDirectory cd = null;
		// An empty directory path splits into one empty name, so the file goes into a directory
		// named "". A non-directory element already using a path name makes this throw.
		for (String subDir : dirPath.toString().split("/")) {
			MIRDataPackage df = cd == null ? storeModel.getDataPackage(subDir) :(MIRDataPackage) cd.getNamespaceElement(subDir);
			if (df == null) {
				MIRFileDirectory newDir = new MIRFileDirectory();
				newDir.setName(subDir);
				if (cd == null) {
					storeModel.addDataPackage(newDir);
				} else {
					cd.addNamespaceElement(newDir);
				}
				cd = newDir;
			} else if (df.isInstanceOf((short) 207)){
				cd = (MIRFileDirectory) df;
			} else{
				 throw new InvalidParameterException();
			}
		}
		if (cd == null) {
			MIRDataPackage df = storeModel.getDataPackage("");
			if (df != null && df.isInstanceOf((short) 207)) {
				cd = (MIRFileDirectory) df;
			}
			if (cd == null) {
				cd = new MIRFileDirectory();
				cd.setName("");
				storeModel.addDataPackage(cd);
			}
		}
		MIRNamespaceElement elements = cd.getNamespaceElement(localFilename.toString());
		if (elements != null) {
			// An existing element with the file name is reused only if it is a flat text file. Any
			// other kind throws.
			if (elements.isInstanceOf((short) 209)) {
				return (MIRFlatTextFile) elements;
			} else {
				throw new InvalidParameterException(); 
			}
		}
		elements = new MIRFlatTextFile();
		elements.setName(localFilename.toString());
		cd.addNamespaceElement(elements);
		return (MIRFlatTextFile) elements;
	}
	
	public static String getFilePath(MIRElement layerElt) {
		final StringBuilder sb = new StringBuilder();
		MIRObject targetNamespace = null;
		if (layerElt.isInstanceOf((short) 75)) {
			if (layerElt.getParent().isInstanceOf((short) 141)) {
				targetNamespace = layerElt.getParent();
			} else if (((MIRClassifier) layerElt).getImportedByPackageCount()==1) {
				targetNamespace = (MIRObject) ((MIRClassifier) layerElt).getImportedByPackages().first();
			} else {
				targetNamespace = ((MIRClassifier) layerElt).getConnectionDataPackage();
			}
			// add the filename
			sb.append(layerElt.getName());
		} else if(layerElt.isInstanceOf((short) 141)) {
			targetNamespace = layerElt;
			// A file directory only counts when it belongs to a file system store model
			if (layerElt.isInstanceOf((short) 207)) {
				MIRModel rootModel = layerElt.getRootModel();
				if (rootModel == null || (!rootModel.isInstanceOf((short) 2)) || ((MIRStoreModel)rootModel).getStoreType() != 2) {
					targetNamespace = null;
				}
			}
		}
		
		// traverse the package structure
		while(targetNamespace!=null) {
			// the fake root namespace is not part of the path
			if (!(targetNamespace.isInstanceOf((short) 198)
					&& targetNamespace.getName().equals(FLAT_FILE_FAKE_ROOT)
					&& ((MIRNamespace) targetNamespace).getNativeType().equals(FLAT_FILE_FAKE_ROOT))) {
				// stop at the working directory or at anything that is not a namespace, connection or store model
				if (targetNamespace.isInstanceOf((short) 216) && targetNamespace.getName().equals(FLAT_FILE_WORKING_DIR)
						|| !targetNamespace.isInstanceOf((short) 141)
						&& !targetNamespace.isInstanceOf((short) 216)
						&& !targetNamespace.isInstanceOf((short) 2)) {
					break;
				}
				// No "/" is inserted after a connection or model name ending in "\\", such as
				// "C:\", to avoid "C:\/dir".
				if (sb.length() > 0
						&& !((targetNamespace.isInstanceOf((short) 216)
								|| targetNamespace.isInstanceOf((short) 2)) 
								&& targetNamespace.getName().endsWith("\\"))) {
					sb.insert(0, "/");
				}
				sb.insert(0, targetNamespace.getName());
			}

			// Only element types 321 and 207 continue the walk upward. Any other namespace ends
			// the path after being added.
			if (targetNamespace.isInstanceOf((short) 321) || targetNamespace.isInstanceOf((short) 207)) {
				targetNamespace = targetNamespace.getParent();
			} else {
				targetNamespace = null;
			}
		}
		// Fix file separators
		String result = sb.toString();
		// One backslash anywhere switches every separator to a backslash, so "C:\" roots give
		// Windows-style paths.
		if (result.indexOf("\\") >= 0 ) {
			result = result.replace("/", "\\");
		}
		return result;
	}
   
	/**
	 * Gets the {@link MIRConnectionNamespace} object corresponding to a file path.
	 * 
	 * This namespace result is a folder namespace. The search results from the path,
	 * but is not limited to it if the partitional option is set to true.
	 * Creates the store connection if necessary.
	 * @param model
	 * @param mdlFilePath
	 * @param options the file connection options
	 * @param filename receives the file name part of the path
 	 * @return the leaf connection namespace
	 *
	 */
	public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, final String mdlFilePath, final FileConnectionOptions options, final StringBuilder filename) {
		final String workingDirectory = MIRBridgeLib.getFileConnectionName(mdlFilePath, new StringBuilder(), filename, options);
		String connectionName = workingDirectory.isEmpty() ? options.getDefaultConnectionName() : workingDirectory; 
		MIRStoreConnection sc = model.getStoreConnection((connectionName));
		if (sc == null) {
			sc = new MIRStoreConnection();
			sc.setName(connectionName);
			sc.setStoreType((byte) 2);
			sc.setSystemType("FILE");
			model.addStoreConnection(sc);
		}
		return getConnectionNamespace(sc, mdlFilePath, options, filename);
	}
   
	/**
	 * Gets the <code>MIRConnectionNamespace</code> that corresponds to a relative
	 * directory path.
	 * 
	 * Creates intermediate elements if necessary.
	 * 
	 * Considering a relative directory path of the form dir1/dir2/dir3, the encoding of the nodes is dir1, dir2 then dir3
	 * 
	 * @param sc
	 * @param relativePath
	 * @return the leaf {@link MIRConnectionNamespace}
	 */
	public static MIRConnectionNamespace getConnectionNamespace(MIRStoreConnection sc,
			final String relativePath, final FileConnectionOptions options, final StringBuilder filename) {
		final StringBuilder relativeNamespace = new StringBuilder();
		MIRBridgeLib.getFileConnectionName(relativePath, relativeNamespace, filename, options);
		MIRConnectionNamespace sf = createFakeRootNamespace (sc);
		// Both "/" and "\\" separate levels, and empty segments from doubled or leading separators
		// are skipped.
		String[] pathElts = relativeNamespace.toString().split("[/\\\\]");
		if (pathElts.length > 0) {
			for (String elt : pathElts) {
				if (elt.isEmpty()) continue;
				MIRNamespaceElement dsf = sf.getNamespaceElement(elt);
				if (dsf == null) {
					// Creates a new connection namespace named elt
					// sf is the parent namespace
					MIRConnectionNamespace cn = new MIRConnectionNamespace();
					cn.setNativeType(options.getNativeType());
					cn.setName(elt);
					sf.addNamespaceElement(cn);
					sf = cn;
				} else if (dsf.isInstanceOf((short) 321)){
					sf = (MIRConnectionNamespace) dsf;
				} else {
					// A path name already used by a non-namespace element stops the build instead
					// of nesting under the wrong element.
					throw new IllegalArgumentException(MIRSDK.NAME_COLLISION.getMessage("ConnectionNamespace", sf.getPath(), //$NON-NLS-1$
							MIRElementType.getName(dsf.getElementType()), "Name", elt)); //$NON-NLS-1$
				}
			}
		}
		return sf;
	}
	
	public static MIRConnectionNamespace createFakeRootNamespace (MIRStoreConnection sc) {
		MIRConnectionNamespace root = null;
    	// The fake root is reused only if it is a connection namespace. Otherwise a new one with
    	// the same name is added.
    	MIRNamespaceElement namespaceElement = sc.getConnectionNamespace(FLAT_FILE_FAKE_ROOT);
		if (namespaceElement!=null && namespaceElement.isInstanceOf((short) 321)) {
			root = (MIRConnectionNamespace) namespaceElement;
		}
    	if (root == null) {
    		root = new MIRConnectionNamespace();
    		root.setNativeType(FLAT_FILE_FAKE_ROOT);
    		root.setName(FLAT_FILE_FAKE_ROOT);
    		sc.addConnectionNamespace(root);
    	}
		return root;
	}
	
	/**
	 * Gets the store connection name corresponding to a file path.
	 * 
	 * Ensures that the same absolute file is refered to in the same way, i.e., with a similar path
	 * 
	 * Possibility to look at the remaining directory if partitional option is set to true 
	 * The whole path is used as connection name if allowMergeByHostname option is set to false 
	 * 
	 * @param mdlFilePath the file path
	 * @param dirPath receives the directory path after the common path
	 * @param filename receives the file name
	 * @param options the file connection options
	 * @return the common path, used as connection name
	 */
	public static String getFileConnectionName (final String mdlFilePath, final StringBuilder dirPath, 
			final StringBuilder filename, final FileConnectionOptions options) {
		
		// Determine absolute path?
		boolean isUncPath = (mdlFilePath.indexOf("\\") >= 0) && !mdlFilePath.startsWith("/");
		String common = "";
		String remaining = "";
		String lfn = "";
		String osMdlFilePath = mdlFilePath.replace("\\", "/");
		final int idx = osMdlFilePath.indexOf(":");
		// A colon at index 0 or at the very end is not treated as a scheme or drive separator, so
		// such paths fall through to the no-colon branch.
		if (idx > 0 && idx+1 < osMdlFilePath.length()) {
			boolean force2Slashes = osMdlFilePath.substring(idx+1).startsWith("//");
			// Special case, if /\host/directory... it may be understood as UNC because of two \\
			if (isUncPath && force2Slashes && idx > 1) isUncPath = false;
			if (!isUncPath && force2Slashes) { // 2 slashes after
				int gettingSlashes = 2;
				int i = idx + 1;
				char[] chars = osMdlFilePath.toCharArray();
				while (i+gettingSlashes < chars.length && !isUncPath && chars[i+gettingSlashes] == '/') {
					gettingSlashes++;
				}
				remaining = osMdlFilePath.substring(idx+1+gettingSlashes);
			}
			else if (idx != 1 && osMdlFilePath.substring(idx+1).startsWith("/")) { // 1 or more slashes
				remaining = osMdlFilePath.substring(idx+2);
			}
			else {
				remaining = osMdlFilePath.substring(idx+1);
			}
			// Not a drive letter: the host part belongs to the common path
			if (idx != 1) {
				int slash = remaining.indexOf("/");
				if (slash >= 0) {
					remaining = remaining.substring(slash);
				}
				else {
					common = osMdlFilePath;
					remaining = "";
				}
			}
			// common is whatever precedes remaining. This only works because remaining is always a
			// suffix of osMdlFilePath at this point.
			if (common.isEmpty())
				common = osMdlFilePath.substring(0, osMdlFilePath.length() - remaining.length());
			// Special case
			if (common.length() == 2 && common.endsWith(":"))
				common += "\\";
		}
		else {
			// No drive colon
			if (!isUncPath && osMdlFilePath.startsWith("/")) {
				// Unix
				common = "/";
				remaining = osMdlFilePath.substring(1);
				
			}
			else if (isUncPath && osMdlFilePath.startsWith("//")) {
				// Windows
				int slashIdx = osMdlFilePath.indexOf("/", 2);
				// A UNC root is rebuilt with backslashes. It has the same length as its slash
				// form, so substring(common.length()) still cuts at the right place in
				// osMdlFilePath.
				common = "\\\\" + osMdlFilePath.substring(2, slashIdx >= 0 ? slashIdx : osMdlFilePath.length());
				remaining = osMdlFilePath.substring(common.length());
			}
			else {
				// A relative path has an empty common part. Callers then fall back to the default
				// connection name.
				remaining = osMdlFilePath;
			}
		}
		
		// Use common path
		if (!options.isAllowMergeByHostname()) {
			// When merging by host is disabled, the untouched original path, with its original
			// separators, becomes the connection name.
			common = mdlFilePath;
		} 
		
		// A path ending in "/" names a directory. filename stays empty and the whole remainder is
		// the directory path.
		if (!remaining.endsWith("/")){
			int pos = remaining.lastIndexOf("/");
			if (pos >= 0){
				lfn = remaining.substring(pos + 1);
				remaining = remaining.substring(0, pos);
				boolean partitional = options.isPartitional() && (lfn.indexOf("*") > -1 || lfn.indexOf("?") > -1);
				// Need to keep track of last dir in remaining if file is partitional
				if (partitional) {
					remaining = remaining.replaceAll("\\/$", "");
					// pos still holds the previous slash index. Because remaining was cut at pos,
					// searching backward from it finds the slash before the last directory.
					pos = remaining.replaceAll("\\/$", "").lastIndexOf("/", pos);
					if (pos >= 0) {
						lfn = remaining.substring(pos + 1);
						remaining = remaining.substring(0, pos);
					}
					else {
						lfn = remaining;
						remaining = "";
					}
				}
			}
			else {
				lfn = remaining;
				remaining = "";
			}
		}
		// Both output builders are cleared first. A reused builder therefore never keeps text from
		// an earlier call, and null builders are skipped.
		if (dirPath != null) {
			dirPath.setLength(0);
			dirPath.append(remaining);
		}
		if (filename != null) {
			filename.setLength(0);
			filename.append(lfn);
		}
		return common;
	}
	
	/**
	 * Gets the first {@link MIRFeature} that has a given position, else null.
	 * 
	 * @param owner
	 * @param position
	 * @return the feature or null
	 */
	public static MIRFeature getFeatureByPosition(MIRClassifier owner, short position) {
		for (final MIRFeature f : owner.getFeatures()){
 			// Positions need not be unique. The first feature in iteration order with that
 			// position wins.
 			if (f.getPosition() == position) {
				return f;
			}
		}
		return null;
	}
	
	/**
	 * Sets model keys on all stores.
	 * The model key reflects the whole model dependencies status.
	 * @param dsm
	 * @throws MIRException
	 */
	public static void setStoreConnectionsModelKey(MIRDirectoryStructureModel dsm) throws MIRException {
		for (final MIRStoreContent sc : dsm.getConnectionStoreContents()){
			setModelKey(sc);
		}
		
		// Refresh model key in summaries
		for (final MIRFolderContent fc : dsm.getFolderContents()){
			// element type 343: lineage summary content
			if (fc.isInstanceOf((short) 343)) {
				// Only the first lineage summary content is refreshed.
				setModelKey((MIRContent) (Object) fc);
				break;
			}
		}
	}
	
	/**
	 * Sets a store content's model key.
	 * @param content
	 */
	public static void setModelKey(MIRContent content) {
		// Digest from current model key
		final StringDigest digest = StringDigest.getMd5().update(content.getModelKey());
		ArrayList<MIRContent> deps = new ArrayList<>();
		// element type 295: store content
		if (content.isInstanceOf((short) 295)) {
			for (final MIRConnection c : ((MIRStoreContent) content).getSupplierOfConnections()) {
				deps.add(c.getClientContent());
			}
		} else if (content.isInstanceOf((short) 343)) {
			for (final MIRConnection c :((MIRLineageSummaryContent) (Object) content).getClientOfConnections()) {
				deps.add(c.getSupplierStoreContent());
			}
		}
		// Sort by path to be sure results are deterministic
		Collections.sort(deps, (c1, c2)->{return c1.getPath().compareTo(c2.getPath());});
		// Add dependencies model key
		for (final MIRContent sc : deps) {
			digest.update(sc.getModelKey());
		}
		content.setModelKey(digest.toString());
	}
	
	/**
	 * Utility to match glob-like filters
	 */
	public static class GlobMatcher {
		// Allows creation of custom matchers
		protected FileSystem fileSystem;
		protected PathMatcher pathMatcher;
	
		public GlobMatcher(String filterPattern) {
			// An empty or null filter matches every single-component name.
			if (filterPattern == null || filterPattern.isEmpty()) filterPattern = "*";
			String glob = filterPattern.replace(";", ",");
			while(glob.contains(", ")) glob = glob.replace(", ", ",");
			while(glob.contains(" ,")) glob = glob.replace(" ,", ",");
			// "*.csv; *.txt" becomes "{*.csv,*.txt}". The braces are added only if missing, so a
			// pattern already using one brace is left as it is.
			if (glob.contains(",")) {
				if (!glob.contains("{")) glob = "{" + glob;
				if (!glob.contains("}")) glob = glob + "}";
			}
			this.fileSystem = FileSystems.getDefault();
			this.pathMatcher = fileSystem.getPathMatcher("glob:" + glob); 
		}
		
		public boolean match(String filePath) {
			// Matching uses the default file system's path syntax. Under a default "*" glob, a
			// name containing a separator does not match.
			Path path = fileSystem.getPath(filePath);
			return pathMatcher.matches(path);
		}
	}
	
	/**
	 * Finds a {@link MIRPhysicalTarget} for a given physical type.
	 * @param storeModel parent store model
	 * @param type possible type between {@link MIRPhysicalTargetType}
	 * @param create true to create target if not found
	 * @return the physical target found OR NULL if not existing and create is false
	 */
	public static MIRPhysicalTarget getPhysicalTarget (MIRStoreModel storeModel,
	    byte type, boolean create)
	{
		MIRPhysicalTarget physicalTarget = null;
		for (MIRPhysicalTarget target : storeModel.getPhysicalTargets()) {
			if (target.getTargetType() == type) {
				physicalTarget = target;
				break;
			}
		}
		// A created target is named after the type and added with a unique name within the store
		// model.
		if (physicalTarget == null && create) {
			physicalTarget = new MIRPhysicalTarget ();
			physicalTarget.setName (MIRPhysicalTargetType.toCppString(type));
			physicalTarget.setTargetType (type);
			storeModel.addPhysicalTargetUniqueName (physicalTarget);
		}
		return physicalTarget;
	}

	/**
	 *	Computes a unique name for an operation, according to the following algorithm:
	 *
	 *   operation name
	 *   (signature)
	 * 
	 * @param op - operation
	 * @return operation unique name
	 */
	public static String getOperationUniqueName(MIROperation op)
	{
		String uniqueName = op.getName();
		// Example: operation "f" with INT and VARCHAR(10) arguments gives "f(INT, VARCHAR(10))".
		// With no arguments it gives "f()".
		final String signature = getOperationSignature(op);
		return uniqueName + signature;
	}
	
	/**
	 *	Computes a signature for an operation, according to the following algorithm:
	 *
	 *   (argument dt, [arg dt] )
	 * 
	 * @param op - operation
	 * @return operation signature
	 */
	public static String getOperationSignature(MIROperation op) {
		final StringBuilder sb = new StringBuilder();
		sb.append("("); //$NON-NLS-1$
		boolean first = true;
		for (final MIRArgument arg : op.getArgumentByPosition()) {
			if (first == true) {
				first = false;
			}
			else {
				sb.append(", "); //$NON-NLS-1$
			}

			sb.append(getOperationArgumentSignature (arg));
		}
		sb.append(")"); //$NON-NLS-1$
		return sb.toString();
	}
	
	/**
	 *	Computes a signature for an argument, according to the following algorithm:
	 *
	 *  Return the native data type of the argument type if available, its type name if not.
	 * <p>
	 *  Without a type name, return the physical name of the argument if available, logical if not.
	 *
	 * @param arg - operation argument
	 * @return operation argument signature
	 * @see #getPhysicalName(MIRObject)
	 */
	public static String getOperationArgumentSignature (MIRArgument arg)
	{
		String s = getPhysicalName (arg);
		String t = ""; //$NON-NLS-1$
		final MIRType type = arg.getType(); // weak link to a type
		if (type != null) {
			// The native data type is preferred over the type name. If both are empty, the
			// argument's own name is used.
			t = type.getNativeDataType().isEmpty() ? type.getName() : type.getNativeDataType();
		}
		return t.isEmpty()  ? s : t;
	}

} /* MIRBridgeLib */
