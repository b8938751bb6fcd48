/*
 * Reads a product's name, id and price as strings from the "name", "id" and "price" keys, empty
 * when missing; a null object gives null.
 */
package book.purchase;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

import org.json.JSONObject;

public class ProductItem extends LoadMoreBean {
    public String productName; //产品名称
    public String productId;//产品iD
    public String productPrice;//产品价格

    public static ProductItem parse(JSONObject jo) {
        ProductItem productItem = null;
        if (jo != null) {
            productItem = new ProductItem();
            productItem.productName = jo.optString("name");
            productItem.productId = jo.optString("id");
            productItem.productPrice = jo.optString("price");
        }
        return productItem;
    }

}
