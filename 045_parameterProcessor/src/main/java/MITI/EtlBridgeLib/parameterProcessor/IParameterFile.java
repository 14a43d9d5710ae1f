package MITI.EtlBridgeLib.parameterProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/** A parameter file format: reads a file into a parameter model and writes one out. */
public interface IParameterFile
{
	/**
	 * Adds what it reads to the model and does not clear the model first.
	 */
	void read(InputStream in, IParameterModel model);

	void write(IParameterModel model, PrintWriter out);
}
