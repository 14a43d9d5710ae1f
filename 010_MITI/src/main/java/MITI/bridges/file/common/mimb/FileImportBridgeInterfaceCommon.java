/*
 * Base for import bridges of a single file type. It extends the shared class path with the
 * bridge's own jar, its stand-alone dependencies and the Hadoop artifacts. Also holds the artifact
 * and jar lists that file-type bridges and ImportBridgeInterfaceCommon draw their class paths
 * from.
 */
package MITI.bridges.file.common.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.maven.ArtifactId;
import MITI.util.log.MIRLogger;

public abstract class FileImportBridgeInterfaceCommon extends ImportBridgeInterfaceCommon {
	/**
	 * The name is resolved relative to the environment's Java directory in configureClassPath.
	 */
	protected abstract String getBridgeJarName(); // must override to return jar name specific for file type bridge

	/**
	 * Every bridge of this type gets these in configureClassPath, after its own dependencies.
	 */
	public static ArtifactId[] commonHadoopDependencies = new ArtifactId[]  {
			  new ArtifactId("org.apache.hadoop", "hadoop-common","3.3.4")
			, new ArtifactId("org.slf4j", "slf4j-api","2.0.3") 
			, new ArtifactId("org.slf4j", "slf4j-nop","2.0.3")
	};
	/**
	 * ImportBridgeInterfaceCommon concatenates this list with commonHadoopDependencies for its
	 * default third-party set.
	 */
	public static ArtifactId[] commonThirdPartyDependencies = new ArtifactId[]  {
			  new ArtifactId("org.apache.avro", "avro","1.11.1")
			, new ArtifactId("org.apache.orc", "orc-core","1.8.0")
			, new ArtifactId("com.google.protobuf", "protobuf-java","3.22.2")
			, new ArtifactId("org.apache.orc", "orc-shims","1.8.0")
			, new ArtifactId("io.airlift", "aircompressor","0.21")
			, new ArtifactId("org.lz4", "lz4-java","1.8.0")
			
			, new ArtifactId("org.apache.parquet", "parquet-column","1.12.3")
			, new ArtifactId("org.apache.parquet", "parquet-common","1.12.3")
			, new ArtifactId("org.apache.parquet", "parquet-encoding","1.12.3")
			, new ArtifactId("org.apache.parquet", "parquet-format","2.9.0")
			, new ArtifactId("org.apache.parquet", "parquet-hadoop","1.12.3")
			, new ArtifactId("org.apache.hadoop", "hadoop-mapreduce-client-core","3.3.4")
			, new ArtifactId("com.fasterxml.jackson.core", "jackson-core","2.14.0-rc2")
			, new ArtifactId("org.apache.poi", "poi", "5.2.3")
			, new ArtifactId("org.apache.poi", "poi-ooxml", "5.2.3")
			, new ArtifactId("org.apache.poi", "poi-ooxml-schemas", "4.1.2")
			, new ArtifactId("org.apache.xmlbeans", "xmlbeans","5.1.1")
			
			
			, new ArtifactId("org.apache.commons", "commons-collections4","4.4")
			, new ArtifactId("org.apache.commons", "commons-compress","1.21")
	};
	
	/**
	 * Path relative to the Java directory; appendCobolDependencies adds only the first entry, and
	 * only if that file exists.
	 */
	public static String[] cobolThirdPartyDependencies = new String[] {
			"CobolCopybook/cb2xml.jar"
	};
	
	/**
	 * Per-format set whose versions differ from the combined list above, e.g. avro 1.8.1 here
	 * against 1.11.1 there.
	 */
	public static ArtifactId[] avroThirdPartyDependencies = new ArtifactId[]  {
			  new ArtifactId("org.apache.avro", "avro","1.8.1")
			, new ArtifactId("org.codehaus.jackson", "jackson-core-asl","1.9.13")
			, new ArtifactId("org.codehaus.jackson", "jackson-mapper-asl","1.9.13")
	} ;
	/**
	 * Per-format set; poi 4.1.2 and xmlbeans 3.1.0 here against poi 5.2.3 and xmlbeans 5.1.1 in
	 * the combined list.
	 */
	public static ArtifactId[] excelThirdPartyDependencies = new ArtifactId[]  {
			  new ArtifactId("org.apache.poi", "poi", "4.1.2")
			, new ArtifactId("org.apache.poi", "poi-ooxml", "4.1.2")
			, new ArtifactId("org.apache.poi", "poi-ooxml-schemas", "4.1.2")
			, new ArtifactId("org.apache.xmlbeans", "xmlbeans","3.1.0")
			, new ArtifactId("org.apache.commons", "commons-collections4","4.4")
			, new ArtifactId("org.apache.commons", "commons-compress","1.19")
	};
	/**
	 * Differs from the combined list in aircompressor 0.10 instead of 0.21, and in adding
	 * hive-storage-api.
	 */
	public static ArtifactId[] orcThirdPartyDependencies = new ArtifactId[]  {
			  new ArtifactId("org.apache.orc", "orc-core","1.8.0")
			, new ArtifactId("org.apache.orc", "orc-shims","1.8.0")
			, new ArtifactId("io.airlift", "aircompressor","0.10")
			, new ArtifactId("org.apache.hive", "hive-storage-api","2.8.1")
	};
	/**
	 * Parquet 1.9.0 artifacts with the older Jackson mapper, against 1.12.3 in the combined list.
	 */
	public static ArtifactId[] parquetThirdPartyDependencies = new ArtifactId[]  {
			  new ArtifactId("org.apache.parquet", "parquet-column","1.9.0")
			, new ArtifactId("org.apache.parquet", "parquet-common","1.9.0")
			, new ArtifactId("org.apache.parquet", "parquet-encoding","1.9.0")
			, new ArtifactId("org.apache.parquet", "parquet-format","2.3.1")
			, new ArtifactId("org.apache.parquet", "parquet-hadoop","1.9.0")
			, new ArtifactId("org.codehaus.jackson", "jackson-core-asl","1.9.13")
			, new ArtifactId("org.codehaus.jackson", "jackson-mapper-asl","1.9.13")
	};	
	public static ArtifactId[] jsonThirdPartyDependencies = new ArtifactId[]  {
			  new ArtifactId("com.fasterxml.jackson.core", "jackson-core","2.9.10")
	};	
	
	// File Type Bridges jars
	public final static String[] fileTypeBridgesJars =
		 new String[] { "Avro.jar", "ApacheOrc.jar", "Parquet.jar",
				"JsonCommon.jar", "Json.jar",
				 "FlatFile.jar", "ExcelFile.jar",
				"FileSystem.jar", "W3cXml.jar", "CobolCopybook.jar", "PositionalFile.jar"
		};	
		
		/**
		 * May return null; appendStandAloneFileTypeBridgesDependenciesToClassPath then adds
		 * nothing.
		 */
		protected abstract ArtifactId[] getStandAloneFileTypeBridgeDependencies();

		@Override
		public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
			// The order of additions is the superclass's common jar, this bridge's jar, its
			// stand-alone dependencies, then the Hadoop artifacts.
			super.configureClassPath(classPath,options,env, logger);
			classPath.addRelativePaths(env.getJavaDirectory(), new String[] {getBridgeJarName()});
			this.appendStandAloneFileTypeBridgesDependenciesToClassPath(env, classPath, logger);
			classPath.addArtifacts(commonHadoopDependencies);
		}


		@SuppressWarnings("unused")
		protected void appendStandAloneFileTypeBridgesDependenciesToClassPath(BridgeEnvironment env, ClassPath classPath, MIRLogger logger) throws MIRException
		{			
			
			// The getter is called twice, so it should return the same array both times.
			if (this.getStandAloneFileTypeBridgeDependencies() == null) return;

			classPath.addArtifacts(this.getStandAloneFileTypeBridgeDependencies());
		}
		
		
}
