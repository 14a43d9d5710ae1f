package MITI.bridges.Tableau.Objects;

import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Helpers of the Tableau bridges: names in square brackets, files downloaded and unpacked. */
public class TableauUtil {

	/** The file name without folder and extension: "/tmp/Sales.twb" gives "Sales". */
	public static String getFileName(String path) {
		String name = new File(path).getName();
		int i = name.lastIndexOf('.');
		// i > 0 keeps a name that starts with its only dot whole, so "/tmp/.hyper" gives ".hyper".
		return i > 0 ? name.substring(0, i) : name;
	}

	public static String putIntoSquareBrackets(String name) {
		return "[" + name + "]";
	}

	/** "[amount]" gives "amount"; a name without brackets is returned as is. */
	public static String removeSquareBrackets(String name) {
		// Null gives null. Only one bracket is taken from each side, so "[[a]]" gives "[a]" and
		// "[a" gives "a".
		if (name == null)
			return null;
		if (name.startsWith("["))
			name = name.substring(1);
		return name.endsWith("]") ? name.substring(0, name.length() - 1) : name;
	}

	/** The feature of the classifier of that physical name, null when there is none (or no classifier). */
	public static MIRFeature getFeatureByPhysicalName(MIRClassifier classifier, String physicalName) {
		if (classifier != null)
			for (MIRFeature f : classifier.getFeatures())
				if (MIRBridgeLib.getPhysicalName(f).equals(physicalName))
					return f;
		return null;
	}

	public static String getName(MIRObject object) {
		// A null object gives "".
		return object == null ? "" : MIRBridgeLib.getPhysicalName(object);
	}

	public static MIRBaseType getUndefinedBaseType(MIRModel model) {
		return MIRTypeLib.getUndefinedBaseType(model);
	}

	/** A file of that name in the folder that does not exist yet: "a.twb", else "a_1.twb", "a_2.twb", ... */
	public static File createFileWithUniqueName(File folder, String name) {
		int dot = name.lastIndexOf('.');
		// "a.b.twb" splits into "a.b" and ".twb", so the next free name is "a.b_1.twb". A name
		// starting with its only dot has no extension.
		String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
		File file = new File(folder, name);
		// The file is not created here, only a name that did not exist when checked.
		for (int i = 1; file.exists(); i++)
			file = new File(folder, base + "_" + i + ext);
		return file;
	}

	public static void persistResponse(InputStream in, File file) throws IOException {
		// The stream passed in is closed here, after the copy. An existing file is overwritten.
		try (InputStream is = in) {
			Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Extracts the workbook (.twb) or data source (.tds) of a package (.twbx, .tdsx) into the folder
	 * and returns it; a file that is not a package, and the package of an extract, are returned as
	 * they are.
	 */
	public static File unpackFile(File folder, File file, TableauInputType type) throws IOException {
		// Extracts are never unpacked, and a file that is not a zip is returned unchanged.
		if (type == TableauInputType.Dataextract || !isZip(file))
			return file;
		try (ZipFile zip = new ZipFile(file)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// The entry's folder is dropped; only the file name is used.
				String name = new File(entry.getName()).getName();
				// The first matching entry in zip order wins.
				if (name.endsWith(TableauInputType.Workbook.getExtension()) || name.endsWith(TableauInputType.Datasource.getExtension())) {
					File out = createFileWithUniqueName(folder, name);
					persistResponse(zip.getInputStream(entry), out);
					return out;
				}
			}
		}
		// A package with no workbook or data source entry is returned as it is.
		return file;
	}

	private static boolean isZip(File file) throws IOException {
		try (InputStream is = Files.newInputStream(file.toPath())) {
			// Zip files start with "PK". An empty file reads -1 and is not a zip, and the second
			// byte is read only if the first matched.
			return is.read() == 'P' && is.read() == 'K';
		}
	}
}
