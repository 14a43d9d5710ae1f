/*
 * Collects every page of a paged Qlik cloud listing of items or spaces into one list. Subclasses
 * supply the three fetch methods, which get the first page through doGetData or doGetDataByUrl.
 * getNextPages then adds that page's entries and, if the page has a next link, fetches the page at
 * getNextPageUrl() by full url through getNextItems or getNextSpaces, which call getNextPages
 * again. This continues until a page has no next link, so one stack frame is used per page. The
 * protected url field, which subclasses set, is the base that page urls and queries are built on.
 */
package MITI.bridges.qliksense.Import.CloudClient;

import MITI.MIRException;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.QlikItems;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Spaces;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/* Base client for the Qlik cloud REST api; collects paged items and spaces */
public abstract class CloudClient implements ICloudClient {

	/**
	 * Shared Gson instance that subclasses use to parse response bodies into the requested types.
	 */
	protected Gson gson = new GsonBuilder()
			.create();
	/**
	 * Base url set by subclass constructors; subclasses strip its length from full page urls to
	 * locate backup files.
	 */
	protected String url;

	public abstract <T> T doGetData(String path, Type type, Map<String, String> params);

	public abstract String doGetDataRaw(String path, Map<String, String> params);

	public abstract <T> T doGetDataByUrl(String path, Type type);

	public List<CloudDocument> getItems(String path, Map<String, String> params) {
		List<CloudDocument> result = new ArrayList<CloudDocument>();
		QlikItems response = doGetData(path, QlikItems.class, params);

		getNextPages(result, response);

		return result;

	}

	/**
	 * The url is built by plain concatenation with no separator added, so path and query must
	 * carry their own slash and question mark.
	 */
	public List<CloudDocument> getItems(String path, String query) {
		List<CloudDocument> result = new ArrayList<CloudDocument>();
		QlikItems response = doGetDataByUrl(url + path + query, QlikItems.class);

		getNextPages(result, response);

		return result;

	}

	/**
	 * Here path must already be a full url, because it is passed to doGetDataByUrl unchanged.
	 */
	public List<CloudDocument> getItems(String path) {
		List<CloudDocument> result = new ArrayList<CloudDocument>();
		QlikItems response = doGetDataByUrl(path, QlikItems.class);

		getNextPages(result, response);

		return result;

	}

	private void getNextItems(String path, List<CloudDocument> result) {
		QlikItems response = doGetDataByUrl(path, QlikItems.class);

		getNextPages(result, response);
	}

	public List<Space> getSpaces(String path, Map<String, String> params) throws MIRException {
		List<Space> result = new ArrayList<>();
		Spaces response = doGetData(path, Spaces.class, params);

		// Unlike the items methods, a missing first page is an error here; a null later page
		// ends the paging.
		if (response == null) {
			throw new MIRException("Cannot get Sapces");
		}
		getNextPages(result, response);

		return result;

	}

	private void getNextSpaces(String nextPage, List<Space> result) {

		Spaces response = doGetDataByUrl(nextPage, Spaces.class);
		if (response == null)
			return;
		getNextPages(result, response);

	}

	private void getNextPages(List<Space> result, Spaces response) {
		result.addAll(response.spaces);
		if (response.links != null && response.links.next != null)
			getNextSpaces(response.getNextPageUrl(), result);

	}

	/**
	 * A null page, which a failed fetch returns, ends the paging silently: items gathered so far
	 * are kept, and a failed first page gives an empty list.
	 */
	private void getNextPages(List<CloudDocument> result, QlikItems response) {
		if (response != null) {
			result.addAll(response.qlikItems);
			if (response.links != null && response.links.next != null)
				getNextItems(response.getNextPageUrl(), result);
		}

	}
}
