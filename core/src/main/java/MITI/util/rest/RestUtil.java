package MITI.util.rest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;

/** HTTP helpers of the REST clients. */
public class RestUtil
{
	public static HttpURLConnection openConnection(URL url) throws IOException, GeneralSecurityException
	{
		return openConnection(url, null);
	}

	/** An HTTP(S) connection to the URL, through the proxy when one is given. */
	public static HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException, GeneralSecurityException
	{
		// Any scheme other than http or https fails this cast with ClassCastException.
		return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
	}

	public static void downloadFile(InputStream in, File file) throws IOException
	{
		// An existing file is overwritten; the stream is read to its end and is not closed here.
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static String readStream(InputStream in, String charset) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		// An unknown charset name throws UnsupportedEncodingException.
		return out.toString(charset);
	}

	public static String encodeUrlParameter(String value)
	{
		// URLEncoder writes a space as "+", which only queries read as a space; "%20" works in
		// paths too. A literal "+" is already "%2B", so "a b+c" gives "a%20b%2Bc".
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** The URL with the path appended, with one slash between them. */
	public static String appendURLPath(String url, String path)
	{
		if (path == null || path.isEmpty())
		{
			return url;
		}
		return url.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
	}

	/** Sends the request (the body, when given, as contentType) with the cookies; the response stream, or the error stream on a failure code. */
	public static InputStream callRestApi(HttpURLConnection connection, String method, String contentType, String body, java.util.List<?> cookies) throws IOException
	{
		// The method and headers must be set before the body is written or the response is read,
		// because either step sends the request.
		connection.setRequestMethod(method);
		connection.setRequestProperty("Accept", contentType);
		if (cookies != null && !cookies.isEmpty())
		{
			// All cookies go into one Cookie header, separated by "; ".
			connection.setRequestProperty("Cookie", cookies.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining("; ")));
		}
		if (body != null)
		{
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for a failure code, so those responses are read from the error
		// stream instead.
		return connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
	}

	/** A named form field of a multipart request. */
	public static class Parameter
	{
		private final String name;
		private final String value;

		public Parameter(String name, String value)
		{
			this.name = name;
			this.value = value;
		}

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}
	}

	public static InputStream callRestApi(HttpURLConnection connection, java.util.List<Parameter> parameters) throws IOException
	{
		return callRestApi(connection, "multipart/form-data", parameters);
	}

	/** POSTs the parameters as form fields of a multipart/form-data body; the response stream, or the error stream on a failure code. */
	public static InputStream callRestApi(HttpURLConnection connection, String contentType, java.util.List<Parameter> parameters) throws IOException
	{
		// A new boundary on each call, taken from the clock.
		String boundary = "----" + Long.toHexString(System.nanoTime());
		StringBuilder body = new StringBuilder();
		for (Parameter parameter : parameters)
		{
			// Each field is a delimiter line, its Content-Disposition header, a blank line, then
			// the value (empty for null) and CRLF.
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(parameter.getName()).append("\"\r\n\r\n")
				.append(parameter.getValue() == null ? "" : parameter.getValue()).append("\r\n");
		}
		// The closing delimiter is the boundary followed by "--".
		body.append("--").append(boundary).append("--\r\n");
		// The boundary goes into the Content-Type; the Accept header is set to the same value.
		return callRestApi(connection, "POST", contentType + "; boundary=" + boundary, body.toString(), null);
	}
}
