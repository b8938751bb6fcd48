package com.torbedor.iReader.wifi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import upload.FileItem2;
import upload.Streams;
import upload.UploadRequestContext;

import ralvafen.RequestContext;

public class MultipartBodyReader {
	public RequestContext source;

	public MultipartBodyReader(RequestContext source) {
		this.source = source;
	}

	public List<FileItem2> parseItems(final UploadRequestContext ctx) throws Exception {
		// Parse the request
		List<FileItem2> items = new ArrayList<>();
		try {
			try {
				MultipartItemIterator iterator = new MultipartItemIterator(source, ctx);
				while (iterator.hasNext()) {
					MultipartItemIterator.ItemStream itemStream = iterator.next();
					FileItemHeaders headers = itemStream.getHeaders();
					// Ignored parts are skipped before a FileItem2 is created, so they are neither
					// written nor returned.
					if (ctx.checkHeaders(headers)) {
						continue;
					}
					String fieldName = itemStream.fieldName;
					FileItem2 fileItem = new FileItem2(itemStream.getName(), itemStream.getContentType(), itemStream.isFormField(), fieldName);
					items.add(fileItem);
					try {
						Streams.copy(itemStream.openStream(), ctx.createOutputStream(fileItem), true);
					} catch (IOException e) {
						throw e;
					}
					fileItem.setHeaders(headers);
				}
				return items;
			} catch (IOException e) {
				throw new Exception(e.getMessage(), e);
			}
		} catch (Throwable t) {
			// Discard the items already created when parsing fails
			for (FileItem2 fileItem : items) {
				try {
					fileItem.delete();
				} catch (Throwable e) {
					// ignore it
				}
			}
			throw t;
		}
	}

	public String readBodyAsString() throws IOException {
		MediaType.parse(source.getContentType());
		long contentLength = source.getContentLength();
		int buffSize = 8096;
		// A length above Integer.MAX_VALUE cannot fit one byte array, so such a body is refused
		// before reading.
		if (contentLength > Integer.MAX_VALUE) {
			throw new IOException("Cannot buffer entire body for content length: " + contentLength);
		}
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		byte[] buff = new byte[buffSize];
		int len = 0;
		// Reading continues until the declared length is reached or the stream ends
		while ((len = source.getInputStream().read(buff)) != -1) {
			outstr.write(buff, 0, len);
			// Once the declared content length has been read, no further read is made; a short
			// read mid-stream does not end the body.
			if (contentLength >= 0 && outstr.size() >= contentLength) {
				break;
			}
		}
		return new String(outstr.toByteArray(), Charset.forName("UTF-8"));
	}
}
