/*
 * Scans a Talend project folder into a tree of folders and items. Only top folders of a known type
 * are scanned, and each subfolder keeps its top folder's type, except below metadata. An item is a
 * .properties file with a Property element; its .item file is parsed only when its process or
 * context is asked for. Items are unique by id: when an id recurs, the higher version stays and
 * the lower is removed from its folder.
 */
package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Common.Wrappers.ContextTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.XmlWrapper;
import MITI.messages.MIRTalend.MBI_TALEND;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The folders and items of a Talend project folder: each item is a .properties file (its id, label,
 * version) beside its .item file (the job, joblet or context); of the versions of an item the last is kept.
 */
public class ProjectStructure
{
	/**
	 * A scanned directory whose relative path starts with a separator, e.g. "/process/sub" where
	 * the separator is "/", since the root's path is empty; DirectoryProcessor splits it back into
	 * steps and skips the empty first one.
	 */
	public class ProjectFolder
	{
		private final File dir;
		private final String relativePath;
		private final DirectoryProcessor.TalendFolderType type;
		/**
		 * Filled by scan in directory listing order; a folder's items lose superseded versions as
		 * newer ones are found.
		 */
		private final Set<ProjectFolder> subfolders = new LinkedHashSet<ProjectFolder>();
		private final List<ProjectItem> items = new ArrayList<ProjectItem>();

		ProjectFolder(File dir, String relativePath, DirectoryProcessor.TalendFolderType type)
		{
			this.dir = dir;
			this.relativePath = relativePath;
			this.type = type;
		}

		public String getRelativePath()
		{
			return relativePath;
		}

		public String getName()
		{
			return dir.getName();
		}

		public Set<ProjectFolder> getSubfolders()
		{
			return subfolders;
		}

		public List<ProjectItem> getItems()
		{
			return items;
		}

		/** The type of the top folder the folder is in (for metadata, of its metadata folder). */
		public DirectoryProcessor.TalendFolderType getFolderType()
		{
			return type;
		}

		public ProjectStructure getStructure()
		{
			return ProjectStructure.this;
		}
	}

	public class ProjectItem
	{
		private final ProjectFolder folder;
		private final File itemFile;
		private final Element property;
		private final Element properties;
		private Element item;

		ProjectItem(ProjectFolder folder, File propertiesFile, Element properties)
		{
			this.folder = folder;
			this.properties = properties;
			this.property = first(properties, "Property");
			// The item file sits beside the properties file: "job_0.1.properties" gives
			// "job_0.1.item".
			this.itemFile = new File(propertiesFile.getPath().replaceAll("\\.properties$", ".item"));
		}

		public String getId()
		{
			return property.getAttribute("id");
		}

		public String getName()
		{
			return property.getAttribute("label");
		}

		public String getVersion()
		{
			return property.getAttribute("version");
		}

		public ProjectFolder getFolder()
		{
			return folder;
		}

		public DirectoryProcessor.TalendFolderType getFolderType()
		{
			return folder.getFolderType();
		}

		private Element item()
		{
			// Parsed on first use and kept; a file that fails to parse leaves it null.
			if (item == null)
				item = read(itemFile);
			return item;
		}

		/** The process of a job or joblet item, null when the item holds none. */
		public ProcessTypeWrapper getProcess()
		{
			// The item's root is either the ProcessType itself or holds one as a child; each call
			// wraps it anew.
			Element process = item() == null ? null : XmlWrapper.localName(item).equals("ProcessType") ? item : first(item, "ProcessType");
			return process == null ? null : new ProcessTypeWrapper(process, getName());
		}

		/** The contexts of a context item (or of a job), null when the item holds none. */
		public ContextTypeWrapper getContext()
		{
			if (item() == null)
				return null;
			ProcessTypeWrapper process = getProcess();
			// A job's own context takes precedence over any ContextType elements of the item.
			if (process != null)
				return process.getContextType();
			List<Element> contexts = XmlWrapper.localName(item).equals("ContextType") ? List.of(item) : XmlWrapper.children(item, "ContextType");
			Element contextItem = first(properties, "ContextItem");
			// The default context comes from the ContextItem of the properties, and is empty when
			// there is none.
			return new ContextTypeWrapper(getName(), contexts, contextItem == null ? "" : contextItem.getAttribute("defaultContext"));
		}
	}

	private final ProjectFolder root;
	private final Map<String, ProjectItem> itemsById = new HashMap<String, ProjectItem>();

	public ProjectStructure(File projectFolder)
	{
		root = new ProjectFolder(projectFolder, "", DirectoryProcessor.TalendFolderType.Folder);
		File[] tops = projectFolder.listFiles(File::isDirectory);
		// Plain folders at the top are skipped, and a folder that cannot be listed counts as
		// empty.
		for (File top : tops == null ? new File[0] : tops)
		{
			DirectoryProcessor.TalendFolderType type = DirectoryProcessor.TalendFolderType.getFolderType(top.getName());
			if (type != DirectoryProcessor.TalendFolderType.Folder)
				scan(root, top, type);
		}
	}

	private void scan(ProjectFolder parent, File dir, DirectoryProcessor.TalendFolderType type)
	{
		// A direct subfolder of metadata takes the type of its own name (metadata/connections
		// gives DbConnections), and deeper folders inherit that type.
		if (type == DirectoryProcessor.TalendFolderType.Metadata && parent != root)
			type = DirectoryProcessor.TalendFolderType.getFolderType(dir.getName());
		ProjectFolder folder = new ProjectFolder(dir, parent.getRelativePath() + File.separator + dir.getName(), type);
		parent.subfolders.add(folder);
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files)
			if (file.isDirectory())
				scan(folder, file, type);
			else if (file.getName().endsWith(".properties"))
			{
				Element properties = read(file);
				if (properties == null || first(properties, "Property") == null)
					continue;
				ProjectItem item = new ProjectItem(folder, file, properties);
				ProjectItem other = itemsById.get(item.getId());
				// Equal versions keep the item found first.
				if (other != null && compareVersions(other.getVersion(), item.getVersion()) >= 0)
					continue;
				// The older version leaves its folder, so getItems never returns two items with
				// the same id.
				if (other != null)
					other.folder.items.remove(other);
				itemsById.put(item.getId(), item);
				folder.items.add(item);
			}
	}

	private static int compareVersions(String a, String b)
	{
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			// Parts compare as numbers after non-digits are dropped; the "0" prefix turns an empty
			// part into 0, and missing parts count as 0. So "0.10" beats "0.9" and "1.0" equals
			// "1". A part with more digits than an int holds throws NumberFormatException.
			int c = Integer.compare(i < x.length ? Integer.parseInt("0" + x[i].replaceAll("\\D", "")) : 0, i < y.length ? Integer.parseInt("0" + y[i].replaceAll("\\D", "")) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static Element first(Element parent, String localName)
	{
		List<Element> list = XmlWrapper.children(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	static Element read(File file)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The parser is set not to load external DTDs or expand external entities.
			return factory.newDocumentBuilder().parse(file).getDocumentElement();
		}
		catch (Exception e)
		{
			// Any parse failure is logged and gives null, which callers treat as no item or no
			// content.
			MBI_TALEND.WARN_CANNOT_READ_ITEM.log(file.getPath(), e.getMessage());
			return null;
		}
	}

	public ProjectFolder getRootFolder()
	{
		return root;
	}

	public ProjectItem getProjectItemById(String id)
	{
		return itemsById.get(id);
	}

	/** The items of the folder and its subfolders. */
	public List<ProjectItem> getItems(ProjectFolder folder)
	{
		// Depth first: a folder's own items come before those of its subfolders.
		List<ProjectItem> list = new ArrayList<ProjectItem>(folder.getItems());
		for (ProjectFolder sub : folder.getSubfolders())
			list.addAll(getItems(sub));
		return list;
	}
}
