// Stand-in for the part of the vivo push SDK the project lacks: an item of a JsonParams list, kept
// as its own JSON text.
package com.vivo.push.restructure.request.data.json;

public interface JsonItem {
    String writeToJsonStr();

    interface Creator<T> {
        T create(String json);
    }
}
