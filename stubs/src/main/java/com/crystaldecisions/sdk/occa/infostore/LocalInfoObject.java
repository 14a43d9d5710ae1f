// Stand-in for the InfoObjects of a SAP BusinessObjects Enterprise CMS (no server here): an object of
// the local repository folder that LocalInfoStore reads (its top comment gives the form), with the
// members of each kind the bridges call (folder, document, universe, category, shortcut, server).
package com.crystaldecisions.sdk.occa.infostore;

import com.businessobjects.mds.sdk.plugin.desktop.SLMetaDataInfoObject.IDSLUniverse;
import com.businessobjects.sdk.plugin.desktop.category.ICategory;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClient;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverseReference;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProviders;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.plugin.desktop.objectpackage.IObjectPackage;
import com.crystaldecisions.sdk.plugin.desktop.report.IReport;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;
import com.crystaldecisions.sdk.plugin.desktop.server.ServerState;
import com.crystaldecisions.sdk.plugin.desktop.shortcut.IShortcut;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

public class LocalInfoObject implements IFolder, IReport, IWebi, IFullClient, IUniverse, IUniverseReference, ICategory, IShortcut,
        IObjectPackage, IServer, IDSLUniverse {
    private final LocalInfoStore store;
    private final Element element;
    private final String table;
    private final LocalInfoObject parent;
    private final Props properties = new Props();

    LocalInfoObject(LocalInfoStore store, Element element, String table, LocalInfoObject parent) {
        this.store = store;
        this.element = element;
        this.table = table;
        this.parent = parent;
        properties.set("SI_ID", Integer.valueOf(element.getAttribute("id")));
        properties.set("SI_CUID", element.getAttribute("cuid"));
        properties.set("SI_KIND", element.getAttribute("kind"));
        properties.set("SI_NAME", element.getAttribute("title"));
        properties.set("SI_DESCRIPTION", element.getAttribute("description"));
        properties.set("SI_OWNER", element.getAttribute("owner"));
        properties.set("SI_CREATION_TIME", value(element.getAttribute("created"), "date"));
        properties.set("SI_UPDATE_TS", value(element.getAttribute("updated"), "date"));
        String parentId = element.getAttribute("parent");
        properties.set("SI_PARENTID", parent != null ? parent.getID() : parentId.isEmpty() ? 0 : Integer.parseInt(parentId));
        properties.set("SI_PARENT_CUID", parent == null ? null : parent.getCUID());
        properties.set("SI_PARENT_FOLDER_CUID", parent == null ? null : parent.getCUID());
        Props path = new Props();
        int level = 0;
        for (LocalInfoObject p = parent; p != null; p = p.parent)
            path.set("SI_FOLDER_NAME" + ++level, p.getTitle());
        path.set("SI_NUM_FOLDERS", level);
        properties.set("SI_PATH", path);
        properties.set("SI_INSTANCE", Boolean.FALSE);
        properties.set("SI_PROGID", "CrystalEnterprise." + element.getAttribute("kind"));
        properties.putAll(properties(element));
        for (Element child : XmlUtil.getChildElements(element, "Object"))
            store.add(new LocalInfoObject(store, child, table, this));
    }

    String table() { return table; }

    File file() {
        String file = element.getAttribute("file");
        return file.isEmpty() ? null : new File(store.folder(), file);
    }

    private Object get(String name) {
        IProperty p = properties.getProperty(name);
        return p == null ? null : p.getValue();
    }

    private boolean flag(String name) { return Boolean.TRUE.equals(get(name)); }

    /** The values a query compares for a property: the ancestors' ids for SI_ANCESTOR. */
    List<Object> queryValues(String name) {
        List<Object> values = new ArrayList<Object>();
        if (name.equalsIgnoreCase("SI_ANCESTOR")) {
            for (LocalInfoObject p = parent; p != null; p = p.parent)
                values.add(p.getID());
            return values;
        }
        for (Object key : properties.keySet())
            if (((String) key).equalsIgnoreCase(name) && get((String) key) != null)
                values.add(get((String) key));
        return values;
    }

    private Set<Integer> ids(String name) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        Object bag = get(name);
        if (bag instanceof Props)
            for (Object value : ((Props) bag).values())
                if (((IProperty) value).getValue() instanceof Integer && !"SI_TOTAL".equals(((Prop) value).name))
                    ids.add((Integer) ((IProperty) value).getValue());
        return ids;
    }

    public int getID() { return (Integer) get("SI_ID"); }
    public String getTitle() { return (String) get("SI_NAME"); }
    public String getCUID() { return (String) get("SI_CUID"); }
    public IProperties properties() { return properties; }
    public String getDescription() { return (String) get("SI_DESCRIPTION"); }
    public int getParentID() { return (Integer) get("SI_PARENTID"); }
    public String getKind() { return (String) get("SI_KIND"); }

    public IInfoObject getProcessingInfo() {
        List<Element> info = XmlUtil.getChildElements(element, "ProcessingInfo");
        Element e = (Element) element.cloneNode(false);
        if (!info.isEmpty())
            for (Element p : XmlUtil.getChildElements(info.get(0), "Property"))
                e.appendChild(p.cloneNode(true));
        return new LocalInfoObject(store, e, table, parent);
    }

    public IRemoteFile getFile(int index) throws SDKException {
        File file = file();
        if (index != 0 || file == null)
            throw new SDKException("The object " + getID() + " has no file " + index);
        return () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new SDKException("The file of the object " + getID() + " cannot be read: " + e.getMessage());
            }
        };
    }

    public Collection getReferencedUniverses() { return ids("SI_UNIVERSE"); }
    public Set<Integer> getCoreUniverses() { return ids("SI_CORE_UNIVERSE"); }
    public Set<Integer> getDocuments() { return ids("SI_DOCUMENTS"); }
    public int getTargetID() { return (Integer) get("SI_TARGETID"); }

    /**
     * Always throws in this stub, whereas the SDK's IWebi returns the document's data providers
     * from this call.
     */
    public IWebiDocDataProviders getDocumentDataProviders() throws SDKException {
        throw new SDKException("The data providers of a document are read through the report engine");
    }

    /**
     * Always throws in this stub, whereas the SDK's IFullClient returns the document's data
     * providers from this call.
     */
    public IFullClientDataProviders getFullClientDataProviders() throws SDKException {
        throw new SDKException("The data providers of a document are read through the report engine");
    }

    public String getServerKind() { return (String) get("SI_SERVER_KIND"); }
    public String getName() { return getTitle(); }
    public String getFriendlyName() { return (String) get("SI_FRIENDLY_NAME"); }
    public String getServerName() { return (String) get("SI_SERVER_NAME"); }
    public int getCommunicationProtocol() { return get("SI_PROTOCOL") == null ? 1 : (Integer) get("SI_PROTOCOL"); }
    public boolean isAlive() { return flag("SI_ALIVE"); }
    public boolean isDisabled() { return flag("SI_DISABLED"); }
    /**
     * Only RUNNING or STOPPED here, taken from SI_ALIVE, whereas the SDK's ServerState also has
     * other states.
     */
    public ServerState getState() { return isAlive() ? ServerState.RUNNING : ServerState.STOPPED; }
    public String getCurrentCommandLine() { return (String) get("SI_COMMAND_LINE"); }
    public boolean getCurrentDisabledState() { return isDisabled(); }

    public String toString() { return getKind() + " " + getID() + " '" + getTitle() + "'"; }

    /** The Property elements of an element as a property bag. */
    static Props properties(Element element) {
        Props bag = new Props();
        for (Element p : XmlUtil.getChildElements(element, "Property")) {
            List<Element> values = XmlUtil.getChildElements(p, "Value");
            Object value;
            if (!XmlUtil.getChildElements(p, "Property").isEmpty())
                value = properties(p);
            else if (!values.isEmpty()) {
                Props list = new Props();
                list.set("SI_TOTAL", values.size());
                for (int i = 0; i < values.size(); i++)
                    list.set(Integer.toString(i + 1), value(values.get(i).getTextContent().trim(), p.getAttribute("type")));
                value = list;
            } else
                value = value(p.getTextContent().trim(), p.getAttribute("type"));
            bag.set(p.getAttribute("name"), value);
        }
        return bag;
    }

    private static Object value(String text, String type) {
        if (type.equals("string"))
            return text;
        if (text.isEmpty())
            return null;
        if (type.equals("date"))
            return Date.from(LocalDateTime.parse(text.length() == 10 ? text + "T00:00" : text).atZone(ZoneId.systemDefault()).toInstant());
        if (type.equals("int") || type.isEmpty() && text.matches("-?\\d{1,9}"))
            return Integer.valueOf(text);
        if (type.equals("bool") || type.isEmpty() && (text.equals("true") || text.equals("false")))
            return Boolean.valueOf(text);
        return text;
    }

    /** A property bag: the properties by name. */
    static class Props extends LinkedHashMap implements IProperties {
        void set(String name, Object value) { put(name, new Prop(name, value)); }
        public IProperty getProperty(Object id) { return (IProperty) get(id); }
    }

    private static class Prop implements IProperty {
        private final String name;
        private final Object value;
        Prop(String name, Object value) { this.name = name; this.value = value; }
        /**
         * Always null in this stub, unlike the SDK, where each property carries its numeric
         * property id.
         */
        public Integer getID() { return null; }
        public Object getValue() { return value; }
        public String toString() { return name + "=" + value; }
    }

    static class Objects extends ArrayList implements IInfoObjects {
    }
}
