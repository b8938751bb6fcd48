/*
 * Binds the batch_order_view layout straight into a caller-supplied parent. Unlike the other
 * bindings, inflate attaches the layout's children to that parent and then runs bind on the parent
 * itself, so rootView is the container, not a fresh inflated root. bind gathers sixteen children
 * (a Flow, a Layer, two Spaces, a button, ten text views and two plain views) in one nested chain
 * and throws NullPointerException naming the first one absent. No overload without a parent
 * exists, because the layout is usable only once it is placed inside an existing container.
 */
package com.torbedor.read.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.torbedor.read.R;

public final class BatchOrderViewBinding implements ViewBinding  {
    @NonNull
    public final Space bottomeId;
    @NonNull
    public final AppCompatButton btnAction;
    @NonNull
    public final View priceInfoBack;
    @NonNull
    public final Layer layer1;
    @NonNull
    public final Space flowTop;
    @NonNull
    public final Flow batchItemFlow;
    @NonNull
    public final AppCompatTextView tvAutoBuy;
    @NonNull
    public final AppCompatTextView tvBalance;
    @NonNull
    public final AppCompatTextView tvBalanceCoins;
    @NonNull
    public final AppCompatTextView tvBalanceIvouchers;
    @NonNull
    public final AppCompatTextView tvChargeLoading;
    @NonNull
    public final AppCompatTextView tvCoupon;
    @NonNull
    public final AppCompatTextView tvDeletePrice;
    @NonNull
    public final AppCompatTextView tvPrice;
    @NonNull
    public final AppCompatTextView tvPriceValue;
    @NonNull
    public final View vSplit;
    /**
     * This holds the view that was searched, which after inflate is the caller's parent container.
     * It is typed as plain View because no cast is applied to it.
     */
    @NonNull
    public final View rootView;

    /**
     * The constructor takes batchItemFlow first and the remaining views roughly in id order, not
     * in field declaration order. Ten AppCompatTextView parameters sit next to each other, so a
     * misordered call compiles but binds labels to the wrong views.
     */
    public BatchOrderViewBinding(@NonNull View rootView, @NonNull Flow batchItemFlow, @NonNull Space bottomeId, @NonNull AppCompatButton btnAction, @NonNull Space flowTop, @NonNull Layer layer1, @NonNull View priceInfoBack, @NonNull AppCompatTextView tvAutoBuy, @NonNull AppCompatTextView tvBalance, @NonNull AppCompatTextView tvBalanceCoins, @NonNull AppCompatTextView tvBalanceIvouchers, @NonNull AppCompatTextView tvChargeLoading, @NonNull AppCompatTextView tvCoupon, @NonNull AppCompatTextView tvDeletePrice, @NonNull AppCompatTextView tvPrice, @NonNull AppCompatTextView tvPriceValue, @NonNull View vSplit) {
        this.rootView = rootView;
        this.bottomeId = bottomeId;
        this.btnAction = btnAction;
        this.priceInfoBack = priceInfoBack;
        this.layer1 = layer1;
        this.flowTop = flowTop;
        this.batchItemFlow = batchItemFlow;
        this.tvAutoBuy = tvAutoBuy;
        this.tvBalance = tvBalance;
        this.tvBalanceCoins = tvBalanceCoins;
        this.tvBalanceIvouchers = tvBalanceIvouchers;
        this.tvChargeLoading = tvChargeLoading;
        this.tvCoupon = tvCoupon;
        this.tvDeletePrice = tvDeletePrice;
        this.tvPrice = tvPrice;
        this.tvPriceValue = tvPriceValue;
        this.vSplit = vSplit;
    }

    @NonNull
    public static BatchOrderViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Despite the @NonNull annotation, a null parent is rejected explicitly with a
        // NullPointerException whose message is "parent". This happens before any inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated content to parent and returns parent. The
        // return value is ignored because bind is given parent directly.
        inflater.inflate(R.layout.batch_order_view, parent);
        // Since the whole parent is searched, any view that was already in the parent and has one
        // of these ids is found first and bound instead of the newly inflated one. findViewById
        // checks the parent, then its children in order.
        return bind(parent);
    }

    @NonNull
    public static BatchOrderViewBinding bind(@NonNull View rootView) {
        String missingId;

        // The lookups run in this order: batch_item_flow, bottome_id, btn_action, flow_top,
        // layer_1, price_info_back, the ten text ids, then v_split. The first null result decides
        // the reported label.
        Flow batchItemFlow = rootView.findViewById(R.id.batch_item_flow);
        if (batchItemFlow != null) {
            Space bottomeId = rootView.findViewById(R.id.bottome_id);
            if (bottomeId != null) {
                // this id lives in the resources of the com.vellelor.iReader package
                AppCompatButton btnAction = rootView.findViewById(com.vellelor.iReader.R.id.btn_action);
                if (btnAction != null) {
                    Space flowTop = rootView.findViewById(R.id.flow_top);
                    if (flowTop != null) {
                        // Layer and Flow are ConstraintLayout helpers. Casting them here requires
                        // the layout to declare exactly these helper classes.
                        Layer layer1 = rootView.findViewById(R.id.layer_1);
                        if (layer1 != null) {
                            // priceInfoBack and vSplit are kept as plain Views, so no cast can
                            // fail for them. Only their presence is checked.
                            View priceInfoBack = rootView.findViewById(R.id.price_info_back);
                            if (priceInfoBack != null) {
                                AppCompatTextView tvAutoBuy = rootView.findViewById(R.id.tv_auto_buy);
                                if (tvAutoBuy != null) {
                                    AppCompatTextView tvBalance = rootView.findViewById(R.id.tv_balance);
                                    if (tvBalance != null) {
                                        AppCompatTextView tvBalanceCoins = rootView.findViewById(R.id.tv_balance_coins);
                                        if (tvBalanceCoins != null) {
                                            AppCompatTextView tvBalanceIvouchers = rootView.findViewById(R.id.tv_balance_ivouchers);
                                            if (tvBalanceIvouchers != null) {
                                                AppCompatTextView tvChargeLoading = rootView.findViewById(R.id.tv_charge_loading);
                                                if (tvChargeLoading != null) {
                                                    AppCompatTextView tvCoupon = rootView.findViewById(R.id.tv_coupon);
                                                    if (tvCoupon != null) {
                                                        AppCompatTextView tvDeletePrice = rootView.findViewById(R.id.tv_delete_price);
                                                        if (tvDeletePrice != null) {
                                                            AppCompatTextView tvPrice = rootView.findViewById(R.id.tv_price);
                                                            if (tvPrice != null) {
                                                                AppCompatTextView tvPriceValue = rootView.findViewById(R.id.tv_price_value);
                                                                if (tvPriceValue != null) {
                                                                    View vSplit = rootView.findViewById(R.id.v_split);
                                                                    if (vSplit != null) {
                                                                        // No cast is applied to rootView, so bind accepts
                                                                        // any View as root, including the parent passed in
                                                                        // by inflate.
                                                                        return new BatchOrderViewBinding(rootView, batchItemFlow, bottomeId, btnAction, flowTop, layer1, priceInfoBack, tvAutoBuy, tvBalance, tvBalanceCoins, tvBalanceIvouchers, tvChargeLoading, tvCoupon, tvDeletePrice, tvPrice, tvPriceValue, vSplit);
                                                                    }

                                                                    missingId = "vSplit";
                                                                } else {
                                                                    missingId = "tvPriceValue";
                                                                }
                                                            } else {
                                                                missingId = "tvPrice";
                                                            }
                                                        } else {
                                                            missingId = "tvDeletePrice";
                                                        }
                                                    } else {
                                                        missingId = "tvCoupon";
                                                    }
                                                } else {
                                                    missingId = "tvChargeLoading";
                                                }
                                            } else {
                                                missingId = "tvBalanceIvouchers";
                                            }
                                        } else {
                                            missingId = "tvBalanceCoins";
                                        }
                                    } else {
                                        missingId = "tvBalance";
                                    }
                                } else {
                                    missingId = "tvAutoBuy";
                                }
                            } else {
                                missingId = "priceInfoBack";
                            }
                        } else {
                            missingId = "layer1";
                        }
                    } else {
                        missingId = "flowTop";
                    }
                } else {
                    missingId = "btnAction";
                }
            } else {
                missingId = "bottomeId";
            }
        } else {
            missingId = "batchItemFlow";
        }

        // Example: if btn_action cannot be found, the first two lookups succeed and the exception
        // reads "Missing required view with ID: btnAction". None of the thirteen later ids are
        // looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public View getRoot() {
        // This returns the container given to inflate, so removing getRoot() from its parent
        // detaches the caller's own container too, not just this layout's content.
        return this.rootView;
    }
}
