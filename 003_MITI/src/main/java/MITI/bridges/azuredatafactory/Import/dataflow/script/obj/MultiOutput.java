package MITI.bridges.azuredatafactory.Import.dataflow.script.obj;

import java.util.List;

/** A script object with several named outputs (id@(a, b) gives ids id@a, id@b); successors name one of them. */
public interface MultiOutput {
	/**
	 * The ids come in declared order: split1@(a, b) gives split1@a, then split1@b.
	 */
	List<String> getIds();
}
