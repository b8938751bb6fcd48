/*
 * Runs updateBookPinyin(false) on a background thread unless the stored QuanPinUpdate flag is
 * already true, then sets that flag and calls the listener once.
 */
package app.search2;

import com.torbedor.iReader.DB.SPHelperTemp;

public class PinyinUpdateThread extends Thread {

	public InitListener callback;
	
	public PinyinUpdateThread(){
		super("ThreadUpdate");
	}
	
	public void startUpdate(){
		if(!SPHelperTemp.getInstance().getBoolean("QuanPinUpdate", false)){
			start();
		}
	}
	
	@Override
	public void run() {
		BookShelfIndex.getInstance().updateBookPinyin(false);
		SPHelperTemp.getInstance().setBoolean("QuanPinUpdate", true);
		if(callback != null){
			callback.onInit();
			setCallback(null);
		}
	}
	
	public void setCallback(InitListener callback){
		this.callback = callback;
	}

}
