/*
 * Imports a Talend project folder into a directory-structure model, and also supports browsing and
 * testing that folder. run either copies model files from the folder named by the -l option next
 * to the multi-model file and reloads the directory structure from them, or validates the project
 * folder, optionally writes a cleaned and compressed copy, loads context parameter files and
 * drives TalendModelLoaderEx. Both paths can then write model parameters to a file and run a
 * design tree post-processor. Options, the mix manager, the cache, loaded parameters and the type
 * converter live in static fields, so every instance shares them and the static helpers depend on
 * run having set them first.
 */
package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.parameterProcessor.INIParameterFile;
import MITI.EtlBridgeLib.parameterProcessor.ParameterFileWriter;
import MITI.MIRException;
import MITI.bridges.Talend.Common.MIRTalendStatistic;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DatabaseMap;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.SecureDataCleaner.SecurDataCleaner;
import MITI.bridges.Talend.Import.lineagelog.LineageLogHelper;
import MITI.bridges.Talend.Import.parameter.TalendParameterFileLoader;
import MITI.bridges.Talend.Import.parameter.TalendParameterFilesWriter;
import MITI.bridges.Talend.Import.parameterfinder.TalendParameterFinder;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

public class MIRTalendImport extends JavaBridge
   implements MultiModelImport, ModelTest, Browse
{
   /**
    * Static and replaced on each browse, run or test call, so the value seen elsewhere is the one
    * from the most recent call.
    */
   public static ImportOptions _options;
   /**
    * Set only by run; the static persistence helpers dereference it, so they need run to have been
    * called first.
    */
   private static MIRMixManager                 _mixManager;
   /**
    * Created only on the project-folder path of run; on the -l path it keeps whatever value it
    * already had.
    */
   public static                 MIMBCache      _cache;
   /**
    * Context parameters loaded during run; stays null until processFileTree has been called.
    */
   public static TalendParameterFileLoader fileParameters = null;

   /**
    * Validates the project folder, then returns the model produced by the loader's browse; context
    * parameters, cleaning and post-processing are not run here.
    */
   @Override
   public MIRDirectoryStructureModel browse( String in_modelFile, BridgeOptions in_options ) throws MIRException
   {
      _options = new ImportOptions( in_options );

      if ( false == isTalendProjectFolder( _options.getProjectFolder() ) )
      {
         throw new MIRException( MBI_TALEND.WRONG_TALEND_PROJECT_FOLDER.getText() );
      }
      initTypeConverter();
      // The structure from DirectoryProcessor gets the metadata origin, but the method returns the
      // separate model built by the loader's browse.
      MIRDirectoryStructureModel xModel = DirectoryProcessor.getDirectoryStructure();
      xModel.addMetadataOrigin( generateMetadataOrigin() );
      xModel.getMetadataOrigin().setProfileId( ProfileIds.TALEND__REPOSITORY );
      TalendModelLoaderEx xLoader = new TalendModelLoaderEx( _options );
      MIRDirectoryStructureModel xEmptyModel = xLoader.browse();
      return xEmptyModel;
   }
   
   /**
    * run the import process 
    */
   public MIRDirectoryStructureModel run( BridgeOptions in_options, MIRMixManager in_mixManager ) throws MIRException
   {
      MIRDirectoryStructureModel xModel = null;
      try
      {
         // Stored statically so saveModel, loadModel, getFile and copyModel can delegate to it
         // later.
         _mixManager = in_mixManager;
         _options = new ImportOptions( in_options );
         // init lineage logging
         LineageLogHelper.initialize(_options);

         MIMBCache.setResetXmiCache( _options.isCacheClear() );

         // A non-empty -l value names a folder whose files replace the whole project import; an
         // empty or missing value takes the project-folder path.
         String xZipFile = _options.getMiscParameter( "-l" );
         if ( xZipFile != null && !xZipFile.isEmpty() )
         {
            try
            {
               // Files are copied beside the multi-model file so the mix manager can load them as
               // its directory structure.
               File xTargetFolder  = _mixManager.getMultiModelFile().getParentFile();
               // One 1 MiB buffer is reused for every copied file.
               final byte[] xReadBuf = new byte[1048576];
               // Each entry is copied under the same name, and FileOutputStream overwrites any
               // file of that name already in the target folder.
               for ( String xMinzFileName : (new File(xZipFile)).list() )
               {
                  try (InputStream xIn = new FileInputStream( new File( xZipFile, xMinzFileName) ); OutputStream xOut = new FileOutputStream( new File( xTargetFolder, xMinzFileName ) ))
                  {
                     int xRead;
                     // read returns -1 at end of stream, so looping while the count is positive
                     // writes exactly the bytes read, including a short last chunk.
                     while ( (xRead = xIn.read( xReadBuf )) > 0 )
                     {
                        xOut.write( xReadBuf, 0, xRead );
                     }
                  }
               }
               _mixManager.getMultiModelFile();
               // On this path no project-folder validation, cleaning or loader run takes place.
               xModel = _mixManager.loadDirectoryStructure();
            }
            catch ( IOException xEx )
            {
               // IO failures are wrapped so run only throws MIRException.
               throw new MIRException( xEx );
            }
         }
         else
         {
            File xProjFolder = _options.getProjectFolder();
            _cache = new MIMBCache( "TalendImport", xProjFolder.toString(), 1, 0 );
            
            // When a destination is given and exists, the project folder is passed to
            // SecurDataCleaner.cleanAndCompress; a missing destination only logs a warning and the
            // import continues.
            String xSecureFolder = _options.getZipDestination();
            if( null != xSecureFolder )
            {
               File xSecFolder = new File( xSecureFolder );
               if( xSecFolder.exists() )
               {
                  SecurDataCleaner.cleanAndCompress( xProjFolder, xSecFolder );
               }
               else
               {
                  MBI_TALEND.WARN_FOLDER_NOT_FOUND.log( xSecureFolder );
               }
            }
            
            // Validation comes after the cleaning step, so cleanAndCompress runs even for a folder
            // that is then rejected.
            if ( false == isTalendProjectFolder( _options.getProjectFolder() ) )
            {
               throw new MIRException( MBI_TALEND.WRONG_TALEND_PROJECT_FOLDER.toString() );
            }
            initTypeConverter();
            // The delimiter is set statically on INIParameterFile before processFileTree reads the
            // context files.
            String customDelim = _options.getContextFileDelimiter();
            if( customDelim != null )
            {
               INIParameterFile.setDelimiter(customDelim); 
            }
            fileParameters = TalendParameterFileLoader.processFileTree( _options.getContextFileFolder(), _options );
            xModel = DirectoryProcessor.getDirectoryStructure();
            xModel.addMetadataOrigin( generateMetadataOrigin() );
            xModel.getMetadataOrigin().setProfileId( ProfileIds.TALEND__REPOSITORY );
            TalendModelLoaderEx xLoader = new TalendModelLoaderEx( _options );
            try
            {
               xLoader.importModel();
               // Statistics gathered during the import are printed as CSV into the metadata origin
               // description.
               String xCsvString = MIRTalendStatistic.getInstance().printCsv();
               xModel.getMetadataOrigin().setDescription( xCsvString );
      
            }
            catch (Exception xEx)
            {
               // Any loader failure, checked or unchecked, is wrapped in MIRException.
               throw new MIRException( xEx );
            }
         }
        
         // Runs on both paths; printModelParameters writes only when an output parameter file path
         // is set.
         printModelParameters( xModel );
         // The raw option may get an extra flag appended by updateMiscParameters if
         // setHierarchicalUDP has been called before.
         String xMisc = in_options.getValue( MBI_TALEND.BP_MISCELLANEOUS , false );
         // TalendParameterFinder is the only extra processor handed to the design tree processor.
         ArrayList xProcList = new ArrayList<>();
         xProcList.add( new TalendParameterFinder() );
         if ( _options.usePostProcessor() )
         {
            TalendDesignTreeProcessor xProc = new TalendDesignTreeProcessor( this, MIRLogger.getLogger(), 
                  in_mixManager, xProcList, 8|4, xModel, xModel.getComment(), 
                  TalendHierarchicalProcessor.updateMiscParameters(xMisc), 
                  TalendHelper.getRoutines(_options.getProjectFolder()) );
            xProc.execute();
            xProc.logParseErrorEntries();
            // Replace the design contents referenced by the RunJobActivity folder with their runtime contexts.
            Set<MIRDiRuntimeContent> xContexts = new HashSet<MIRDiRuntimeContent>();
            for (MIRFolderContent xFolderContent : (SortedSet<MIRFolderContent>) (SortedSet) DirectoryProcessor.getRunJobActivityFolder().getReferencedFolderContents())
            {
               if (xFolderContent instanceof MIRDiDesignContent)
               {
                  xContexts.addAll(((MIRDiDesignContent) xFolderContent).getDiRuntimeContents());
               }
            }     
            // All references are cleared before re-adding, so the folder ends up referencing only
            // the collected runtime contents.
            DirectoryProcessor.getRunJobActivityFolder().removeReferencedFolderContents();
            for (MIRDiRuntimeContent xCon : xContexts)
            {
               DirectoryProcessor.getRunJobActivityFolder().addReferencedFolderContent(xCon);
            }

         }
         
         // The comment that was handed to the post-processor is cleared before the model is
         // returned.
         xModel.setComment("");
      }
      catch (Exception ex) 
      {
        // The full stack trace is logged as a fatal bridge error, then the same exception is
        // rethrown unchanged.
        StringWriter out = new StringWriter();
        ex.printStackTrace(new PrintWriter(out));
        MBI_TALEND.FATAL_BRIDGE_ERROR.log(out.toString());
        throw ex;
      }
      return xModel;
   }

   /**
    * True only if the path exists, is a directory and has a direct subdirectory named process,
    * process_mr, metadata, joblets or process_storm; e.g. a folder holding only metadata/ passes,
    * while one holding only a plain file named process does not.
    */
   private boolean isTalendProjectFolder( File in_projectFolder )
   {
      File xTestedFolder = in_projectFolder;
      boolean assume_true = false;
      if ( !assume_true && xTestedFolder.exists() && xTestedFolder.isDirectory() )
      {
         for ( File xSub : xTestedFolder.listFiles() )
         {
            if ( xSub.isDirectory() )
            {
               if ( xSub.getName().equals( "process" ) || xSub.getName().equals( "process_mr" ) ||
                  xSub.getName().equals( "metadata" ) || xSub.getName().equals( "joblets" ) ||
                  xSub.getName().equals( "process_mr" ) || xSub.getName().equals( "process_storm" )
                  )
               {
                  assume_true = true;
                  break;
               }
            }
         }
      }
      return assume_true;
   }

   /**
    * Adds an origin named after the DI model and tags it with the given profile id.
    */
   public static void createMetadataOrigin( MIRDiModel in_model, int in_profile )
   {
      MIRMetadataOrigin xMdo = createMetadataOriginGeneric( in_model );
      xMdo.setProfileId( in_profile );
   }

   /**
    * Shared by the createMetadataOrigin overloads: attaches a new origin to the model and names it
    * after the model.
    */
   private static MIRMetadataOrigin createMetadataOriginGeneric( MIRModel in_model )
   {
      MIRMetadataOrigin xMdo = generateMetadataOrigin( MIRTalendImport.class );
      in_model.addMetadataOrigin( xMdo );
      xMdo.setName( in_model.getName() );
      return xMdo;
   }

   /**
    * Directory structures always get the repository profile and the CSV import statistics as
    * description.
    */
   public static void createMetadataOrigin( MIRDirectoryStructureModel in_model )
   {
      MIRMetadataOrigin xMdo = createMetadataOriginGeneric( in_model );
      xMdo.setProfileId( ProfileIds.TALEND__REPOSITORY );
      
      String xCsvString = MIRTalendStatistic.getInstance().printCsv();
      xMdo.setDescription( xCsvString );
   }
   
   /**
    * Store and DI models get a named origin with no profile id set.
    */
   public static void createMetadataOrigin( MIRStoreModel in_model )
   {
      createMetadataOriginGeneric( in_model );
   }

   public static void createMetadataOrigin( MIRDiModel in_model )
   {
      createMetadataOriginGeneric( in_model );
   }

   
   /**
    * Only validates the project folder; it returns true or throws, never false.
    */
   public boolean test( BridgeOptions in_options ) throws MIRException
   {
      _options = new ImportOptions( in_options );
      if ( false == isTalendProjectFolder( _options.getProjectFolder() ) )
      {
         throw new MIRException( MBI_TALEND.WRONG_TALEND_PROJECT_FOLDER.toString() );
      }
      return true;
   }

   /**
    * Static, so once initTypeConverter creates it, the same converter serves every later import in
    * the JVM.
    */
   public static MIRDataTypeConverter mirTypeConverter        = null;

   /**
    * Builds the converter only on the first call; later calls return the same instance.
    */
   private static MIRDataTypeConverter initTypeConverter( ) throws MIRException
   {
      if ( mirTypeConverter == null )
      {
         MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion( "TALEND", 4, 2, 0 );
         mirTypeConverter = new MIRDataTypeConverter( dataStoreVersion, "TALEND" );
      }
      return mirTypeConverter;
   }

   /**
    * Traversal operation that gathers every visited object of the given class whose selected
    * attribute matches a value; imvMirObject keeps the first match and imvMirObjects keeps all
    * matches in visit order.
    */
   public static class ObjectSearcher implements MIR_Object.MIRTraversalOperation
   {
      protected short imvMirClassId;
      protected int imvAttrId;
      protected String imvAttrVal;

      public MIRObject imvMirObject;
      public ArrayList<MIRObject> imvMirObjects = new ArrayList<MIRObject>();

      /**
       * Selectors for imvAttrId: Undef matches on class alone, Name compares case-sensitively, and
       * the other three ignore case.
       */
      public static final int smcAttrIdUndef        = 0;
      public static final int smcAttrIdName         = 1;
      public static final int smcAttrIdPhysicalName = 2;
      public static final int smcAttrIdNativeId     = 3;
      public static final int smcAttrIdComment      = 4;

      public ObjectSearcher( short in_mirClassId,
                             int in_attrId,
                             String in_attrVal )
      {
         imvMirClassId = in_mirClassId;
         imvAttrId = in_attrId;
         imvAttrVal = in_attrVal;
      }

     @Override
      public void pre_process( MIRObject obj, boolean recursive ) throws MIRException
     {}

      /**
       * Always returns true, whether or not the object matched; an attribute id outside the five
       * selectors matches nothing.
       */
      public boolean traverse( MIRObject obj ) throws MIRException
      {
         if ( true == obj.isInstanceOf( imvMirClassId ) )
         {
            switch ( imvAttrId )
            {
               case smcAttrIdUndef:
                  imvMirObjects.add( obj );
                  if ( imvMirObject == null )
                     imvMirObject = obj;
                  break;
               case smcAttrIdName:
                  // Exact comparison: e.g. a value of Orders does not match an object named orders
                  // here, whereas the physical name and native id cases would match it.
                  if ( obj.getName().compareTo( imvAttrVal ) == 0 )
                  {
                     imvMirObjects.add( obj );
                     if ( imvMirObject == null )
                        imvMirObject = obj;
                  }
                  break;
               case smcAttrIdPhysicalName:
                  // 59: model object class id
                  if ( obj.isInstanceOf( (short) 59 ) &&
                        ((MIRModelObject)obj).getPhysicalName().compareToIgnoreCase( imvAttrVal ) == 0 )
                  {
                     imvMirObjects.add( obj );
                     if ( imvMirObject == null )
                        imvMirObject = obj;
                  }
                  break;
                        case smcAttrIdNativeId:
                            // 0: element class id
                            if (obj.isInstanceOf((short) 0) &&
                                    ((MIRElement) obj).getNativeId().compareToIgnoreCase(imvAttrVal) == 0) {
                                imvMirObjects.add(obj);
                                if (imvMirObject == null)
                                    imvMirObject = obj;
                            }
                            break;
                        case smcAttrIdComment:
                            if (obj.isInstanceOf((short) 59) &&
                                    ((MIRModelObject) obj).getComment().compareToIgnoreCase(imvAttrVal) == 0) {
                                imvMirObjects.add(obj);
                                if (imvMirObject == null)
                                    imvMirObject = obj;
                            }
                            break;
            }
         }
         return true;
      }
     @Override
      public void post_process( MIRObject obj ) throws MIRException
      {}
   }

   /**
    * Same steps as createMetadataOriginGeneric, but public; it returns the new origin without
    * setting a profile id.
    */
   public static MIRMetadataOrigin createMetadataOrigin( MIRModel in_model )
   {
      MIRMetadataOrigin xMdo = generateMetadataOrigin( MIRTalendImport.class );
      in_model.addMetadataOrigin( xMdo );
      xMdo.setName( in_model.getName() );
      return xMdo;
   }

   /**
    * Linear, case-sensitive search that stops at the first entry with a null id; e.g. ORACLE
    * returns the Oracle entry, while Oracle or null falls back to entry 0, ODBC.
    */
   public static DatabaseMap convertOBIDatabaseToMIR( String in_obiDB )
   {
      for ( int i = 0;
            i < TalendDatabaseToMIRArray.length && TalendDatabaseToMIRArray[i].talendDbmsId != null; i++ )
      {
         if ( TalendDatabaseToMIRArray[i].talendDbmsId.equals( in_obiDB ) )
         {
            return TalendDatabaseToMIRArray[i];
         }
      }
      // default to ODBC
      return TalendDatabaseToMIRArray[0];
   }

   /**
    * Entry 0 has to stay the ODBC mapping because convertOBIDatabaseToMIR returns it as the
    * default.
    */
   public static DatabaseMap[] TalendDatabaseToMIRArray =
   {
   new DatabaseMap( "ODBC", 2, 0,0, "MSODBC", (byte)0, "ODBC 2.0" ),
   new DatabaseMap( "ACCESS", 8, 0,0, "access_id", (byte)0, "Access 97" ),
   new DatabaseMap( "AS/400", 4, 0, 0, "as400_id", (byte)0, "AS/400 4" ),
   new DatabaseMap( "DB2/UDB", 9, 5, 0, "ibmdb2_id", (byte)0, "DB2/UDB 9" ),
   new DatabaseMap( "INFORMIX", 9, 0, 0, "informix_id", (byte)0, "INFORMIX 9.x" ),
   new DatabaseMap( "MYSQL", 5, 0, 0, "mysql_id", (byte)0, "MySQL 5" ),
   new DatabaseMap( "NETEZZA", 6, 0, 0, "netezza_id", (byte)0, "PostgreSQL 7" ),
   new DatabaseMap( "POSTGRESQL", 9, 0, 0, "postgres_id", (byte)0, "PostgreSQL 7" ),
   new DatabaseMap( "TALEND.GREENPLUM", 4, 0, 0, "greenplum_id", (byte)0, "PostgreSQL 7" ),
   new DatabaseMap( "ORACLE", 11, 0, 0, "oracle_id", (byte)0, "ORACLE 11.x" ),
   new DatabaseMap( "SYBASE SQL SERVER", 15, 0, 0, "sybase_id", (byte)0, "SYBASE AS Enterprise 15.0" ),
   new DatabaseMap( "MICROSOFT SQL SERVER", 10, 0, 0,
            "id_MSSQL", (byte)0, "SQL Server 2008" ),
   new DatabaseMap( "TERADATA", 13, 0, 0, "teradata_id", (byte)0, "Teradata 13" )
   };
   
   /***************************************************************************
    * Model persistence helpers delegating to the mix manager
    **************************************************************************/
   public static void saveModel(MIRContent in_content) throws MIRException
   {
      // Each of these four helpers needs run to have set _mixManager first.
      _mixManager.saveModel(in_content);
   }

   public static File getFile(MIRDiDesignContent in_content) throws MIRException
   {
      return _mixManager.getFile(in_content);
   }

   public static File copyModel( MIRContent in_content, File in_FileName ) throws MIRException
   {
      return _mixManager.copyModel( in_content, in_FileName );
   }

   public static MIRDiModel loadModel(MIRDiDesignContent in_content) throws MIRException
   {
      return (MIRDiModel)_mixManager.loadModel(in_content);
   }
   
   /**
    * For each DI design content whose native type is the context, job, joblet, map-reduce or storm
    * folder type, loads its model if needed, writes its parameters to the output file, then
    * detaches the model.
    */
   private void printModelParameters(MIRDirectoryStructureModel in_model) throws MIRException
   {
      Path xOutputFile = _options.getOutputParameterFilePath();
      if(xOutputFile != null)
      {
         ParameterFileWriter xWriter = new TalendParameterFilesWriter();
         // 278: DI design content class id
         ObjectCollector xCollector = new ObjectCollector( new short[]{ 278 } );
         Set<MIRDiDesignContent> xSet = (Set<MIRDiDesignContent>) (Set) xCollector.collect( in_model );
         for ( MIRDiDesignContent xCont : xSet )
         {
            String xType = xCont.getNativeType();
            if (xType.equals( DirectoryProcessor.TalendFolderType.Contexts.getFolderName() ) ||
                xType.equals( DirectoryProcessor.TalendFolderType.JobDesign.getFolderName() ) ||
                xType.equals( DirectoryProcessor.TalendFolderType.JobletDesign.getFolderName() ) ||
                xType.equals( DirectoryProcessor.TalendFolderType.MapReduceJob.getFolderName() ) ||
                xType.equals( DirectoryProcessor.TalendFolderType.StormJob.getFolderName() ) )
            {
               // The model is loaded only when absent and is then read back through getModel.
               if ( xCont.getModel() == null )
               {
                  loadModel( xCont );
               }
               MIRDiModel xModel = (MIRDiModel)xCont.getModel();
               xWriter.printModelParameters( xModel, xOutputFile.toFile() );
               // Detached even if the model was already loaded before this method ran.
               xCont.removeModel();
            }
         }
      }
      
   }
}
