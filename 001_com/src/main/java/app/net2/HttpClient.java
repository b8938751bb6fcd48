/*
 * Performs plain GET requests described by an HttpRequest and returns the response body as text.
 * fetch drives the retries, openConnection builds the URL and configures the HttpURLConnection,
 * and readStream drains the body into a string.
 */
package app.net2;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Set;

public class HttpClient {
	
	/**
	 * Collects all bytes first and decodes them once as UTF-8, so a multibyte character split
	 * across chunks stays intact. Always closes the stream.
	 */
	public static String readStream(InputStream stream) throws IOException
	{
		StringBuilder buffer = null;
		try
		{
			if(stream == null) 
			{
				throw new IOException();
			}
			
			// Bytes accumulate in memory until end of stream, so the whole response is held at
			// once.
			byte[] buf = new byte[1024];
			buffer = new StringBuilder();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			
			int numRead;
			while ((numRead = stream.read(buf)) != -1)
			{
				bytes.write(buf, 0, numRead);
			}
			buffer.append(bytes.toString("UTF-8"));
			
			return buffer.toString();
		} 
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
	
	public static HttpURLConnection openConnection(HttpRequest request) throws IOException
	{
		StringBuilder urlBuilder = new StringBuilder(request.getUrl());

		ArrayMap<String, String> param = request.getQueryParams();
		if (param != null) {
			Set<String> paramKeys = param.keySet();
			for (String paramKey : paramKeys) {

				// The check runs on the growing builder, so once a "?" is present, from the URL or
				// the first parameter, every later parameter gets "&".
				if (urlBuilder.indexOf("?") > 0)
					urlBuilder.append("&");
				else
					urlBuilder.append("?");
				urlBuilder.append(paramKey);
				urlBuilder.append("=");
				urlBuilder.append(param.get(paramKey));

			}
		}
		URL requestUrl = new URL(urlBuilder.toString());
		HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
		
		ArrayMap<String, String> headers = request.getHeaders();
		if (headers != null)
		{
			Set<String> keys = headers.keySet();
			for(String key : keys)
			{
				conn.addRequestProperty(key, headers.get(key));
			}
		}

		int timeout = request.getTimeout();
		// One value serves as both connect and read timeout; HttpRequest's default 0 means no
		// timeout under HttpURLConnection's rules.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setRequestMethod("GET");
		LOG.v(requestUrl.toString());
		return conn;
	}

	/**
	 * Makes retryCount + 1 attempts (retryCount 2 gives three tries) and waits 100 ms after each
	 * failed one. Returns the first body read, or null when every attempt fails or the wait is
	 * interrupted; other runtime exceptions propagate after the disconnect.
	 */
	public static String fetch(HttpRequest req)
	{
		HttpURLConnection conn = null;

		for (int i = 0; i < req.getRetryCount() + 1; i++)
		{
			try
			{
				// 连接
				conn = openConnection(req);

				// 读取
				String result = readStream(conn.getInputStream());
				// The finally block below disconnects, on success and on failure.
				LOG.v(result);
				return result;
			}
			catch (SocketTimeoutException e)
			{
				LOG.E("log", e.getMessage());
			}
			catch (IOException e)
			{
				LOG.E("log", e.getMessage());
			}
			catch (NoSuchFieldError e)
			{
				LOG.E("log", e.getMessage());
			}
			catch (AssertionError e)
			{
				LOG.E("log", e.getMessage());
			}
			finally
			{
				if (conn != null)
				{
					conn.disconnect();
					conn = null;
				}
			}

			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				LOG.E("log", e.getMessage());
				// Restoring the interrupt flag lets callers still see the interruption after the
				// null return.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return null;
	}

}
