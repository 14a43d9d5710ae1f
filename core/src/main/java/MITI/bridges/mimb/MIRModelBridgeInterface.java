/*
 * Holds four process-wide debug switches for the bridge processes this one starts, in static
 * fields read and set through static accessors. Every caller in the JVM shares the same values,
 * and each switch stays false until a caller sets it.
 */
package MITI.bridges.mimb;

/** Debug switches of the bridge processes this one starts. */
public class MIRModelBridgeInterface
{
	private static boolean useCppDebugStop;
	private static boolean useCppDebugDirectory;
	private static boolean useJavaDebugStop;
	private static boolean keepMimbTempFiles;

	public static boolean getUseCppDebugStop() { return useCppDebugStop; }
	public static void setUseCppDebugStop(boolean value) { useCppDebugStop = value; }
	public static boolean getUseCppDebugDirectory() { return useCppDebugDirectory; }
	public static void setUseCppDebugDirectory(boolean value) { useCppDebugDirectory = value; }
	public static boolean getUseJavaDebugStop() { return useJavaDebugStop; }
	public static void setUseJavaDebugStop(boolean value) { useJavaDebugStop = value; }
	public static boolean isKeepMimbTempFiles() { return keepMimbTempFiles; }
	public static void setKeepMimbTempFiles(boolean value) { keepMimbTempFiles = value; }
}
