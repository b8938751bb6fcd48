/*
 * Downloads a URL asynchronously with OkHttp into a file, appending to whatever the file already
 * holds, so a Range header in the params can resume a partial download. Failures caused by
 * cancelling the call end silently. The returned Call lets the caller cancel the download.
 */
package g9;

import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadClient 
{
	public static DownloadClient instance;
	/**
	 * Shared by every download. Connecting may take up to 40 seconds, and each read or write may
	 * stall up to 300 seconds before the call fails.
	 */
	public static final OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(40, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).writeTimeout(300, TimeUnit.SECONDS).build();

	public DownloadClient()
	{
	}

	/**
	 * Double-checked lazy creation under the class lock.
	 */
	public static DownloadClient getInstance()
	{
		if (instance == null)
		{
			synchronized (DownloadClient.class)
			{
				if (instance == null)
				{
					instance = new DownloadClient();
				}
			}
		}

		return instance;
	}

	public Call download(final DownloadParams params, final String filePath, final DownloadCallback callback)
	{
		Request.Builder builder = new Request.Builder();

		// Only the Range header is copied from params to the request; any other headers in params
		// are not sent.
		String partialContent = params.getHeader("Range");

		if (!TextUtils.isEmpty(partialContent))
		{
			builder.header("Range", partialContent);
		}

		Request request = builder.url(params.url).build();

		Call call = client.newCall(request);

		call.enqueue(new Callback()
		{

			@Override
			public void onFailure(Call call, IOException e)
			{
				try
				{
					// The failure message is written to a file in the work directory before the
					// code decides whether to report it.
					FILE.writeStringToFile(e.getMessage(), PATH.getWorkDir() + "plugin_download_file_3.txt");
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
				// Cancelling the Call produces these messages, so a user cancel is not shown as a
				// failure.
				if (e != null && ("Canceled".equals(e.getMessage()) || "Socket closed".equals(e.getMessage())))
					return;
				IreaderApplication.getInstance().getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						callback.onFailure();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				ResponseBody body = response.body();
				int code = response.code();
				// Only 200 or 206 counts as success. For example, a 416 for a Range past the end
				// of the file goes to onFailure, and the body is closed.
				if (!(code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) || body == null)
				{
					IreaderApplication.getInstance().getHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onFailure();
						}
					});

					if (body != null)
						body.close();
					return;
				}

				long csize = 0;
				long size = 0;
				InputStream bs = null;
				FileOutputStream fos = null;
				try
				{

					// OkHttp gives -1 when the server sends no length, and that value is passed to
					// onProgress unchanged.
					size = body.contentLength();

					// Append the body to the target file and report progress after each block
					File file = new File(filePath);
					bs = body.byteStream();
					byte[] bytes = new byte[2048];
					fos = new FileOutputStream(file, true);
					int len;
					while ((len = bs.read(bytes)) != -1)
					{
						fos.write(bytes, 0, len);
						// Progress uses the file's length on disk, so bytes kept from an earlier
						// partial download are counted.
						csize = file.length();
						// Progress runs on the network thread; completion and failures are posted
						// to the main handler, after the start that the main thread is still making.
						callback.onProgress(csize, size);
					}

					fos.flush();
					fos.close();
					bs.close();
					// One more progress call after the streams close reports the final count
					// before completion is posted.
					callback.onProgress(csize, size);
					IreaderApplication.getInstance().getHandler().post(() -> callback.onComplete(file));
				}
				catch (Exception e)
				{
					if ("Socket closed".equals(e.getMessage()))
						return;
					e.printStackTrace();
					IreaderApplication.getInstance().getHandler().post(new Runnable()
					{

						@Override
						public void run()
						{
							callback.onFailure();
						}
					});
				}
				finally
				{
					// Closes the streams on the exception path, where the try block did not reach
					// its own close calls.
					FILE.close(fos);
					FILE.close(bs);
				}
			}
		});

		return call;

	}

	/**
	 * Reads a Content-Disposition header such as attachment; filename="a.txt". Splitting on "; "
	 * gives two parts, and the second part, with filename= and the quotes removed, is a.txt. With
	 * no header, or no "; " in it, the result is an empty string.
	 */
	public static String getFileName(Response response)
	{
		String filename = response.header("Content-Disposition");

		if (!TextUtils.isEmpty(filename))
		{
			filename.replace("attachment;filename=", "");
			filename.replace("filename*=utf-8", "");
			String[] arr = filename.split("; ");
			if (arr.length > 1)
			{
				return arr[1].replace("filename=", "").replace("\"", "");
			}
		}

		return "";
	}
}
