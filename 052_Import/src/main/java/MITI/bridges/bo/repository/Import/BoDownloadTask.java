/*
 * Copies the first file of a CMS InfoObject into the file of a cache resource. It reports success
 * or failure as a Boolean instead of throwing.
 */
package MITI.bridges.bo.repository.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.DownloadTask;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRStoreContent;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Downloads the file of a Desktop Intelligence or Analytic document from the CMS into the cache. */
public class BoDownloadTask extends DownloadTask
{
	private final IInfoObject infoObject;
	private final MIRStoreContent document;

	public BoDownloadTask(MIMBCacheResourceFile cacheResource, IInfoObject infoObject, MIRStoreContent document)
	{
		super(cacheResource);
		this.infoObject = infoObject;
		this.document = document;
	}

	@Override
	public Boolean internalCall()
	{
		try
		{
			// REPLACE_EXISTING overwrites any file already at the cache path. Without it, the copy
			// would fail if the file existed.
			Files.copy(infoObject.getFile(0).getInputStream(), cacheResource.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e)
		{
			// Any failure, including one from getting the file or its stream, is logged at debug
			// level with the document's name. The method then returns false, so the task ends
			// without an exception.
			BLIB.DBG_DEBUG.log(getLogger(), new Object[] { "Download of '" + document.getName() + "' failed: " + e });
			return false;
		}
	}
}
