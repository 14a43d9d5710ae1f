package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/** The master jobs of a folder: its jobs (and those of its subfolders) that no job of the project runs through a tRunJob. */
public class MasterJobFinder
{
	/** The job a tRunJob node runs (its PROCESS parameter), null for any other node. */
	public static INodeParameter calledJob(INodeType node)
	{
		return node.getComponentName().equals("tRunJob") ? node.getParameter("PROCESS") : null;
	}

	/** The names of the jobs a job runs (its tRunJob nodes' PROCESS). */
	public static Set<String> getCalledJobs(ProcessTypeWrapper process)
	{
		Set<String> called = new LinkedHashSet<String>();
		for (INodeType node : process.getNodes())
		{
			INodeParameter job = calledJob(node);
			// Empty PROCESS values are left out. The set keeps the order of the nodes and drops
			// repeats.
			if (job != null && !job.getValue().isEmpty())
				called.add(job.getValue());
		}
		return called;
	}

	public static Set<String> getMasterJobs(ProjectStructure.ProjectFolder folder, ProjectStructure structure)
	{
		Set<String> called = new HashSet<String>(), jobs = new LinkedHashSet<String>();
		// Calls are gathered from the whole project, not only the folder, so a job run from any
		// folder is not a master.
		for (ProjectStructure.ProjectItem item : structure.getItems(structure.getRootFolder()))
			if (item.getProcess() != null)
				called.addAll(getCalledJobs(item.getProcess()));
		// Jobs are matched by label: a job is a master only when no PROCESS value equals its name.
		for (ProjectStructure.ProjectItem item : structure.getItems(folder))
			if (item.getProcess() != null && !called.contains(item.getName()))
				jobs.add(item.getName());
		return jobs;
	}
}
