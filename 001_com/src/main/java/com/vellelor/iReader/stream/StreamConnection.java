package com.vellelor.iReader.stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Answers one HTTP request of the local stream server: a GET is handed to the open stream, which
 * writes the headers (through the helpers here) and the body.
 */
public final class StreamConnection extends Thread {
	public static final String CRLF = "\r\n";
	Socket mSocket;
	Stream mStream;

	public StreamConnection(Stream stream, Socket s) {
		mSocket = s;
		mStream = stream;
	}

	public void run() {
		try {
			process();
		} catch (IOException e) {
			System.out.println("[StreamConnection] run: ioexception:" + e);
		} finally {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
		}
	}

	private void process() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
		OutputStream out = mSocket.getOutputStream();
		String line = in.readLine();
		if (line != null) {
			StringTokenizer s = new StringTokenizer(line);
			String method = s.hasMoreTokens() ? s.nextToken() : "";
			String fn = s.hasMoreTokens() ? s.nextToken() : null;
			if (method.equals("GET") && fn != null) {
				if (fn.charAt(0) != '/')
					fn = '/' + fn;
				// The query part is no file name.
				int q = fn.indexOf('?');
				if (q != -1)
					fn = fn.substring(0, q);
				mStream.writeStream(out, fn);
			} else {
				send500Response(out);
			}
		}
		out.flush();
	}

	public static void sendOkResponse(OutputStream out, long length, String fType) throws IOException {
		StringBuilder builder = new StringBuilder();
		builder.append("HTTP/1.0 200 OK").append(CRLF);
		builder.append("Connection: close").append(CRLF);
		builder.append("Content-Length: ").append(length).append(CRLF);
		builder.append("Content-Type: ").append(fType).append(CRLF);
		builder.append(CRLF);
		out.write(builder.toString().getBytes());
	}

	public static void send404Response(OutputStream out, String name) throws IOException {
		final String header = "HTTP/1.1 404 File not found\r\n" +
				"Connection: close\r\n" +
				"Content-Type: text/html; charset=iso-8859-1\r\n" +
				"\r\n" +
				"<html><head><title>404 File Not Found</title></head><body><h1>404 File not found</h1></body></html>\r\n";
		out.write(header.getBytes());
	}

	static void send500Response(OutputStream out) throws IOException {
		final String header = "HTTP/1.1 500 Unknown request\r\n" +
				"Connection: close\r\n" +
				"Content-Type: text/html; charset=iso-8859-1\r\n" +
				"\r\n" +
				"<html><head><title>500 Unknown thing</title></head><body><h1>500 Unknown thing</h1></body></html>\r\n";
		out.write(header.getBytes());
	}

	/**
	 * The type follows the extension after the last dot, with any '#' anchor cut off.
	 */
	public static String getContentType(String fn) {
		int i = fn.lastIndexOf(".");
		String fType = fn;
		if (-1 != i)
			fType = fn.substring(i + 1);
		i = fType.lastIndexOf("#");
		if (-1 != i)
			fType = fType.substring(0, i);
		fType = fType.toLowerCase();
		if (fType.equals("htm") || fType.equals("html")) {
			fType = "text/html";
		} else if (fType.equals("jpg") || fType.equals("jpeg") || fType.equals("jpe")) {
			fType = "image/jpeg";
		} else if (fType.equals("png")) {
			fType = "image/png";
		} else if (fType.equals("bmp")) {
			fType = "image/bmp";
		} else if (fType.equals("css")) {
			fType = "text/css";
		} else if (fType.equals("gif")) {
			fType = "image/gif";
		} else if (fType.equals("js")) {
			fType = "application/x-javascript";
		} else if (fType.equals("txt")) {
			fType = "text/plain";
		} else {
			fType = "application/octet-stream";
		}
		return fType;
	}
}
