/*
 * Serializable, Keep-annotated comment author with nick, name and avatar strings and an is_vip
 * flag. The fixed serialVersionUID stops Java from deriving one from the class shape.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CommentUserBean implements Serializable {
    public static final long serialVersionUID = 2453007460432354397L;

    public String nick;
    public String name;
    public String avatar;
    public boolean is_vip;
}
