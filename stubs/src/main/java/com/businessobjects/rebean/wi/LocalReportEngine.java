// Stand-in for the Web Intelligence report engine of the SAP BusinessObjects Enterprise Java SDK (no
// server here): it opens a document of the local repository folder from the XML description that the
// document's file holds (see LocalDocument for its form); the real document format is not read.
package com.businessobjects.rebean.wi;

import java.io.File;
import java.util.function.IntFunction;

public class LocalReportEngine implements ReportEngines, ReportEngine {
    private final IntFunction<File> files;
    private boolean closed;

    /** files: the file of a repository object by its id, or null. */
    public LocalReportEngine(IntFunction<File> files) {
        this.files = files;
    }

    /**
     * Ignores the type and gives this engine; the SDK gives one per type.
     */
    public ReportEngine getService(ReportEngineType type) { return this; }
    public boolean isReady() { return !closed; }
    public void createServerInstance() { }
    public void close() { closed = true; }

    public DocumentInstance openDocument(int id) {
        if (closed)
            throw new CommunicationException("The report engine is closed");
        File file = files.apply(id);
        if (file == null || !file.isFile())
            throw new ServerException("The document " + id + " has no description file" + (file == null ? "" : " " + file.getPath()));
        return new LocalDocument(file);
    }
}
