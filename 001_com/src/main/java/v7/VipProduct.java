/*
 * Describes one purchasable VIP product: its price and display strings, length in days, discount
 * data, fee id, subscription flag and attached gifts, all read from JSON by parse.
 * VipPageData.parse builds its items list from these, and VipChargeManager.getProduct returns them
 * by position.
 */
package v7;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipProduct {
    public int productId;
    /**
     * Raw value read from is_subsciption; isSubscribed treats only SUBSCRIBED_STATUS as
     * subscribed.
     */
    public int subscriptionStatus;
    public static final int SUBSCRIBED_STATUS = 1;
    public String priceShow;
    /**
     * Numeric fields read by parse become 0 when their key is absent or not a number.
     */
    public double price;
    public int days;
    public double discountAmount;
    public double derationAmount;
    /**
     * priceShow and basePriceShow are display strings kept apart from the numeric price.
     */
    public String basePriceShow;
    public String feeId;
    public boolean discounted;
    public List<Gift> gifts;

    /**
     * Any exception, including a null json or a gifts element that isn't an object, makes the
     * whole product null rather than partly filled. gifts stays null when its array is missing or
     * empty. The subscription flag is read under is_subsciption exactly as written.
     */
    public static VipProduct parse(JSONObject json) {
        try {
            VipProduct vipProduct = new VipProduct();
            vipProduct.setDiscountAmount(json.optDouble("discount", 0.0d));
            vipProduct.setPrice(json.optDouble("price", 0.0d));
            vipProduct.setPriceShow(json.optString("price_show"));
            vipProduct.setBasePriceShow(json.optString("base_price_show"));
            vipProduct.setDerationAmount(json.optDouble("deration", 0.0d));
            vipProduct.setFeeId(json.optString("fee_id"));

            vipProduct.setDays(json.optInt("days"));
            vipProduct.setDiscounted(json.optBoolean("is_discount", false));
            JSONArray optJSONArray = json.optJSONArray("gifts");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                List<Gift> arrayList = new ArrayList<>();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    Gift parse = Gift.parse(optJSONArray.getJSONObject(i));
                    arrayList.add(parse);
                }
                vipProduct.setGifts(arrayList);
            }
            vipProduct.setProductId(json.optInt("id"));
            vipProduct.setSubscriptionStatus(json.optInt("is_subsciption"));
            return vipProduct;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A gift attached to a product, holding an int voucher value and a name.
     */
    public static class Gift {
        public int voucher;
        public String name;

        /**
         * Has no try of its own, so a null json throws into VipProduct.parse, which then returns
         * null. Missing keys give 0 and an empty name.
         */
        public static Gift parse(JSONObject json) {
            Gift gift = new Gift();
            gift.voucher = json.optInt("voucher");
            gift.name = json.optString("name");
            return gift;
        }
    }

    public void setDerationAmount(double derationAmount) {
        this.derationAmount = derationAmount;
    }

    public boolean isDiscounted() {
        return discounted;
    }

    public String getPriceShow() {
        return priceShow;
    }

    /**
     * True only when subscriptionStatus equals 1; 0 and every other value count as not subscribed.
     */
    public boolean isSubscribed() {
        return subscriptionStatus == SUBSCRIBED_STATUS;
    }

    public double getPrice() {
        return price;
    }

    public int getDays() {
        return days;
    }

    public int getProductId() {
        return productId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDiscountAmount(double discount) {
        this.discountAmount = discount;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public void setPriceShow(String priceShow) {
        this.priceShow = priceShow;
    }

    public void setSubscriptionStatus(int statusCode) {
        this.subscriptionStatus = statusCode;
    }

    public String getFeeId() {
        return feeId;
    }

    public void setProductId(int id) {
        this.productId = id;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setFeeId(String feeId) {
        this.feeId = feeId;
    }

    public void setDiscounted(boolean discounted) {
        this.discounted = discounted;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public String getBasePriceShow() {
        return basePriceShow;
    }

    public void setBasePriceShow(String basePriceShow) {
        this.basePriceShow = basePriceShow;
    }
}
