/*
 * Imports Azure Data Factory metadata through three entry calls. Browse, test and run each rebuild
 * the shared static options and then choose a repository: an ARM template folder when -armt is
 * given, otherwise a restored dump, otherwise a live REST login. Run also clears the backup
 * folder, imports and saves the directory tree, runs the design processor, logs an activity
 * summary and, when an output path is set, writes per-pipeline parameter files. Failures are
 * logged with their stack trace and rethrown as MIRException.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.parameterProcessor.ParameterFileWriter;
import MITI.MIRException;
import MITI.bridges.azuredatafactory.Import.internalparameters.ADFParameterFilesWriter;
import MITI.bridges.azuredatafactory.Import.repository.ArmTemplateRepository;
import MITI.bridges.azuredatafactory.Import.repository.IRepository;
import MITI.bridges.azuredatafactory.Import.repository.Repository;
import MITI.bridges.azuredatafactory.client.ADFRestAPIDump;
import MITI.bridges.azuredatafactory.client.ADFRestClient;
import MITI.bridges.azuredatafactory.client.IADFClient;
import MITI.bridges.azuredatafactory.helper.DirectoryStructureHelper;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Set;

public class MIRADFImportBridge extends JavaBridge implements MultiModelImport, ModelTest, Browse {

	/**
	 * This field is replaced at the start of each entry call, before anything reads it.
	 * createRepository and printModelParameters take their settings from here.
	 */
	public static ImportOptions importOptions = null;
	public static MIRDataTypeConverter mirTypeConverter = null;

	/**
	 * Builds the converter once and reuses it afterwards. Run calls this before any import step,
	 * so the static field is set before the import starts.
	 */
	private static MIRDataTypeConverter initTypeConverter() throws MIRException {

		if (mirTypeConverter == null) {
			MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion("MICROSOFT AZURE DATA FACTORY", 1, 0, 0);
			mirTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "MICROSOFT AZURE DATA FACTORY");
		}

		return mirTypeConverter;
	}

	public MIRDirectoryStructureModel browse(String modelPath, BridgeOptions bridgeOptions) throws MIRException {

		importOptions = new ImportOptions(bridgeOptions);
		// The root starts unnamed and is renamed after the repository, so the returned tree
		// carries the source's name.
		MIRDirectoryStructureModel directoryStructure = DirectoryStructureHelper.createDirectoryStructure("");

		try {

			IRepository repository = createRepository();
			// A null repository, meaning no client was obtained, returns the empty root rather
			// than failing.
			if (repository != null) {

				directoryStructure.setName(repository.getName());
				DataFactoryImport dataFactoryImport = new DataFactoryImport(importOptions, repository);
				dataFactoryImport.importDirectoryStructureBrowse(directoryStructure);
			}

		} catch (Exception e) {
			MBI_ADF.FATAL_BRIDGE_ERROR.log(e);
			logException(e);
			throw new MIRException(e);
		}

		return directoryStructure;
	}

	public boolean test(BridgeOptions bridgeOptions) throws MIRException {
		importOptions = new ImportOptions(bridgeOptions);
		IRepository repository = null;
		try {
			repository = createRepository();
			// The test passes only when a repository could be built. Exceptions are logged and
			// rethrown rather than turned into false.
			return (repository != null);

		} catch (Exception e) {
			MBI_ADF.FATAL_BRIDGE_ERROR.log(e);
			logException(e);
			throw new MIRException(e);
		}
	}


	public MIRDirectoryStructureModel
		run ( BridgeOptions bridgeOptions
			, MIRMixManager mixManager
			) throws MIRException {

		importOptions = new ImportOptions(bridgeOptions);
		initTypeConverter();

		MIRDirectoryStructureModel directoryStructure = DirectoryStructureHelper.createDirectoryStructure("");

		try {
			// getBackupFolder creates the folder first so the walk has a root, and clearPath then
			// deletes it together with everything inside.
			clearPath ( importOptions.getBackupFolder() );

			IRepository repository = createRepository();
			if (repository != null) {
				directoryStructure.setName(repository.getName());
				//
				// Import our directory and model elements.
				//
				DataFactoryImport dataFactoryImport = new DataFactoryImport(importOptions, repository);
				dataFactoryImport.importDirectoryStructure( directoryStructure );
				// The tree is saved through the mix manager before the design step, which reads
				// the same tree back from DirectoryStructureHelper.
				DirectoryStructureHelper.save(mixManager);

				//
				// Design Import
				//
				ADFDesignProcessor adfDesignImporter = new ADFDesignProcessor(
						this,
						MIRLogger.getLogger(),
						mixManager,
						13,
						DirectoryStructureHelper.getDirectoryStructure(),
						bridgeOptions.getValue(MBI_ADF.BP_MISCELLANEOUS),
						DesignTreeProcessor.SqlOverrideType.BOTH);

				adfDesignImporter.execute();

				//
				// Summary of processed and unsupported activities
				//
				int acount = DataFactoryImport.activitiesProcessed, scount = DataFactoryImport.unsupportedActitivies.size();
				String summary = String.format("%d activities processed. Unsupported %d (%.1f %%) ", acount, scount,
						((float) scount / acount * 100.0f));
				BLIB.DBG_DEBUG.log(summary);
				BLIB.DBG_DEBUG.log("Unsupported activities:");
				for (String activityType : DataFactoryImport.unsupportedActitivies) {
					BLIB.DBG_DEBUG.log("[" + activityType + "]");
				}

				//
				// After we've parsed all parameters in pipelines,dataflow,datasets
				// We may create internal parameters etc.
				//
				printModelParameters(directoryStructure, mixManager);
			}

		} 
		catch (Exception e) {
			// Only the message goes to the fatal log and the full trace goes to the debug log. The
			// thrown exception carries a fixed text without the cause.
			MBI_ADF.FATAL_BRIDGE_ERROR.log(e.getMessage());
			logException(e);
			throw new MIRException("Fatal bridge error");
		}

		return directoryStructure;
	}

	
	private void printModelParameters(
			MIRDirectoryStructureModel directoryStructure,
			MIRMixManager mixManager) throws MIRException {

		Path path = importOptions.getOutputParameterFilePath();
		// Nothing is written unless -parameters.output.path was given.
		if (path != null) {
			
			ParameterFileWriter parameterFileWriter = new ADFParameterFilesWriter ();
			ObjectCollector oc = new ObjectCollector ( new short[] { 278 } );
			Set<MIRDiDesignContent> designContent = (Set<MIRDiDesignContent>) (Set) oc.collect(directoryStructure);
			
			for( MIRDiDesignContent pipelineDesign : designContent) {
				
				// A design whose model is not in memory is loaded first. After its parameters are
				// printed, the model is detached again, whether or not this loop loaded it.
				if (pipelineDesign.getModel() == null) {
					mixManager.loadModel(pipelineDesign);
				}
				
				MIRDiModel model = (MIRDiModel) pipelineDesign.getModel();
				parameterFileWriter.printModelParameters( model, path.toFile() );
				pipelineDesign.removeModel();
			}
		}
		
				
	}

	public static void logException(Exception e) {
		// Renders the full stack trace into a string so that it goes to the debug log instead of
		// standard error.
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		BLIB.DBG_DEBUG.log(errors.toString());
	}

	/**
	 * @throws IOException
	 * @throws MIRException
	 */
	private IRepository createRepository() throws MIRException, IOException {
		IRepository repository = null;
		IADFClient client = null;
		File armtpath = importOptions.getArmTemplatePath();

		// A missing -armt or -restore directory throws from the option getters before any client
		// is made. A login that returns null leaves the repository null.
		if (armtpath == null) {
			Path restorePath = importOptions.getRestoreFolder();
			if (restorePath != null) {
				client = new ADFRestAPIDump(restorePath, importOptions.getSubscriptionId());
			} else {
				client = ADFRestClient.login(importOptions);
			}
			if (client != null) {
				repository = new Repository(client, importOptions);
			}
		} else {
			repository = new ArmTemplateRepository(armtpath);
		}

		return repository;
	}

	public static MIRMetadataOrigin createMetadataOriginGeneric(MIRModel model) {
		// Tags the model with this bridge as its origin. The origin takes the model's name as it
		// is at the time of this call.
		MIRMetadataOrigin origin = JavaBridge.generateMetadataOrigin(MIRADFImportBridge.class);
		model.addMetadataOrigin(origin);
		origin.setName(model.getName());
		return origin;
	}

	
    /** 
     * Deletes the given folder with all its content.
     */
    private static void clearPath (Path bp) {
		// The walk is depth-first: each file is deleted when visited and each directory after its
		// contents, so the folder itself goes last. A null path is skipped, and an IOException
		// stops the walk quietly.
		if (bp != null)
			try {
				Files.walkFileTree(bp, new SimpleFileVisitor<Path>() {
				    @Override
				    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
				        Files.delete(dir);
				        return FileVisitResult.CONTINUE;
				    }

				    @Override
				    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				        Files.delete(file);
				        return FileVisitResult.CONTINUE;
				    }
				});
			} catch (IOException e) {//ignore, anyway.
		}    	
    }
    
	
}
