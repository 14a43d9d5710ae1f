package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.HierarchicalMetadataProcessor;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.bridges.javabridge.JavaBridge;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Set;

/** Runs the Talend jobs of a directory structure into runtime models (see DesignTreeProcessor); the hierarchical inputs keep their paths. */
public class TalendDesignTreeProcessor extends DesignTreeProcessor
{
	/**
	 * This is the set given to the constructor, returned by getRoutines.
	 */
	private final Set<String> routines;

	public TalendDesignTreeProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, ArrayList<MIRParameterFinder> parameterFinders, int contentFormat,
		MIRDirectoryStructureModel directory, String projectComment, String miscellaneous, Set<String> routines)
	{
		super(bridge, logger, mixManager, parameterFinders, contentFormat, directory, miscellaneous);
		this.routines = routines;
	}

	/** The names of the routines (system and project) the jobs' expressions may call. */
	public Set<String> getRoutines()
	{
		return routines;
	}

	@Override
	public HierarchicalMetadataProcessor createHierarchicalMetadataProcessor()
	{
		// Hierarchical inputs are processed by the Talend processor, which is given this tree
		// processor.
		return new TalendHierarchicalProcessor(this);
	}

	public void logParseErrorEntries()
	{
		// imvParseErrorEntries is inherited. Each entry gives one warning with its error count,
		// connection name and system type.
		for (ParseErrorEntry entry : imvParseErrorEntries)
			MBI_TALEND.WARN_PARSE_ERRORS.log(entry.imvErrorCount, entry.imvConnectionName, entry.imvStoreSystemType);
	}
}
