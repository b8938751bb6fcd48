/*
 * Runs the decoder's blocking prepare step on its own thread and reports the result once through
 * IPrepareListener. cancel and the reporting code both lock this object, so no callback starts
 * after cancel returns, and cancel also cancels reads to unblock the prepare. Without a specific
 * read error, network sources, direct or wrapped in a DRM source, get WAIT_NET_DATA and others get
 * DATA_BAD.
 */
package com.torbedor.aac.player;

import com.torbedor.aac.datasource.AacDrmDataSource;
import com.torbedor.aac.datasource.AacNetDataSource;
import com.torbedor.aac.datasource.IAacDecodeDataSource;

public class AacPrepareThread extends Thread{

	private boolean mCancel;
	private IAacDecodeDataSource mDataSource;
	private IPrepareListener mListener;
	private AacDecoder mDecoder;
	private String mUrl;
	
	public AacPrepareThread(AacDecoder decoder,IAacDecodeDataSource dataSource,String url) {
		mDataSource = dataSource;
		mDecoder = decoder;
		mUrl = url;
		this.setName("AacPrepareThread");
	}
	
	public synchronized void cancel(){
		if(mDataSource != null){
			// Cancelling the read lets a blocked prepareDataSource return.
			mDataSource.cancelRead();
		}
		mCancel = true;
	}
	
	@Override
	public void run() {
		AacError error = null;
		mDecoder.setDataSource(mDataSource);
		if(!mDecoder.prepareDataSource()){//这一步会阻塞
			synchronized (this) {
				if (mCancel) {
					return;
				}
				
				if(mDataSource == null){
					error = new AacError(EnumError.WAIT_NET_DATA);
				}else{
					error = mDataSource.getReadAtError();
					// 没有具体错误时，网络数据源返回等待网络数据，否则返回数据损坏
					if(error == null){
						if((mDataSource instanceof AacDrmDataSource && ((AacDrmDataSource)mDataSource).getSrcDataSource() instanceof AacNetDataSource)
								||mDataSource instanceof AacNetDataSource){
							error = new AacError(EnumError.WAIT_NET_DATA);
						}else{
							error = new AacError(EnumError.DATA_BAD);
						}
					}
				}
				// The url is attached so the listener can tell which source failed.
				error.mUrl = mUrl;
				mListener.onPrepareError(this, error);
				return;
			}
		}
		synchronized (this) {
			if(mCancel){
				return;
			}
			
			// The data source is told before the listener, so it already knows prepare succeeded
			// when onPrepareComplete runs.
			mDataSource.notifyPrepareOK();
			
			mListener.onPrepareComplete(this);
		}
	}
	
	public void setPrepareLisetener(IPrepareListener listener){
		mListener = listener;
	}
	
	public static interface IPrepareListener{
		public void onPrepareComplete(AacPrepareThread thread);
		public void onPrepareError(AacPrepareThread thread,AacError error);
	}
	
}
