/*
 * Runs the import of one content on a worker thread as a Callable. A subclass supplies
 * importModel(), and call() saves the resulting model to a file, returning true on success or
 * false after any Throwable. Tasks that share one MIRStoreContent take turns on its lock.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.text.MessageLiteral;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Imports the model of one content in a worker thread and writes it to its file (and marks the
 * cached file written); a failure is logged and leaves no file, so the content counts as failed.
 */
public abstract class ContentTask implements Callable<Boolean> {
    private final MIRMixManager xmiManager;
    private final MIRStoreContent content;
    private final File file;
    private final MIMBCacheResourceFile resource;
    private final MessageLiteral error;
    private final Object[] names;

    protected ContentTask(MIRMixManager xmiManager, MIRStoreContent content, File file, MIMBCacheResourceFile resource, MessageLiteral error, Object... names) {
        this.xmiManager = xmiManager;
        this.content = content;
        // When a cache resource is given, it supplies the file and the file argument is ignored;
        // the Looker subclasses pass null for the file.
        this.file = resource != null ? resource.getFile() : file;
        this.resource = resource;
        this.error = error;
        this.names = names;
    }

    protected abstract MIRStoreModel importModel() throws Exception;

    @Override
    public Boolean call() {
        try {
            MIRStoreModel model = importModel();
            // The content holds the model only while it is saved. The lock keeps concurrent tasks
            // on the same content from saving each other's model, and the finally block removes
            // the model even when saving throws.
            synchronized (content) {
                content.addModel(model);
                try {
                    // Creates any missing parent folders before saving; the result of mkdirs is
                    // not checked.
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    xmiManager.saveModel(content, file);
                } finally {
                    content.removeModel();
                }
            }
            // The cache resource is marked written only after a successful save.
            if (resource != null)
                resource.setWritten();
            return true;
        } catch (Throwable e) {
            // Deletes any partial file, so a failed content leaves none behind.
            file.delete();
            // The message arguments are the task's names followed by the error text; for example,
            // names {"Sales"} give {"Sales", e.toString()}.
            Object[] args = java.util.Arrays.copyOf(names, names.length + 1);
            args[names.length] = e.toString();
            error.log(e, args);
            return false;
        }
    }
}
