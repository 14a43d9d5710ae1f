package MITI.bridges.Talend.Import.Processor;

import MITI.MIRException;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;

public class TalendHelper {

	/**
	 * Search a node in the whole tree.
	 * 
	 * @param mirObject - object whose tree we want to search
	 * @param type - type of element to search
	 * @param id - id of element to search
	 * @param name - name of element to search
	 * @return found MIRObject
	 */
	public static MIRObject searchMirObject(MIRObject mirObject, short type, int id, String name) {
		MIRTalendImport.ObjectSearcher os = new MIRTalendImport.ObjectSearcher(type, id, name);
		try {
			mirObject.depthTraversal(os);
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return os.imvMirObject;
	}

	public static ArrayList<MIRObject> searchMirObjects(MIRObject mirObject, short type, int id, String name) {
		MIRTalendImport.ObjectSearcher os = new MIRTalendImport.ObjectSearcher(type, id, name);
		try {
			mirObject.depthTraversal(os);
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return os.imvMirObjects;
	}

	
	/**
	 * Starts from a fixed set of built-in routine and class names, then adds any found under the
	 * first "code" subdirectory's "routines" folders.
	 */
	public static Set<String> getRoutines(File projectDir) {
		Set<String> routines = new HashSet<String>();
		routines.add("DataOperation");
		routines.add("DataQuality");
		routines.add("DqStringHandling");
		routines.add("DQTechnical");
		routines.add("Mathematical");
		routines.add("MDM");
		routines.add("Numeric");
		routines.add("Relational");
		routines.add("SQLike");
		routines.add("StringHandling");
		routines.add("TalendDataGenerator");
		routines.add("TalendDate");
		routines.add("TalendString");
		routines.add("String");
		routines.add("Short");
		routines.add("Integer");
		routines.add("Byte");
		routines.add("globalMap");
		routines.add("UUID");
		routines.add("StringUtils");
		routines.add("System");
		routines.add("BigDecimal");
		
		
		// listFiles returns null when projectDir is not a readable directory, which makes the
		// length check below throw.
		File codeDirs[] = projectDir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if(pathname.isDirectory() && pathname.getName().contains("code")) {
					return true;
				}
				return false;
			}
		}); 
	
		// Only the first match is searched; the order of listFiles is unspecified, so with several
		// "code" directories the choice is arbitrary.
		if (codeDirs.length > 0) {

			File routinesDirs[] = codeDirs[0].listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					if(pathname.isDirectory() && pathname.getName().contains("routines")) {
						return true;
					}
					return false;
				}
			}); 
			// routinesDirs may be null if the directory cannot be listed, and the loop in
			// getRoutineFiles would then throw.
			getRoutineFiles(routinesDirs, routines);
		}		
		return routines;
	}

	private static void getRoutineFiles(final File[] List, Set<String> routineNames) {
		// Recurses into subdirectories but skips names containing ".svn", which also covers
		// ".svnlog".
		for (File file : List) {
			if (!file.isDirectory() && file.getName().endsWith(".properties")) {
				//TODO - get only the routine names
				String routineName = "";
				if (!routineName.equals(""))
					routineNames.add(routineName);
			} else if (file.isDirectory() && !file.getName().contains(".svn") && !file.getName().contains(".svnlog")) {
				getRoutineFiles(file.listFiles(), routineNames);
			} 
		}
	}
	
	/**
	 * Connects the transformation and connection data attributes of the destination classifier
	 * to the source classifier's features with the same name.
	 * @param sourceClassifier - the source dataset.
	 * @param destinationClassifier - the destination dataset.
	 * @param clsf - the existing classifier map to connect. If null a new classifier map is created.
	 * @return the classifier map connecting the two datasets
	 */
	public static MIRClassifierMap connectDataset(MIRClassifier sourceClassifier, MIRClassifier destinationClassifier, MIRClassifierMap clsf) {
		if (clsf == null) {
			clsf = new MIRClassifierMap();
			clsf.addSourceClassifier(sourceClassifier);
			clsf.addDestinationClassifier(destinationClassifier);
		}
		
		SortedSet<MIRFeature> destinationFeats = (SortedSet<MIRFeature>) (SortedSet) destinationClassifier.getFeatures();
		for (MIRFeature destinationFeature : destinationFeats) {
			// Only transformation and connection data attributes are linked; all other features
			// are left unmapped.
			if ((destinationFeature instanceof MIRTransformationDataAttribute) || (destinationFeature instanceof MIRConnectionDataAttribute)) {
				MIRFeatureMap destinationFtrMap = destinationFeature.getDestinationOfFeatureMap();
				MIRFeature sourceFeature = sourceClassifier.getFeature(destinationFeature.getName());
				if (sourceFeature != null) {
					if (destinationFtrMap == null) {
						destinationFtrMap = new MIRFeatureMap();
						destinationFtrMap.addDestinationFeature(destinationFeature);
						clsf.addFeatureMap(destinationFtrMap);
					} 
					destinationFtrMap.addSourceFeature(sourceFeature);
				}
			}
		}
		
		return clsf;
	}
	
	/**
	 * Creates a classifier map from the source dataset to the destination dataset.
	 * The features are linked based on equal names.
	 * @param sourceClassifier - the source dataset
	 * @param destinationClassifier - the destination dataset
	 * @return the classifier map to connect the two datasets
	 */
	public static MIRClassifierMap connectInputOutputDatasets(MIRClassifier sourceClassifier,
			MIRClassifier destinationClassifier) {
		MIRClassifierMap destinationClfMap = new MIRClassifierMap();
		destinationClfMap.addSourceClassifier(sourceClassifier);
		destinationClfMap.addDestinationClassifier(destinationClassifier);
	
		SortedSet<MIRFeature> destinationFeats = (SortedSet<MIRFeature>) (SortedSet) destinationClassifier.getFeatures();
		for (MIRFeature destinationFeature : destinationFeats) {
			MIRFeature sourceFeature = sourceClassifier.getFeature(destinationFeature.getName());
			if (sourceFeature != null) {
				MIRFeatureMap destinationFtrMap = new MIRFeatureMap();
				destinationFtrMap.addDestinationFeature(destinationFeature);
				destinationFtrMap.addSourceFeature(sourceFeature);
				destinationClfMap.addFeatureMap(destinationFtrMap);
			}
		}
		return destinationClfMap;
	}

	/**
	 * Search feature by name in this classifier
	 *
	 * @param name
	 *            name to be search
	 * @param classifier
	 *            search feature in this classifier
	 * @return return MIRFeature if found or null otherwise
	 */
	public static MIRFeature getFeatureByName(String name, MIRClassifier classifier) {
		MIRFeature result = null;
		// Returns the first feature with an equal name in the classifier's sort order. It uses
		// case-sensitive equals and throws if a feature's name is null.
		SortedSet<MIRFeature> features = (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures();
		for (MIRFeature feature : features) {
			if (feature.getName().equals(name)) {
				result = feature;
				break;
			}
		}

		return result;
	}

	public static MIRFeatureMap createFeatureMap (MIRFeature sourceFeature, MIRFeature destinationFeature) {
		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addDestinationFeature(destinationFeature);
		featureMap.addSourceFeature(sourceFeature);
		return featureMap;
	}

	public static MIRFeatureMap createFeatureMap (MIRFeature destinationFeature, String operation) {
		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addDestinationFeature(destinationFeature);
		if (operation != null) {
			featureMap.setOperation(operation);
		}
		return featureMap;
	}

	/**
	 * Replace new line \n or carriage return \r inside double-quoted string literals
	 * with the placeholders '<#10>' and '<#13>'
	 * @param input - text to process
	 * @return the text with the placeholders
	 */
	public static String replaceRN(String input) {
		// A quote preceded by a backslash does not toggle the literal state, so "a\"b" stays
		// inside one literal. A quote after an escaped backslash, as in \\", is wrongly treated as
		// escaped. Newlines outside quotes are kept as they are.
		boolean inStrLiteral = false;
		String output = "";

		for(int index = 0; index < input.length(); ++index) {
			char c = input.charAt(index);
			if(c == '"' && (index <= 0 || input.charAt(index - 1) != '\\')) {
				inStrLiteral = !inStrLiteral;
			}

			if(inStrLiteral) {
				if(c == '\n') {
					// The placeholder includes its single quotes, and replaceRNPlaceHolder matches
					// the exact same text to reverse the change.
					output += "'<#10>'";

				} else if(c == '\r') {
					output += "'<#13>'";

				} else {
					// Appending to a String copies the whole output for each character, so the
					// time grows with the square of the input length.
					output += c;
				}

			} else {
				output += c;
			}
		}

		return output;
	}

	public static String replaceRNPlaceHolder(String input) {
		String output = "";
		// This also turns placeholder text that was already in the input back into line breaks, so
		// the round trip is exact only when the input contains no placeholder text.
		output = input.replace("'<#10>'", "\n");
		output = output.replace("'<#13>'", "\r");
		return output;
	}

	public static String replaceGlobalMap(String input) {
		String output = "";

		output = input;

		return output;
	}

	public static void main(String[] s) {
		System.out.print(Matcher.quoteReplacement("$$a$$2b$$"));
	}
}
