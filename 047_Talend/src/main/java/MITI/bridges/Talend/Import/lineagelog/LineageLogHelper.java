package MITI.bridges.Talend.Import.lineagelog;

import MITI.bridges.Talend.Import.ImportOptions;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/** The runtime lineage options of an import: the folder of the jobs' lineage logs and the components they cover. */
public class LineageLogHelper
{
	private static Path folder;
	private static List<String> components = List.of();

	public static void initialize(ImportOptions options)
	{
		folder = options.getRuntimeLineageFolder();
		String list = options.getRuntimeLineageComponents();
		components = list == null || list.isEmpty() ? List.of() : Arrays.asList(list.split("\\s*[,;]\\s*"));
	}

	/** The folder of the lineage logs, null when runtime lineage is off. */
	public static Path getFolder()
	{
		return folder;
	}

	/** Whether the logs cover a component (all of them when no list is given). */
	public static boolean isCovered(String componentName)
	{
		return folder != null && (components.isEmpty() || components.contains(componentName));
	}
}
