/*
 * Builds a single Gson parser on first request, with custom deserializers registered for three
 * entity types, and hands that same instance to every later caller.
 */
package MITI.bridges.azuredatafactory.Import;

import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterList;
import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterListDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonAdapterBuilder {
	private static Gson gson = null;

	/**
	 * Lazily created shared instance with the custom deserializers registered.
	 * @return the shared Gson instance
	 */
	public static Gson get() {
		// The outer check skips the lock once the instance exists, and the inner check stops a
		// thread that waited on the lock from replacing an instance that another thread built in
		// the meantime.
		if (gson == null) {
			synchronized (GsonAdapterBuilder.class) {
				if (gson == null) {
					GsonBuilder builder = new GsonBuilder();
					builder.registerTypeAdapter(DynamicContent.class, new DynamicContentDeserializer());

					builder.registerTypeAdapter(ParameterList.class, new ParameterListDeserializer() );

					builder.registerTypeAdapter(BasicEntity.class, new BasicEntity.BasicEntityDeserializer() );

					gson = builder.create();
				}
			}
		}

		return gson;

	}
}
