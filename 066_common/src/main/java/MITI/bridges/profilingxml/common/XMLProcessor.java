/*
 * Writes profile links, handed in one at a time through process(), as XML fragments under a
 * ProfileOutput root element, sending each link to a file chosen from the output path and the
 * model of its objects. updateOutput picks the current stream and swaps it when needed, closing
 * the old file's root element and resetting the per-file identity cache and visited set. The
 * type-specific print method then writes an Agg, Ref or Lin element. Lineage links whose
 * destination file already exists on disk go to a separate lineage stream kept open beside the
 * main one. close() must follow the last link so both streams get their closing root tag.
 */
package MITI.bridges.profilingxml.common;

import MITI.MIRException;
import MITI.messages.MIRProfilerPartnerSDK.PPSDK;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLink.LINK_TYPE;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ReferenceProfileLink;
import MITI.sdk.profiles.SummaryLineageProfileLink;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.common.mir.ProfiledObjectDefinition;
import MITI.util.XmlUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Responsible for writing profile link data to the specified XML file(s).
 */
public class XMLProcessor implements ProfileLinkProcessor, Closeable {
	
	/**
	 * Supplies the identities, checksums, profile entities, groups, attributes and classifier or
	 * parent lookups written for each object.
	 */
	private Profiler		profiler;

	/**
	 * Selects the debug form of output: when true, serialized object definitions and element type
	 * names are written, and lineage elements use them in place of identity strings.
	 */
	private boolean			isDebugMode							= true;
	/**
	 * Chooses which profiler call produces the id attribute, and stops isRepeatable from being
	 * written when true.
	 */
	private boolean			useProfiledObjectIdentity;

	/**
	 * When a directory, each model gets its own file named from its model id; when a plain file,
	 * getFile returns it for every object.
	 */
	private File			outputFile;			// either file or directory
	private	File			currentModelFile;	// current model we are printing into
	/**
	 * Keyed by ProfiledObject.toString() and cleared whenever the main output file changes, so
	 * cached identities hold only for the file being written.
	 */
	private Map<String, String> objectIdentityMap = new TreeMap<String, String>(); // cache of object identity strings
	/**
	 * Holds the definitions of ungrouped aggregation destinations already written to the current
	 * file; replaced with a new set on each file switch.
	 */
	private Set<ObjectIdentifier> visitedObjects = null;
	private PrintStream		out = null;
	/**
	 * Stream for lineage.xml, opened lazily on first need and kept open until close(), independent
	 * of switches of the main stream.
	 */
	private PrintStream		lineageOut = null;
	
	/**
	 * Object constructor.
	 *
	 * @param profiler The profiler session object.
	 * @param outputFile The file or directory to write output to.
	 * @param useProfiledObjectIdentity Whether to use the profiled object identity instead of the object identity.
	 */
	public XMLProcessor(Profiler profiler, File outputFile, boolean useProfiledObjectIdentity) {
		this.profiler = profiler;
		this.outputFile = outputFile;
		this.useProfiledObjectIdentity = useProfiledObjectIdentity;
	}

	/**
	 * Returns the stream this link must be written to, and may close and open the main stream as a
	 * side effect; process calls it before printing.
	 */
	public PrintStream updateOutput(ProfileLink profileLink) throws MIRException {
		File file = null;
		boolean fileChanged = false;

		ProfiledObject source = profileLink.getSourceNode();
		ProfiledObject dest = profileLink.getDestinationNode();
		
		// An aggregation with no source goes to the destination's model file, and one whose source
		// and destination share a model id stays in the current file.
		if (profileLink instanceof AggregationProfileLink) {
			if (source == null) {
				file = getFile(dest);
			} else {
				if (source.getObjectDefinition().getModelId() == dest.getObjectDefinition().getModelId()) {
					file = currentModelFile;
				} else {
					file = getFile(dest);
				}
			}
		} else if (profileLink instanceof ReferenceProfileLink)  {
				// Reference links never change the file; they are written to whatever model file
				// is currently open.
				file = currentModelFile;
		} else if (profileLink instanceof LineageProfileLink)  {
				// For example, with a directory output and a destination in model 7, destFile is
				// 7.xml; if 7.xml is open, writing continues there.
				File destFile = getFile(dest);
				// if destination is in the currently open file 
				if (destFile.equals(currentModelFile)) {
					// continue with the current file
					file = currentModelFile;
				} else {
					// if a different file with the same name as destFile
					//   already exists, then write all lineage and summary lineage
					//   links into a separate "lineage.xml" file in the output directory.
					if (destFile.exists()) {
						// open a separate file for lineage links (it may already be open)
						File lineageFile = getLineageFile();
						// Reopening an existing destFile through FileOutputStream would overwrite
						// it, so links into files already written go to the shared lineage stream,
						// opened once and reused.
						if (lineageOut == null) {
							lineageOut = openOutputStream(lineageFile);
						}
						// Returning early leaves currentModelFile, the identity cache and the
						// visited set untouched, so the main file can keep being written
						// afterwards.
						return lineageOut;
					} else {
						// if (only) the dest file does not exist, then set the destination file 
						// 	and let the aggregation linked objects be added to the xml file
						file = destFile;
					}
				}
		}

		// if the currentModelFile has not been initialized or
		//   if the current destination file is different from the current model file
		//   (close the old file and open a new output stream for the new file)  
		if (currentModelFile == null || !currentModelFile.equals(file))
			fileChanged = true;

		// if the currently open file has changed
		//   close the old file (and ready a new one for our new file)
		if (out != null && fileChanged) {
			// closeOutputStream writes the closing root tag first, so each finished file is a
			// complete document.
			closeOutputStream(out);
		}

		// if we are writing to a new file
		// if there is no file open
		if (out == null || fileChanged) {
			// Every switch starts a new file, so the identity cache and the duplicate-aggregation
			// set are reset to match it.
			currentModelFile = file;
			out = openOutputStream(file);
			objectIdentityMap.clear();
			visitedObjects = new HashSet<ObjectIdentifier>();
		}
		
		return out;
	}

	public void process(ProfileLink profileLink) throws MIRException {
		// The stream must be chosen first, because it may close the previous file and reset the
		// caches the print methods read.
		PrintStream out = updateOutput(profileLink);
		// update profile stream with incoming profile link information
		if (profileLink instanceof AggregationProfileLink) {
			printAggregationLink((AggregationProfileLink) profileLink, out);
		} else if (profileLink instanceof ReferenceProfileLink)  {
				printReferenceLink((ReferenceProfileLink) profileLink, out);
		} else if (profileLink instanceof LineageProfileLink)  {
				printLineageLink((LineageProfileLink) profileLink, out);
		}
	}

	/**
	 * Both streams are null-checked inside closeOutputStream, so close works even if no link or no
	 * lineage link was processed.
	 */
	public void close() {
		closeOutputStream(out);
		closeOutputStream(lineageOut);
	}
	
	// object identities are cached per output file
	private String getObjectIdentity(ProfiledObject dstObject) throws MIRException {
		// Identity lookups go to the profiler only once per object string per file; a null
		// identity is not cached, so it is requested again the next time.
		String dstId = objectIdentityMap.get(dstObject.toString());
		if (dstId == null) {
			if (useProfiledObjectIdentity) {
				dstId = profiler.getProfiledObjectIdentity(dstObject);
			} else {
				dstId = profiler.getObjectIdentity(dstObject);
			}
			objectIdentityMap.put(dstObject.toString(),dstId);
		}
		return dstId;
	}

	/**
	 * Writes one SrcObj or DstObj element: a single line of attributes, then optional Group and
	 * Att children, then the closing tag.
	 */
	private void printObject(ProfiledObject profiledObject, boolean isSource, PrintStream out) throws MIRException {
		StringBuilder strBuffer = new StringBuilder();

		ProfiledObjectDefinition objectDefinition = profiledObject.getObjectDefinition();
		String objId = getObjectIdentity(profiledObject);

		if (isSource) {
			strBuffer.append("<SrcObj");
		} else {
			strBuffer.append("<DstObj");
		}
		
		// The name attribute is always written; id is written only when an identity was found.
		strBuffer.append(" n=\"" + escapeXMLChars(objectDefinition.getObjectName()) + "\"");

		if (objId != null) {
			strBuffer.append(" id=\"" + escapeXMLChars(objId) + "\"");
		}
		
		if (isDebugMode) {
			strBuffer.append(" mId=\"" + objectDefinition.serialize() + "\"");
			strBuffer.append(" mType=\"" + MIRElementType.toString(objectDefinition.getObjectType()) + "\"");
		}

		if (profiler.isConnection(profiledObject))
			strBuffer.append(" isConnection=\"true\"");

		String checksum = profiler.getChecksum(profiledObject);
		if (checksum != null) {
			strBuffer.append(" checksum=\"" + checksum + "\"");
		}
		
		// isRepeatable is written only when it is false and object identities, not profiled
		// identities, are in use.
		if (! profiler.isRepeatableIdentity(profiledObject) && ! useProfiledObjectIdentity) {
			strBuffer.append(" isRepeatable=\"false\"");
		}

		MIRProfileEntity profileEntity = profiler.getProfileEntity(profiledObject);
		if (profileEntity != null) {

			// get the profile entity type
			String profileEntityType = profileEntity.getName();
			strBuffer.append(" type=\"" + profileEntityType + "\"");

			// An entity can be a classifier, a feature and a report item at once, so each flag is
			// checked separately and several sets of attributes may be written.
			if (profileEntity.isClassifier()) {
				strBuffer.append(" isClassifier=\"true\"");
				boolean isCaseSensitive = profiler.isCaseSensitive(profiledObject);
				strBuffer.append(" isCaseSensitive=\"" + isCaseSensitive + "\"");

				boolean isTemporary = profiler.isTemporary(profiledObject);
				strBuffer.append(" isTemporary=\"" + isTemporary + "\"");
			} 

			if (profileEntity.isFeature()) {
				strBuffer.append(" isFeature=\"true\"");

				// Features reference their classifier by its serialized definition, which lets a
				// reader join them to the classifier's own mId.
				ProfiledObject classifier = profiler.getClassifier(profiledObject);
				ProfiledObjectDefinition classifierDefinition = classifier.getObjectDefinition();
				strBuffer.append(" classifier=\"" + classifierDefinition.serialize() + "\"");
				boolean isCaseSensitive = profiler.isCaseSensitive(profiledObject);
				strBuffer.append(" isCaseSensitive=\"" + isCaseSensitive + "\"");
			}

			if (profileEntity.isReportItem()) {
				strBuffer.append(" isReportItem=\"true\"");
				ProfiledObject parentReportItem = profiler.getReportItemParent(profiledObject);
				if (parentReportItem != null) {
					strBuffer.append(" parentReportItem=\"" + parentReportItem.getObjectDefinition().serialize() + "\"");
				}
			}
		}

		ProfiledObject synonymTargetSchemaObject = profiler.getSynonymTargetSchema(profiledObject);
		if (synonymTargetSchemaObject != null) {
			strBuffer.append(" synonymTargetSchema=\"" + synonymTargetSchemaObject.getObjectDefinition().serialize() + "\"");
		}

		strBuffer.append(">");

		out.println(strBuffer.toString());

		// print the group information
		MIRProfileGroup profileGroup = profiler.getProfileGroup(profiledObject);
		if (profileGroup != null)
			out.println(" <Group name=\"" + escapeXMLChars(profileGroup.getName()) + "\"/>");

		// Attributes are printed only for destinations, so a source inside an aggregation carries
		// identity data but no attribute values.
		if (! isSource) {
			// print the attribute information
			ProfiledAttribute[] profiledAttributes = profiler.getAttributes(profiledObject);
			if (profiledAttributes != null) {
				for (ProfiledAttribute attribute : profiledAttributes) {
					// The "Object Id" attribute is skipped in any letter case, since the identity
					// is already in the id attribute.
					if (! attribute.getDisplayName().equalsIgnoreCase("Object Id"))
						out.println("<Att n=\"" + escapeXMLChars(attribute.getDisplayName()) + "\" v=\"" + escapeXMLChars(attribute.getValue()) + "\"/>");
				}
			}
		}

		if (isSource) {
			out.println("</SrcObj>");
		} else {
			out.println("</DstObj>");
		}
	}

	/**
	 * An aggregation without a source writes only a DstObj, and the path attribute is written only
	 * when there is a source.
	 */
	private void printAggregationLink(AggregationProfileLink profileLink, PrintStream out) throws MIRException {

		ProfiledObject source = profileLink.getSourceNode();

		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("<Agg");

		if (source != null) {
			// Add the source-to-destination path.
			String mPath = profileLink.getSourceToDestinationLinkMPath();
			if (mPath != null) {
				strBuffer.append(" path=\"" + escapeXMLChars(mPath) + "\"");
			}
		}

		strBuffer.append(">");

		out.println(strBuffer.toString());
		
		if (source != null) {
			printObject(source, true, out);
		} 

		ProfiledObject dest = profileLink.getDestinationNode();
		if (dest != null) {
			// The duplicate check runs before printing, so a repeated ungrouped destination is
			// logged but still written.
			checkUniqueAggregationLink(dest);
			printObject(dest, false, out);
		}

		out.println("</Agg>");
	}
	
	/**
	 * Writes a Ref element for the source, with one Lnk child whose Obj names the destination;
	 * both identities come from the per-file cache.
	 */
	private void printReferenceLink(ReferenceProfileLink profileLink, PrintStream out) throws MIRException {
		ProfiledObject source = profileLink.getSourceNode();
		String srcId = getObjectIdentity(source);
		ProfiledObjectDefinition srcDefinition = source.getObjectDefinition();
		
		out.print("  <Ref");
		if (srcId != null) {
			out.print(" id=\"" + escapeXMLChars(srcId) + "\"");
		}
		
		if (isDebugMode) {
			out.print(" mId=\"" + srcDefinition.serialize() + "\"");
			out.print(" mType=\"" + MIRElementType.toString(srcDefinition.getObjectType()) + "\"");
		}
		out.println(">");

		String roleName  = profileLink.getProfileLink().getRoleName();
		// The path joins the role name and the link path with a colon, for example role R and path
		// P give "R:P".
		String path = roleName + ":" + profileLink.getSourceToDestinationLinkMPath();
		out.println("     <Lnk path=\"" + escapeXMLChars(path) + "\">");
		ProfiledObject dest = profileLink.getDestinationNode();
		String dstId = getObjectIdentity(dest);
		ProfiledObjectDefinition dstDefinition = dest.getObjectDefinition();
		// add destination (i.e. Obj)
		out.print("       <Obj");
		if (dstId != null) {
			out.print(" id=\"" + escapeXMLChars(dstId) + "\"");
		}
	
		if (isDebugMode) {
			out.print(" mId=\"" + dstDefinition.serialize() + "\"");
			out.print(" mType=\"" + MIRElementType.toString(dstDefinition.getObjectType()) + "\"");
		}

		out.println("/>");
		out.println("     </Lnk>");
		out.println("  </Ref>");
	}
	
	/**
	 * Writes a Lin element holding the Src child, then non-empty Exp expressions, then one
	 * SynonymChain per synonym chain.
	 */
	private void printLineageLink(LineageProfileLink profileLink, PrintStream out) throws MIRException {
		
		ProfiledObject dest = profileLink.getDestinationNode();

		out.print("  <Lin ");

		if (isDebugMode) {
			// In debug mode the destination is named by its definition string rather than by its
			// identity, so no identity lookup is made for it here.
			out.print("dstMirId=\"" + escapeXMLChars(dest.getObjectDefinition().toString()) + "\" ");
		} else {
			out.println("dst=\"" + escapeXMLChars(getObjectIdentity(dest)) + "\" ");
		}

		out.println(">");

		printLineageLinkSource(profileLink, out);

		String [] linkExp = profileLink.getLinkExpressions();
		if (linkExp != null && linkExp.length > 0) {
			for (int i = 0; i < linkExp.length; i++) {
				// Empty expressions are skipped, so an array of only empty strings writes no Exp
				// elements.
				if (linkExp[i].length() > 0) {
					out.println("    <Exp e=\"" + escapeXMLChars(linkExp[i]) + "\"/>");
				}
			}
		}

		String [] linkParentExp = profileLink.getParentLinkExpressions();
		if (linkParentExp != null && linkParentExp.length > 0) {
			for (int i = 0; i < linkParentExp.length; i++) {
				if (linkParentExp[i].length() > 0) {
				}
			}
		}

		// print synonyms chain information
		List synonymsChain = profileLink.getSynonymChains();
		if (synonymsChain != null) {
			Iterator it = synonymsChain.iterator();
			while (it.hasNext()) {
				List synonymChain = (List) it.next();
				Iterator i = synonymChain.iterator();
				String synonymChainText = "";
				// Each object's serialized definition is joined with "|", so a chain of objects A,
				// B, C gives "A|B|C" and a one-object chain has no separator.
				while (i.hasNext()) {
					ProfiledObject synonymObject = (ProfiledObject) i.next(); 
					if (!synonymChainText.isEmpty())
						synonymChainText = synonymChainText + "|";
					
					synonymChainText += synonymObject.getObjectDefinition().serialize();
				}
				out.println("    <SynonymChain e=\"" + escapeXMLChars(synonymChainText) + "\"/>");
			}
		}

		out.println("  </Lin>");
	}

	/**
	 * Writes the self-closing Src element, with flags for cross-level links, database operation,
	 * and the link type.
	 */
	private void printLineageLinkSource(LineageProfileLink profileLink, PrintStream out) throws MIRException {
		ProfiledObject source = profileLink.getSourceNode();
		ProfiledObject dest = profileLink.getDestinationNode();
		String srcId = getObjectIdentity(source);

		out.print("    <Src ");

		if (isDebugMode) {
			out.print("mirId=\"" + escapeXMLChars(source.getObjectDefinition().toString()) + "\" ");
		} else {
			out.println("id=\"" + escapeXMLChars(srcId) + "\" ");
		}

		boolean isCrossLevel = isCrossLevelLink(source, dest);
		if (isCrossLevel)
			out.print("isCrossLevel=\"true\" ");
		
		if (profileLink.getDatabaseOperation() != null)
			out.print("databaseOperation=\"" + escapeXMLChars(profileLink.getDatabaseOperation().getObjectDefinition().toString()) + "\" ");

		// Link types are tested in order and at most one branch applies; both summary types write
		// isSum, and only summary control adds isControl.
		if (profileLink.getLinkType() == LINK_TYPE.STITCHING)
			out.print("isStitchingLink=\"true\" ");
		else if (profileLink.getLinkType() == LINK_TYPE.SEMANTIC_LINK)
			out.print("isSemantic=\"true\" ");
		else if (profileLink.getLinkType() == LINK_TYPE.SUMMARY_LINEAGE 
				|| profileLink.getLinkType() == LINK_TYPE.SUMMARY_CONTROL_LINEAGE) {
			out.print("isSum=\"true\" ");
			
			if (profileLink.getLinkType() == LINK_TYPE.SUMMARY_CONTROL_LINEAGE) {
				out.print("isControl=\"true\" ");
			}
			// Decorations and runtimePath are written only when the link is a
			// SummaryLineageProfileLink and the value is not empty.
			if (profileLink instanceof SummaryLineageProfileLink) {
				SummaryLineageProfileLink summaryLineageLink = (SummaryLineageProfileLink) profileLink;
				if (!(summaryLineageLink.getDecorations().isEmpty()))
					out.print("decorations=\"" + escapeXMLChars(summaryLineageLink.getDecorations()) + "\" ");
				if (!(summaryLineageLink.getRuntimePath().isEmpty()))
					out.print("runtimePath=\"" + escapeXMLChars(summaryLineageLink.getRuntimePath()) + "\" ");
			}
		} else if (profileLink.getLinkType() == LINK_TYPE.CONTROL_LINEAGE) {
			out.print("isControl=\"true\" ");
		}
		out.println("/>");
	}

	// logs an error when an ungrouped object is the destination of more than one aggregation link
	private void checkUniqueAggregationLink(ProfiledObject dest) throws MIRException {
		// Only objects without a group name are checked; grouped objects may be aggregation
		// destinations any number of times.
		ProfiledObjectDefinition destDefinition = dest.getObjectDefinition();
		if (destDefinition.getGroupName() == null) {
			if (visitedObjects.contains(destDefinition)) {
				MIRProfileEntity entity = profiler.getProfileEntity(dest);
				MIRProfile profile = entity.getProfile();
				PPSDK.ERR_DUPLICATE_AGGREGATION_LINK.log(new Object[] {destDefinition.toString(), profile.getName()});
			} else {
				((Set) visitedObjects).add(destDefinition);
			}
		}
	}
	
	/**
	 * Returns true when the destination is an instance of one of the listed element types and the
	 * source is not of the paired type; for example, a destination of type 75 with a source not of
	 * type 75 gives true.
	 */
	private boolean isCrossLevelLink(ProfiledObject source, ProfiledObject dest) {
		ProfiledObjectDefinition destDefinition = dest.getObjectDefinition();
		ProfiledObjectDefinition srcDefinition = source.getObjectDefinition();

		// filtering Cross-Level links
		if (destDefinition.isInstanceOf((short) 123) && ! srcDefinition.isInstanceOf((short) 77)) {
			return true;
		}
		if (destDefinition.isInstanceOf((short) 77) && ! srcDefinition.isInstanceOf((short) 77)) {
			return true;
		}
		if (destDefinition.isInstanceOf((short) 75) && ! srcDefinition.isInstanceOf((short) 75)) {
			return true;
		}

		return false;
	}
	
	private static String escapeXMLChars(String unescaped) {
		if (unescaped == null) return null;
		
		// replace typographic quotes with an apostrophe before escaping
		String unescapedAttr = unescaped.replaceAll("[\u2019\u201d\u201c]","'");
		return XmlUtil.escapeXml(unescapedAttr);
	}

	/**
	 * With a directory output, model id 42 gives 42.xml, and model id 0 gives main.xml or
	 * model.xml depending on the object's type; a plain file output is returned as is.
	 */
	private File getFile(ProfiledObject object) {
		File file = null;
		
		if (outputFile.isDirectory()) {
			if (object.getObjectDefinition().getModelId() == 0) {
				if (MIR_Object.isInstanceOf(object.getObjectDefinition().getObjectType(), (short) 286))
					file = new File(outputFile, "main.xml");
				else
					file = new File(outputFile, "model.xml");
			} else {
				file = new File(outputFile, object.getObjectDefinition().getModelId() + ".xml");
			}
		} else {
			file = outputFile;
		}
		return file;
	}

	/**
	 * lineage.xml sits beside the per-model files in the output directory.
	 */
	private File getLineageFile() {
		File lineageFile = null;
		
		if (outputFile.isDirectory()) {
			lineageFile = new File(outputFile, "lineage.xml");
		} else {
			// no separate lineage file when the output is a single file
			lineageFile = null;
		}
		return lineageFile;
	}

	/**
	 * The stream flushes automatically and writes UTF-8, and each opened file starts with the XML
	 * declaration and the root open tag. Both checked exceptions are wrapped in MIRException.
	 */
	private PrintStream openOutputStream(File file) throws MIRException {
		PrintStream out = null;
		try {
			out = new PrintStream (new FileOutputStream(file), true, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new MIRException (e.getMessage(),e);
		} catch (FileNotFoundException e) { 
			throw new MIRException (e.getMessage(),e);
		} 
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<ProfileOutput>");
		return out;
	}

	/**
	 * Writes the root closing tag before closing, matching the opening written by
	 * openOutputStream.
	 */
	private void closeOutputStream(PrintStream out) {
		if (out != null) {
			out.println("</ProfileOutput>");
			out.close();
		}
	}
}
