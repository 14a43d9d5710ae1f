package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class FileMetadataCommonImportLiterals extends TextLiteralCollection {
    private FileMetadataCommonImportLiterals() {
        super("FileMetadataCommonImport");
    }

    private static TextLiteralCollection COLLECTION = new FileMetadataCommonImportLiterals();

	public static final TextLiteral BRIDGE_SPEC_COMMON_FS_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_common_fs_description",
		"${FileMetadataCommonImport.common_fs_supported_files_header}\n" +
		"${FileMetadataCommonImport.common_fs_supported_files_description}\n" +
		"\n" +
		"${FileMetadataCommonImport.common_fs_delimited_header}\n" +
		"${FileMetadataCommonImport.common_fs_delimited_description}\n" + 
		"\n" +
		"${FileMetadataCommonImport.common_fs_fixed_width_header}  \n" +
		"${FileMetadataCommonImport.common_fs_fixed_width_description}\n" +
		"\n" +
		"${FileMetadataCommonImport.common_fs_copybook_header}  \n" +
		"${FileMetadataCommonImport.common_fs_copybook_description}\n" +
		"\n" +
		"${FileMetadataCommonImport.common_fs_excel_header}  \n" +
		"${FileMetadataCommonImport.common_fs_excel_description}\n" +
		"\n" +
		"${FileMetadataCommonImport.common_fs_wc3_header}  \n" +
		"${FileMetadataCommonImport.common_fs_wc3_description}\n" +
		"\n" +
		"${FileMetadataCommonImport.common_fs_json_header}  \n" +
		"${FileMetadataCommonImport.common_fs_json_description}\n" +
		"\n" +
		"${FileMetadataCommonImport.common_fs_avro_header}  \n" +
		"${FileMetadataCommonImport.common_fs_avro_description}\n" +
		"\n" +
		"${FileMetadataCommonImport.common_fs_parquet_header}  \n" +
		"${FileMetadataCommonImport.common_fs_parquet_description}\n" +
		"\n" +
		"${FileMetadataCommonImport.common_fs_orc_header}  \n" +
		"${FileMetadataCommonImport.common_fs_orc_description}\n" +
		" \n" +
		"MORE INFORMATION\n" +
		"Please refer to the individual parameter's tool tips for more detailed examples.");		
	       
    public static final TextLiteral COMMON_FS_SUPPORTED_FILES_HEADER = COLLECTION.new TextLiteral("common_fs_supported_files_header",
        "SUPPORTED FILES");
		
	public static final TextLiteral COMMON_FS_SUPPORTED_FILES_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_supported_files_description",
		"Data Definition / Schema / Metadata file formats (no data):\n" +
		"- Fixed Width files typically from mainframe (see details below)\n" +
		"- COBOL COPYBOOK files typically from mainframe (see details below)\n" + 
		"- W3C XML XSD (XML Schema Definition)\n" +
		"\n" +
		"Text data file formats (data sampling driven metadata discovery):\n" +
		"- Delimited (Flat) files such as CSV (see details below)\n" +
		"- Open Office Excel XML .XSLX (see details below)\n" +
		"- W3C XML (not defined from XML XSD)\n" +
		"- JSON (JavaScript Object Notation) (see details below)\n" +
		"\n" +
		"Binary data file formats (which include a schema definition as header or footer):\n" +
		"- Apache Avro (see details below)\n" +
		"- Apache Parquet (see details below)\n" +
		"- Apache ORC (see details below)\n" +		
		"\n" +
		"as well as the compressed versions of the above formats:\n" + 
		"- ZIP (as a compression format, not as archive format)\n" +
		"- BZIP\n" +
		"- GZIP\n" +
		"- LZ4\n" +
		"- Snappy (as standard Snappy format, not as Hadoop native Snappy format)");
		
    public static final TextLiteral COMMON_FS_DELIMITED_HEADER = COLLECTION.new TextLiteral("common_fs_delimited_header",
        "DELIMITED FILES");
        
	public static final TextLiteral COMMON_FS_DELIMITED_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_delimited_description",
		"This bridge detects (reverse engineer) the metadata from a data file of type Delimited File (also known as Flat File).\n" +
		"The detection of such Delimited File is not based on file extensions (such as .CSV, .PSV) but rather by sampling the file content.\n" +
		"\n" +
		"The bridge can detect a header row, and use it to create the field name, otherwise generic field names are created.\n" +
		"\n" +
		"The bridge samples up to 100 rows in order to automatically detect the field separators which by default include:\n" +
		"', (comma)' , '; (semicolon)',  ': (colon)',  '\\t (tab)', '| (pipe)', '0x1 (ctrl+A)', 'BS (\\u0008)'\n" +
		"More separators can be added in the auto detection process (including double characters), see the Miscellaneous parameter.\n" +
		"\n" +
		"During the sampling, the bridge also detects the file data types, such as DATE, NUMBER, STRING.");
        
    public static final TextLiteral COMMON_FS_FIXED_WIDTH_HEADER = COLLECTION.new TextLiteral("common_fs_fixed_width_header",
        "FIXED WIDTH FILES");
    
		
	public static final TextLiteral COMMON_FS_FIXED_WIDTH_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_fixed_width_description",
		"This bridge creates metadata for data files of type Fixed Width File.\n" +
		"Such metadata cannot be automatically detected (reverse engineered) by sampling the data files (e.g. customers.dat or even just customers with no extension).\n" +
		"Therefore, this bridge imports a 'Fixed Width File Definition' file which must be with extension .fixed_width_file_definition format file\n" +
		"(e.g. customers.dat.fixed_width_file_definition format file will create the metadata of a file named file customers with the fields defined inside)  \n" +
		"This is the equivalent of a RDBMS DDL for fixed width files. With such a long extension, this data definition file can coexist with the actual data files in the each file system directory containing them.  \n" +
		"\n" +
		"The 'Fixed Width File Definition' file format is defined as follows:\n" +
		"- Format file must start with the following header:\n" +
		"column name, offset, width, data type, comment\n" +
		"- All offsets must be unique and greater than or equal to 0.\n" +
		"a,0\n" +
		"b,4\n" +
		"- The file format is invalid when some columns have offsets and others don't.\n" +
		"a,0\n" +
		"b,\n" +
		"c,4\n" +
		"- When all columns do not have offsets but have widths the application assumes  that columns are ordered and calculates offsets based on widths.\n" +
		"a,,4 -> a,1,4\n" +
		"b,,25 -> b,5,25\n" +
		"- When the offset is present the application ignores widths as they are calculated from the offsets.\n" +
		"a,1,4\n" +
		"b,5,25\n" +
		"- Types and comments are used as documentation only.\n" +
		"a,1,4,int\n" +
		"b,5,25,char[25],identifier\n" +
		"\n" +
		"This bridge detects the following data types: INTEGER, FLOAT, STRING, DATE, BOOLEAN.");
        
	public static final TextLiteral COMMON_FS_COPYBOOK_HEADER = COLLECTION.new TextLiteral("common_fs_copybook_header",
    "COBOL COPYBOOK FILES");
        
    public static final TextLiteral COMMON_FS_COPYBOOK_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_copybook_description",
		"This bridge can only import the COBOL COPYBOOK files (which contain the data definitions), therefore does not detect (reverse engineer) metadata from actual COBOL data files.\n" +
		"The detection of such COBOL COPYBOOK file is not based on file extensions (such as .CPY) but rather by sampling the file content.\n" +
		"\n" +
		"This bridges creates a 'Physical Hierarchical Model' which reflects a truly flat, byte-position defined, record structure, which is useful for stitching to the DI/ETL processes. Therefore, the physical model has all the physical elements required to define a flat record, which is ONE table with all the elements (including multiple columns for OCCURS elements when the proper bridge parameter is set).\n" +
		"\n" +
		"Note that this bridge does not currently support the COPY verb, and reports a parsing error at the line and position at which the COPY statement begins. In order to import Copybooks with the Copy Statement, create an expanded Copybook file with the included sections already in place (replacing the COPY verb). Most COBOL compilers have the option to output only the preprocessed Copybooks with the COPY and REPLACE statements expanded.\n" +
		"\n" +
		"Frequently Asked Questions:\n" +
		"Q:  Why is the default start column '6' (six) and the default end column '72' (seventy-two)?\n" +
		"A:  The bridge parser counts columns starting at 0 (zero), rather than 1 (one). Thus, the defaults leave the standard first six columns for line numbers, next column for comment indicators, and last 8 columns (out of 80) for additional line comment information.");

	public static final TextLiteral COMMON_FS_EXCEL_HEADER = COLLECTION.new TextLiteral("common_fs_excel_header",
		"EXCEL (XLSX) FILES");
        
    public static final TextLiteral COMMON_FS_EXCEL_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_excel_description",
		"This bridge detects (reverse engineer) the metadata from a data file of type Excel XML format (XLSX).\n" +
		"The detection of such Excel file is based on file extension .XLSX.\n" +
		"\n" +
		"The bridge can detect a header row, and use it to create the field name, otherwise generic field names are created.\n" +
		"\n" +
		"The bridge samples up to 1000 rows to detect the file data types, such as DATE, NUMBER, STRING.\n" +
		"\n" +
		"If an Excel file has multiple sheets, each sheet is imported as the equivalent of a file/table with the same sheet name.\n" +
		"\n" +
		"This bridge uses the machine's local file system to read files and allows you to specify the character set encoding files use.\n" +
		"\n" +
		"This bridge only imports the CSV aspect of Excel, but does not support any BI / Analysis aspects of Excel like pivot tables, charts, etc.");

	public static final TextLiteral COMMON_FS_WC3_HEADER = COLLECTION.new TextLiteral("common_fs_wc3_header",
        "W3C XML FILES");
        
    public static final TextLiteral COMMON_FS_WC3_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_wc3_description",
		"This W3C XML import bridge is used in conjunction with other file import bridges (e.g. CSV, XLSX, Json, Avro, Parquet) by all data lake / file crawler import bridges (e.g. File systems, Amazon S3, Hadoop HDFS).\n" +
		"\n" +
		"The purpose of this XML import is to reverse engineer a model/schema from its content, when such XML was not formally defined by an XML Schema (XSD or DTD).\n" +
		"Such XML files are common from IoT devices uploaded into a data lake.\n" +
		"\n" +
		"Nevertheless, such XML files are expected to be fully W3C compliant, especially with respect to the XML text declaration, well-formed parsed entities, and character encoding of entities.\n" +
		"See W3C standards for more details:\n" +
		"https://www.w3.org/TR/xml/#sec-TextDecl\n" +
		"\n" +
		"Warning, you must use the dedicated XML based import bridges for all other needs such as:\n" +
		"- other standard W3C XML import bridges (e.g. DTD, XSD, WSDL, OWL/RDL)\n" +
		"- tool specific XML import bridges (e.g. Erwin Data Modeler XML, Informatica PowerCenter XML)");


	public static final TextLiteral COMMON_FS_JSON_HEADER = COLLECTION.new TextLiteral("common_fs_json_header",
        "JSON FILES");
        
    public static final TextLiteral COMMON_FS_JSON_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_json_description",
		"This bridge imports metadata from JSON files using the Java API.\n" +
		"This bridge loads the entire JSON file using a streaming parser, therefore there are no size limits, although it may take time if it is a remote large JSON file.\n" + 
		"This bridge extracts the metadata (JSON hierarchical structure) and detects the following standard JSON data types:\n" +
		"as defined in [https://www.json.org/\n" +
		"- String   {\"stringSample\" : \"some text\", \"stringDateSample\" : \"Thu Apr 06 2017 09:41:51 GMT+0300 (FLE Standard Time)\", \"expStringSample\" : \"2.99792458e8\"}\n" +
		"- Number   {\"expNumberSample\": 2.99792458E8, \"numberSample\": 3, \"floatSample\": 3.141592653589793}\n" + 
		"- Array    {\"arraySample\": [1,2,3]}\n" +
		"- True     {\"booleanSample\": true}\n" +
		"- False    {\"booleanSample\": false}\n" +
		"- Null     {\"nullSample\": null}\n" +
		"\n" +
		"In addition, the following implementation specific data types are supported:\n" +
		"MongoDB extension:\n" +
		"- The identifier {\"_id\": {\"$oid\": \"50a9c951300493f64fbffdb6\"}}\n" +
		"- Date           {\"dateExample\" : { \"$date\" : \"2014-01-01T05:00:00.000Z\"}}\n" +
		"- POSIX date     {\"isoDateExample\" : { \"$date\" : 1491461103897 }}\n" +
		"- Timestamp      {\"timestampExample\" : { \"$timestamp\" : { \"t\" : 1412180887, \"i\" : 1 } }}\t\t\n" + 
		"- Number         {\"numberLongExample\": {\"$numberLong\": \"7494814965\"}}\n" +
		"\n" +
		"CouchDB extension:\n" +
		"- The identifier {\"_id\":\"someId\",\"_rev\":\"1232343467\"}");


	public static final TextLiteral COMMON_FS_AVRO_HEADER = COLLECTION.new TextLiteral("common_fs_avro_header",
		"APACHE AVRO FILES");
        
	public static final TextLiteral COMMON_FS_AVRO_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_avro_description",
		"This bridge imports metadata from Avro files using a Java API.\n" +
		"Note that this bridge is not performing any data driven metadata discovery, but instead reading the schema definition at the header (top) of the Avro file.\n" +
		"\n" +
		"This bridge detects the following standard Avro data types:\n" +
		"https://avro.apache.org/docs/current/spec.html#schema_primitive\n" +
		"\n" +
		"null - no value.\n" +
		"boolean - a binary value.\n" +
		"int - a 32-bit signed integer.\n" +
		"long - a 64-bit signed integer.\n" +
		"float - a single precision (32 bit) IEEE 754 floating-point number.\n" +
		"double - double precision (64-bit) IEEE 754 floating-point number.\n" +
		"bytes - sequence of 8-bit unsigned bytes.\n" +
		"string - Unicode character sequence.");

	public static final TextLiteral COMMON_FS_PARQUET_HEADER = COLLECTION.new TextLiteral("common_fs_parquet_header",
		"APACHE PARQUET FILES");
	
	public static final TextLiteral COMMON_FS_PARQUET_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_parquet_description",
		"This bridge imports metadata from Parquet files using a Java API.\n" + 
		"Note that this bridge is not performing any data driven metadata discovery, but instead reading the schema definition at the footer (bottom) of the Parquet file. Therefore, this bridge needs to load the entire Parquet file to reach the schema definition at the end.\n" +
		"\n" +
		"If the Parquet file is not compressed, there are no file size limit as the bridge automatically skips the data portion until the footer (although this may take time on large Parquet files). However, if the Parquet file is compressed, then the bridge needs to download the entire file to uncompress it to start with. Therefore, in such case, there is a default file size limit of 10 MB (any bigger files will be ignored), however this limit can be increased in in the Miscellaneous parameter.\n" +
		"\n" +
		"This bridge detects the following standard Parquet data types:\n" +
		"as defined in https://parquet.apache.org/documentation/latest\n" +
		"\n" +
		"BOOLEAN: 1 bit boolean\n" +
		"INT32: 32 bit signed ints\n" +
		"INT64: 64 bit signed ints\n" +
		"INT96: 96 bit signed ints\n" +
		"FLOAT: IEEE 32-bit floating point values\n" +
		"DOUBLE: IEEE 64-bit floating point values\n" + 
		"BYTE_ARRAY: arbitrarily long byte arrays.");


	public static final TextLiteral COMMON_FS_ORC_HEADER = COLLECTION.new TextLiteral("common_fs_orc_header",
		"APACHE ORC FILES");
        
	public static final TextLiteral COMMON_FS_ORC_DESCRIPTION = COLLECTION.new TextLiteral("common_fs_orc_description",
		"This bridge imports metadata from ORC files using a Java API.\n" +
		"Note that this bridge is not performing any data driven metadata discovery, but instead reading the schema definition at the header (top) of the ORC file.\n" +
		"\n" +
		"This bridge detects the following standard ORC data type:\n" +
		"as defined in hhttps://orc.apache.org/docs/types.html\n" +
		"\n" +
		"Integer: boolean (1 bit), tinyint (8 bit), smallint (16 bit), int (32 bit), bigint (64 bit)\n" +
		"Floating point: float, double\n" +
		"String types: string, char, varchar\n" +
		"Binary blobs: binary\n" + 
		"Date/time: timestamp, timestamp with local time zone, date\n" +
		"Compound types: struct, list, map, union");



	public static final TextLiteral BP_FILE_PATH_NAME = COLLECTION.new TextLiteral("bp_file_path_name", 
        "File");
    
    
    public static final TextLiteral BP_FILE_PATH_DESC = COLLECTION.new TextLiteral("bp_file_path_desc",
        "Path to file to import");
    
    
    public static final TextLiteral BP_FILE_PATH_DEFAULT = COLLECTION.new TextLiteral("bp_file_path_default", 
        "");
    
    
    public static final TextLiteral BP_PARTITION_FILTER_NAME = COLLECTION.new TextLiteral("bp_partition_filter_name",
        "Partition directories");
    
    
    public static final TextLiteral BP_PARTITION_FILTER_DESC = COLLECTION.new TextLiteral("bp_partition_filter_desc",
        "Files-based partition directories' paths.\n" +
        "The bridge tries to detect partitions automatically. It can take a long time when partitions have a lot of files. You can shortcut the detection process for some or all partitions by specifying them in this parameter.\n" +
        "\n" +
        "Specify the partition directory path relative to the Root directory.\n" +
        "Use . to specify the root directory as the partitioned directory.\n" +
        "Separate multiple paths with the , (or ;) character.\n" +
        "\n" +
        "ETL tools can read and write to pattern-based partitions directories. The following paragraphs present several examples.\n" +
        "\n" +
        "Application specific partitions\n" +
        "The ETL can write files under the folder F to partition sub-folders named using a function expression (e.g., 'getDate@[yyyyMMdd]').  The result is represented as the 'getDate@[yyyyMMdd]' dataset in the 'F' folder. \n" +
        "Generate the matching dataset by specifying:\n" +
        "F/[getDate@[yyyyMMdd]]\n" +
        "\n" +
        "Partitioned directory internal structure\n" +
        "Specify additional info about the partitioned directory internal structure by using the [dataset name] and the {partitioned column name} patterns.\n" +
        "Example folder and file structure:  \n" +
        "zone1/po/us/2018/00001.csv\n" +
        "Generate the matching dataset by specifying:\n" +
        "zone1/[po]/{region}/{year}/*.csv\n" +
        "or, if partition columns names are not important (They will be stitched by position):\n" +
        "zone1/[po]/{*}/{*}/*.csv\n" +
        "\n" +
        "Partitioned directory internal structure custom application partitions\n" +
        "Example folder and file structure:\n" +
        "zone2/ACCT/10190103/bad/00001.csv\n" +
        "zone2/ACCT/10190103/good/00001.parquet\n" +
        "zone2/CUST/10190103/bad/00001.csv\n" +
        "zone2/CUST/10190103/good/00001.parquet\n" +
        "Generate the matching dataset by specifying:\n" +
        "zone2/*/{date}/[bad]/*.csv, zone2/*/{date}/[good]/*.parquet\n" +
        "\n" +
        "File based partitions\n" +
        "Example folder and file structure:\n" +
        "zone3/mlcs.dataset1_data_document_20190219_132315.125.csv\n" +
        "zone3/mlcs.dataset1_data_document_20190313_232416.225.csv\n" +
        "zone3/mlcs.dataset1_data_document_20190414_532317.535.csv\n" +
        "zone3/mlcs.dataset2_data_document_20190211_131215.125.xml\n" +
        "zone2/mlcs.dataset2_data_document_20190314_130316.225.xml\n" +
        "zone3/mlcs.dataset2_data_document_20190416_132317.535.xml\n" +
        "Generate the matching dataset by specifying:\n" +
        "zone3/mlcs.[dataset1]_data_document_{date}.csv,zone3/mlcs.[dataset2]_data_document_{date}.xml ");
    
    
    public static final TextLiteral BP_PARTITION_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_partition_filter_default",
        "*/*/[*]/*.*");
    
    
    public static final TextLiteral BP_PARTITION_PATTERN_NAME = COLLECTION.new TextLiteral("bp_partition_pattern_name",
        "Partition directories patterns");
    
    
    public static final TextLiteral BP_PARTITION_PATTERN_DESC = COLLECTION.new TextLiteral("bp_partition_pattern_desc",
        "Files-based partition directories to skip.\n" +
        "This option is used to import a directory and all files inside this directory as a partition DataSet object.");
    
    
    public static final TextLiteral BP_PARTITION_PATTERN_DEFAULT = COLLECTION.new TextLiteral("bp_partition_pattern_default",
        "");
    
    
    public static final TextLiteral BP_INCLUDE_FILTER_NAME = COLLECTION.new TextLiteral("bp_include_filter_name",
        "Include filter");
    
    
    public static final TextLiteral BP_INCLUDE_FILTER_DESC = COLLECTION.new TextLiteral("bp_include_filter_desc",
        "The include folder and file filter pattern relative to the root directory.\n" +
        "The pattern uses extended unix glob case-sensitive expression syntax.\n" +
        "Here are some common examples:\n" +
        "*.* - include any file at the root level\n" +
        "*.csv - include only csv files at the root level\n" +
        "**.csv -include only csv files at any level\n" +
        "*.{csv,gz} include only csv or gz files at the root level\n" +
        "dir\\*.csv - include only csv files in the 'dir' folder\n" +
        "dir\\**.csv - include only csv files under 'dir' folder at any level\n" +
        "dir\\**.* - include any file under 'dir' folder at any level\n" +
        "f.csv - include only f.csv under root level\n" +
        "**\\f.csv - include only f.csv at any level\n" +
        "**dir\\** - include all files under any 'dir' folder at any level\n" +
        "**dir1\\dir2\\** - include all files under any 'dir2' folder under any 'dir1' folder at any level");
    
    
    public static final TextLiteral BP_INCLUDE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_include_filter_default",
        "");
    
    
    public static final TextLiteral BP_EXCLUDE_FILTER_NAME = COLLECTION.new TextLiteral("bp_exclude_filter_name",
        "Exclude filter");
    
    
    public static final TextLiteral BP_EXCLUDE_FILTER_DESC = COLLECTION.new TextLiteral("bp_exclude_filter_desc",
        "The exclude folder and file filter pattern relative to the root directory.\n" +
        "The pattern uses the same syntax as the Include filter. See it for the syntax details and examples.\n" +
        "Files that match the exclude filter are skipped.\n" +
        "When both include and exclude filters are empty all folders and files under the Root directory are included.\n" +
        "When the include filter is empty and the exclude one is not folders and files under the Root directory are included except ones matching the exclude filter.");
    
    
    public static final TextLiteral BP_EXCLUDE_FILTER_DEFAULT = COLLECTION.new TextLiteral("bp_exclude_filter_default",
        "");
    
    
    public static final TextLiteral BP_SIMPLE_MODEL_NAME_NAME = COLLECTION.new TextLiteral("bp_simple_model_name_name",
        "Simple model name");
    
    
    public static final TextLiteral BP_SIMPLE_MODEL_NAME_DESC = COLLECTION.new TextLiteral("bp_simple_model_name_desc",
        "Set true for short model names");
    
    
    public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
        "Miscellaneous");
    
    
    public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
        "${BridgeLib.bp_misc_common_import_options}\n" +
        "\n" +
        "FILE SYSTEM OPTIONS\n" +
        "-file.encoding <Encoding value>\n" +
        "Uses the encoding value to read the text files (e.g. delimited and fixed width).\n" +
        "The supported languages are listed below with the actual encoding value between parentheses at the end of each line, e.g.\n" +
        "-file.encoding shift_jis\n" +
        "\n" +
        "${BridgeLib.bp_encoding_enum_central_and_eastern_european__iso_8859_2_}\n" +
        "${BridgeLib.bp_encoding_enum_central_and_eastern_european__windows_1250_}\n" +
        "${BridgeLib.bp_encoding_enum_chinese_traditional__big5_}\n" +
        "${BridgeLib.bp_encoding_enum_chinese_simplified__gb_18030_}\n" +
        "${BridgeLib.bp_encoding_enum_chinese_simplified__gb_2312_}\n" +
        "${BridgeLib.bp_encoding_enum_cyrillic__iso_8859_5_}\n" +
        "${BridgeLib.bp_encoding_enum_cyrillic__windows_1251_}\n" +
        "${BridgeLib.bp_encoding_enum_dos}\n" +
        "${BridgeLib.bp_encoding_enum_greek__iso_8859_7_}\n" +
        "${BridgeLib.bp_encoding_enum_greek__windows_1253_}\n" +
        "${BridgeLib.bp_encoding_enum_hebrew__iso_8859_8_}\n" +
        "${BridgeLib.bp_encoding_enum_hebrew__windows_1255_}\n" +
        "${BridgeLib.bp_encoding_enum_japanese}\n" +
        "${BridgeLib.bp_encoding_enum_korean}\n" +
        "${BridgeLib.bp_encoding_enum_thai__tis_620_}\n" +
        "${BridgeLib.bp_encoding_enum_thai__windows_874_}\n" +
        "${BridgeLib.bp_encoding_enum_turkish__iso_8859_9_}\n" +
        "${BridgeLib.bp_encoding_enum_turkish__windows_1254_}\n" +
        "${BridgeLib.bp_encoding_enum_utf_8}\n" +
        "${BridgeLib.bp_encoding_enum_utf_16}\n" +
        "${BridgeLib.bp_encoding_enum_western_european__iso_8859_1_}\n" +
        "${BridgeLib.bp_encoding_enum_western_european__iso_8859_15_}\n" +
        "${BridgeLib.bp_encoding_enum_western_european__windows_1252_}\n" +
        "${BridgeLib.bp_encoding_enum_locale_encoding}\n" +
        "${BridgeLib.bp_encoding_enum_no_encoding_conversion}\n" +
        "\n" +
        "-processing.max.threads <number> (previously -tps)\n" +
        "Allows for parallel processing up to a maximum number of threads (by default 1), e.g.\n" +
        "-processing.max.threads 10\n" +
        "\n" +
        "-processing.max.time <time> (previously -tl)\n" +
        "Sets a time limit for processing all files. Time can be specified in seconds, minutes, or hours, e.g.\n" +
        "-processing.max.time 3600s\n" +
        "-processing.max.time 60m\n" +
        "-processing.max.time 1h\n" +
        "\n" +
        "-processing.max.files <number> (previously -fl)\n" +
        "Sets a maximum number of files to process (there are no limits by default), e.g.\n" +
        "-processing.max.files 100\n" +
        "\n" +
        "Note, please exercise caution when using this option to handle the large number of files which may be in partition directories.  Instead, the Partition directories parameter should be specified to properly declare any partition directory.  That specification will not only limit the number of similar files to be processed, but will also produce a proper model of the data lake as a partition rather than a large number of files.\n" +
        "\n" +
        "-partitions.latest (previously -fresh.partition.models)\n" +
        "Uses ONLY the latest modified files when processing partitions defined in the Partitioned directories parameter.\n" +
        "\n" +
        "-partitions.disable.detection (previously -disable.partitions.autodetection)\n" +
        "Disables the automatic partition detection (when \"Partition directories\" option is empty)\n" +
        "\n" +
        "-cache.reuse (previously -skip.download)\n" +
        "Reuses what was already downloaded in the cache by disabling dependencies downloading.\n" +
        "\n" +
        "-hadoop.key <Hadoop configuration options> (previously -hadoop)\n" +
        "Sets key values for the hadoop libraries (None by default), e.g.\n" +
        "-hadoop.key key1=val1;key2=val2\n" +
        "\n" +
        "-path.substitute <path> <new path> (previously -subst) \n" +
        "Substitutes a root path by a new one, e.g.\n" +
        "-path.substitute K: C:\\test\n" +
        "\n" +
        "-detailed.log\n" +
        "Print all processed files paths into debug log.\n" +
        "\n" +
        "DELIMITED FILE OPTIONS  \n" +
        "-delimited.disable.header.parsing (previously -delimited.no_header) \n" +
        "Disables the parsing of the header of delimited files (headers are parsed by default to detect field names).\n" +
        "Use this option if the delimited file has no header, or to disable the import of the header (if the field names are sensitive).\n" +
        "\n" +
        "-delimited.ignore.top.rows <number> (previously -delimited.top_rows_skip) \n" +
        "Skips an number of rows at the top of delimited files (by default 0).\n" +
        "Use this option the the delimited files contains several rows of description at the beginning.\n" +
        "-delimited.ignore.top.rows 1\n" +
        "\n" +
        "-delimited.add.separators <comma separated separators> (previously -delimited.extra_separators) \n" +
        "Adds extra possible separators when parsing delimited files.\n" +
        "By default, the detected separators include: ', (comma)' , '; (semicolon)', '\\t (tab)', '| (pipe)', '0x1 (ctrl+A)', 'BS (\\u0008)', ': (colon)'\n" +
        "Note that extra separators can be multi characters, e.g.\n" +
        "-delimited.add.separators ~,||,|~ \n" +
        "\n" +
        "PARQUET FILE OPTIONS  \n" +
        "-parquet.max.compressed.size <value> (previously -parquet.compressed.max.size)\n" +
        "Ignores any parquet archive files with a compressed size bigger than the provided value (Default value is 10 000 000 bytes), e.g.\n" +
        "-parquet.compressed.max.size=10000000");
    
    
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",
        "");
    
    
    public static final TextLiteral ERR_FILE_NOT_FOUND = COLLECTION.new TextLiteral("err_file_not_found",
        "File '{0}' was not found");
    
    
    public static final TextLiteral ERR_FILE_IS_DIRECTORY = COLLECTION.new TextLiteral("err_file_is_directory",
        "The '{0}' identified as directory, but expected a file name");
    
    
    public static final TextLiteral ERR_INVALID_FORMAT = COLLECTION.new TextLiteral("err_invalid_format",
        "Invalid '{0}' file format");
    
    
    public static final TextLiteral ERR_EXCEPTION = COLLECTION.new TextLiteral("err_exception",
        "Import failed: {0}");
    
    
    public static final TextLiteral ERR_PROFILER_FAILED = COLLECTION.new TextLiteral("err_profiler_failed",
        "Data profiling failed for file '{0}'");
    
    
    public static final TextLiteral MSG_TEST_EXECUTED = COLLECTION.new TextLiteral("msg_test_executed",
        "Testing the connection");
    
    
    public static final TextLiteral MSG_CONNECTION_TEST_FAILED = COLLECTION.new TextLiteral("msg_connection_test_failed",
        "Could not open the connection.");
    
    
    public static final TextLiteral MSG_CONNECTION_TEST_SUCCESSED = COLLECTION.new TextLiteral("msg_connection_test_successed",
        "Connection test has been passed.");
    
    
    public static final TextLiteral ERR_INVALID_PARAMETER_FORMAT = COLLECTION.new TextLiteral("err_invalid_parameter_format",
        "Invalid '{0}' parameter value");
    
    
    public static final TextLiteral MSG_STARTING_IMPORT = COLLECTION.new TextLiteral("msg_starting_import",
        "Starting import...");
    
    
    public static final TextLiteral MSG_LISTING_FILES = COLLECTION.new TextLiteral("msg_listing_files",
        "Listing files in {0}");
    
    
    public static final TextLiteral MSG_LISTED_DIRS = COLLECTION.new TextLiteral("msg_listed_dirs",
        "Listed {0} files in {1} directories.");
    
    
    public static final TextLiteral MSG_TOTALLY_LISTED_DIRS = COLLECTION.new TextLiteral("msg_totally_listed_dirs",
        "Totally listed {0} directories.");
    
    
    public static final TextLiteral MSG_STARTED_PARTITION_DETECTION_ANALYSIS = COLLECTION.new TextLiteral("msg_started_partition_detection_analysis",
        "Started partition detection analysis...");
    
    
    public static final TextLiteral MSG_FOUND_PARTITONED_DIRECTORY = COLLECTION.new TextLiteral("msg_found_partitoned_directory",
        "Found partitioned directory {0}");
    
    
    public static final TextLiteral MSG_STARTED_FILES_PROCESSING = COLLECTION.new TextLiteral("msg_started_files_processing",
        "Processing files...");
    
    
    public static final TextLiteral MSG_PROCESSED_FILES = COLLECTION.new TextLiteral("msg_processed_files",
        "Processed {0} files of {1}.");
    
    
    public static final TextLiteral MSG_TOTALLY_PROCESSED_FILES = COLLECTION.new TextLiteral("msg_totally_processed_files",
        "Totally processed {0} files.");
    
    
    public static final TextLiteral MSG_PROVIDING_SAMPLING = COLLECTION.new TextLiteral("msg_providing_sampling",
        "Providing sampling...");
    
    
    public static final TextLiteral PART_DIR_NOT_FOUND = COLLECTION.new TextLiteral("part_dir_not_found",
        "Directory '{0}' was not found");
    
    
    public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral("msg_loading_drivers",
        "Loading drivers...");
    
    
    public static final TextLiteral MSG_ILLEGAL_MISC_FORMAT = COLLECTION.new TextLiteral("msg_illegal_misc_format",
        "Wrong number format of some miscellaneous options...");
    
    
    public static final TextLiteral MSG_PROCESS_INTERRUPTED = COLLECTION.new TextLiteral("msg_process_interrupted",
        "Import interrupted due to processing limit configuration");
    
    
    public static final TextLiteral CNN_TIMEOUT_EXCEPTION = COLLECTION.new TextLiteral("cnn_timeout_exception",
        "Import failed: Connection timeout");
    
    
    public static final TextLiteral WRONG_FILE_FORMAT = COLLECTION.new TextLiteral("wrong_file_format",
        "Detected non-consistent file {0} format by {1} format recognizer(s)");
    
    
    public static final TextLiteral MSG_LOADING_HADOPDLL = COLLECTION.new TextLiteral("msg_loading_hadopdll",
        "Loading hadoop.dll");
    
    
    public static final TextLiteral MSG_ERROR_LOADING_HADOPDLL = COLLECTION.new TextLiteral("msg_error_loading_hadopdll",
        "Error loading hadoop.dll");
    
	


    public static final TextLiteral get(String id)
    {
        return COLLECTION.getLiteral(id);
    }
}
