/*
 * One page of added books with its page number and page count; books starts empty.
 */
package ui;

import com.torbedor.iReader.online.ui.booklist.detail.BeanReplenishBook2;

import java.util.ArrayList;

public class ReplenishBookPage {
    public int pageNo;
    public int pageCount;
    public ArrayList<BeanReplenishBook2> books = new ArrayList<>();

}
