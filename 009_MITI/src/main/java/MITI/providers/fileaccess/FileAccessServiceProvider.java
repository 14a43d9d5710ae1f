package MITI.providers.fileaccess;

import MITI.messages.MIMBWebServices.FACS;
import MITI.messages.MIMBWebServices.SFCM;
import MITI.sf.common.FileCleanupTask;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.XmlUtil;
import MITI.util.file.FileChecksum;
import MITI.util.file.FileUtil;
import MITI.util.rest.RestUtil;
import MITI.util.thread.SimpleTimer;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.Part;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * File Access Service Provider.<br/>
 * Provides access to the MIMB temporary file system. This service provider deals with temporary entries (files and directories).
 * The file system is maintained by the portal (server) so, entries can be only created using this service provider.
 * They have to be deleted when not used. Otherwise the portal starts to use too much disk space.
 * A periodic cleanup task removes file system entries from the home directory.
 * */
public class FileAccessServiceProvider extends ServiceProvider {
    
    /**Name of the service provider*/
    public static final String SERVICE_PROVIDER_NAME = "FileAccess";

    /**Command to create new temporary file entry*/
    public static final String CMD_GEN_TEMP_FILE_REQUEST = "GenerateTemporaryFileRequest";
    /**Responds with new temporary file entry*/
    public static final String CMD_GEN_TEMP_FILE_RESPONSE = "GenerateTemporaryFileResponse";
    /**Command to create new temporary directory entry*/
    public static final String CMD_GEN_TEMP_DIR_REQUEST = "GenerateTemporaryDirectoryRequest";
    /**Responds with new temporary directory entry*/
    public static final String CMD_GEN_TEMP_DIR_RESPONSE = "GenerateTemporaryDirectoryResponse";
    /**Command to append additional file content into temporary file entry*/
    public static final String CMD_APPEND_TEMP_FILE_REQUEST = "AppendTemporaryFileRequest";
    /**Responds with file size after appending new content*/
    public static final String CMD_APPEND_TEMP_FILE_RESPONSE = "AppendTemporaryFileResponse";
    /**Command to upload new content into temporary entry*/
    public static final String CMD_UPLOAD_TEMP_FILE_REQUEST = "UploadTemporaryFileRequest";
    /**Responds after upload finish*/
    public static final String CMD_UPLOAD_TEMP_FILE_RESPONSE = "UploadTemporaryFileResponse";
    /**Command to get file data from portal*/
    public static final String CMD_GET_TEMP_FILE_CONTENT_REQUEST = "GetTemporaryFileContentRequest";
    /**Responds with requested data block*/
    public static final String CMD_GET_TEMP_FILE_CONTENT_RESPONSE = "GetTemporaryFileContentResponse";
    /**Command to delete temporary file entry*/
    public static final String CMD_DEL_TEMP_FILE_REQUEST = "DeleteTemporaryFileRequest";
    /**Responds after file deletion*/
    public static final String CMD_DEL_TEMP_FILE_RESPONSE = "DeleteTemporaryFileResponse";
    /**Command to delete temporary directory entry*/
    public static final String CMD_DEL_TEMP_DIR_REQUEST = "DeleteTemporaryDirectoryRequest";
    /**Responds after temporary directory deletion*/
    public static final String CMD_DEL_TEMP_DIR_RESPONSE = "DeleteTemporaryDirectoryResponse";
    /**Command to list all temporary entries and there sub entries*/
    public static final String CMD_LIST_TEMPORARYFILES_REQUEST = "ListTemporaryFilesRequest";
    /**Responds with temporary entries list*/
    public static final String CMD_LIST_TEMPORARYFILES_RESPONSE = "ListTemporaryFilesResponse";
    /**Name of the child nodes command*/
    public static final String CMD_GET_CHILD_NODES = "GetChildNodes";
    /**String prefix used for naming temporary file system entries*/
    public static final String TMP_FILE_PREFIX = "fas";//MIMB file access
    /**File entry suffix*/
    public static final String TMP_FILE_SUFIX = ".tmp";
    /**Name of command parameter*/
    public static final String PARAM_FILE_SUFFIX = "fileNameSuffix";
    /**Name of command parameter*/
    public static final String PARAM_DIRECTORY_NAME = "directoryName";        
    /**Name of command parameter*/
    public static final String PARAM_FILE_HANDLE = "fileHandle";
    /**Name of command parameter*/
    public static final String PARAM_FILE_PATH = "filePath";
    /**Name of command parameter*/
    public static final String PARAM_FILE_LAST_MODIFICATION = "fileLastModificationTime";
    /**Name of command parameter*/
    public static final String PARAM_FILE_ITEM = "FileItem";
    /**Name of command parameter*/
    public static final String PARAM_PARENT_DIR_HANDLE = "parentDirectoryHandle";
    /**Name of command parameter*/
    public static final String PARAM_FILE_OFFSET = "fileOffset";
    /**Name of command parameter*/
    public static final String PARAM_DATA_BLOCK_SIZE = "dataBlockSize";
    /**Name of command parameter*/
    public static final String PARAM_DATA_ENCODING = "dataEncoding";
    /**Name of command parameter*/
    public static final String PARAM_APPENDED_SIZE = "appendedSize";
    /**Name of command parameter*/
    public static final String PARAM_FILE_SIZE = "fileSize";
    /**Name of command parameter*/
    public static final String PARAM_FILE_CHECKSUM = "fileChecksum";
    /**Name of command parameter*/
    public static final String PARAM_IS_END_OF_FILE = "isEndOfFile";
    /**Name of command parameter*/
    public static final String PARAM_NAME = "name";
    /**Name of command parameter*/
    public static final String PARAM_BYTES_READ = "bytesRead";
    /**Name of command parameter*/
    public static final String PARAM_DIRECTORY_CONTENT = "DirectoryContent";
    /**Name of command parameter*/
    public static final String PARAM_IS_DIRRECTORY = "isDirectory";

    /**Base64 encoding scheme*/
    public static final String ENCODING_BASE64 = "BASE64";
    /**Zipped base64 encoding scheme*/
    public static final String ENCODING_ZIP_BASE64 = "ZIP_BASE64";    
    /**Pure text encoding*/
    public static final String ENCODING_TEXT = "TEXT";
    /**Operation success result name*/
    public static final String RESULT_SUCCESS = "Success";
    /**Operation fail result name*/
    public static final String RESULT_FAIL = "Fail";
    /**Error message*/
    public static final String WRONG_REQUEST_PARAMETER = "WrongRequestParameter";
    /**Error message*/
    public static final String CAN_NOT_CREATE_TEMPORARY_ENTRY = "CanNotCreateTemporaryEntry";
    /**Error message*/
    public static final String CAN_NOT_DELETE_TEMPORARY_ENTRY = "CanNotDeleteTemporaryEntry";
    /**Error message*/
    public static final String ENTRY_DOES_NOT_EXISTS = "EntryDoesNotExists";
    /**Error message*/
    public static final String WRONG_FILE_HANDLE = "EntryDoesNotExists";
    
    //==========================================================================
    /**File access provider timer. Used for file cleanup*/
    private SimpleTimer cleaner ;
    /**Directory where all portal temporary files reside*/
    private File homeDir ;
   //==========================================================================
    @Override
    public void initProvider(ServiceProviderEnvironment env) throws ServiceFaultException {
        // homeDir doubles as the "initialized" flag, so a second call returns without creating
        // another cleanup timer.
        if( homeDir != null )
            return ;//Already initialized
        try{
        
            // All handles used by this provider are paths relative to this directory, so changing
            // it invalidates every handle already issued.
            homeDir = MetaIntegrationConfiguration.getDataFile("files/mimb");
            FACS.HOME_PATH.log(homeDir.getPath());
            homeDir.mkdirs();
        
            cleaner = new SimpleTimer("GC_FileAccessServiceProvider");//Create cleanup timer
            // The cleanup task is scheduled with the value 900 (15*60) and scans the whole home
            // directory.
            cleaner.schedule(new FileCleanupTask(homeDir), 15*60);//Start cleanup task
            
        }catch( Exception ex ){
            throw new ServiceFaultException(ex.getMessage(),ex);            
        }
    }
    //==========================================================================
    @Override
    public void deinit() {
        // cleaner stays null when initProvider failed before creating the timer.
        if( cleaner != null )
            cleaner.close(); 
    }
    //==========================================================================
    @Override
    public void executeServiceCall(Element cmdNode, FileData attachmentFileData, Document outputDocument, String sessionid) throws ServiceFaultException {
        // homeDir is set only by initProvider, so a null value means the provider was never
        // initialized.
        if( homeDir == null )
            throw new ServiceFaultException(SFCM.SERVICE_ISNT_INITIALIZED.getMessage());
        
        String cmd = cmdNode.getLocalName();
        
        try{
                    
            // Every command runs while holding the cleaner monitor, so commands from all sessions
            // run one at a time. Creating an entry and writing to it happen under the same lock,
            // which is what keeps a half-built entry from being swept in between.
            synchronized(cleaner){//Lock in order to prevent GC deleting entries.
                if(CMD_GEN_TEMP_FILE_REQUEST.equals(cmd)){
                    createFile(cmdNode,outputDocument);
                } else if(CMD_GEN_TEMP_DIR_REQUEST.equals(cmd)){
                    createDir(cmdNode,outputDocument);
                } else if(CMD_APPEND_TEMP_FILE_REQUEST.equals(cmd)){
                    appendFile(cmdNode,attachmentFileData,outputDocument);
                } else if(CMD_UPLOAD_TEMP_FILE_REQUEST.equals(cmd)){
                    writeFile(cmdNode,attachmentFileData,outputDocument);
                } else if(CMD_GET_TEMP_FILE_CONTENT_REQUEST.equals(cmd)){
                    readFile(cmdNode,outputDocument);
                } else if(CMD_DEL_TEMP_FILE_REQUEST.equals(cmd)){
                    delTempFile(cmdNode,outputDocument);
                } else if(CMD_DEL_TEMP_DIR_REQUEST.equals(cmd)){
                    delTempDir(cmdNode,outputDocument);  
                } else if(CMD_LIST_TEMPORARYFILES_REQUEST.equals(cmd)){
                    listEntries(cmdNode,outputDocument);
                } else {
                    // Unknown commands are rejected while the lock is still held, and nothing is
                    // written to the output document.
                    throw new ServiceFaultException(SFCM.UNKNOWN_SERVICE.getMessage(cmd));
                }
            }
            
        }catch( IOException ex  ){
            // Only IOException is wrapped here. Runtime exceptions, such as a
            // NumberFormatException from a numeric attribute, propagate unchanged.
            throw new ServiceFaultException(ex.getMessage(),ex);
        } 
    }    
    //==========================================================================
    protected ServiceProvider getServiceProvider() {
        return this ;
    }
    //==========================================================================
    @Override
    public String getName() {
        return SERVICE_PROVIDER_NAME;
    }
    //==========================================================================
    /**
     * Creates empty file entry in MIMB temporary file storage.<br/>
     * Command is: GenerateTemporaryFileRequest <br/>
     * Command parameters: 
     * <ul>
     * <li>parentDirectoryHandle - handle of the parent directory entry </li>
     * <li>fileNameSuffix - string that will be used to name new entry </li>
     * </ul>
     * If parameters not specified a random name is generated. <br/>
     * Command responds with: GenerateTemporaryFileResponse <br/>
     * Response parameters:<br/>
     * <ul>
     * <li>filePath - name of new entry file</li>
     * <li>fileHandle - general part of filePath. Later will be used to specify file system transactions</li>
     * </ul>
     * Exceptions: <br/>
     * <ul>
     * <li>WrongRequestParameter - one or more command parameters was not corresponded to service requirements</li> 
     * <li>CanNotCreateTemporaryEntry - the entry could not be created at file system</li>
     * </ul>
     * */
    protected void createFile( Element commandNode, Document responseDocument) throws IOException, ServiceFaultException{
        // An empty parent handle makes getDirectory create a fresh fasNNN.tmp directory, so each
        // file created without a parent gets a directory of its own.
        File hDir = getDirectory(getDirectoryHandle(commandNode));
        String suffix = getFileName(commandNode,PARAM_FILE_SUFFIX);
        
        File file = null;
        
        // An empty suffix gets a unique random name. A given name is used exactly, and if a file
        // of that name already exists, createNewFile leaves it as it is and its handle is
        // returned.
        if(suffix.isEmpty()){
            file = File.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFIX,hDir);
        } else {
            file = new File(hDir,suffix);
            file.createNewFile();
        }
        
        if( file == null )
            throw new ServiceFaultException(FACS.CANT_CREATE_TEMP_FILE.getMessage());
        
        Element root = XmlUtil.appendNewElement( responseDocument, SoapUtil.NS_FILEACCESS, CMD_GEN_TEMP_FILE_RESPONSE);
        SoapUtil.addNamespaceAttribute(root, SoapUtil.NS_FILEACCESS);
        
        // The handle is the canonical path relative to homeDir. For example, home /d/mimb and file
        // /d/mimb/fas1.tmp/a.txt give "fas1.tmp/a.txt".
        root.setAttribute(PARAM_FILE_HANDLE, getFileHandle(file));
        root.setAttribute(PARAM_FILE_PATH, file.getAbsolutePath());
    }    
    //==========================================================================
    /**
     * Creates empty directory entry in MIMB temporary file storage.<br/>
     * Method description is same as for createFile with exception that root tag is GenerateTemporaryDirectoryResponse.
     * */
    protected void createDir( Element commandNode, Document responseDocument) throws IOException, ServiceFaultException{
        // As in createFile, an empty parent handle first creates a new top-level fasNNN.tmp
        // directory, and the new directory is made inside it.
        File tempDir = getDirectory( getDirectoryHandle( commandNode ));
        
        String dirName = getFileName(commandNode, PARAM_DIRECTORY_NAME);
        File dir = new File(tempDir,dirName);
        
        // createTempFile reserves a unique name by creating a file, and deleting that file frees
        // the name so mkdir can reuse it for the directory.
        if(dirName.isEmpty()){
            dir = File.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFIX,tempDir);
            dir.delete();
        }

        // mkdir fails if the name already exists, so unlike createFile, a named directory that
        // already exists is reported as an error.
        if(!dir.mkdir())
            throw new ServiceFaultException(FACS.CANT_CREATE_TEMP_DIR.getMessage());
        
        Element rootNode = XmlUtil.appendNewElement( responseDocument, SoapUtil.NS_FILEACCESS, CMD_GEN_TEMP_DIR_RESPONSE);
        SoapUtil.addNamespaceAttribute(rootNode, SoapUtil.NS_FILEACCESS);
        
        rootNode.setAttribute(PARAM_FILE_HANDLE, getFileHandle(dir));
        rootNode.setAttribute(PARAM_FILE_PATH, dir.getAbsolutePath());
    }
    //==========================================================================
    /**
     * Appends additional file data into MIMB temporary entry.<br/>
     * Command is: AppendTemporaryFileRequest<br/>
     * Command parameters:<br/>
     * <ul>
     * <li>fileHandle - handle of the active entry </li>
     * <li>dataEncoding - encoding type of the data </li> 
     * </ul>
     * Command body data: encoded data in the command element when there is no attachment. Otherwise file data is specified in command attachment. <br/>
     * Command responds with: AppendTemporaryFileResponse<br/>
     * Response parameters:<br/>
     * <ul>
     * <li>fileSize - new entry size in bytes</li> 
     * </ul>
     * Exceptions: <br/>
     * <ul>
     * <li>WrongRequestParameter - one or more command parameters was not corresponded to service requirements</li> 
     * <li>EntryDoesNotExists - wrong file entry handle passed via fileHandle parameter</li> 
     * <li>WrongDataEncoding - encoding scheme is not supported</li> 
     * </ul>
     * If lastModificationTime not set system last modification time used.
     * */
    protected void appendFile( Element commandNode, FileData fileData, Document responseDocument ) throws IOException, ServiceFaultException{
        // The handle must point inside homeDir. The file itself is created by RandomAccessFile in
        // "rw" mode if it does not exist yet.
        String fileHandle = getFileHandle(commandNode);
        String dataEncoding = commandNode.getAttribute(PARAM_DATA_ENCODING);
        
        if( dataEncoding == null || dataEncoding.isEmpty() )        
            dataEncoding = ENCODING_BASE64;
        
        String lastModification = commandNode.getAttribute(PARAM_FILE_LAST_MODIFICATION);
        
        Part part = fileData.getPart();
        String strData = null ;
        
        // An attachment part takes precedence over the element body. It is read as UTF-8 text and
        // still decoded according to dataEncoding.
        if( part != null ){
            try(InputStream fileStream = part.getInputStream()){
                strData = RestUtil.readStream(fileStream,"UTF-8");
            }
        } else {
            strData = XmlUtil.getElementValue(commandNode);
        }
        
        if( strData == null )
            throw new ServiceFaultException(FACS.MISSING_FILE_DATA.getMessage());        
        
        File file  = new File(homeDir,fileHandle);
        long endOffset ;
        
        try(RandomAccessFile accessFile = new RandomAccessFile(file, "rw")){
            
            //Move to the end of file
            accessFile.seek(accessFile.length());
            
            if(ENCODING_BASE64.equals(dataEncoding)){
                // The MIME decoder ignores line breaks and other non-alphabet characters, so
                // wrapped Base64 text is accepted.
                byte[] data = Base64.getMimeDecoder().decode(strData);
                accessFile.write(data);
            }else if(ENCODING_ZIP_BASE64.equals(dataEncoding)){
                
                byte[] unZipData = Base64.getMimeDecoder().decode(strData);
                
                // Only the first zip entry is read; any further entries in the payload are
                // ignored. This matches readFile, which always writes a single entry.
                ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(unZipData));
                z.getNextEntry();
                
                // The buffer is sized to the compressed length, which only sets the chunk size.
                // Larger inflated data is copied in several passes.
                byte[] buf = new byte[Math.max(1, unZipData.length)];
                
                for( int n ; (n = z.read(buf)) >= 0 ;){
                    // A read of 0 bytes is skipped, and only -1 ends the loop.
                    if( n > 0 )
                        accessFile.write(buf,0,n);
                }
                
                z.closeEntry();
                z.close();
                
            }else if(ENCODING_TEXT.equals(dataEncoding)){
                // TEXT is encoded with the platform default charset, the same one readFile uses to
                // decode it.
                accessFile.write(strData.getBytes());
            }else{
                throw new ServiceFaultException(FACS.WRONG_DATA_ENCODING.getMessage(dataEncoding));
            }
            
            // The reported size is the whole file length after the append, not the number of bytes
            // appended.
            endOffset = accessFile.length();
            
        }

        // The value is epoch milliseconds. It is applied after the file is closed so the close
        // cannot overwrite the timestamp.
        if(lastModification!= null && lastModification.length() > 0){
            file.setLastModified(Long.parseLong(lastModification));
        }
        
        Element root = XmlUtil.appendNewElement( responseDocument, SoapUtil.NS_FILEACCESS, CMD_APPEND_TEMP_FILE_RESPONSE);
        SoapUtil.addNamespaceAttribute(root, SoapUtil.NS_FILEACCESS);
        root.setAttribute(PARAM_FILE_SIZE, Long.toString(endOffset));
    }
    //==========================================================================
    /**
     * Uploads file content into file entry. If entry already exists it will be replaced (not appended) with new one. 
     * Method usage is same as appendFile with exception that command is UploadTemporaryFileRequest and response is UploadTemporaryFileResponse,
     * and that the data comes only as the attachment; a request without one fails with the missing file data fault.
     * Response do not have any additional attributes. 
     * */
    protected void writeFile( Element commandNode, FileData fileData, Document responseDocument ) throws IOException, ServiceFaultException{
        String fileHandle = getFileHandle(commandNode);
        String lastModification = commandNode.getAttribute(PARAM_FILE_LAST_MODIFICATION);
        File storageFile = new File(homeDir,fileHandle);
        
        // An attachment file is moved, not copied, so the caller's temporary file no longer exists
        // afterwards. An existing entry is replaced entirely.
        if( fileData.getFile() != null ){
            Files.move(fileData.getFile().toPath(), storageFile.toPath(),StandardCopyOption.REPLACE_EXISTING);
        } else if( fileData.getPart() != null ){
            try(InputStream fileStream = fileData.getPart().getInputStream()){
                Files.copy(fileStream, storageFile.toPath(), StandardCopyOption.REPLACE_EXISTING );
            }
        } else {
            throw new ServiceFaultException(FACS.MISSING_FILE_DATA.getMessage());
        }

        if(lastModification!= null && lastModification.length() > 0){
            storageFile.setLastModified(Long.parseLong(lastModification));
        }        
        
        SoapUtil.addNamespaceAttribute(XmlUtil.appendNewElement( responseDocument, SoapUtil.NS_FILEACCESS, CMD_UPLOAD_TEMP_FILE_RESPONSE), SoapUtil.NS_FILEACCESS);
        
    }
    //==========================================================================
    /**
     * Reads file data into output document.<br/>
     * Command is: GetTemporaryFileContentRequest <br/>
     * Command parameters:<br/>
     * <ul>
     * <li>fileHandle - handle of the active file entry</li>
     * <li>fileOffset - offset in bytes on witch specified data block resides into entry</li>
     * <li>dataBlockSize - size in bytes of data block</li>
     * <li>dataEncoding - data encoding scheme</li>
     * </ul>
     * Response parameters:<br/>
     * <ul>
     * <li>bytesRead - really obtained bytes</li>
     * <li>isEndOfFile - true means whole file is read.</li>
     * <li>dataEncoding - one of Base64, Zip or text encoding types. 'Base64' this is simple encoding but requires 4/3 times larger payload. 'zip' - compressed data but requires processor capacity. Better for binary files not text files.</li>  
     * </ul>
     * Response body: encoded data.
     * Exceptions: <br/>
     * <ul>
     * <li>WrongRequestParameter - one or more command parameters was not corresponded to service requirements</li> 
     * <li>EntryDoesNotExists - wrong file entry handle passed via fileHandle parameter</li>
     * <li>WrongDataEncoding - encoding scheme is not supported</li> 
     * </ul>
     * */
    protected void readFile( Element commandNode, Document responseDocument) throws IOException, ServiceFaultException{
        String fileHandle = getFileHandle(commandNode);
        String strDataOffset = commandNode.getAttribute(PARAM_FILE_OFFSET);
        // The offset defaults to 0, so a request without it reads from the start of the file.
        if( strDataOffset == null )
            strDataOffset = "0";
        
        String strDataSize = commandNode.getAttribute(PARAM_DATA_BLOCK_SIZE);
        if( strDataSize == null )
            throw new ServiceFaultException(FACS.MISSING_DATA_SIZE.getMessage());
        
        String dataEncoding = commandNode.getAttribute(PARAM_DATA_ENCODING);
        if( dataEncoding == null || dataEncoding.isEmpty() )        
            dataEncoding = ENCODING_BASE64;
        
        // Non-numeric values throw NumberFormatException here, and a block size above
        // Integer.MAX_VALUE fails to parse.
        long dataOffset = Long.parseLong(strDataOffset);
        int dataSize = Integer.parseInt(strDataSize);
        
        if( dataOffset < 0 )
            throw new IOException("Invalid file offset: " + dataOffset);
        if( dataSize < 0 )
            throw new IOException("Invalid data block size: " + dataSize);

        boolean isEndOfFile;
        byte[] data = null ;
        int dataLen = 0 ;
        
        File file = new File(homeDir,fileHandle);

        // Opening in "r" mode throws FileNotFoundException for a missing handle, which reaches the
        // caller as a ServiceFaultException.
        try(RandomAccessFile accessFile = new RandomAccessFile(file, "r")){
            // The buffer is clamped to the bytes left after the offset. For example, a 100-byte
            // file with offset 80 and size 50 gives 20 bytes, and offset 120 gives 0 bytes with an
            // empty payload.
            data = new byte[(int) Math.max(0L, Math.min(dataSize,accessFile.length() - dataOffset))];
            accessFile.seek(dataOffset);
            dataLen = accessFile.read(data);
            // End of file is judged from the pointer after the read. A block ending exactly at the
            // last byte reports true, so the client needs no extra empty request.
            isEndOfFile = accessFile.getFilePointer() >= accessFile.length();
        }

        String strData = null ;
        if(ENCODING_BASE64.equals(dataEncoding)){
            strData = Base64.getEncoder().encodeToString(data);
        }else if(ENCODING_ZIP_BASE64.equals(dataEncoding)){
            
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            ZipOutputStream zo = new ZipOutputStream(bao);
            // The single entry named "file" is what appendFile's ZIP_BASE64 branch reads back as
            // the first entry.
            zo.putNextEntry(new ZipEntry("file"));
            zo.write(data);
            zo.closeEntry();
            zo.close();
            
            // data now holds the compressed bytes, but bytesRead below still reports the raw count
            // from the file.
            data = bao.toByteArray();
            strData = Base64.getEncoder().encodeToString(data);
            
        }else if(ENCODING_TEXT.equals(dataEncoding)){
            // TEXT decodes with the platform default charset, so a block boundary that splits a
            // multibyte character gives a garbled character.
            strData = new String(data);
        }else{
            throw new ServiceFaultException(FACS.WRONG_DATA_ENCODING.getMessage(dataEncoding));
        }

        Element root = XmlUtil.appendNewElement( responseDocument, SoapUtil.NS_FILEACCESS, CMD_GET_TEMP_FILE_CONTENT_RESPONSE);
        SoapUtil.addNamespaceAttribute(root, SoapUtil.NS_FILEACCESS);
        
        root.setAttribute(PARAM_DATA_ENCODING, dataEncoding);
        root.setAttribute(PARAM_BYTES_READ, Integer.toString(dataLen));
        root.setAttribute(PARAM_IS_END_OF_FILE,Boolean.toString(isEndOfFile));
        
        XmlUtil.setElementValue(root, strData);

    }
    //==========================================================================
    /**
     * Deletes temporary directory with all its sub directories and files.<br/>
     * Command is: DeleteTemporaryDirectoryRequest<br/>
     * Command parameter:<br/>
     * <ul>
     * <li>fileHandle - handle of the active directory entry</li>
     * </ul>
     * Response parameters: Not applicable<br/>
     * Exceptions: <br/>
     * <ul>
     * <li>WrongRequestParameter - one or more command parameters was not corresponded to service requirements</li> 
     * <li>EntryDoesNotExists - wrong directory entry handle passed via fileHandle parameter</li> 
     * </ul>
     * After successful command execution the file system belonging to passed entry is deleted.
     * */
    protected void delTempDir(Element commandNode, Document responseDocument) throws IOException, ServiceFaultException{
        String fileHandle = getFileHandle(commandNode);
        // Only an existing directory is accepted. A file handle or an empty handle is rejected
        // before anything is deleted.
        checkDirectoryExists( fileHandle );
        deleteHandle(fileHandle);
        SoapUtil.addNamespaceAttribute(XmlUtil.appendNewElement( responseDocument, SoapUtil.NS_FILEACCESS, CMD_DEL_TEMP_DIR_RESPONSE), SoapUtil.NS_FILEACCESS);

    }
    //==========================================================================
    /**
     * Deletes selected entry file<br/>
     * Command is: DeleteTemporaryFileRequest<br/>
     * Description of method result codes are same as for delTempDir. 
     * */
    protected void delTempFile(Element commandNode, Document responseDocument) throws IOException, ServiceFaultException{
        String fileHandle = getFileHandle(commandNode);
        // Only an existing regular file is accepted; directory handles must use
        // DeleteTemporaryDirectoryRequest.
        checkFileExists( fileHandle );
        deleteHandle(fileHandle);
        SoapUtil.addNamespaceAttribute(XmlUtil.appendNewElement( responseDocument, SoapUtil.NS_FILEACCESS, CMD_DEL_TEMP_FILE_RESPONSE), SoapUtil.NS_FILEACCESS);

    }
    //==========================================================================
    /**
     * Lists active entries into document. If selected entry is not directory then its name only will be returned.
     * Otherwise whole file system is returned.<br/>
     * Command is: ListTemporaryFilesRequest <br/>
     * Command parameters:<br/>
     * <ul>
     * <li>fileHandle - handle of the selected file entry</li>
     * </ul>
     * Response parameters:<br/>
     * <ul>
     * <li>name - name of the selected file</li> 
     * <li>fileSize - size of the selected file</li>
     * <li>isDirectory - defines whither selected file is directory or not</li>  
     * <li>fileChecksum - MD5 checksum</li>
     * </ul>
     * Response body:<br/>
     * Directory content in the same format as above.
     * Exceptions: <br/>
     * <ul>
     * <li>WrongRequestParameter - one or more command parameters was not corresponded to service requirements</li> 
     * <li>EntryDoesNotExists - wrong directory entry handle passed via fileHandle parameter</li> 
     * </ul>
     * */
    protected void listEntries( Element commandNode, Document responseDocument ) throws IOException, ServiceFaultException{

        // An empty handle is rejected, so the whole home directory can never be listed.
        File file = checkExists( getFileHandle(commandNode) );
       
        Element root = XmlUtil.appendNewElement( responseDocument, SoapUtil.NS_FILEACCESS, CMD_LIST_TEMPORARYFILES_RESPONSE);
        SoapUtil.addNamespaceAttribute(root, SoapUtil.NS_FILEACCESS);
        // Items are created in the common namespace, so both namespaces are declared on the root.
        SoapUtil.addNamespaceAttribute(root, SoapUtil.NS_COMMON);
        
        listEntries(file, root);
    }
    //==========================================================================
    private void listEntries( File file, Element outputNode ) throws IOException, ServiceFaultException{
     
        // For a directory handle, only its children are listed and not the directory itself. Each
        // subdirectory's content is nested under a DirectoryContent element of its item.
        if( file.isDirectory() ){

            // listFiles order is not defined, so clients must not rely on item order.
            for( File f : file.listFiles() ){
                Element item = listEntry(f,outputNode);

                if( f.isDirectory()){
                    listEntries(f,XmlUtil.appendNewElement(item,SoapUtil.NS_COMMON,PARAM_DIRECTORY_CONTENT));
                }

            }
        }else if(file.isFile()){
            listEntry(file,outputNode);
        }
        
    }
    //==========================================================================
    private Element listEntry( File file, Element root ) throws IOException, ServiceFaultException{
        Element item = XmlUtil.appendNewElement(root,SoapUtil.NS_COMMON,PARAM_FILE_ITEM);
        item.setAttribute(PARAM_FILE_HANDLE, getFileHandle(file));
        item.setAttribute(PARAM_FILE_PATH, file.getAbsolutePath());
        item.setAttribute(PARAM_IS_DIRRECTORY, Boolean.toString(file.isDirectory()));
        item.setAttribute(PARAM_NAME, file.getName());

        if( file.isFile() ){
            item.setAttribute(PARAM_FILE_SIZE, String.valueOf(file.length()));
            // An MD5 checksum is computed for every listed file, so listing a large tree reads all
            // of its data.
            item.setAttribute(PARAM_FILE_CHECKSUM, FileChecksum.getMd5(file));
        }
        
        return item;
    }
    //==========================================================================    
    private void deleteHandle( String fileHandle ) throws ServiceFaultException, IOException{

        File file = new File(homeDir,fileHandle);
        
        // FileUtil.delete is also used for directories in delTempDir, which expects their whole
        // content to be removed.
        if( !FileUtil.delete( file ) )
            throw new ServiceFaultException(FACS.CANNOT_DELETE_FILE.getMessage(fileHandle));
        
        //When sub file is deleted check whither there is higher level root file then delete it.
        File parent = file.getParentFile();
        // A file created without a parent handle lives in its own top-level fasNNN.tmp directory.
        // When the deleted entry sits directly in such a directory, that directory is removed too,
        // along with any other entries still in it. For example, deleting "fas1.tmp/a.txt" also
        // removes "fas1.tmp", but deleting "fas1.tmp/sub/a.txt" leaves "fas1.tmp/sub" in place.
        if( !parent.equals(homeDir) ){//sub dir.
            // The result is ignored, so a failure to remove the parent directory is not reported.
            if( parent.getParentFile().equals(homeDir)){
                FileUtil.delete(parent);
            }
        }
    }
    //==========================================================================
    private String getFileHandle( File file ) throws IOException{
        String tmp = file.getCanonicalPath();
        // The +1 drops the separator after the home path. The entry must lie strictly below the
        // canonical home directory, otherwise the substring is wrong or out of range.
        return tmp.substring(homeDir.getCanonicalPath().length()+1);
    }
    //==========================================================================
    private String getDirectoryHandle( Element commandNode ) throws ServiceFaultException, IOException{
        String dirHandle = commandNode.getAttribute(PARAM_PARENT_DIR_HANDLE );
        // An empty parent handle means "create a new top-level directory" in getDirectory.
        if(dirHandle == null )
            dirHandle = "";
        
        validateFileHandle( homeDir, dirHandle);
        return dirHandle;
    }
    //==========================================================================
    private String getFileHandle( Element commandNode ) throws ServiceFaultException{
        String fileHandle = commandNode.getAttribute(PARAM_FILE_HANDLE);
        validateFileHandle( homeDir, fileHandle );
        return fileHandle;        
    }
    //==========================================================================
    private String getFileName( Element commandNode, String suffixPrefix) throws ServiceFaultException{
        String suffix = commandNode.getAttribute(suffixPrefix );
        if( suffix == null )
            suffix = "";
        
        // The value must be a bare name. For example, "a/b" has the name "b", which differs, so
        // the value is rejected. The empty string passes and means "generate a name".
        if(!(new File(suffix)).getName().equals(suffix))
            throw new ServiceFaultException(FACS.FILE_NOT_FOUND.getMessage(suffix));
        
        return suffix ;
    }
    //==========================================================================
    private File checkExists(String fileHandle) throws ServiceFaultException{
        // An empty handle would resolve to homeDir itself, so it is rejected before the existence
        // check.
        if( fileHandle.isEmpty() )
            throw new ServiceFaultException(FACS.WRONG_FILE_HANDLE.getMessage(fileHandle));
        
        File file = new File(homeDir,fileHandle);
        if( !file.exists() )
            throw new ServiceFaultException(FACS.WRONG_FILE_HANDLE.getMessage(fileHandle));
        
        return file ;
    }
    //==========================================================================
    private void checkFileExists(String fileHandle) throws ServiceFaultException{
        if( !checkExists(fileHandle).isFile() )
            throw new ServiceFaultException(FACS.WRONG_FILE_HANDLE.getMessage(fileHandle));
    }
   //==========================================================================
    private void checkDirectoryExists(String fileHandle) throws ServiceFaultException{        
        if(!checkExists(fileHandle).isDirectory() )
            throw new ServiceFaultException(FACS.WRONG_FILE_HANDLE.getMessage(fileHandle));
    }
    //==========================================================================
    private File getDirectory( String directoryHandle) throws IOException, ServiceFaultException{
        // The same reserve-delete-mkdir sequence as createDir gives each parentless request a
        // fresh, uniquely named top-level directory.
        if(directoryHandle.isEmpty()){
            File tempDir = File.createTempFile(TMP_FILE_PREFIX, TMP_FILE_SUFIX,homeDir);
            if( tempDir == null )
                throw new ServiceFaultException(FACS.CANT_CREATE_TEMP_DIR.getMessage());
            
            if(!tempDir.delete())
                throw new ServiceFaultException(FACS.CANT_DELETE_TEMP_DIR.getMessage());
            
            if(!tempDir.mkdir())
                throw new ServiceFaultException(FACS.CANT_CREATE_TEMP_DIR.getMessage());
            
            return tempDir;
        }
        // A non-empty handle is only resolved, not checked. If it does not exist, the following
        // file or directory creation fails with an IOException or a fault.
        return new File(homeDir,directoryHandle);
    }
    //==========================================================================
}
