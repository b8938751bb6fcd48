/*
 * The body type for the notify book list, holding a total and NotifyHolderBean items that fastjson
 * fills.
 */
package com.torbedor.iReader.message.data;

import java.util.List;

public class UserNotifyBookList {
    public int total;
    public List<NotifyHolderBean> bookList;
}
