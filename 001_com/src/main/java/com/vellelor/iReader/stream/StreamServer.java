/*
 * Lazily created singleton that hosts a StreamListener for the current Stream. start reuses a
 * listener that is still bound by swapping in the new stream; otherwise it closes the old one and
 * creates a new listener in a shared ThreadGroup. The port is then read back from the listener.
 */
package com.vellelor.iReader.stream;

import com.vellelor.iReader.data.UserData;

import java.util.logging.Level;

public final class StreamServer {
	
	private static StreamServer _object;
	/**
	 * A port of 0 passed to start resolves to this value; the port actually used is then read back
	 * from the listener.
	 */
	public static final int SERVER_PORT = 0;
	
	Stream mStream;
	
	StreamListener mListener;
	ThreadGroup mListenerGroup;
	int mPort;
	public static StreamServer getInstance() {
		if(_object==null) {
			_object = new StreamServer();
		}
		return _object;
	}
	
	private StreamServer() {
		mListenerGroup = new ThreadGroup(StreamServer.class.getName());
	}
	
	private StreamServer(Stream stream, int port) {
		this.mStream = stream;
		mListenerGroup = new ThreadGroup(StreamServer.class.getName());
		this.mPort = port;
	}
		
	/**
	 * 返回stream server的端口值
	 */
	public int getPort() {
		return mPort;
	}
	
	/**
	 * 启动服务器 
	 */
	public boolean start(Stream stream, int port) {
		mPort = port == 0 ? SERVER_PORT : port;
		this. mStream = stream;
		try {			
			if(mListener != null) {
				// A listener that is still bound keeps its port, so the requested port is ignored
				// in this case.
				if(mListener.isBound()) {
					mPort = mListener.getPort();
					mListener.setStream(mStream);
					return true;
				}

				mListener.close();
			}
            
            mListener = new StreamListener(mStream, mListenerGroup, mPort);
			mPort = mListener.getPort();
            mListener.start();
            return true;
        } catch(Exception e) {
        	mListener = null;
        	UserData.getLogger().log(Level.SEVERE, "Start stream server failed. "+e);
        	return false;
        }
	}
	
	/**
	 * 停止服务器
	 */
	public void stop() {
		if(mListener != null) {
			mListener.close();
			mListener = null;
		}
	}
	
	/**
	 * 判断服务器是否已启动
	 */
	public boolean isStarted() {
		return (mListener != null);
	}
	
	/**
	 * 获取HTTP本地地址
	 */
	public String getHttpAddr() {
		// mPort holds the listener's port after a successful start, so this address is meaningful
		// only then.
		return "http://" + "127.0.0.1" + ":" + mPort;
	}
	
	@Override
	protected void finalize() {
		stop();
	}
}
