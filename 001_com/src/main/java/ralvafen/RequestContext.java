/*
 * Carries one connection's state to the handlers: the socket, its raw streams, the character
 * reader used for the request head, and the parsed headers. The header helpers search those
 * headers by name ignoring case, and isFinished reports the socket's closed state.
 */
package ralvafen;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

import com.torbedor.iReader.wifi.http.MultipartBodyReader;

import app.connection.CharsetStreamReader;

public class RequestContext implements Finishable{

	public RequestParams params;
	
	public HttpHeaders requestHeaders;
	
	public HttpHeaders responseHeaders;
	
	public OutputStream outputStream;
	
	public InputStream inputStream;

	public Socket socket;
	
	/**
	 * The reader that consumed the request head; a handler can keep reading the body from it, as
	 * UploadHandler does.
	 */
	public CharsetStreamReader reader;
	
	public void setSocket(Socket accept) {
		socket = accept;		
	}

	public Socket getSocket() {
		return socket;
	}
	
	public RequestParams getParams() {
		return params;
	}

	/**
	 * Closes the input stream, then the output stream, then the socket; an IOException from one
	 * skips the closes after it.
	 */
	public void close() {
		try {
			if (inputStream != null){
				inputStream.close();
			}
			
			if (outputStream != null){
				outputStream.close();
			}
			
			if (socket != null){
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取socket是否是关闭的
	 */
	public boolean isClosed() {
		if (socket ==null){
			return true;
		}
		
		// Counts as closed unless the socket is connected, open, and shut down in neither
		// direction.
		return !(socket.isConnected()&&!socket.isClosed()&&!socket.isInputShutdown()&&!socket.isOutputShutdown());

	}

	public HttpHeaders getResponseHeaders() {
		return this.responseHeaders;
	}

	public HttpHeaders getRequestHeaders() {
		return this.requestHeaders;
	}

	public OutputStream getOutputStream() {
		return this.outputStream;
	}

	public CharsetStreamReader getReader() {
		return this.reader;
	}

	public void setRequestHeaders(HttpHeaders requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public void setResponseHeaders(HttpHeaders responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	@Override
	public boolean isFinished() {
		return isClosed();
	}

	public void setReader(CharsetStreamReader inputReader) {
		this.reader=inputReader;
	}

	/**
	 * The request headers are kept in responseHeaders by RalvaFen; names are matched ignoring case.
	 */
	public String getRequestHeader(String name) {
		if (responseHeaders != null) {
			for (Map.Entry<String, String> entry : responseHeaders.getEntries()) {
				if (entry.getKey().equalsIgnoreCase(name)) {
					return entry.getValue();
				}
			}
		}
		return null;
	}

	public String getContentType() {
		return getRequestHeader("Content-Type");
	}

	/**
	 * -1 when the request has no usable Content-Length.
	 */
	public long getContentLength() {
		try {
			// A missing header makes trim throw on null, and non-numeric text fails parsing, so
			// both fall to the catch; surrounding spaces are trimmed first, so " 1024" gives 1024.
			return Long.parseLong(getRequestHeader("Content-Length").trim());
		} catch (Exception e) {
			return -1;
		}
	}

	public MultipartBodyReader getBody() {
		// Each call wraps this context in a new MultipartBodyReader.
		return new MultipartBodyReader(this);
	}

}
