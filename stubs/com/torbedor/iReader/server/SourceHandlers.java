// Local stand-in for the app's servers: the downloadable resources (fonts, skins) that the font and
// skin screens list (Act=getSource) and the files they download, answered from the Catalogue's sources.
package com.torbedor.iReader.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SourceHandlers {

    static void register(LocalServer s, Catalogue c) {
        // The sources of the asked type, as download.SourceFetcher reads them (none: an empty list).
        s.route("Act=getSource", r -> {
            int type = r.getInt("type", 0);
            JsonArray list = new JsonArray();
            for (Catalogue.Source src : c.sources) {
                if (src.type == type) {
                    JsonObject o = new JsonObject();
                    o.addProperty("Type", src.type);
                    o.addProperty("ShowName", src.showName);
                    o.addProperty("FileName", src.fileName);
                    o.addProperty("DownloadUrl", StoreHandlers.host(r) + "/source/" + src.fileName + "?type=" + src.type);
                    o.addProperty("Size", String.valueOf(src.bytes == null ? 0 : src.bytes.length));
                    list.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("Result", list);
            return o;
        });
        // A source's file; one the catalogue lists without a file is not found.
        s.route("/source/", r -> {
            for (Catalogue.Source src : c.sources) {
                if (r.path.equals("/source/" + src.fileName) && src.type == r.getInt("type", 0) && src.bytes != null) {
                    return new LocalServer.Reply(200, "application/octet-stream", src.bytes);
                }
            }
            return LocalServer.Reply.text(404, "no such file");
        });
    }
}
