/*
 * Turns a raw JSON reply from the Qlik engine into a number, while subclasses build the request
 * text and interpret a successful result object. parseResponse(String) returns -1 for a null,
 * unparsable or error reply and -2 for the OnConnected greeting. For any other reply it returns
 * whatever the subclass returns for the reply's result member.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public abstract class BaseQlikEngineWrapper implements IQlikEngineWrapper
{
	protected abstract String prepareRequestInternal(int requestId);
	
	/**
	 * Receives only the value of the reply's result member, and its return value is passed back
	 * unchanged to callers of parseResponse(String).
	 */
	protected abstract long parseResponse(JSONObject jsonObject);

	protected abstract String getRequestName();

    public long parseResponse(String response)
    {
        if (response == null)
        {
        	BLIB.DBG_DEBUG.log("Empty json");
            return -1;
        }
        JSONParser parser = new JSONParser();
        JSONObject jsonObject = null;
        BLIB.DBG_DEBUG.log("Print json");
        // The log holds at most the first 5000 characters of any reply.
        if (response.length() > 5000)
        	BLIB.DBG_DEBUG.log("Result " + getRequestName() + ":" + response.substring(0, 5000));
        else
        	BLIB.DBG_DEBUG.log("Result " + getRequestName() + ":" + response);
        
        try
        {
            BLIB.DBG_DEBUG.log("Parse json");   
            jsonObject = (JSONObject)parser.parse(response);
            // A JSON null literal returns -1 here; a reply that is not an object also ends in -1,
            // through the failed cast reaching the catch block.
            if (jsonObject == null)
            	return -1;
            JSONObject result = (JSONObject)jsonObject.get("result");
            if (result != null)
            {
                 return parseResponse(result);
            }
            else
            {
                Object method = jsonObject.get("method");
                // A reply with no result but method OnConnected is reported as -2 instead of being
                // logged as an error.
                if (method != null && method.toString().equals("OnConnected"))
                {
                	//	This is the first event from the Qlik engine. We need to wait
                	BLIB.DBG_DEBUG.log("OnConnected event");
                	return -2;
                }
                
                JSONObject error = (JSONObject)jsonObject.get("error");
                
                // For example, an error with message X and parameter Y gives "Cannot <request
                // name> : Message=X Parameter=Y"; with no error member, the whole reply text is
                // appended instead.
                String errorMessage = "Cannot " + getRequestName() + " : ";
                if (error != null)
                {
                	Object messageValue = error.get("message");
                	Object parameterValue = error.get("parameter");
                	String message = messageValue != null ? messageValue.toString() : null;
                	String parameter = parameterValue != null ? parameterValue.toString() : null;
                	if (message != null)
            			errorMessage += "Message=" + message;
                	if (parameter != null)
            			errorMessage += " Parameter=" + parameter;
                }
                else
                {
                	errorMessage += response;
                }
                MBI_QS.EXCEPTION.log(errorMessage);
                return -1;
            }
        }
        catch(Exception e)
        {
        	MBI_QS.EXCEPTION.log(e, e.getMessage() + ". " + response);
            return -1;
        }
    }

	@Override
	public String prepareRequest(int requestId) 
	{
		return prepareRequestInternal(requestId);
	}
}
