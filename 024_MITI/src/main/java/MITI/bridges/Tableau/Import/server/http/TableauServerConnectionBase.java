/*
 * Base of the server connections. getConnection builds the REST connection and signs in, unless
 * the backup storage is read-only; in that case a user is made from the given name alone and
 * nothing is sent to the server. Subclasses keep each response page with write, which puts it
 * after the pages of its kind kept so far. They read the pages back with readCollectionFromCache
 * or readMapFromCache, which parse every page with a fresh handler and merge the results.
 * getDownloadingFileName and printDownloadDetailsMessage help subclasses name and log downloaded
 * packages.
 */
package MITI.bridges.Tableau.Import.server.http;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.Tableau.Import.server.CacheFiles;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.rest.TableauServerConnectionRest;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRTableau.MBI_TABLEAU;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * A connection to a Tableau server: signs in, lists projects, workbooks, data sources and views,
 * downloads workbooks and data sources. Each response page is kept in the backup storage (page 1
 * as the file of its kind, then "name_2", ...), and read back from there.
 */
public abstract class TableauServerConnectionBase {
	/**
	 * Takes the value after filename=, quoted or not, up to a quote or semicolon: attachment;
	 * filename="Sales.twbx" gives Sales.twbx.
	 */
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

	private final String server;
	protected final BackupStorage backupStorage;
	/**
	 * Set by getConnection after the constructor returns, so it is null while the subclass is
	 * being built.
	 */
	protected TableauUser currentUser;

	protected TableauServerConnectionBase(String server, BackupStorage backupStorage) {
		this.server = server;
		this.backupStorage = backupStorage;
	}

	/**
	 * Signs in on the server with its REST API. Restoring from a backup (read only storage) the
	 * server is not asked: every answer comes from the backup.
	 */
	public static TableauServerConnectionBase getConnection(String server, String site, String user, String password, boolean importPreviews,
			BackupStorage backupStorage) throws MIRException {
		TableauServerConnectionBase connection = new TableauServerConnectionRest(server, importPreviews, backupStorage);
		MBI_TABLEAU.DBG_SERVER_REST_IDENTIFIED.log();
		// When restoring, no password is sent and the user gets an empty id and site, so its
		// getSitePrefix is "". A null site is sent as "".
		connection.currentUser = backupStorage.isReadOnly() ? new TableauUser("", user, "", "")
				: connection.authenticate(user, password, site == null ? "" : site);
		return connection;
	}

	public String getServer() {
		return server;
	}

	public TableauUser getCurrentUser() {
		return currentUser;
	}

	protected HttpURLConnection getConnection(URL url) throws IOException {
		return (HttpURLConnection) url.openConnection();
	}

	public abstract TableauUser authenticate(String user, String password, String siteName) throws MIRException;

	public abstract Collection<TableauBrowseDatasource> queryDatasources() throws MIRException;

	public abstract Collection<TableauBrowseDatasource> queryDatasources(MITI.bridges.Tableau.Objects.TableauDataStoreTypes dstype) throws MIRException;

	public abstract Collection<TableauBrowseWorkbook> queryWorkbooks() throws MIRException;

	public abstract Collection<TableauView> queryViews() throws MIRException;

	public abstract Collection<TableauBrowseProject> queryProjects() throws MIRException;

	public abstract boolean downloadDatasource(TableauBrowseDatasource ds, File drop, int maxAttempts, TableauInputType packageType) throws Exception;

	public abstract boolean downloadWorkbook(TableauBrowseWorkbook workbook, File drop, int maxAttempts) throws Exception;

	public abstract boolean queryWorkbookPermissions(TableauBrowseWorkbook workbook) throws MIRException;

	/** The file name the response gives (Content-Disposition), else the default. */
	protected String getDownloadingFileName(HttpURLConnection connection, String defaultName) {
		String header = connection.getHeaderField("Content-Disposition");
		Matcher m = header == null ? null : FILE_NAME.matcher(header);
		if (m != null && m.find()) {
			MBI_TABLEAU.DBG_SERVER_FILE.log(m.group(1));
			// getName keeps only the last path part, so "dir/Sales.twbx" gives Sales.twbx.
			return new File(m.group(1)).getName();
		}
		// Reached when the header is missing or has no filename; String.valueOf logs a missing
		// header as "null".
		MBI_TABLEAU.DBG_SERVER_FILE_UNDEFINED.log(defaultName, String.valueOf(header));
		return defaultName;
	}

	protected void printDownloadDetailsMessage(String fileName, HttpURLConnection connection) {
		MBI_TABLEAU.STS_SERVER_DOWNLOAD_PACKAGE_DETAILS.log(fileName);
		// getContentLengthLong gives -1 when the response states no length.
		MBI_TABLEAU.DBG_SERVER_DOWNLOAD_PACKAGE_PRINT_SIZE.log(String.valueOf(connection.getContentLengthLong()));
	}

	private File page(CacheFiles kind, int page) {
		// Page 1 has the bare name and later pages a suffix: page 3 of Workbooks asks for
		// "workbooks_3", with the extension taken from the kind.
		String request = page == 1 ? kind.getName() : kind.getName() + "_" + page;
		return backupStorage.getFile(request, request, kind.getExtension());
	}

	/** Keeps a response page after the pages of its kind kept so far; returns its file. */
	protected File write(CacheFiles kind, InputStream response) throws IOException, MIRException {
		int n = 1;
		// File.length is 0 for a missing file, so n stops at the first absent or empty page: with
		// pages 1 and 2 kept, the response goes to page 3.
		while (page(kind, n).length() > 0)
			n++;
		File file = page(kind, n);
		TableauUtil.persistResponse(response, file);
		return file;
	}

	private <T> void readCache(CacheFiles kind, Supplier<? extends TableauServerHandlerBase<T>> handler, java.util.function.Consumer<T> result)
			throws MIRException {
		// Stops at the first absent or empty page, matching how write numbers them, so pages after
		// a gap are not read.
		for (int n = 1; page(kind, n).length() > 0; n++) {
			// Each page gets a fresh handler, because a handler collects results as it parses.
			TableauServerHandlerBase<T> h = handler.get();
			try (InputStream in = java.nio.file.Files.newInputStream(page(kind, n).toPath())) {
				parseXmlResponse(in, h);
			} catch (IOException e) {
				// IO failures while reading a page are wrapped as MIRException, like parse
				// failures.
				throw new MIRException(e.getMessage(), e);
			}
			result.accept(h.getResults());
		}
	}

	/** The objects of all the pages kept of a kind. */
	protected <T> List<T> readCollectionFromCache(CacheFiles kind, Supplier<? extends TableauServerHandlerBase<Collection<T>>> handler) throws MIRException {
		List<T> result = new ArrayList<>();
		readCache(kind, handler, result::addAll);
		return result;
	}

	protected Map<String, String> readMapFromCache(CacheFiles kind, Supplier<? extends TableauServerHandlerBase<Map<String, String>>> handler)
			throws MIRException {
		Map<String, String> result = new LinkedHashMap<>();
		// With putAll, a key on a later page replaces the same key from an earlier page.
		readCache(kind, handler, result::putAll);
		return result;
	}

	public static void parseXmlResponse(InputStream in, DefaultHandler handler) throws MIRException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Turns off loading external DTDs and external general entities, so the parser does
			// not fetch them; a factory that lacks a feature throws, and that is wrapped below.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.newSAXParser().parse(in, handler);
		} catch (Exception e) {
			throw new MIRException(e.getMessage(), e);
		}
	}
}
