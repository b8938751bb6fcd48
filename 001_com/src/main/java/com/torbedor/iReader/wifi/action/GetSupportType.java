/*
 * Answers a request for supported types with a list copied from FileTypeFilter's ebook extension
 * array. An empty array yields code -1 and an error message; otherwise the list is returned with
 * the inherited success code and message.
 */
package com.torbedor.iReader.wifi.action;

import com.torbedor.iReader.wifi.ralvafen.ActionResponse;

import java.util.ArrayList;

import app.filebrowser.FileTypeFilter;

import ralvafen.RequestContext;

public class GetSupportType extends AbsAction {
    @Override
    public ActionResponse handle(String url, RequestContext message) throws Exception {
        ActionResponse actionResponse = new ActionResponse();
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < FileTypeFilter.ebookExtensionsExt.length; i++) {
            result.add(FileTypeFilter.ebookExtensionsExt[i]);
        }
        if (result.size() == 0) {
            actionResponse.code = -1;
            actionResponse.body = null;
            actionResponse.msg = "未找到支持的文件类型";
        } else {
            actionResponse.code = this.code;
            actionResponse.body = result;
            actionResponse.msg = msg;
        }
        return actionResponse;
    }
}
