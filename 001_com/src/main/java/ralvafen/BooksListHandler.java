/*
 * Answers the book-list request with a JSON array describing the book files in the book directory.
 * handle scans the directory and keeps regular, non-hidden files whose extension matches a known
 * book extension. It turns each kept file into a name/size object and writes a complete HTTP 200
 * response straight to the context's output stream.
 */
package ralvafen;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.filebrowser2.FileTypeFilter;

/**
 * bookslist
 */

public class BooksListHandler implements RequestHandler {

	
	@Override
	public boolean accepts(String uri) {
	
		// Matches any request path containing this query, whatever comes before the '?'.
		return uri.contains("?action=getBooksList");
	}

	@Override
	public void handle(String uri, RequestContext context) throws Exception {

		String file=PATH.getBookDir();
		File files=new File(file);
		// File.list returns null when the directory is missing or unreadable; the loop below then
		// throws, and the server answers 500.
		String[] fileTmps=files.list();

		ArrayList<String> bookNames=new ArrayList<String>();
		String[] exts=FileTypeFilter.bookExtensions;

		for(int i=0;i<fileTmps.length;i++){
			LOG.I("mirelTest", "fileTmps[i]:"+fileTmps[i]);
			File tmp=new File(PATH.getBookDir()+fileTmps[i]);
			if(tmp.isFile()&&!tmp.isHidden()){
				String fileType=FILE.getExt(fileTmps[i]);
				LOG.I("mirelTest", "fileType:"+fileTmps[i]);
				for(int j=0;j<exts.length;j++){
					// Extensions are compared ignoring case, so an upper-case file extension still
					// matches; break stops a name from being added twice.
					if(fileType.equalsIgnoreCase(exts[j])){
						bookNames.add(fileTmps[i]);
						break;
					}
				}
			}
		}

		byte[] bookList=null;
		// With no matching books, bookList stays null, and the response carries Content-Length 0
		// and no body.
		if(bookNames.size()>0){
			JSONArray jsonArray = new JSONArray();
			for(int i=0;i<bookNames.size();i++){
				JSONObject bookContent = new JSONObject();
				String bookTitle=bookNames.get(i);
				LOG.I("mirelTest", "bookname:"+bookTitle);
				try {
					bookContent.put("name", bookNames.get(i));
					// The full path is the directory string and the name joined as-is, the same
					// way the scan above built it.
					bookContent.put("size", FILE.getSize(PATH.getBookDir()+bookNames.get(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				jsonArray.put(bookContent);
			}
			LOG.I("mirelTest", "booklist json:"+jsonArray.toString());;
			try {
				bookList=jsonArray.toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		
		PrintStream penOut=new PrintStream(context.getOutputStream());

		penOut.print("HTTP/1.1 200 OK"+"\r\n");
		penOut.print("Accept-Ranges:none"+"\r\n");
		penOut.print("Connection:close"+"\r\n");
		penOut.print("Content-Length:"+(bookList==null?0:bookList.length)+"\r\n");
		penOut.print("Content-Type:application/json"+"\r\n");
		penOut.print("Server:ralvafen"+"\r\n");
		penOut.print("\r\n");
		if (bookList!=null) {
			try {
				penOut.write(bookList);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
