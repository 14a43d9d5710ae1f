/*
 * A download task that fetches one catalog object's XML through a pooled session and writes it, as
 * UTF-8, to the cache file of its DownloadableFile.
 */
package MITI.bridges.oracle.biee.Import;

import MITI.bridges.bridgelib.session.SessionPool;
import MITI.bridges.concurrent.DownloadTask;
import MITI.sdk.MIRFolderContent;
import MITI.util.file.FileUtil;

/** Downloads the XML definition of one report, prompt, KPI or dashboard page into its native cache file. */
public class ObieeDownloadTask extends DownloadTask {
    private final DownloadableFile file;
    private final SessionPool<ObieeSession> sessionPool;

    public ObieeDownloadTask(DownloadableFile file, MIRFolderContent content, SessionPool<ObieeSession> sessionPool) {
        // The file's native resource must already be configured at this point, or the task has no
        // cache resource.
        super(file.getNativeResource());
        this.file = file;
        this.sessionPool = sessionPool;
    }

    @Override
    public Boolean internalCall() {
        ObieeSession session = sessionPool.getSession();
        String xml = session == null ? null : session.readObject(file.path);
        // Null covers three cases: a missing session, a RemoteException, or an empty result.
        // Nothing is written in any of them.
        if (xml == null) {
            return false;
        }
        FileUtil.writeContent(cacheResource.getFile(), xml, FileUtil.UTF8);
        return true;
    }
}
