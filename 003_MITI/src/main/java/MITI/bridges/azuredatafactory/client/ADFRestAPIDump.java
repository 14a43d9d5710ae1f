/*
 * Replays service responses from a folder tree on disk instead of calling the service, and also
 * writes live responses into that same tree. The static dumpResponse stores a response under a
 * path built by getPath and getFileName. doGetData, called on an instance built from a dump
 * folder, rebuilds the same relative path from the RequestInfo and parses the stored JSON with the
 * shared Gson adapter. Because both sides use the same two helpers, a backup folder written during
 * a live import can later be passed in as the dump folder.
 */
package MITI.bridges.azuredatafactory.client;

import MITI.bridges.azuredatafactory.Import.GsonAdapterBuilder;
import MITI.bridges.azuredatafactory.Import.MIRADFImportBridge;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class ADFRestAPIDump extends AbstractClient {
	Path dumpFolderPath  = null;
	
	/**
	 * subscriptionId is a field inherited from AbstractClient; the dump folder is only read by
	 * doGetData.
	 */
	public ADFRestAPIDump(Path dumpFolderPath, String subscriptionId) {
		this.dumpFolderPath  = dumpFolderPath;
		this.subscriptionId = subscriptionId;
	}
	
	/**
	 * Does nothing unless the import options name a backup folder; a failure is logged as a
	 * warning rather than thrown, so the import goes on.
	 */
	public static void dumpResponse(RequestInfo rInfo, String content) {
		Path backupFolder = MIRADFImportBridge.importOptions.getBackupFolder();
		
		if(backupFolder!=null) {
			String path = getPath(rInfo);
			Path backupFolderPath = Paths.get(backupFolder.toString(), path);
			
			try {
				Files.createDirectories(backupFolderPath);
				
				String fileName     = getFileName(rInfo);
				Path   dumpFilePath = Paths.get(backupFolderPath.toString(), fileName);
				
				// An existing file is overwritten. The bytes use the platform default charset,
				// which is the same one doGetData reads with.
				Files.write(dumpFilePath, content.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
				
			} catch (IOException e) {
				MBI_ADF.WARNING_FAILED_TO_DUMP.log(backupFolder.toString(), 
						                           e.toString());
			}
		}
		
	}
	
	/**
	 * Gives "response.json" for a single request and "response_N.json" for a paged request, where
	 * N is the page number. For example, page 3 is stored as "response_3.json".
	 */
	private static String getFileName(RequestInfo rInfo) {
		String fileName = "response";
		
		if(rInfo.getPageUrl()!=null) {
			fileName += "_"+rInfo.getPageNum();
		}
		
		fileName += ".json";
		return fileName;
	}

	private static String getPath(RequestInfo rInfo) {
		// "err" is kept for any request type the switch does not handle, so such responses all
		// share one folder.
		String path = "err";
		switch(rInfo.getRequestType()) {
		case ALL_FACTORIES: 
			path = "/facrs";
			break;
			
		case RES_GROUP_FACTORIES:
			path = "/rg/"+rInfo.getResourceGroupName();
			path +="/facrs";
			break;
			
			
		case ENTITY:
			// Example: resource group rg1, factory f1, and an entity of type text T named e1 give
			// "/rg/rg1/facrs/f1/T/e1". A factory entity stops at "/rg/rg1/facrs/f1".
			path = "/rg/" +rInfo.getResourceGroupName();
			path+= "/facrs/"+rInfo.getFactoryName();
			if(rInfo.getEntityType()!=BasicEntity.EntityType.FACTORIES) {
				path+= "/"+rInfo.getEntityType().getTypeText();
				path+= "/"+rInfo.getEntityName();
			}
			break;
			
			
		case ENTITIES_BY_TYPE:
			path  = "/rg/" +rInfo.getResourceGroupName();
			path += "/facrs/"+rInfo.getFactoryName();
			
			if(rInfo.getEntityType()!=BasicEntity.EntityType.FACTORIES) {
				path+= "/"+rInfo.getEntityType().getTypeText();
			}
			break;

		default:
			break;
		}
		return path;
	}
	
	
	@Override
	protected <T> T doGetData(RequestInfo rInfo, TypeToken<T> token) {
		String path = getPath(rInfo);
		
		Path filePath = Paths.get(dumpFolderPath.toString(), path, getFileName(rInfo));
		File file = filePath.toFile();
		
		T ret = null;
		
		// A missing file or a directory yields null, the same result as a request that got no
		// data.
		if(file.exists() && !file.isDirectory()) {
			String content;
			try {
				content = new String(Files.readAllBytes(filePath));
				if(content!=null) {
					ret = GsonAdapterBuilder.get().fromJson(content, token.getType());
				}
				
			} catch (IOException e) {
				// Read errors are only printed, and the method returns null.
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public String getName() {
		return "Debug Dump";
	}

}
