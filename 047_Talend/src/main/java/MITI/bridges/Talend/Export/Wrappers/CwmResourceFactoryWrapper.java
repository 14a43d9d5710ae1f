/*
 * Loads a CWM resource factory class by reflection and creates XMI resources through it. The
 * constructor picks the class's package from the major version in TalendVersion (6 and above, or
 * below 6) and throws MIRException if the class cannot be found or built. After that,
 * createResource looks up the factory's createResource(URI) method on each call. It logs and
 * returns null when the lookup or the invocation fails.
 */
package MITI.bridges.Talend.Export.Wrappers;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.TalendVersion;
import MITI.messages.MIRTalend.MBI_TALEND;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class CwmResourceFactoryWrapper {
	
	Object resourceFactory = null;

	public CwmResourceFactoryWrapper() throws MIRException {
		Class resourceFactoryClass = null;
		String className = null;
		// Major version 6 or higher selects the org.talend.model.emf package; any lower version
		// selects org.talend.commons.emf.
		if (TalendVersion.TalendVersionMajor >= 6) {
			className = "org.talend.model.emf.CwmResourceFactory";
		}
		else {
			className = "org.talend.commons.emf.CwmResourceFactory";
		}
		try {
			resourceFactoryClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			MBI_TALEND.DBG.log("Class '" + className + "' is not found.");
			throw new MIRException("Class '" + className + "' is not found.");
		}
		try {
			resourceFactory = resourceFactoryClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			MBI_TALEND.DBG.log("Cannot instantiate 'org.talend.model.emf.CwmResourceFactory' class.");
			throw new MIRException("Cannot instantiate 'org.talend.model.emf.CwmResourceFactory' class.");
		}
		return;
	}
	
	public XMIResourceImpl createResource(URI uri) {
		Method createResource = null;
		try {
			// getMethod finds only public methods, including inherited ones, and the lookup is
			// repeated on every call rather than cached.
			createResource = resourceFactory.getClass().getMethod("createResource", new Class[] { URI.class });
		} catch (NoSuchMethodException | SecurityException e) {
			MBI_TALEND.DBG.log("Cannot find 'createResource' method in CwmResourceFactory class.");
		}
		XMIResourceImpl xmiResource = null;
		if (createResource != null) {
			try {
				// A ClassCastException from this cast is not among the caught exceptions, so it
				// reaches the caller.
				xmiResource =  (XMIResourceImpl)createResource.invoke(resourceFactory, uri);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				MBI_TALEND.DBG.log("Cannot call 'createResource' method for CwmResourceFactory class.");
			}
		}
		return xmiResource;
	}
	
}
