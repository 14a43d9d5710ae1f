package MITI.bridges.qliksense.Import.CloudClient;

import MITI.MIRException;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Reads Qlik cloud data either live over REST or from a folder of saved responses.
 */
public interface ICloudClient {

	/* Helper method to connect to the REST API 
	 * @param path rest apis endpoint (e.g. users, reload-tasks...)
	 * @param type Java data type for the gson parser 
	 * @param params additional parameter passed to the query
	 * @return an object of type T*/
	public abstract <T> T doGetData(String path, Type type, Map<String, String> params);

	/* Helper method to connect to the REST API 
	 * @param endpoint rest apis endpoint (e.g. users, reload-tasks...)
	 * @param params additional parameter passed to the query 
	 * @return a string in JSON format*/
	public abstract String doGetDataRaw(String endpoint, Map<String, String> params);

	/* Helper method to connect to the REST API
	 * @param endpoint Full url for apis GET request 
	 * @param type Java data type for the gson parser 
	 * @return an object of type T*/
	public abstract <T> T doGetDataByUrl(String endpoint, Type type);

	/* Collects the items of all result pages
	 * @param path rest apis endpoint
	 * @param params additional parameter passed to the query 
	 * @return the list of items*/
	public abstract List<CloudDocument> getItems(String path, Map<String, String> params);

	/* Collects the items of all result pages
	 * @param path rest apis endpoint
	 * @param query query string appended to the url 
	 * @return the list of items*/
	public abstract List<CloudDocument> getItems(String path, String query);

	/* Collects the spaces of all result pages
	 * @param path rest apis get-spaces path
	 * @param params additional parameter passed to the query 
	 * @return the list of spaces*/
	public abstract List<Space> getSpaces(String path, Map<String, String> params) throws MIRException;
}
