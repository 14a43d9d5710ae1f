/*
 * A concurrent task that lists the children of one catalog folder through a pooled ObieeSession.
 * The caller gets back the folder and content it passed in along with the result, so it knows
 * where the children belong.
 */
package MITI.bridges.oracle.biee.Import;

import MITI.bridges.bridgelib.session.SessionPool;
import MITI.bridges.concurrent.Task;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;

import oracle.bi.soa.proxy.ItemInfo;

/** Lists the items of one catalog folder (or of a Publisher report folder, then content is the report). */
public class ObieeBrowseTask extends Task {
    private final String path;
    private final MIRFolder folder;
    private final MIRStoreContent content;
    private final SessionPool<ObieeSession> sessionPool;
    /**
     * Null until internalCall runs, and it stays null when that call fails.
     */
    private ItemInfo[] childItems;

    public ObieeBrowseTask(String path, MIRFolder folder, MIRStoreContent content, SessionPool<ObieeSession> sessionPool) {
        this.path = path;
        this.folder = folder;
        this.content = content;
        this.sessionPool = sessionPool;
    }

    @Override
    public Boolean internalCall() {
        ObieeSession session = sessionPool.getSession();
        // Either no session from the pool or a RemoteException inside getSubItems leaves
        // childItems null, and the task then reports false.
        childItems = session == null ? null : session.getSubItems(path);
        return childItems != null;
    }

    public MIRFolder getFolder() {
        return folder;
    }

    public MIRStoreContent getContent() {
        return content;
    }

    public ItemInfo[] getChildItems() {
        return childItems;
    }
}
