package MITI.bridges.filesystem.walker;

import MITI.MIRException;

import java.io.IOException;

import org.apache.hadoop.fs.Path;

/**
 * Tells the walkers which files to take.
 */
public interface FileProcessingDecider {
	/**
	 * False leaves the file out of both the walk and the partition search.
	 */
	boolean canProcessFile(Path path) throws IOException, MIRException;
}
