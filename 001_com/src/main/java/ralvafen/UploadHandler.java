/*
 * Receives a book uploaded as a multipart form and adds it to the bookshelf. handle reads the part
 * headers from the context's reader and takes the file name from the file part. It then copies the
 * file bytes from the raw input stream into a temporary file, stopping before a fixed trailing
 * form section. When the byte count matches, the file is renamed into the book directory,
 * imported, and a JSON 200 is sent; otherwise the temporary file is deleted and a JSON 500 goes
 * back.
 */
package ralvafen;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import com.torbedor.iReader.bookshelf.item.FileItem;

import app.filebrowser.BookImporter;
import app.bookshelf.BookshelfSyncManager;

public class UploadHandler implements RequestHandler {

	public static final String TAG = "FileUploadHandler";

	/**
	 * Imports the saved file as a selected item, marks the bookshelf loaded, and posts an app
	 * message carrying the file name.
	 */
	private void importBook(String filePath) {
		BookImporter mBookAdder=new BookImporter();
		FileItem bf=new FileItem(new File(filePath));
		bf.mSelected=true;
		mBookAdder.importFileItem(bf, true,false);
		BookshelfSyncManager.getInstance().markLoaded();
		Message msg=new Message();
		msg.what=213;
		msg.obj=bf.mFileName;
		APP.sendMessage(msg);
	}

	@Override
	public boolean accepts(String uri) {
		return uri.contains("?action=addBook");
	}

	@Override
	public void handle(String uri, RequestContext context) throws Exception {

		long contentLength = 0;
		for(Map.Entry<String, String> entry:context.getResponseHeaders().getEntries()){
			if(entry.getKey().equalsIgnoreCase("Content-Length")){
				// The last Content-Length found wins, and 0 remains if there is none; a
				// non-integer value throws out of handle, and the server answers 500.
				contentLength=Integer.parseInt(entry.getValue());
			}
		}

		ArrayList<String> tmpHeaders = new ArrayList<String>();//read header
		int i=-1;
		boolean bl=false;
		Reader inputReader=context.getReader();
		ByteArrayOutputStream outMsg = new ByteArrayOutputStream();
		long received=0;
		String filename="";
		String lastTmp="";
		boolean isPre=false;
		// Reads the multipart header lines one character at a time, counting each read in received
		// so the bytes still to come can be derived from Content-Length.
		while (((i = inputReader.read()) != -1)) {
			received++;
			outMsg.write((byte)i);
			// A line ends only where LF directly follows CR; any other character between them
			// clears isPre.
			if(i==13){
				isPre=true;
			}else if(i==10){
				isPre=isPre?true:false;

				if(isPre){
					byte[] data = outMsg.toByteArray();
					outMsg = new ByteArrayOutputStream();
					String tmp2 = new String(data);
					int tmpSize = tmp2.length();

					int removeNum = tmpSize - 2;
					if (removeNum < 0) {
						removeNum = 0;
					}
					tmp2 = tmp2.substring(0, removeNum);
					if (!TextUtils.isEmpty(tmp2)) {
						LOG.E("mirelTest", "tmp2:"+tmp2);
						tmpHeaders.add(tmp2);
					} else {
						// A blank line ends the scan only right after a Content-Type line, which
						// is where the file part's data starts; blank lines in earlier parts are
						// passed over.
						if(TextUtils.isEmpty(lastTmp)||!lastTmp.startsWith("Content-Type"))
							isPre=false;
						else{
							bl = true;
						}
					}
					LOG.I("mirelTest","lastTmp:"+tmp2);
					lastTmp=tmp2;
					isPre=false;
				}
			}else{
				isPre=false;
			}
			if (bl) {
				break;
			}
		}
		
		int filecount=0;
		// The first Content-Disposition line is skipped, and the second is taken as the file
		// part's.
		for(int z=0;z<tmpHeaders.size();z++){
			String tt=tmpHeaders.get(z);
			if(tt.startsWith("Content-Disposition")){
				if(filecount!=0){
					filename=tmpHeaders.get(z);
					break;
				}
				filecount++;
			}
		}
		
		// Cuts from just past filename=" to before the closing quote, so 'form-data; name="File";
		// filename="a.txt"' gives a.txt. With no second Content-Disposition line the name is
		// empty, and this substring throws.
		filename=filename.substring(filename.indexOf("filename=\"")+10,filename.length()-1);
		// Drops any directory part written with either slash style, so "C:\books\a.txt" becomes
		// "a.txt", then refuses names that would resolve to the directory itself or its parent.
		filename=filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'))+1);
		if(filename.length()==0||filename.equals(".")||filename.equals("..")){
			throw new IllegalArgumentException("invalid file name");
		}
		LOG.I("mirelTest","upload fileName:"+filename);

		String filePath=PATH.getBookDir()+filename;
		
		byte[] b=new byte[10240];
		
		int remain=(int) (contentLength-received);
		// 去掉结尾的表单分隔部分
		int boundLen=("\r\n"+tmpHeaders.get(0)+"\r\n"+"Content-Disposition: form-data; name=\"Upload\""+
				"\r\n"+"\r\n"+"Submit Query"+"\r\n"+tmpHeaders.get(0)+"--").getBytes().length+"\r\n".getBytes().length;
		// The trailer is CR LF, the boundary line, a field named Upload holding "Submit Query",
		// the boundary followed by "--", and a final CR LF. For the boundary "--abc" this comes to
		// 81 bytes, so remain is then the file's own length.
		remain=remain-boundLen;

		// Each read asks for at most 10240 bytes and never more than the bytes still remaining.
		int k=10240>remain?remain:10240;

		File tmp1=new File(filePath+".tmp");
		if(tmp1.exists()){
			tmp1.delete();
		}
		int r=0;
		int totalRead=0;
		// The file bytes come from the raw socket stream, not from the reader that parsed the part
		// headers.
		BufferedInputStream mInputStream= new BufferedInputStream (context.getInputStream());
		OutputStream mOutputStream=new FileOutputStream(filePath+".tmp");
		try {
		while(((r=mInputStream.read(b,0,k))!=-1)){
			totalRead+=r;
			mOutputStream.write(b, 0, r);
			if(totalRead>=remain){
				break;
			}

			k=remain-totalRead;
			if(k>10240)
				k=10240;
		}
		} finally {
		try {
			mOutputStream.flush();
			mOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A copy that ended before remain bytes arrived, for example because the client closed
		// early, discards the partial temporary file.
		if(totalRead!=remain){
			tmp1.delete();
		}
		}

		String resultMsg="";
		if(totalRead==remain){
			FILE.rename(filePath+".tmp", filePath);
			importBook(filePath);
			LOG.I("mirelTest","upload success");
			resultMsg+="HTTP/1.1 200 OK"+"\r\n";
			resultMsg+="Accept-Ranges:none"+"\r\n";
			resultMsg+="Connection:close"+"\r\n";
			resultMsg+="Content-Type:application/json"+"\r\n";
			resultMsg+="Server: ralvafen 1.0"+"\r\n";
			resultMsg+="Accept-Ranges:none"+"\r\n";

			String json="";
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("msg", "upload success");
				json=jsonObject.toString();
			} catch (Exception e) {
			}
			resultMsg+="Content-Length:"+json.getBytes().length+"\r\n";
			resultMsg+="\r\n";
			resultMsg+=json;

			// Records an analytics event keyed by the uploaded file's extension.
			if(filename.endsWith(".pdf")){
				BEvent.gaEvent(TAG, "button_press", "load_wifi_pdf", null);
			}else if(filename.endsWith(".epub")){
				BEvent.gaEvent(TAG, "button_press", "load_wifi_epub", null);
			}else if(filename.endsWith(".txt")){
				BEvent.gaEvent(TAG, "button_press", "load_wifi_txt", null);
			}else if(filename.endsWith(".chm")){
				BEvent.gaEvent(TAG, "button_press", "load_wifi_chm", null);
			}else if(filename.endsWith(".umd")){
				BEvent.gaEvent(TAG, "button_press", "load_wifi_umd", null);
			}else if(filename.endsWith(".mobi")){
				BEvent.gaEvent(TAG, "button_press", "load_wifi_mobi", null);
			}else if(FileItem.isOffice(FILE.getExt(filename))){
				BEvent.gaEvent(TAG, "button_press", "load_wifi_office", null);
			}else{
				BEvent.gaEvent(TAG, "button_press", "load_wifi_others", null);
			}
		}else{
			LOG.I("mirelTest","upload failed");
			resultMsg+="HTTP/1.1 500 error"+"\r\n";
			resultMsg+="Accept-Ranges:none"+"\r\n";
			resultMsg+="Connection:close"+"\r\n";
			resultMsg+="Server: ralvafen 1.0"+"\r\n";
			resultMsg+="Content-Type:application/json"+"\r\n";
			resultMsg+="Accept-Ranges:none"+"\r\n";

			String json="";
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("code", 1);
				jsonObject.put("msg", "length error");
				json=jsonObject.toString();
			} catch (Exception e) {
			}
			resultMsg+="Content-Length:"+json.getBytes().length+"\r\n";
			resultMsg+="\r\n";
			resultMsg+=json;
		}

		try {
			LOG.I("mirelTest", "response:"+resultMsg);
			// The reply goes straight to the raw output stream; the server closes the socket
			// later.
			context.getOutputStream().write(resultMsg.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
