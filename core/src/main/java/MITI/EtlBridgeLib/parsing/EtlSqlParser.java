package MITI.EtlBridgeLib.parsing;

import MITI.EtlBridgeLib.DesignTreeProcessor;

/** Parses the SQL of a reader or writer operation of a runtime model. */
public class EtlSqlParser extends EtlFeatureExpressionParser
{
	/**
	 * The runtime processor and the SQL text given at construction.
	 */
	protected final DesignTreeProcessor.RuntimeProcessor imvRuntimeProcessor;
	protected final String imvSql;

	public EtlSqlParser(DesignTreeProcessor processor, DesignTreeProcessor.RuntimeProcessor runtimeProcessor, int parserType, int contentFormat, String sql)
	{
		super(processor, parserType, contentFormat);
		imvRuntimeProcessor = runtimeProcessor;
		imvSql = sql;
	}
}
