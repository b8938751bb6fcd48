/*
 * Uploads a file as a multipart/form-data POST through a UrlRewritingHttpClient. configure must
 * run first: it records the file, target and field, takes the whole file size as the part size and
 * routes the client's events to the task's own listener. upload then builds the body and posts it
 * through APP.postDelayed. When deleteAfter is set, a tag 5 event with no chunks left deletes the
 * file.
 */
package g9;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;

import java.io.UnsupportedEncodingException;

import com.torbedor.net.BaseHttpRequest;
import net.UrlRewritingHttpClient;

public class UploadTask
{
	public static final int DEFAULT_CHUNK_SIZE = 1024;
	public static final String BOUNDARY = "---------------------------7dc3342271896";
	public static final String BOUNDARY_END = "\r\n" + "-----------------------------" + "7dc3342271896" + "--" + "\r\n";
	public String url;
	public String filePath;
	public String fieldName;
	public UrlRewritingHttpClient client;
	public UploadEventListener eventListener;
	public byte[] buffer;
	public boolean deleteAfter;
	public int chunkSize;
	public int lastChunkSize;
	public int totalChunks;
	public int chunkIndex;

	// Fills buffer with one multipart part: header, the next file slice and the closing boundary
	private void buildMultipartBody()
	{
		buffer = null;
		StringBuilder texts = new StringBuilder();
		texts.append("--").append(BOUNDARY).append("\r\n");
		texts.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + FILE.getName(filePath) + "\"" + "\r\n");

		texts.append("Content-Type: ")
				.append("application/octet-stream")
				.append("\r\n")
				.append("\r\n");

		byte[] bytes = null;
		try
		{
			bytes = texts.toString().getBytes("UTF-8");
		}
		catch (Exception e)
		{
			LOG.E("Upload", "Encoding error 1");
			return;
		}

		// Number of file bytes in this part. When totalChunks is 0 it is the whole file, so a
		// 5000-byte file gives 5000. Otherwise it is lastChunkSize for the final chunk and
		// DEFAULT_CHUNK_SIZE for every other chunk.
		int end = totalChunks == 0 ? chunkSize : totalChunks == chunkIndex + 1 ? lastChunkSize : DEFAULT_CHUNK_SIZE;

		// Sized exactly for the header, the file data and the closing boundary. BOUNDARY_END is
		// ASCII, so its character length equals its byte length.
		buffer = new byte[bytes.length + end + BOUNDARY_END.length()];
		System.arraycopy(bytes, 0, buffer, 0, bytes.length);
		int from = 0;
		from = from + bytes.length;
		// Reads end bytes, starting at chunkIndex times 1024, into the buffer just after the
		// header; chunkIndex 0 reads from offset 0. A failed read leaves the buffer null, so
		// upload sends nothing.
		if (!FILE.readData(filePath, chunkIndex * DEFAULT_CHUNK_SIZE, end, buffer, from))
		{
			buffer = null;
			return;
		}

		from = from + end;
		// Advanced only after a successful read, so the next call reads the following slice.
		chunkIndex++;
		try
		{
			bytes = BOUNDARY_END.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			buffer = null;
			LOG.E("Upload", "Encoding error 2");
			return;
		}
		System.arraycopy(bytes, 0, buffer, from, bytes.length);
	}

	public void configure(String filePath, String targetUrl, String field, boolean delete)
	{
		url = targetUrl;
		this.filePath = filePath;
		fieldName = field;
		deleteAfter = delete;
		// totalChunks is not set here and stays 0, so the whole file is sent as a single part of
		// this size.
		chunkSize = (int) FILE.getSize(filePath);
		client = new UrlRewritingHttpClient();
		client.setOnHttpEventListener(new OnHttpEventListener()
		{
			@Override
			public void onHttpEvent(BaseHttpRequest pTask, int mTag, Object event)
			{
				// With totalChunks 0, the first tag 5 event means the single part is done, and the
				// file is deleted if deleteAfter is set.
				if (mTag == 5 && (totalChunks == 0 || totalChunks == chunkIndex))
				{
					if (deleteAfter)
					{
						FILE.delete(UploadTask.this.filePath);
					}
				}
				if (eventListener != null)
					eventListener.onEvent(mTag, event);
			}
		});

	}

	public void upload()
	{
		// Deferred through APP.postDelayed with zero delay. If building the body fails, nothing is
		// posted and the listener never gets an event.
		APP.postDelayed(() -> {
			String u = "" + URL.appendParams(url);
			buildMultipartBody();
			if (buffer == null)
				return;
			client.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			client.post(u, buffer);
		}, 0);
	}

	public void setEventListener(UploadEventListener listener)
	{
		eventListener = listener;
	}

	public void cancel()
	{
		client.cancel();
	}
}
