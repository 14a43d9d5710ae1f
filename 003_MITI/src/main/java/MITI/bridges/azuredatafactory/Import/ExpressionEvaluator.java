/*
 * Evaluates text as JavaScript through the graal.js script engine and returns the result as a
 * string. It falls back to the input itself when evaluation fails or yields nothing.
 */
package MITI.bridges.azuredatafactory.Import;

import java.util.Iterator;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ExpressionEvaluator
{

	ScriptEngine engine;
	
	public ExpressionEvaluator()
	{
		ScriptEngineManager manager = new ScriptEngineManager();
		engine = manager.getEngineByName("graal.js");
	}	
	
	/**
	 * A map result gives the value of its first entry, an empty map or null gives the input, and
	 * anything else gives its toString, so 'a'+'b' returns ab. A ScriptException prints its stack
	 * trace and returns the input.
	 */
	public String evaluate(String input)
	{
		Object result;
		String value;
		try
		{
			result = engine.eval(input);
			if (result instanceof Map)
			{
				Map resultMap = (Map)result;
				Iterator<Object> it = resultMap.entrySet().iterator();
				if (it.hasNext())
				{
					value = ((Map.Entry<String, Object>)it.next()).getValue().toString();
				}
				else
					value = input;
			}
			else
				value = result == null ? input : result.toString();
		}
		catch (ScriptException ex)
		{
			value = input;
			ex.printStackTrace();
		}
		return value;
	}
	
}
