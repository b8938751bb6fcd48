package com.vellelor.iReader.stream;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The local stream server's accepting thread: bound to the loopback address on the given port (0
 * takes a free one), it starts a StreamConnection for each client while a stream is open.
 */
public final class StreamListener extends Thread {
	volatile Stream mStream;
	ServerSocket mSocket;
	volatile boolean mStop;

	public StreamListener(Stream stream, ThreadGroup group, int port) throws IOException {
		super(group, "StreamListener:" + port);
		mStream = stream;
		mSocket = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
		setDaemon(true);
	}

	public int getPort() {
		return mSocket.getLocalPort();
	}

	public boolean isBound() {
		return !mStop && mSocket.isBound() && !mSocket.isClosed();
	}

	public void setStream(Stream stream) {
		mStream = stream;
	}

	public void close() {
		mStop = true;
		this.interrupt();
		try {
			mSocket.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void run() {
		while (!mStop) {
			try {
				Socket client = mSocket.accept();
				Stream stream = mStream;
				if (stream != null && stream.isOpen()) {
					new StreamConnection(stream, client).start();
				} else {
					client.close();
				}
			} catch (InterruptedIOException e) {
			} catch (IOException io) {
				if (mSocket.isClosed())
					break;
			}
		}
	}
}
