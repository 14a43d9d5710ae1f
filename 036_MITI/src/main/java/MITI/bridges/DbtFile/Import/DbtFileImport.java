/*
 * Import bridge that turns every manifest.json found under a given path into one directory
 * structure model. decodeOptions must run first: it sets the input file and the misc parameters
 * that test, run and createDirectory read. test only checks that at least one manifest exists. run
 * parses each manifest as JSON, places it in a container named after its path relative to the
 * input, hands it to DbtModelImport, and finally saves the connection models. createDirectory
 * builds the shared root model once and reuses it.
 */
package MITI.bridges.DbtFile.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.DbtFile.MBC_DBT;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Creates an import bridge to extract properties from dbt manifest.json file
 *
 */
public class DbtFileImport extends JavaBridge implements MultiModelImport, ModelTest
{

	public MIRMixManager xmiManager;
	private File file;
	private MIRDirectoryStructureModel directoryStructure;

	/**
	 * Starts as an empty parse so getValue and contains work even when no miscellaneous option is
	 * given.
	 */
	private MiscParams miscParams = MiscParams.parse("");

	/*-----------------------------------------------------------------
	 * JavaBridge
	 *-----------------------------------------------------------------*/

	/**
	 * Decodes all useful MITI options.
	 *
	 * @throws MIRException
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException
	{

		// mandatory option : -i "filename"
		if (!options.hasValue(MBC_DBT.BP_FILE_I))
			throw new MIRException(MBC_DBT.TOOL_INVALID_MANDATORY_OPTION.getMessage("'Directory'"));

		String filename = options.getValue(MBC_DBT.BP_FILE_I);
		file = new File(filename);
		if (!file.exists())
			throw new MIRException(new FileNotFoundException(filename));

		if (options.hasOption(MBC_DBT.BP_MISCELLANEOUS)) {
			String miscellaneous = options.getValue(MBC_DBT.BP_MISCELLANEOUS);
			miscParams = MiscParams.parse(miscellaneous);

			// The raw miscellaneous string is also handed to the connection manager.
			MIRConnectionManager.init(miscellaneous);

			miscParams = MiscParams.parse(miscellaneous);
			String backup = miscParams.getValue("-backup");
			// With -backup, the input is copied into the backup folder unless that folder already
			// holds accounts.json.
			if(backup != null){
				File f = new File(Paths.get(backup, "accounts.json").toString());
				if(!f.exists())
					FileUtil.copy(file, new File(backup));
			}
		}
	}

	/**
	 * Validation entry point; it fails when the path is missing or no manifest.json is found under
	 * it.
	 */
	public boolean test(BridgeOptions options) throws MIRException {
		decodeOptions(options);
		if (Util.getFiles(file.toString(), "manifest.json").isEmpty())
			throw new MIRException("For the path specified could not find any manifest.json " + file.getPath());
		return true;
	}

	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException
	{
		this.xmiManager = xmiManager;

		//set case sensitivity
		MIRObjectCollections.__setSdkCaseSensitive(true);

		// Must precede createDirectory, which reads file and miscParams.
		decodeOptions(options);

		MIRDirectoryStructureModel directory = null;

		if(file.exists())
		{
			InputStreamReader fileReader = null;
			DbtModelImport dbModelImport = null;
			try {
				// An accounts.json next to the manifests marks a dbt Cloud layout, which chooses
				// the typed container builder below.
				boolean isCloud = new File(this.file.toString(), "accounts.json").exists() ? true : false;

				//Look all of manifests in specified path
				List<Path> paths = Util.getFiles(this.file.toString(), "manifest.json");
				if(paths.size() == 0) {
					throw new MIRException("For the path specified could not find any manifest.json " + this.file.getPath());
				}

				// create the multi manifest model
				dbModelImport =  new DbtModelImport(this);

				// parse each manifest into its container of the directory structure
				MIRDirectoryStructureModel rootDirectory = createDirectory();
				for(Path p:paths) {
					File manifest = p.toFile();
					// Each manifest is read as UTF-8 regardless of the platform default.
					fileReader = new InputStreamReader(new FileInputStream(manifest.toString()), StandardCharsets.UTF_8);
					MBC_DBT.MSG_PARSING_FILE.log(manifest.getPath());
					Object obj = new JSONParser().parse(fileReader);
					// Backslashes become slashes so containers get the same path on every OS, e.g.
					// "proj\target\manifest.json" becomes "proj/target/manifest.json".
					MIRElement currentDirectory = (isCloud) ? Util.getContainerWithType(rootDirectory, getRelative(p).toString().replace("\\", "/")) : Util.getContainer(rootDirectory, getRelative(p).toString().replace("\\", "/"));
					if(obj instanceof JSONObject) {
						// The "-model.test.skip" misc flag is passed on to the manifest parser.
						Manifest dbtManifest = Manifest.parse(p.toString(), (JSONObject)obj, miscParams.contains("-model.test.skip"));
						MBC_DBT.INFO_VER.log(getRelative(p), dbtManifest.getMetadata().getDbt_version(), dbtManifest.getMetadata().getGenerated_at());
						// Each call overwrites directory, so the value returned is the one from
						// the last manifest processed.
						directory = dbModelImport.processManifest(dbtManifest, currentDirectory);
					}
				}

			} catch (IOException | ParseException e) {
				throw new MIRException(e);
			} finally {
				if (fileReader != null)
					try
					{
						fileReader.close();
					}
					catch (IOException e){}
			}
			// save the connection models
			MIRConnectionSummarizer.saveConnectionModels(directory, xmiManager);
		}
		return directory;
	}

	/**
	 * Function to get Relateive path from manifest.
	 * @param path
	 * @return
	 */
	public Path getRelative(Path path) {
		// Example: with input "/data" and manifest "/data/a/target/manifest.json" this gives
		// "a/target/manifest.json".
		return this.file.toPath().relativize(path);
	}

	/**
	 * Creates the directory structure model once and returns it
	 */
	public MIRDirectoryStructureModel createDirectory() {
		// instantiate the directory structure model
		if (directoryStructure == null) {

			// Built only on the first call, so every manifest lands in the same root model.
			directoryStructure = new MIRDirectoryStructureModel();

			MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
			directoryStructure.addMetadataOrigin(metadataOrigin);
			metadataOrigin.setFormatName("XML");
			metadataOrigin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
			metadataOrigin.setSource(file.getPath());
			metadataOrigin.setProfileId(ProfileIds.DATA_BUILD_TOOL__REPOSITORY);


			// "-model.name" overrides the model name; otherwise the input path recorded as the
			// source is used.
			String modelName = miscParams.getValue("-model.name");

			// Set the directory structure model name
			directoryStructure.setName((modelName!=null) ?  modelName : metadataOrigin.getSource());

		}
		return directoryStructure;
	}




}
