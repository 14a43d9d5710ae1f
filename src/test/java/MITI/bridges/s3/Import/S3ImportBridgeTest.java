/*
 * Serves a folder tree as S3 from an HttpServer on a loopback port and runs the S3 import bridge
 * against it, with the endpoint given through -hadoop s3a settings. setUp saves the default
 * MIRSetup and installs one under the temp folder. It writes a CSV file into bucket sales and a
 * JSON file into events/2024, then starts the server with each bucket's tags and the one accepted
 * access key. tearDown stops the server and puts the saved setup back. answer() handles every
 * request: it checks the access key in the Authorization header, then dispatches on the path. An
 * empty path lists buckets, a bucket alone gives tags, its region or a listing, and bucket/key
 * gives an object.
 */
package MITI.bridges.s3.Import;

import static MITI.bridges.filesystem.FileSystemImportTest.columns;
import static MITI.bridges.filesystem.FileSystemImportTest.fileClass;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.mix.MIRMixManager;

import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The S3 import against a loopback stand-in of S3, reached through the s3a endpoint settings (-hadoop). */
class S3ImportBridgeTest {
	@TempDir
	Path dir;
	/**
	 * The MIRSetup that was in place before the test. tearDown restores it so that other tests see
	 * it unchanged.
	 */
	MIRSetup setup;
	HttpServer server;

	@BeforeEach
	void setUp() throws Exception {
		setup = MIRSetup.getDefault();
		// Home and data folders under the temp folder, so whatever the bridge writes there is
		// removed with the test.
		MIRSetup.setDefault(new MIRSetup(dir.toFile(), dir.resolve("data").toFile()));
		Path root = dir.resolve("s3");
		// Keys are paths below the bucket folder: sales/orders.csv is key orders.csv in bucket
		// sales, and events/2024/clicks.json is key 2024/clicks.json in bucket events.
		write(root.resolve("sales/orders.csv"), "id,customer,ordered,amount\n1,Ann,2024-01-02,3.5\n2,Bob,2024-02-03,4\n");
		write(root.resolve("events/2024/clicks.json"), "{\"id\":1,\"page\":{\"url\":\"/a\",\"views\":3}}\n{\"id\":2,\"page\":{\"url\":\"/b\",\"views\":5}}\n");
		// sales gets two tags and events one; a bucket missing from this map would answer
		// NoSuchTagSet.
		server = startS3(root, Map.of("sales", Map.of("team", "finance", "env", "prod"), "events", Map.of("team", "web")), "AKTEST");
	}

	@AfterEach
	void tearDown() {
		server.stop(0);
		MIRSetup.setDefault(setup);
	}

	static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	BridgeOptions options(String accessKey) {
		BridgeOptions options = new BridgeOptions();
		options.addOption("Access Key", accessKey);
		options.addOption("Secret Key", "secret");
		// Path-style access makes the clients send /bucket/key paths, which answer() splits at the
		// first slash. The region matches the x-amz-bucket-region header of the HEAD bucket
		// answer.
		options.addOption("Miscellaneous", "-hadoop fs.s3a.endpoint=http://127.0.0.1:" + server.getAddress().getPort()
				+ ";fs.s3a.endpoint.region=us-east-1;fs.s3a.path.style.access=true");
		return options;
	}

	static Map<String, String> tags(MIRFolder bucket) {
		Map<String, String> tags = new TreeMap<>();
		// Tags come from the bucket folder's property values, each keyed by its property type's
		// name; the TreeMap sorts them.
		bucket.getPropertyValues().forEach(v -> tags.put(v.getPropertyType().getName(), v.getValue()));
		return tags;
	}

	@Test
	void importsEveryBucketWithTagsAndTypedColumns() throws Exception {
		ImportedModel imported = ImportedModel.run(new ImportBridge(), options("AKTEST"), dir.resolve("model.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		// the buckets are the folders under the model's root folder
		MIRFolder root = (MIRFolder) model.getFolderContent("Fake Root");
		MIRFolder sales = (MIRFolder) root.getFolderContent("sales");
		MIRFolder events = (MIRFolder) root.getFolderContent("events");
		assertEquals("BUCKET", sales.getNativeType());
		assertEquals(Map.of("env", "prod", "team", "finance"), tags(sales));
		assertEquals(Map.of("team", "web"), tags(events));
		// Columns follow the order of the CSV header, with the types expected from the two data
		// rows; for example, 3.5 and 4 give FLOAT.
		assertEquals(List.of("id:INTEGER", "customer:STRING", "ordered:DATE", "amount:FLOAT"), columns(fileClass(reader.loadModel((MIRContent) sales.getFolderContent("orders.csv")))));
		MIRClass clicks = fileClass(reader.loadModel((MIRContent) ((MIRFolder) events.getFolderContent("2024")).getFolderContent("clicks.json")));
		// The nested page object becomes a feature typed by a class named page, whose own columns
		// are checked on the next line.
		assertEquals(List.of("id:INTEGER", "page:page"), columns(clicks));
		assertEquals(List.of("url:STRING", "views:INTEGER"), columns(((MIRClassType) clicks.getFeature("page").getType()).getAssociatedClass()));
	}

	@Test
	void wrongAccessKeyIsReported() {
		// The SDK's exception reaches the caller from run and carries the error code taken from
		// the 403 body.
		AmazonS3Exception e = assertThrows(AmazonS3Exception.class,
				() -> new ImportBridge().run(options("AKWRONG"), new MIRMixManager(dir.resolve("m.xml").toFile())));
		assertEquals("InvalidAccessKeyId", e.getErrorCode());
	}

	/**
	 * A stand-in of the S3 REST calls (path-style) that the bridge's SDK client and Hadoop's s3a make:
	 * list buckets, bucket tags, HEAD bucket (with its region header), list objects (v1 and v2, with prefix and
	 * delimiter), HEAD and GET (with a range) of an object. The buckets are the sub-folders of root, their objects the
	 * files below (the key is the relative path); tags holds each bucket's tags. A request signed with
	 * another access key than accessKey gets 403 InvalidAccessKeyId.
	 */
	static HttpServer startS3(Path root, Map<String, Map<String, String>> tags, String accessKey) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Any exception while answering becomes a 500 InternalError with the exception text.
			// finally closes the exchange on both paths.
			try {
				answer(exchange, root, tags, accessKey);
			} catch (Exception e) {
				send(exchange, 500, error("InternalError", e.toString()));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * Millisecond ISO instants in UTC, used for LastModified in list results.
	 */
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

	static void answer(HttpExchange exchange, Path root, Map<String, Map<String, String>> tags, String accessKey) throws Exception {
		// String.valueOf turns a missing header into the text null, so an unsigned request is
		// rejected as well. Matching Credential=KEY/ tells AKTEST apart from AKWRONG.
		if (!String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).contains("Credential=" + accessKey + "/")) {
			send(exchange, 403, error("InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records."));
			return;
		}
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		// Pairs are split on & and then at the first =. A key without a value, as in ?tagging,
		// maps to an empty string so containsKey still finds it.
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		// The path without its leading slash is split once. Element 0 is the bucket and element 1
		// the whole key with its slashes; the path / gives [""], which lists the buckets.
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/", 2);
		StringBuilder xml = new StringBuilder();
		if (path[0].isEmpty()) {
			xml.append("<ListAllMyBucketsResult><Owner><ID>o</ID><DisplayName>o</DisplayName></Owner><Buckets>");
			try (Stream<Path> buckets = Files.list(root)) {
				// Bucket names are the root's sub-folder names in sorted order.
				buckets.sorted().forEach(b -> xml.append("<Bucket><Name>").append(b.getFileName()).append("</Name><CreationDate>2024-01-01T00:00:00.000Z</CreationDate></Bucket>"));
			}
			send(exchange, 200, xml.append("</Buckets></ListAllMyBucketsResult>").toString());
			return;
		}
		Path bucket = root.resolve(path[0]);
		if (!Files.isDirectory(bucket)) {
			send(exchange, 404, error("NoSuchBucket", "The specified bucket does not exist"));
		} else if (path.length == 1 || path[1].isEmpty()) {
			if (query.containsKey("tagging")) {
				if (!tags.containsKey(path[0])) {
					send(exchange, 404, error("NoSuchTagSet", "The TagSet does not exist"));
					return;
				}
				xml.append("<Tagging><TagSet>");
				tags.get(path[0]).forEach((k, v) -> xml.append("<Tag><Key>").append(k).append("</Key><Value>").append(v).append("</Value></Tag>"));
				send(exchange, 200, xml.append("</TagSet></Tagging>").toString());
			} else if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseHeaders().set("x-amz-bucket-region", "us-east-1");
				send(exchange, 200, null);
			} else {
				// Any other bucket request is a listing. prefix defaults to empty, and delimiter
				// stays null when it is absent.
				send(exchange, 200, list(bucket, path[0], query.getOrDefault("prefix", ""), query.get("delimiter")));
			}
		} else {
			// The key resolves to a path below the bucket folder. A folder or a missing path
			// answers NoSuchKey.
			Path file = bucket.resolve(path[1]);
			if (!Files.isRegularFile(file)) {
				send(exchange, 404, error("NoSuchKey", "The specified key does not exist."));
				return;
			}
			byte[] bytes = Files.readAllBytes(file);
			// The ETag is the quoted hex MD5 of the whole content.
			exchange.getResponseHeaders().set("ETag", "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes)) + "\"");
			exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
					Files.getLastModifiedTime(file).toInstant().atZone(ZoneOffset.UTC)));
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
				// A length of -1 sends no body, while the Content-Length header set above still
				// gives the size.
				exchange.sendResponseHeaders(200, -1);
			} else if (range != null) {
				// Reads "bytes=START-END" with END capped at the last byte; "bytes=START-" reads
				// to the end. For example, bytes=0-99 on a 60-byte file gives Content-Range bytes
				// 0-59/60 and 60 bytes with status 206.
				String[] bounds = range.substring("bytes=".length()).split("-");
				int start = Integer.parseInt(bounds[0]);
				int end = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), bytes.length - 1) : bytes.length - 1;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
				exchange.sendResponseHeaders(206, end - start + 1);
				exchange.getResponseBody().write(bytes, start, end - start + 1);
			} else {
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
			}
		}
	}

	/** The keys under prefix; with a delimiter, the keys past the next one are rolled up into common prefixes. */
	static String list(Path bucket, String name, String prefix, String delimiter) throws IOException {
		StringBuilder contents = new StringBuilder();
		// A TreeSet keeps each common prefix once, in sorted order, however many keys share it.
		TreeSet<String> prefixes = new TreeSet<>();
		int count = 0;
		try (Stream<Path> files = Files.walk(bucket)) {
			// Files are visited in sorted path order, and each key is the file's path relative to
			// the bucket.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				String key = bucket.relativize(file).toString();
				if (!key.startsWith(prefix)) continue;
				// The delimiter is searched only past the prefix. For example, an empty prefix
				// with delimiter / turns key 2024/clicks.json into common prefix 2024/ instead of
				// a Contents entry.
				int cut = delimiter == null ? -1 : key.indexOf(delimiter, prefix.length());
				if (cut >= 0) {
					prefixes.add(key.substring(0, cut + delimiter.length()));
					continue;
				}
				count++;
				contents.append("<Contents><Key>").append(key).append("</Key><LastModified>")
						.append(ISO.format(Instant.ofEpochMilli(Files.getLastModifiedTime(file).toMillis()))).append("</LastModified><Size>")
						.append(Files.size(file)).append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
			}
		}
		// KeyCount counts objects plus common prefixes. IsTruncated is always false, whatever the
		// number of keys.
		StringBuilder xml = new StringBuilder("<ListBucketResult><Name>").append(name).append("</Name><Prefix>").append(prefix)
				.append("</Prefix><KeyCount>").append(count + prefixes.size()).append("</KeyCount><MaxKeys>1000</MaxKeys><IsTruncated>false</IsTruncated>").append(contents);
		prefixes.forEach(p -> xml.append("<CommonPrefixes><Prefix>").append(p).append("</Prefix></CommonPrefixes>"));
		return xml.append("</ListBucketResult>").toString();
	}

	static String error(String code, String message) {
		return "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>1</RequestId></Error>";
	}

	static void send(HttpExchange exchange, int status, String xml) throws IOException {
		// HEAD requests and null bodies send no bytes. A length of -1 then tells HttpServer there
		// is no body, and writing the empty array sends nothing.
		byte[] bytes = xml == null || exchange.getRequestMethod().equals("HEAD") ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
