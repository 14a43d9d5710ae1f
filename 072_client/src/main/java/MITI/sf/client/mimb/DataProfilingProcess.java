/*
 * Fetches files that a running bridge process writes into a remote temporary directory and queues
 * the local copies for getResult. After start, one timer runs two tasks: CheckTask polls the
 * remote execution status, and DownloadTask copies each finished remote file into the local
 * directory and then deletes the remote copy. A call to check from outside marks the process
 * alive, so the next CheckTask run skips its remote poll. Once the bridge is seen as stopped,
 * check queues a last download and shuts the timer down, and isRunning reports true until that
 * timer has terminated.
 */
package MITI.sf.client.mimb;

import MITI.messages.MimbAxis.SFCL;
import MITI.sf.client.axis.AbstractMimbClient;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.MimbUtil;
import MITI.sf.client.axis.gen.DeleteTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.DeleteTemporaryFileRequest;
import MITI.sf.client.axis.gen.FileItemType;
import MITI.sf.client.axis.gen.GetMimbExecutionStatusRequest;
import MITI.sf.client.axis.gen.ListTemporaryFilesRequest;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleTimer;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataProfilingProcess extends Process<File> {

    /**
     * Created in start, so check and isRunning must not be called before start; shutting it down
     * stops status polling and downloading together.
     */
    private SimpleTimer timer;
    private DownloadTask task;
    /**
     * Local files in download order; a concurrent queue lets the download task add files while
     * getResult removes them.
     */
    private ConcurrentLinkedQueue<File> files;
    /**
     * Set by every check call and cleared by CheckTask, so CheckTask polls the remote status only
     * when no check has happened since its previous run.
     */
    private boolean isAlive;

    public DataProfilingProcess(final AbstractMimbClient mimbClient, final OEMLicenseToken oemLicenseToken, final File localTmpDir, final String remoteDirHandle, final boolean compress) {
        super(mimbClient, oemLicenseToken);
        this.task = new DownloadTask(localTmpDir, remoteDirHandle, compress);
        files = new ConcurrentLinkedQueue<File>();
    }

    protected File getResult() {
        // Removes the oldest downloaded file, or returns null when no file is waiting, so callers
        // must handle null even while the process still runs.
        return files.poll();
    }

    @Override
    protected void start(final String mimbProcessId) {
        super.start(mimbProcessId);
        timer = new SimpleTimer("DataProf-" + mimbProcessId);
        timer.schedule(new CheckTask(), 300);
        timer.schedule(task, 5);
    }

    @Override
    protected void check(final Log log, final int retries) throws MimbAgentFault, RemoteException {
        // Set before the status check so CheckTask knows a fresh status is on its way and skips
        // its own remote call.
        isAlive = true;
        super.check(log, retries);
        // Even if the process has ended, the download has to run at least once!
        if (!isMimbRunning && !timer.isShutdown()) {
            // Make sure that the download task runs again before the timer terminates and shutdown the timer!
            timer.scheduleOnce(task);
            timer.shutdown();
        }
    }

    @Override
    protected boolean isRunning() {
        // Tied to the timer rather than the bridge, so the process counts as running until the
        // last queued download has finished.
        return !timer.isTerminated();
    }

    private class DownloadTask extends SimpleTask {

        private String remoteDirHandle;
        private File localTmpDir;
        private boolean compress;

        private DownloadTask(final File localTmpDir, final String remoteDirHandle, final boolean compress) {
            this.localTmpDir = localTmpDir;
            this.remoteDirHandle = remoteDirHandle;
            this.compress = compress;
        }

        @Override
        protected Boolean internalCall() throws MimbAgentFault, RemoteException {
            // Check the state of the bridge process before downloading the files. If the process is not running, after
            // downloading the files, the temporary directory on MIMB can be deleted, otherwise remove only the
            // downloaded files, so we can download the newly generated files later.
            boolean canRmDir = !isMimbRunning;
            // The listing covers every item in the remote directory; getFileItems then drops
            // directories and names ending in ".tmp".
            FileItemType[] remoteFileItems = mimbClient.getFileaccess().listTemporaryFiles(new ListTemporaryFilesRequest(remoteDirHandle)).getFileItem();
            for (FileItemType remoteFileItem : getFileItems(remoteFileItems)) {
                try {
                    File localFile = new File(localTmpDir, remoteFileItem.getName());
                    // Canonical paths catch names that leave the directory: with localTmpDir
                    // "/tmp/a" and name "../b", the file resolves to "/tmp/b", the check fails,
                    // and the IOException is logged below.
                    if (!isInsideDirectory(localTmpDir, localFile)) {
                        throw new IOException(localFile.getPath());
                    }
                    // createNewFile returns false when the local file already exists, so a name
                    // already fetched in an earlier run is neither downloaded again nor deleted
                    // remotely.
                    if (localFile.createNewFile()) {
                        boolean downloaded = false;
                        try {
                            MimbUtil.downloadFile(mimbClient, localFile.toString(), remoteFileItem.getFileHandle(), compress);
                            downloaded = true;
                        }
                        finally {
                            if (!downloaded) {
                                // Remove the partial local file so a later run fetches it again, and keep the remote directory.
                                localFile.delete();
                                canRmDir = false;
                            }
                        }
                        // Only reached when the download completed, because a failed download
                        // throws out of the finally block.
                        files.offer(localFile);
                        // Delete the remote file only when the file was downloaded to the local temp directory
                        try {
                            mimbClient.getFileaccess().deleteTemporaryFile(new DeleteTemporaryFileRequest(remoteFileItem.getFileHandle()));
                        }
                        catch (final RemoteException ex) {
                            // A failed remote delete is only logged; the local file stays queued,
                            // and the remote copy is skipped on later runs because the local name
                            // already exists.
                            SFCL.DELETING_REMOTE_FILE_FAILED.log(ex.getMessage());
                        }
                    }
                }
                catch (final IOException ex) {
                    // RemoteException is a subclass of IOException, so a failed download is also
                    // logged here and the loop goes on with the next file.
                    SFCL.DOWNLOADING_FAILED.log(ex.getMessage());
                }
            }
            // The remote directory is removed only when the bridge had stopped before the listing
            // and no download in this run failed.
            if (canRmDir) {
                mimbClient.getFileaccess().deleteTemporaryDirectory(new DeleteTemporaryDirectoryRequest(remoteDirHandle));
            }
            return true;
        }

        /**
         * The trailing separator stops a sibling from matching: with base "/tmp/a/", the path
         * "/tmp/ab/x" is rejected, while "/tmp/a/x" is accepted.
         */
        private boolean isInsideDirectory(final File dir, final File file) throws IOException {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        /**
         * Returns an empty list for a null or empty listing, so the download loop then does
         * nothing.
         */
        private Collection<FileItemType> getFileItems(final FileItemType[] fileProfiles) {
            ArrayList<FileItemType> fileItems = new ArrayList<FileItemType>();
            if (fileProfiles != null && fileProfiles.length > 0) {
                for (FileItemType fileItem : fileProfiles) {
                    if (!fileItem.isIsDirectory() && !fileItem.getName().endsWith(".tmp")) {
                        fileItems.add(fileItem);
                    }
                }
            }
            return fileItems;
        }

    }

    private class CheckTask extends SimpleTask {

        @Override
        protected Boolean internalCall() throws MimbAgentFault, RemoteException {
            // A check call since the last run already refreshed the status, so the flag is only
            // cleared; otherwise the status is polled while the bridge is still marked running.
            if (isAlive) {
                isAlive = false;
            }
            else if (isMimbRunning) {
                // Offsets 0 and 0 are passed with the process id; only the running flag of the
                // response is used.
                isMimbRunning = mimbClient.getMimb().getMimbExecutionStatus(new GetMimbExecutionStatusRequest(mimbProcessId, 0, 0), oemLicenseToken).isIsRunning();
            }
            return true;
        }

    }

}
