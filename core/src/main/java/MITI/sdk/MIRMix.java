package MITI.sdk;

import MITI.MIRException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import java.io.*;
import java.util.*;

/**
 * The generic store seen from the mix and validation packages. The XML form of a model holds every
 * object reachable from the root through its links (a model and any model its links reach, but not
 * across the link between a content and its model), each with its values and, role by role, the
 * objects it is linked to.
 */
public final class MIRMix
{
	private MIRMix()
	{
	}

	/**
	 * True only on the content-to-model and model-to-content links. reach and write stop there, so
	 * a content and its model land in separate files.
	 */
	private static boolean crossesContent(MIRObject o, String role)
	{
		return o instanceof MIRContent && role.equals("Model") || o instanceof MIRModel && role.equals("Content");
	}

	/** The objects reachable from the root through links, not across the link between a content and its model. */
	public static Set<MIRObject> reach(MIRObject root)
	{
		// Insertion order is kept, and each object is expanded only the first time add succeeds,
		// so link cycles end.
		Set<MIRObject> seen = new LinkedHashSet<>();
		// List.of throws NullPointerException on a null root.
		Deque<MIRObject> todo = new ArrayDeque<>(List.of(root));
		while (!todo.isEmpty())
		{
			MIRObject o = todo.pop();
			if (seen.add(o))
				o.links.forEach((role, ends) -> {
					if (!crossesContent(o, role))
						todo.addAll(ends);
				});
		}
		return seen;
	}

	/**
	 * What is wrong with the links of the objects reachable from the root: a link missing on its
	 * other end (level 1 and up), a role of one object holding more, an object with more than one
	 * owner (2 and up), a model element outside any model (3).
	 */
	public static List<String> problems(MIRObject root, int level)
	{
		List<String> l = new ArrayList<>();
		for (MIRObject o : reach(root))
		{
			int owners = 0;
			// Every linked object must list this one under the opposite role; this check runs at
			// every level.
			for (Map.Entry<String, MIR_Object.Ends> e : o.links.entrySet())
			{
				MIR_Object.Ends ends = e.getValue();
				for (MIRObject t : ends)
					if (!t.ends(ends.opposite).contains(o))
						l.add(o.getPath() + ": " + e.getKey() + " " + t.getPath() + " is not linked back");
				// ONE roles may hold at most one object.
				if (level >= 2 && (ends.flags & MIR_Object.ONE) != 0 && ends.size() > 1)
					l.add(o.getPath() + ": " + e.getKey() + " holds " + ends.size() + " objects");
				// Owners are summed over all OWNED roles. Two OWNED roles holding one object each
				// give 2, and so does one role holding two.
				if ((ends.flags & MIR_Object.OWNED) != 0)
					owners += ends.size();
			}
			if (level >= 2 && owners > 1)
				l.add(o.getPath() + " has " + owners + " owners");
			if (level >= 3 && o instanceof MIRModelElement && o.getRootModel() == null)
				l.add(o.getPath() + " is in no model");
		}
		return l;
	}

	/**
	 * Writes each object reach(root) finds as one Object element, with its values and links. Links
	 * to objects outside that set are dropped.
	 */
	public static void write(File file, MIRObject root) throws MIRException
	{
		Map<MIRObject, Integer> ids = new LinkedHashMap<>();
		for (MIRObject o : reach(root))
			ids.put(o, 0);
		List<MIRObject> all = new ArrayList<>(ids.keySet());
		// Ids run 1..n in seq order, with the root forced to id 1. For example, a root with seq 7
		// and others with seq 3 and 5 get ids 1, 2 and 3.
		all.sort(Comparator.comparingLong(o -> o == root ? Long.MIN_VALUE : o.seq));
		for (int i = 0; i < all.size(); i++)
			ids.put(all.get(i), i + 1);
		// A bare file name has no parent, and mkdirs is skipped.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file)))
		{
			XMLStreamWriter w = XMLOutputFactory.newFactory().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			// Whitespace between elements is only layout; read skips everything that is not a
			// start element.
			w.writeCharacters("\n");
			w.writeStartElement("MIRModelFile");
			for (MIRObject o : all)
			{
				w.writeCharacters("\n ");
				w.writeStartElement("Object");
				w.writeAttribute("id", ids.get(o).toString());
				w.writeAttribute("type", Short.toString(o.getElementType()));
				// The nearest superclass in this package is written, because create only resolves
				// names in MITI.sdk.
				w.writeAttribute("class", sdkClass(o.getClass()).getSimpleName());
				for (Map.Entry<String, Object> v : o.values.entrySet())
				{
					w.writeCharacters("\n  ");
					w.writeStartElement("Value");
					w.writeAttribute("name", v.getKey());
					w.writeAttribute("kind", kind(v.getValue()));
					w.writeCharacters(text(v.getValue()));
					w.writeEndElement();
				}
				for (Map.Entry<String, MIR_Object.Ends> e : o.links.entrySet())
				{
					StringBuilder to = new StringBuilder();
					for (MIRObject t : e.getValue())
						if (ids.containsKey(t) && !crossesContent(o, e.getKey()))
							to.append(to.length() == 0 ? "" : " ").append(ids.get(t));
					if (to.length() == 0)
						continue;
					w.writeCharacters("\n  ");
					w.writeEmptyElement("Link");
					w.writeAttribute("role", e.getKey());
					// The opposite role and flags are kept so read can rebuild the Ends as they
					// were.
					w.writeAttribute("opposite", e.getValue().opposite);
					w.writeAttribute("flags", Integer.toString(e.getValue().flags));
					w.writeAttribute("to", to.toString());
				}
				w.writeCharacters("\n ");
				w.writeEndElement();
			}
			w.writeCharacters("\n");
			w.writeEndElement();
			w.writeEndDocument();
			w.close();
		}
		catch (IOException | XMLStreamException e)
		{
			throw new MIRException("Cannot write the model file " + file + ": " + e.getMessage(), e);
		}
	}

	/** The contents a directory structure holds, in its folders and below. */
	public static List<MIRContent> contents(MIRObject root)
	{
		// This recurses through owned() into every object, contents included, so contents owned by
		// contents are found too.
		List<MIRContent> l = new ArrayList<>();
		for (MIRObject o : root.owned())
		{
			if (o instanceof MIRContent)
				l.add((MIRContent) o);
			l.addAll(contents(o));
		}
		return l;
	}

	/** The name of the file that holds the model of a content ("" before it has one). */
	public static String fileName(MIRContent content)
	{
		return content.get(FILE, "");
	}

	public static void fileName(MIRContent content, String name)
	{
		content.set(FILE, name);
	}

	/**
	 * The file name is stored as an ordinary value, so write saves it with the content's other
	 * values.
	 */
	private static final String FILE = "MixFile";

	/** Reads a model file; with types, only the objects of those types (and the root) are kept. */
	public static MIRObject read(File file, short[] types) throws MIRException
	{
		// Objects are keyed by their id text. Links wait in links until every object exists,
		// because a Link may name an id that comes later in the file.
		Map<String, MIRObject> objects = new HashMap<>();
		Map<MIRObject, List<String[]>> links = new LinkedHashMap<>();
		MIRObject root = null, current = null;
		String name = null, kind = null;
		try (InputStream in = new BufferedInputStream(new FileInputStream(file)))
		{
			XMLInputFactory f = XMLInputFactory.newFactory();
			// With DTD support and external entities off, nothing outside the file is fetched or
			// expanded.
			f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader r = f.createXMLStreamReader(in, "UTF-8");
			while (r.hasNext())
			{
				if (r.next() != XMLStreamConstants.START_ELEMENT)
					continue;
				switch (r.getLocalName())
				{
				case "Object":
					current = create(r.getAttributeValue(null, "class"));
					// The first Object is always the root and is kept whatever types says; a
					// filtered object becomes null, so its Values and Links are skipped.
					if (root == null)
						root = current;
					else if (types != null && !kept(current, types))
						current = null;
					if (current != null)
					{
						objects.put(r.getAttributeValue(null, "id"), current);
						links.put(current, new ArrayList<>());
					}
					break;
				case "Value":
					name = r.getAttributeValue(null, "name");
					kind = r.getAttributeValue(null, "kind");
					// The text is read even for a skipped object, which moves the reader past the
					// end of the Value element.
					String text = r.getElementText();
					if (current != null)
						current.values.put(name, value(kind, text));
					break;
				case "Link":
					if (current != null)
						links.get(current).add(new String[] { r.getAttributeValue(null, "role"), r.getAttributeValue(null, "opposite"),
							r.getAttributeValue(null, "flags"), r.getAttributeValue(null, "to") });
					break;
				default:
				}
			}
		}
		catch (IOException | XMLStreamException e)
		{
			throw new MIRException("Cannot read the model file " + file + ": " + e.getMessage(), e);
		}
		for (Map.Entry<MIRObject, List<String[]>> e : links.entrySet())
			for (String[] l : e.getValue())
			{
				MIR_Object.Ends ends = new MIR_Object.Ends(l[1], Integer.parseInt(l[2]));
				// Ids of objects that were filtered out or missing are skipped, and a role left
				// with no ends is not stored.
				for (String id : l[3].split(" "))
					if (objects.containsKey(id))
						ends.add(objects.get(id));
				if (!ends.isEmpty())
					e.getKey().links.put(l[0], ends);
			}
		// This happens when the file holds no Object element at all.
		if (root == null)
			throw new MIRException("The model file " + file + " holds no model");
		return root;
	}

	private static boolean kept(MIRObject o, short[] types)
	{
		// An object is kept if it is an instance of any listed type.
		for (short t : types)
			if (o.isInstanceOf(t))
				return true;
		return false;
	}

	private static Class<?> sdkClass(Class<?> c)
	{
		while (c.getPackage() != MIRMix.class.getPackage())
			c = c.getSuperclass();
		return c;
	}

	private static MIRObject create(String cls) throws MIRException
	{
		try
		{
			// Needs a no-argument constructor. Unknown names and classes that are not a MIRObject
			// become MIRException.
			return (MIRObject) Class.forName("MITI.sdk." + cls).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			throw new MIRException("Unknown model class " + cls, e);
		}
	}

	/** Text that XML would not give back as written (carriage returns, control characters) goes in Base64. */
	private static boolean plain(Object v)
	{
		// Non-strings are always plain. A string goes to Base64 if it has a control character
		// other than tab or newline, or U+FFFE or U+FFFF; for example, "a\rb".
		return !(v instanceof String) || ((String) v).chars().allMatch(c -> c >= 0x20 && c < 0xFFFE || c == '\t' || c == '\n');
	}

	private static String kind(Object v)
	{
		// Date is checked first. Otherwise the kind is the simple class name, such as "Integer",
		// and value turns it back into an object.
		return v instanceof MIRDate ? "Date" : plain(v) ? v.getClass().getSimpleName() : "Base64";
	}

	private static String text(Object v)
	{
		// A MIRDate is written as its getTime() number, and Base64 encodes the UTF-8 bytes of the
		// string.
		return v instanceof MIRDate ? Long.toString(((MIRDate) v).getTime())
			: plain(v) ? v.toString() : Base64.getEncoder().encodeToString(((String) v).getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	private static Object value(String kind, String text)
	{
		// Any kind not listed here reads back as a String.
		switch (kind)
		{
		case "Boolean": return Boolean.valueOf(text);
		case "Byte": return Byte.valueOf(text);
		case "Short": return Short.valueOf(text);
		case "Integer": return Integer.valueOf(text);
		case "Long": return Long.valueOf(text);
		case "Double": return Double.valueOf(text);
		// Only the first character is kept, and empty text throws StringIndexOutOfBoundsException.
		case "Character": return text.charAt(0);
		case "Date": return new MIRDate(Long.parseLong(text));
		case "Base64": return new String(Base64.getDecoder().decode(text), java.nio.charset.StandardCharsets.UTF_8);
		default: return text;
		}
	}
}
