/*
 * Serves the bundled web page and its assets from the app's asset folder. accepts strips any query
 * and claims the root page and paths ending in a known static extension. handle maps the last path
 * segment to a subfolder under wifi/ by extension, reads the whole asset and writes a 200 with a
 * matching Content-Type. When any step fails, it writes a 404 instead.
 */
package ralvafen;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class StaticFileHandler implements RequestHandler {

	@Override
	public boolean accepts(String uri) {
		 LOG.I("mirelTest","uri:"+uri);
		 int index=uri.indexOf("?");
		 LOG.I("mirelTest","index:"+index);
		 // Only a '?' after the first character is cut. A bare "/" carrying a query returns false,
		 // so "/?action=getBooksList" is left to the action handlers, while a plain "/" still
		 // serves the index page.
		 if(index>0){
			 uri=uri.substring(0, index);
			 if(uri.equals("/"))
				 return false;
		 }
		 LOG.I("mirelTest","uriSub:"+uri);
		return uri.endsWith(":10123")||uri.endsWith(":10123/")||uri.endsWith(".js")||
				uri.endsWith(".html")||uri.endsWith(".css")||uri.endsWith(".jpg")||
				uri.endsWith(".png")||uri.endsWith(".swf")||uri.equals("/");
	}

	@Override
	public void handle(String uri, RequestContext context) throws Exception {
	
		try {
			int index=uri.indexOf("?");
			LOG.I("mirelTest","index:"+index);
			if(index>0){
				uri=uri.substring(0, index);
			}
			
			LOG.I("mirelTest","indexhander uriSub:"+uri);
			PrintStream penOut=new PrintStream(context.getOutputStream());
			String fileName="";
			String realPath="";
			if(uri.endsWith(":10123")||uri.endsWith(":10123/")||uri.equals("/")){
				fileName="index.html";
				realPath="wifi/"+fileName;
			}else{
				// Only the last segment is kept, so "/js/app.js?v=2" becomes "app.js" and is
				// looked up as "wifi/js/app.js", whatever directories the request named.
				fileName=uri.substring(uri.lastIndexOf("/")+1);
				// A path ending in '/' gives an empty name, and the handler returns without
				// writing any response.
				if(TextUtils.isEmpty(fileName))
					return;
				else if(fileName.endsWith(".css")){
					realPath="wifi/css/"+fileName;
				}else if(fileName.endsWith(".js")||fileName.endsWith(".swf")){
					realPath="wifi/js/"+fileName;
				}else if(fileName.endsWith(".html")){
					realPath="wifi/"+fileName;
				}else if(fileName.endsWith(".png")||fileName.endsWith(".jpg")){
					realPath="wifi/i/"+fileName;
				}
			}
			
			AssetManager asm=APP.getAppContext().getAssets();
			// A name with no matching asset makes open throw, which the catch turns into a 404.
			InputStream inStream=asm.open(realPath);
			byte[] b=readAll(inStream);

			inStream.close();
			
			penOut.print("HTTP/1.1 200 OK"+"\r\n");
			penOut.print("Accept-Ranges:none"+"\r\n");
			penOut.print("Connection:close"+"\r\n");
			penOut.print("Content-Length:"+b.length+"\r\n");
			
			if(fileName.endsWith(".css")){
				penOut.print("Content-Type:text/css"+"\r\n");
			}else if(fileName.endsWith(".js")){
				penOut.print("Content-Type:text/javascript"+"\r\n");
			}else if(fileName.endsWith(".html")){
				penOut.print("Content-Type:text/html"+"\r\n");
			}else if(fileName.endsWith(".png")){
				penOut.print("Content-Type:image/png"+"\r\n");
			}else if(fileName.endsWith(".jpg")){
				penOut.print("Content-Type:image/jpeg"+"\r\n");
			}else if(fileName.endsWith(".swf")){
				penOut.print("Content-Type:application/x-shockwave-flash"+"\r\n");
			}else{
				penOut.print("Content-Type:text/plain"+"\r\n");
			}
			penOut.print("Server:ralvafen"+"\r\n");
			penOut.print("\r\n");
			penOut.write(b);
		} catch (Exception e) {
			e.printStackTrace();
			PrintStream errOut=new PrintStream(context.getOutputStream());
			errOut.print("HTTP/1.1 404 Not Found"+"\r\n");
			errOut.print("Connection:close"+"\r\n");
			errOut.print("Content-Length:0"+"\r\n");
			errOut.print("\r\n");
			errOut.flush();
		}
	}
	
	public static byte[] readAll(InputStream in) throws IOException {
		byte array[] = new byte[1024];
	    ByteArrayOutputStream bos    
	    = new ByteArrayOutputStream();
	  while (true) {
	    // Stops at end of stream (-1) or at a zero-length read; each chunk is copied into the
	    // growing buffer.
	    int n = in.read(array);
	    if (n<=0){
	    	break;
	    }
	    bos.write(array,0,n);
	  }
	  return bos.toByteArray();
	}

}
