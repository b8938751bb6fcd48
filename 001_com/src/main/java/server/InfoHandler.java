package server;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.wifi.action.AbsAction;
import com.torbedor.iReader.wifi.action.GetBookList;
import com.torbedor.iReader.wifi.action.GetSupportType;
import com.torbedor.iReader.wifi.action.UploadFile;
import com.torbedor.iReader.wifi.action.UploadSendList;
import com.torbedor.iReader.wifi.ralvafen.ActionResponse;

import java.io.OutputStream;

import io.WifiUploadManager;

import ralvafen.RequestContext;
import ralvafen.RequestHandler;

/**
 * Answers the Wi-Fi transfer client: "?doAction=Name" runs the action of that simple class name and
 * replies with its ActionResponse as JSON.
 */
public class InfoHandler implements RequestHandler {

    @Override
    public boolean accepts(String uri) {
        return uri.contains(WifiUploadManager.ACTION_PARAM + "=");
    }

    public static AbsAction createAction(String name) {
        if (WifiUploadManager.BOOK_LIST_ACTION.equals(name)) {
            return new GetBookList();
        } else if (WifiUploadManager.SUPPORT_TYPE_ACTION.equals(name)) {
            return new GetSupportType();
        } else if (WifiUploadManager.UPLOAD_FILE_ACTION.equals(name)) {
            return new UploadFile();
        } else if (WifiUploadManager.UPLOAD_SEND_LIST_ACTION.equals(name)) {
            return new UploadSendList();
        }
        return null;
    }

    @Override
    public void handle(String uri, RequestContext context) throws Exception {
        String name = Uri.parse("http://localhost" + uri.substring(uri.indexOf('?'))).getQueryParameter(WifiUploadManager.ACTION_PARAM);
        AbsAction action = createAction(name);
        ActionResponse response;
        if (action != null) {
            response = action.handle(uri, context);
        } else {
            response = new ActionResponse();
            response.code = -1;
            response.msg = "unknown action: " + name;
        }
        byte[] json = JSON.toJSONString(response).getBytes("UTF-8");
        OutputStream out = context.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\n"
                + "Connection:close\r\n"
                + "Content-Type:application/json;charset=utf-8\r\n"
                + "Content-Length:" + json.length + "\r\n"
                + "\r\n").getBytes("UTF-8"));
        out.write(json);
        out.flush();
    }
}
