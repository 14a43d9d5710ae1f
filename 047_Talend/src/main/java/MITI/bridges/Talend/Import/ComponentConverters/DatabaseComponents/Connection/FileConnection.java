package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRStoreConnection;

/** A file a component reads or writes: the path (a parameter, FILENAME by default) names its store connection. */
public class FileConnection extends AbstractConnectionProperties
{
	/** One side of a move: the component it stands for and where it is. */
	public static class GenericMoveFileConnection
	{
		public String componentName;
		public AbstractConnectionProperties fileConnection;
	}

	private final String pathParameter;
	private final int lineageOption;

	public FileConnection(AbstractComponentConverter converter)
	{
		// The path comes from FILENAME, with lineage option 0.
		this(converter, "FILENAME", 0);
	}

	public FileConnection(AbstractComponentConverter converter, int lineageOption)
	{
		this(converter, "FILENAME", lineageOption);
	}

	public FileConnection(AbstractComponentConverter converter, String pathParameter, int lineageOption)
	{
		super(converter);
		this.pathParameter = pathParameter;
		this.lineageOption = lineageOption;
	}

	public int getLineageOption()
	{
		return lineageOption;
	}

	/** The path as an expression of the component. */
	public String getPathInfoInternal()
	{
		// Raw: context references and quotes are still in it.
		return converter.getRawParameterValue(pathParameter);
	}

	/** The path, evaluated in the job's context. */
	public String getPathInfo(MIRDiModel model)
	{
		return converter.evaluate(getPathInfoInternal());
	}

	@Override
	public String getConnectionName()
	{
		// The evaluated path names the store connection, so components using the same file share
		// one store.
		return getPathInfo(converter.getModel());
	}

	@Override
	public String getNativeType()
	{
		return "FILE";
	}

	@Override
	protected void setStoreType(MIRStoreConnection store)
	{
		// Always a file store, whatever the subclass's native type.
		store.setSystemType("FILE");
		store.setStoreType((byte) 2);
	}
}
