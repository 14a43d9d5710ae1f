/*
 * Couples a catalog path with the native cache file that will hold its downloaded XML.
 * configureNativeCacheResource must run before an ObieeDownloadTask is built on this object, since
 * that task reads getNativeResource() in its constructor.
 */
package MITI.bridges.oracle.biee.Import;

import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.sdk.MIRDate;

import java.util.Calendar;

/** A catalog object's XML to download into the native cache, keyed by its path and modification date. */
public class DownloadableFile {
    /**
     * Package-private so that ObieeDownloadTask can read it when requesting the object.
     */
    final String path;
    private final Calendar lastModified;
    private final String extension;
    private MIMBCacheResourceFile nativeResource;
    public ObieeDownloadTask nativeDownloadTask;

    public DownloadableFile(String path, Calendar lastModified, String extension) {
        this.path = path;
        this.lastModified = lastModified;
        this.extension = extension;
    }

    public MIMBCacheResourceFile configureNativeCacheResource(MIMBCache cache) {
        // A null lastModified is passed on as a null date instead of being wrapped.
        nativeResource = cache.getNativeFile(path, lastModified == null ? null : new MIRDate(lastModified), extension);
        return nativeResource;
    }

    public MIMBCacheResourceFile getNativeResource() {
        return nativeResource;
    }
}
