/*
 * Exposes a log service that answers SOAP-style XML requests: it creates and deletes log files
 * under a data directory, pages through their XML log lines by severity, and hands the MIMB event
 * requests on to a MimbLogImpl. executeServiceCall picks a handler from the request element's
 * local name, and each handler appends its response element to the shared response Document. Line
 * reading goes through a per-file index of byte offsets and levels, built lazily as lines are
 * first read and shared by all callers under a lock on that index. initProvider must run first,
 * because every call checks the log directory it sets.
 */
package MITI.providers.log;

import MITI.messages.MIMBWebServices.LOGS;
import MITI.messages.MIMBWebServices.SFCM;
import MITI.server.services.common.LogEvent;
import MITI.sf.common.FileCleanupTask;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.DateUtil;
import MITI.util.XmlUtil;
import MITI.util.text.MessageLiteral;
import MITI.util.thread.SimpleTimer;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class LogServiceProvider extends ServiceProvider {
    public static final String NS_PREFIX = "log";
    public static final String NS_URL = "http://metaintegration.com/integration/log/5";

    public static final String ATTR_PREIFX = "prefix";

    public static final String ATTR_FILE_HANDLE = "fileHandle";
    public static final String ATTR_FILE_PATH = "filePath";

    public static final String ATTR_START_LINE = "startLine";
    public static final String ATTR_MAX_LINES = "maxLines";
    public static final String ATTR_LEVEL = "level";
    public static final String ATTR_HAS_MORE_LINES = "hasMoreLines";

    public static final String ATTR_THREAD_ID = "threadId";

    public static final String ELM_MESSAGE = "Message";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_TIMESTAMP = "timestamp";
    public static final String ATTR_CODE = "code";
    public static final String ATTR_STACK_TRACE = "stackTrace";

    public static final String CREATE_LOG_FILE_REQUEST = "CreateLogFileRequest";
    public static final String CREATE_LOG_FILE_RESPONSE = "CreateLogFileResponse";

    public static final String DELETE_LOG_FILE_REQUEST = "DeleteLogFileRequest";
    public static final String DELETE_LOG_FILE_RESPONSE = "DeleteLogFileResponse";

    public static final String GET_LOG_LINES_REQUEST = "GetLogLinesRequest";
    public static final String GET_LOG_LINES_RESPONSE = "GetLogLinesResponse";

    public static final String GET_EVENTS_COUNT_REQUEST = "GetEventsCountRequest";
    public static final String GET_EVENTS_COUNT_RESPONSE = "GetEventsCountResponse";

    public static final String GET_EVENTS_PAGE_REQUEST = "GetEventsPageRequest";
    public static final String GET_EVENTS_PAGE_RESPONSE = "GetEventsPageResponse";

    public static final String GET_EVENT_POSITION_REQUEST = "GetEventPositionRequest";
    public static final String GET_EVENT_POSITION_RESPONSE = "GetEventPositionResponse";

    public static final String GET_OPERATION_STATUS_REQUEST = "GetOperationStatusRequest";
    public static final String GET_OPERATION_STATUS_RESPONSE = "GetOperationStatusResponse";

    public static final String GET_NEXT_EVENTS_REQUEST = "GetNextEventsRequest";
    public static final String GET_NEXT_EVENTS_RESPONSE = "GetNextEventsResponse";

    public static final String PURGE_EVENTS_REQUEST = "PurgeLogEventsRequest";
    public static final String PURGE_EVENTS_RESPONSE = "PurgeLogEventsResponse";

    public static final String LOG_EVENTS_REQUEST = "LogEventsRequest";
    public static final String LOG_EVENTS_RESPONSE = "LogEventsResponse";

    public static final String PROPERTY_LOG_DIR = "miti.log.dir";

    /**
     * Root of all log files and the base for resolving file handles; it stays null until
     * initProvider succeeds, and executeServiceCall uses that null to reject calls made before
     * initialization.
     */
    private File logDir = null;
    private SimpleTimer cleaner = null;
    /**
     * One offset index per file handle, kept across calls so repeated page requests need not
     * rescan a file from the start; getLogIndex alone adds entries and caps the map at 100 files.
     */
    private HashMap<String, ArrayList<LogLineIndexItem>> indexes = new HashMap<String, ArrayList<LogLineIndexItem>>();
    /**
     * Recency order of the keys in indexes, least recently used first, so the oldest index can be
     * evicted when the cap is passed.
     */
    private LinkedList<String> indexedFiles = new LinkedList<String>();
    private MimbLogImpl mimbLog = null;

    @Override
    public void initProvider(ServiceProviderEnvironment environment) throws ServiceFaultException {
        // Repeat calls return early, so a second init neither creates another timer nor recreates
        // mimbLog.
        if (logDir != null)
            return;
        try {
            logDir = MetaIntegrationConfiguration.getDataFile("logs/mimb");
            logDir.mkdirs();
            cleaner = new SimpleTimer("GC_LogServiceProvider");
            // Schedules a FileCleanupTask over the log directory on a named timer; the cast binds
            // to 15 only, so the value passed is the int 900, and deinit closes this timer.
            cleaner.schedule(new FileCleanupTask(logDir), (short) 15 * 60);
        } catch (Exception e) {
            throw new ServiceFaultException(e.getMessage(), e);
        }
        // Built after the try so that it only exists once the directory and the cleaner were set
        // up without error.
        mimbLog = new MimbLogImpl(this);
    }

    @Override
    public void deinit() {
        if (cleaner != null)
            cleaner.close();
    }

    public void executeServiceCall(Element elm, FileData fileData,
            Document doc, String action) throws ServiceFaultException {
        // Guards every request type, since all handlers resolve handles and paths against logDir.
        if (logDir == null)
            throw new ServiceFaultException(SFCM.SERVICE_ISNT_INITIALIZED.getMessage());
        String name = elm.getLocalName();
        try {
            if (CREATE_LOG_FILE_REQUEST.equals(name))
                createLogFile(elm, doc);
            else if (DELETE_LOG_FILE_REQUEST.equals(name))
                deleteLogFile(elm, doc);
            else if (GET_LOG_LINES_REQUEST.equals(name))
                getLogLines(elm, doc);
            else if (GET_EVENTS_COUNT_REQUEST.equals(name))
                getEventsCount(elm, doc);
            else if (GET_OPERATION_STATUS_REQUEST.equals(name))
                getOperationStatus(elm, doc);
            else if (GET_EVENTS_PAGE_REQUEST.equals(name))
                getEventsPage(elm, doc);
            else if (GET_EVENT_POSITION_REQUEST.equals(name))
                getEventPosition(elm, doc);
            else if (GET_NEXT_EVENTS_REQUEST.equals(name))
                getNextEvents(elm, doc);
            else if (PURGE_EVENTS_REQUEST.equals(name))
                purgeEvents(elm, doc);
            else if (LOG_EVENTS_REQUEST.equals(name))
                logEvents(elm, doc);
            else
                throw new ServiceFaultException(SFCM.UNKNOWN_SERVICE.getMessage(name));
        } catch (IOException ioe) {
            // Only IOException is wrapped here; ServiceFaultException from the handlers passes
            // through unchanged and unchecked exceptions are not converted.
            throw new ServiceFaultException(ioe.getMessage(), ioe);
        }
    }

    protected ServiceProvider getServiceProvider() {
        return this;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    // ---------------------------------------------------------------------------

    private void createLogFile(Element request, Document doc) throws ServiceFaultException {
        // File.createTempFile needs a prefix of at least three characters and throws
        // IllegalArgumentException otherwise, which this wrapper does not catch.
        File file = createLogFile(request.getAttribute(ATTR_PREIFX));
        String path = file.getAbsolutePath();
        // The handle is the absolute path with the log directory's path cut off, so it keeps the
        // leading separator: for a directory /data/logs/mimb and a file /data/logs/mimb/job123.log
        // the handle is /job123.log, which new File(logDir, handle) turns back into the same file.
        String handle = path.substring(logDir.getAbsolutePath().length());
        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, CREATE_LOG_FILE_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);
        resp.setAttribute(ATTR_FILE_HANDLE, handle);
        resp.setAttribute(ATTR_FILE_PATH, path);
    }

    public File createLogFile(String prefix) throws ServiceFaultException {
        try {
            // Creates an empty file with a generated unique name between the prefix and the .log
            // suffix inside logDir.
            return File.createTempFile(prefix, ".log", logDir);
        } catch (IOException ioe) {
            throw new ServiceFaultException(ioe.getMessage(), ioe);
        }
    }

    private void deleteLogFile(Element request, Document doc)
            throws ServiceFaultException, IOException {
        deleteLogFile(request.getAttribute(ATTR_FILE_HANDLE));
        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, DELETE_LOG_FILE_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);
    }

    public void deleteLogFile(String fileHandle) throws ServiceFaultException, IOException {
        // The handle is checked before it is joined to logDir, so a handle containing ".." is
        // refused here.
        checkFileHandle(fileHandle);
        File file = new File(logDir, fileHandle);
        // A file that is already gone counts as deleted; only a failed delete of an existing file
        // raises a fault.
        if (file.exists() && !file.delete())
            throw new ServiceFaultException(LOGS.CANT_REMOVE_LOG_FILE.getMessage(fileHandle));
    }

    private void getLogLines(Element elm, Document doc) throws ServiceFaultException, IOException {

        String fileHandle = elm.getAttribute(ATTR_FILE_HANDLE);
        checkFileHandle(fileHandle);

        // startLine counts only lines that pass the level filter, not physical lines in the file.
        int startLine = SoapUtil.getInt(elm.getAttribute(ATTR_START_LINE));
        if (startLine < 0)
            startLine = 0;

        int maxLines = SoapUtil.getInt(elm.getAttribute(ATTR_MAX_LINES));
        // Zero, negative or absent values all give a page of 1000 lines.
        if (maxLines < 1)
            maxLines = 1000;

        // levels outside 1..6 fall back to the most verbose one
        int level = SoapUtil.getInt(elm.getAttribute(ATTR_LEVEL));
        if (level < 1 || level > 6)
            level = 6;

        ArrayList lines = new ArrayList();
        // A sequence number of 0 selects the startLine path in the public getLogLines rather than
        // the sequence-number search.
        boolean hasMore = getLogLines(fileHandle, startLine, 0, maxLines, level, lines);

        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, GET_LOG_LINES_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_COMMON);
        // Tells the client whether another page can be asked for with startLine moved forward by
        // the number of lines returned.
        resp.setAttribute(ATTR_HAS_MORE_LINES, Boolean.toString(hasMore));

        for (int index = 0; index < lines.size(); index++) {
            LogEvent logEvent = (LogEvent) lines.get(index);
            Element msg = XmlUtil.appendNewElement(resp, SoapUtil.NS_COMMON, ELM_MESSAGE);
            // The numeric level is sent as text through MessageLiteral, while the time is written
            // as a UTC date string.
            msg.setAttribute(ATTR_TYPE, MessageLiteral.convertLevelToText(logEvent.getLevel()));
            msg.setAttribute(ATTR_TIMESTAMP, DateUtil.formatUtcDate(logEvent.getTime()));
            msg.setAttribute(ATTR_CODE, logEvent.getCode());
            // The stack trace attribute is written only when one is present, so clients must treat
            // it as optional.
            if (logEvent.getStackTrace() != null)
                msg.setAttribute(ATTR_STACK_TRACE, logEvent.getStackTrace());
            msg.setAttribute(ATTR_THREAD_ID, logEvent.getThreadId());
            XmlUtil.setElementValue(msg, logEvent.getText());
        }

    }

    // will return false in case its end of log reached
    public boolean getLogLines(String fileHandle, int startLine,
            long startingFromSequenceNum, int maxLines, int level, List<LogEvent> lines)
            throws ServiceFaultException, IOException {

        // if startingFromSequenceNum > 0 look for lines with sequence number greater then startingFromSequenceNum

        File file = new File(logDir, fileHandle);
        // Missing files are a fault, not an empty result; no handle check happens on this path,
        // unlike deleteLogFile.
        if (!file.exists())
            throw new ServiceFaultException(LOGS.CANT_FIND_LOG_FILE.getMessage(fileHandle));

        // One factory serves every line parsed in this call, and readLine asks it for a new parser
        // per line.
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();

        RandomAccessBufferedFile rafile = new RandomAccessBufferedFile(file);
        boolean hasMore = true;
        try {

            // The same list object is returned to every caller for this handle, so the
            // synchronized block serializes readers of one file while they grow its index.
            ArrayList logIndex = getLogIndex(fileHandle);

            synchronized (logIndex) {

                // find startLine
                int lineIndex = 0;
                int count = 0;

                // while finding log line by sequence number
                if (startingFromSequenceNum > 0) {
                    long seqNum = 0L;
                    while (seqNum <= startingFromSequenceNum) {
                        if (getEventType(rafile, logIndex, lineIndex, parserFactory) < 0) {
                            hasMore = false;
                            break;
                        }
                        seqNum++;
                        lineIndex++;
                    }
                } else {
                    while (count < startLine) {
                        int lineType = getEventType(rafile, logIndex, lineIndex, parserFactory);
                        if (lineType < 0) {
                            hasMore = false;
                            break;
                        }
                        if (lineType <= level)
                            count++;
                        lineIndex++;
                    }
                }

                if (hasMore) {

                    // read log lines
                    while (lines.size() < maxLines) {

                        // getEventType either reads the level from the index or reads and indexes
                        // the next line, so by the time readLine is called below the line is
                        // indexed and is read again from its stored start offset.
                        int lineType = getEventType(rafile, logIndex, lineIndex, parserFactory);
                        if (lineType < 0) {
                            hasMore = false;
                            break;
                        }

                        // Lines whose level number is above the requested level are skipped but
                        // still advance lineIndex, so the index stays in step with the file.
                        if (lineType <= level) {

                            LogEvent logEvent = readLine(rafile, logIndex, lineIndex, parserFactory);
                            if (logEvent == null) {
                                hasMore = false;
                                break;
                            }

                            lines.add(logEvent);
                        }

                        lineIndex++;
                    }
                    // When the loop stopped because the page was full, more data is reported only
                    // while the file's read position is short of its length.
                    if (hasMore)
                        hasMore = rafile.getPosition() < rafile.length();
                }

            }
        } finally {
            rafile.close();
        }

        return hasMore;
    }

    public int getLogEventPosition(String fileHandle, long sequenceNum, int level)
            throws ServiceFaultException, IOException {
        // Scans the file in pages of 1000 lines filtered by level and returns the event's position
        // within that filtered sequence, or -1 when no line has that number.
        ArrayList lines = new ArrayList();
        boolean hasMore = true;
        int offset = 0;
        int position = -1;
        while (hasMore) {

            // The sequence number argument is 0, so paging uses offset as a startLine counted in
            // filtered lines.
            hasMore = getLogLines(fileHandle, offset, 0L, 1000, level, lines);
            if (lines.size() < 1)
                break;

            // Sequence numbers rise with line order, so a page only needs to be searched when its
            // last number reaches the target; otherwise the next page starts right after it.
            if (((LogEvent) lines.get(lines.size() - 1)).getSequenceNumber() >= sequenceNum) {
                // find event
                for (int index = 0; index < lines.size(); index++) {
                    if (((LogEvent) lines.get(index)).getSequenceNumber() == sequenceNum) {
                        // For a target at the 6th line of the second page the position is 1000 + 5
                        // = 1005.
                        position = offset + index;
                        hasMore = false;
                        break;
                    } else if (((LogEvent) lines.get(index)).getSequenceNumber() > sequenceNum) {
                        // no such sequence number found
                        hasMore = false;
                        break;
                    }
                }
            } else {
                offset += lines.size();
                lines.clear();
            }
        }
        return position;
    }

    public int getLogLinesCount(String fileHandle, int level)
            throws ServiceFaultException, IOException {
        File file = new File(logDir, fileHandle);
        if (!file.exists())
            throw new ServiceFaultException(LOGS.CANT_FIND_LOG_FILE.getMessage(fileHandle));

        SAXParserFactory parserFactory = SAXParserFactory.newInstance();

        RandomAccessBufferedFile rafile = new RandomAccessBufferedFile(file);
        boolean hasMore = true;

        int totalCount = 0;

        try {

            // Counting walks every line to the end of the file, which also fills the whole index
            // for this handle, so later page requests can take levels from memory.
            ArrayList logIndex = getLogIndex(fileHandle);

            synchronized (logIndex) {

                // count lines up to the given level
                int lineIndex = 0;

                while (hasMore) {
                    int lineType = getEventType(rafile, logIndex, lineIndex, parserFactory);
                    if (lineType < 0) {
                        hasMore = false;
                        break;
                    }
                    // Only lines whose level number is at or below the requested level are
                    // counted, matching the filter getLogLines uses.
                    if (lineType <= level)
                        totalCount++;
                    lineIndex++;
                }

                if (hasMore) {
                    hasMore = rafile.getPosition() < rafile.length();
                }

            }
        } finally {
            rafile.close();
        }

        return totalCount;
    }

    private LogEvent readLine(RandomAccessBufferedFile rafile, ArrayList<LogLineIndexItem> index,
            int lineIndex, SAXParserFactory parserFactory) throws IOException {
        String logxml = null;
        long startOffset = -1;
        long endOffset = -1;
        // A line equal to the index size is the next one to discover; any line beyond it cannot be
        // located, because its start offset is only known from the previous line's end.
        if (lineIndex == index.size()) {

            // reading log line not indexed yet
            if (lineIndex == 0)
                startOffset = 0L;
            else
                startOffset = index.get(lineIndex - 1).getEndOffset();

            rafile.seek(startOffset);
            logxml = rafile.readLine();
            // A null readLine means the end of the file, which callers take as no more lines.
            if (logxml == null)
                return null;

            // The end offset is stored so the following line can be found by seek without reading
            // this one again.
            endOffset = rafile.getPosition();

        } else if (lineIndex < index.size()) {

            // reading indexed log line
            startOffset = index.get(lineIndex).getStartOffset();
            rafile.seek(startOffset);
            logxml = rafile.readLine();
            if (logxml == null)
                return null;

        } else {
            throw new IllegalStateException("Reading line beyond index: " + lineIndex + "/"
                    + index.size());
        }

        // parse log line XML
        LogEvent logEvent = new LogEvent();
        // The sequence number is set to the physical line index, whatever the file stored, so
        // numbers run 0, 1, 2 in file order and match the skip arithmetic in getLogLines.
        logEvent.setSessionId(0);
        logEvent.setSequenceNumber(lineIndex); // reindex
        LogLineParser parser = new LogLineParser(logEvent);
        try {
            // Each line is a separate XML fragment parsed by LogLineParser into the event; if
            // parsing fails the raw line becomes the text and the other fields keep whatever
            // LogEvent holds by default.
            parserFactory.newSAXParser().parse(new InputSource(new StringReader(logxml)), parser);
        } catch (Exception e) {
            logEvent.setText(logxml);
        }

        if (lineIndex == index.size()) {
            index.add(new LogLineIndexItem(startOffset, endOffset, logEvent.getLevel()));
        }

        return logEvent;
    }

    /**
     * Returns a line's level, or -1 at the end of the file; indexed lines are answered from memory
     * without touching the file.
     */
    private int getEventType(RandomAccessBufferedFile rafile, ArrayList<LogLineIndexItem> index,
            int lineIndex, SAXParserFactory parserFactory) throws IOException {
        if (lineIndex < index.size()) {
            return ((LogLineIndexItem) index.get(lineIndex)).getType();
        } else {
            LogEvent evt = readLine(rafile, index, lineIndex, parserFactory);
            if (evt == null)
                return -1;
            return evt.getLevel();
        }
    }

    private ArrayList<LogLineIndexItem> getLogIndex(String fileHandle) {
        synchronized (indexes) {
            // Creates an empty index on first use and otherwise moves the handle to the most
            // recent end of the recency list.
            ArrayList result = indexes.get(fileHandle);
            if (result == null) {
                result = new ArrayList<LogLineIndexItem>();
                indexes.put(fileHandle, result);
                indexedFiles.addLast(fileHandle);
                // Evicts the least recently used indexes until at most 100 remain; callers already
                // holding an evicted list keep using it, and a later request simply builds a new
                // one.
                while (indexes.size() > 100)
                    indexes.remove(indexedFiles.removeFirst());
            } else {
                indexedFiles.remove(fileHandle);
                indexedFiles.addLast(fileHandle);
            }
            return result;
        }
    }

    private void checkFileHandle(String fileHandle) throws ServiceFaultException {
        // Rejects any handle containing "..", wherever it occurs in the string.
        if (fileHandle.indexOf("..") >= 0)
            throw new ServiceFaultException(LOGS.WRONG_LOG_HANDLE.getMessage(fileHandle));
    }

    // MIMB Log Events -----------------------------------------------------------

    private void getEventsCount(Element elm, Document doc) throws ServiceFaultException,
            IOException {
        // The remaining handlers read their parameters with SoapUtil and pass them to mimbLog,
        // then write the results into the response element.
        int eventsSessionId = SoapUtil.getInt(elm.getAttribute("eventsSessionId"));
        int level = SoapUtil.getInt(elm.getAttribute(ATTR_LEVEL));

        int count = mimbLog.getEventsCount(eventsSessionId, level);

        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, GET_EVENTS_COUNT_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);
        resp.setAttribute("count", String.valueOf(count));
    }

    private void getEventsPage(Element elm, Document doc) throws ServiceFaultException, IOException {
        int eventsSessionId = SoapUtil.getInt(elm.getAttribute("eventsSessionId"));
        int level = SoapUtil.getInt(elm.getAttribute(ATTR_LEVEL));
        int startNum = SoapUtil.getInt(elm.getAttribute("startNum"));
        int maxEvents = SoapUtil.getInt(elm.getAttribute("maxEvents"));

        // A null result from mimbLog gives an empty response element rather than a fault.
        LogEvent[] events = mimbLog.getEventsPage(eventsSessionId, level, startNum, maxEvents);

        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, GET_EVENTS_PAGE_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);

        if (events != null) {
            for (LogEvent logEvent : events)
                printLogEvent(logEvent, resp);
        }
    }

    /**
     * Unlike getLogLines, events are written with the numeric level, the sequence number and the
     * time as raw milliseconds, and the text goes into an attribute instead of element content.
     */
    private void printLogEvent(LogEvent logEvent, Element resp) {
        Element logEventElement = XmlUtil.appendNewElement(resp, SoapUtil.NS_LOG, "LogEvent");
        logEventElement.setAttribute("code", logEvent.getCode());
        logEventElement.setAttribute("level", Integer.toString(logEvent.getLevel()));
        logEventElement.setAttribute("sequenceNumber", Long.toString(logEvent.getSequenceNumber()));
        if (logEvent.getStackTrace() != null)
            logEventElement.setAttribute("stackTrace", logEvent.getStackTrace());
        logEventElement.setAttribute("text", logEvent.getText());
        logEventElement.setAttribute("threadId", logEvent.getThreadId());
        logEventElement.setAttribute("time", Long.toString(logEvent.getTime()));
    }

    private void getEventPosition(Element elm, Document doc) throws ServiceFaultException,
            IOException {
        int eventsSessionId = SoapUtil.getInt(elm.getAttribute("eventsSessionId"));
        int level = SoapUtil.getInt(elm.getAttribute(ATTR_LEVEL));
        // The sequence number is parsed as an int and then widened to long.
        long sequenceNum = SoapUtil.getInt(elm.getAttribute("sequenceNum"));

        int position = mimbLog.getEventPosition(eventsSessionId, level, sequenceNum);

        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, GET_EVENT_POSITION_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);
        resp.setAttribute("position", String.valueOf(position));
    }

    private void getOperationStatus(Element elm, Document doc) throws ServiceFaultException,
            IOException {
        int eventsSessionId = SoapUtil.getInt(elm.getAttribute("eventsSessionId"));
        int level = SoapUtil.getInt(elm.getAttribute(ATTR_LEVEL));
        // Long.parseLong throws NumberFormatException for an absent or non-numeric attribute, and
        // that exception passes out of executeServiceCall without conversion.
        long afterSequenceNum = Long.parseLong(elm.getAttribute("afterSequenceNum"));
        int maxEvents = SoapUtil.getInt(elm.getAttribute("maxEvents"));
        int waitTime = SoapUtil.getInt(elm.getAttribute("waitTime"));

        OperationStatus operationStatus = mimbLog.getOperationStatus(eventsSessionId, level,
                afterSequenceNum, maxEvents, waitTime);

        Element resp = XmlUtil
                .appendNewElement(doc, SoapUtil.NS_LOG, GET_OPERATION_STATUS_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);
        resp.setAttribute("operationId", Integer.toString(operationStatus.getOperationId()));
        resp.setAttribute("statusCode", Short.toString(operationStatus.getStatusCode()));
        resp.setAttribute("thereMoreLogEvents",
                Boolean.toString(operationStatus.isThereMoreLogEvents()));

        // The status fields are always written, while event children appear only when the status
        // carries a list.
        if (operationStatus.getLogEvents() != null) {
            for (LogEvent logEvent : operationStatus.getLogEvents())
                printLogEvent(logEvent, resp);
        }
    }

    private void getNextEvents(Element elm, Document doc) throws ServiceFaultException, IOException {
        int eventsSessionId = SoapUtil.getInt(elm.getAttribute("eventsSessionId"));
        int level = SoapUtil.getInt(elm.getAttribute(ATTR_LEVEL));
        long afterSequenceNum = Long.parseLong(elm.getAttribute("afterSequenceNum"));
        int maxEvents = SoapUtil.getInt(elm.getAttribute("maxEvents"));

        LogEvent[] events = mimbLog.getNextEvents(eventsSessionId, level, afterSequenceNum,
                maxEvents);

        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, GET_NEXT_EVENTS_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);

        if (events != null) {
            for (LogEvent logEvent : events)
                printLogEvent(logEvent, resp);
        }
    }

    private void purgeEvents(Element elm, Document doc) throws ServiceFaultException, IOException {
        int eventsSessionId = SoapUtil.getInt(elm.getAttribute("eventsSessionId"));

        mimbLog.purgeLogEvents(eventsSessionId);

        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, PURGE_EVENTS_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);
    }

    private void logEvents(Element elm, Document doc) throws ServiceFaultException, IOException {
        int eventsSessionId = SoapUtil.getInt(elm.getAttribute("eventsSessionId"));

        // Each LogEvent child is turned back into an event with the same attribute names
        // printLogEvent writes, so events read from one response can be sent back unchanged.
        List children = XmlUtil.getChildElements(elm, SoapUtil.NS_LOG, "LogEvent");
        List<LogEvent> events = new ArrayList<LogEvent>();
        for (Element evtElm : (List<Element>) children) {
            LogEvent logEvent = new LogEvent();
            logEvent.setCode(evtElm.getAttribute("code"));
            logEvent.setLevel(SoapUtil.getInt(evtElm.getAttribute("level")));
            // A malformed sequenceNumber or time throws NumberFormatException while parsing,
            // before any event in the request is passed to mimbLog.
            logEvent.setSequenceNumber(Long.parseLong(evtElm.getAttribute("sequenceNumber")));
            if (evtElm.hasAttribute("stackTrace"))
                logEvent.setStackTrace(evtElm.getAttribute("stackTrace"));
            logEvent.setText(evtElm.getAttribute("text"));
            logEvent.setThreadId(evtElm.getAttribute("threadId"));
            logEvent.setTime(Long.parseLong(evtElm.getAttribute("time")));

            events.add(logEvent);
        }

        // All events of one request reach mimbLog in a single call, in document order.
        mimbLog.logEvents(eventsSessionId, events.toArray(new LogEvent[events.size()]));

        Element resp = XmlUtil.appendNewElement(doc, SoapUtil.NS_LOG, LOG_EVENTS_RESPONSE);
        XmlUtil.addNamespaceAttribute(resp, SoapUtil.NS_LOG);
    }

}
