package MITI.bridges.filesystem;

import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.dataquality.DelimitedDataReader;
import MITI.bridges.file.common.dataquality.JsonDataReader;
import MITI.bridges.file.common.dataquality.ProfilingDataReader;

/**
 * A new reader for each file of a format; null for a format that has none.
 */
public class ProfilingDataReaderFactory {
	public ProfilingDataReader getDataReader(ModelNativeType type) {
		switch (type) {
		case DELIMITED:
			return new DelimitedDataReader();
		case JSON:
			return new JsonDataReader();
		// Any other format gets null, so callers must check before use.
		default:
			return null;
		}
	}
}
