package MITI.ddl.util;

import java.util.ArrayList;
import java.util.List;

/** The tree of a complex (nested) column type: struct, array and map fields down to their simple types. */
public class ComplexTypeTraversal
{
	/** One field of a complex type: its name, its type ("struct", "array", "map" or a simple type name) and its fields. */
	public static class ComplexField
	{
		private final String name;
		private final String type;
		private final ComplexField parent;
		private final List<ComplexField> fields = new ArrayList<ComplexField>();

		public ComplexField(String name, String type, ComplexField parent)
		{
			this.name = name;
			this.type = type;
			this.parent = parent;
			if (parent != null)
			{
				// Creating a field with a parent is what builds the tree: the child is appended to
				// the parent's fields, so children keep their creation order.
				parent.fields.add(this);
			}
		}

		public String getName() { return name; }
		public String getType() { return type; }
		public ComplexField getParent() { return parent; }
		public List<ComplexField> getFields() { return fields; }

		public boolean isComplex()
		{
			return !fields.isEmpty() || type.equalsIgnoreCase("struct") || type.equalsIgnoreCase("array") || type.equalsIgnoreCase("map");
		}

		/** The type as Hive writes it, e.g. struct<a:int,b:array<string>>. */
		public String getTypeText()
		{
			if (type.equalsIgnoreCase("struct"))
			{
				StringBuilder sb = new StringBuilder("struct<");
				for (ComplexField f : fields)
				{
					// "struct<" is 7 characters, so a longer builder means a field is already
					// written and a comma must go before the next one.
					sb.append(sb.length() > 7 ? "," : "").append(f.name).append(':').append(f.getTypeText());
				}
				return sb.append('>').toString();
			}
			if (type.equalsIgnoreCase("array") || type.equalsIgnoreCase("map"))
			{
				StringBuilder sb = new StringBuilder(type.toLowerCase()).append('<');
				for (ComplexField f : fields)
				{
					sb.append(sb.charAt(sb.length() - 1) == '<' ? "" : ",").append(f.getTypeText());
				}
				return sb.append('>').toString();
			}
			return type;
		}
	}

	/** Reads a type written as Hive does (struct<a:int,b:array<string>>, map<string,int>, decimal(10,2)) into its tree. */
	public static ComplexField parse(String name, String typeText)
	{
		// The position is a one-element array so that nested reads move one shared cursor forward.
		int[] pos = { 0 };
		return read(name, typeText.trim(), pos, null);
	}

	private static ComplexField read(String name, String s, int[] pos, ComplexField parent)
	{
		int start = pos[0];
		while (pos[0] < s.length() && "<>,:".indexOf(s.charAt(pos[0])) < 0)
		{
			if (s.charAt(pos[0]) == '(')
			{
				// A parenthesized part such as decimal(10,2) is skipped whole, so its comma does
				// not end the type; an unclosed '(' runs to the end of the text.
				pos[0] = s.indexOf(')', pos[0]) < 0 ? s.length() : s.indexOf(')', pos[0]);
			}
			pos[0]++;
		}
		ComplexField field = new ComplexField(name, s.substring(start, Math.min(pos[0], s.length())).trim(), parent);
		if (pos[0] < s.length() && s.charAt(pos[0]) == '<')
		{
			boolean struct = field.getType().equalsIgnoreCase("struct");
			int n = 0;
			do
			{
				pos[0]++;
				// Map children are named key and then value, and other children are named element;
				// a struct child takes the name before its colon, with backticks removed.
				String child = field.getType().equalsIgnoreCase("map") ? (n == 0 ? "key" : "value") : "element";
				if (struct)
				{
					int colon = s.indexOf(':', pos[0]);
					child = s.substring(pos[0], colon).trim().replace("`", "");
					pos[0] = colon + 1;
				}
				read(child, s, pos, field);
				n++;
			}
			while (pos[0] < s.length() && s.charAt(pos[0]) == ',');
			// Steps over the closing '>' that ends this field's children.
			pos[0]++;
		}
		return field;
	}
}
