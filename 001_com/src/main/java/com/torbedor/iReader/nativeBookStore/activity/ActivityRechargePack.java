/*
 * Shows one recharge package described by a ChargeBean and lets the user subscribe to it. The bean
 * comes from the intent extra "chargeBean" or, after recreation, from saved state under
 * "mChargeBean", and bindViews copies its fields into the view binding. It also turns a marked
 * agreement string into two tappable links that open other activities. Tapping subscribe passes
 * the bean's fee ID and amount to the FeeGooglePlay singleton. The result listener registered in
 * onCreate returns RESULT_OK with "shouldRefresh" and closes the page.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.ActivityLegalProvision;
import com.torbedor.iReader.app.ui.ActivityPolicy;
import com.torbedor.iReader.nativeBookStore.model.ChargeBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.databinding.ActRechargePackBinding;

import googleplay.FeeGooglePlay;

public class ActivityRechargePack extends ActivityBase {
    public ActRechargePackBinding binding;

    @Nullable
    public ChargeBean chargeBean;

    /**
     * A clickable text span that opens the given activity from whatever activity APP reports as
     * current, using a slide-left transition.
     */
    public static class ActivityLinkSpan extends ClickableSpan {
        public Class<? extends Activity> activityClass;

        public ActivityLinkSpan(Class<? extends Activity> activityClass){
            this.activityClass = activityClass;
        }

        @Override
        public void onClick(@NonNull View view) {
            Intent intent = new Intent(APP.getCurrActivity(), activityClass);
            APP.getCurrActivity().startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Link colour is set after super, which applies the default link colour and the underline.
            super.updateDrawState(ds);
            ds.setColor(APP.getResources().getColor(R.color.md_text_color));
        }
    }

    /**
     * Expects the string to hold four '|' markers around two link texts, and strips them before
     * setting the spans. Each later marker's position is reduced by the number of markers before
     * it, so the index points into the stripped text. For example, "Read |Terms| and |Privacy|."
     * gives 5, 10, 15 and 22, which are exactly "Terms" and "Privacy" in "Read Terms and
     * Privacy.". If the markers are missing or misplaced, setSpan throws and the plain stripped
     * text is shown instead.
     */
    private void setupAgreementText() {
        String agreement = APP.getString(R.string.rule_desc_3);
        int index1 = agreement.indexOf("|");
        int index2 = agreement.indexOf("|", index1+1) - 1;
        int index3 = agreement.indexOf("|", index2+2) - 2;
        int index4 = agreement.lastIndexOf("|")-3;


        SpannableString spanStr = new SpannableString(agreement.replaceAll("\\|", ""));

        ActivityLinkSpan retrieveSpan = new ActivityLinkSpan(ActivityLegalProvision.class);
        ActivityLinkSpan privacySpan = new ActivityLinkSpan(ActivityPolicy.class);
        try {
            spanStr.setSpan(retrieveSpan, index1, index2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(privacySpan, index3, index4,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            spanStr = new SpannableString(agreement.replaceAll("\\|", ""));
        }

        TextView agreementText = binding.agreementText;
        agreementText.setText(spanStr);
        // LinkMovementMethod is what makes the spans respond to taps, and the transparent
        // highlight hides the tap background.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);
    }

    private void bindViews() {
        // Without a bean there is nothing to show, so the page closes; this also covers a restore
        // where null was saved.
        if (chargeBean == null) {
            finish();
            return;
        }

        binding.titleBar.setTitleText(chargeBean.mContent);

        binding.contentText.setText(chargeBean.mContent);
        binding.coinsPlusText.setText(APP.formatString(R.string.charge_coin_num_plus, new Object[]{chargeBean.mCoin}));
        binding.vouchersNumText.setText(APP.formatString(R.string.charge_voucher_num, new Object[]{chargeBean.mVoucher}));
        binding.priceText.setText(String.valueOf(chargeBean.mAmount));
        binding.priceUnitText.setText(chargeBean.mCoinUnit);
        binding.priceBottomText.setText(String.valueOf(chargeBean.mAmount));
        binding.coinUnitText.setText(chargeBean.mCoinUnit);
        binding.coinsText.setText(String.valueOf(chargeBean.mCoin));
        binding.vouchersText.setText(String.valueOf(chargeBean.mVoucher));
        binding.coinsTipsText.setText(APP.formatString(R.string.get_some_icoins, new Object[]{chargeBean.mCoin}));
        binding.vouchersTipsText.setText(APP.formatString(R.string.get_some_ivouchers_per_day, new Object[]{chargeBean.mGiftVoucherPerDay}));
        // The format arguments are passed in this order: coins, daily gift vouchers, gift days,
        // vouchers.
        binding.ruleDescText.setText(APP.formatString(R.string.rule_desc_1, new Object[]{chargeBean.mCoin, chargeBean.mGiftVoucherPerDay, chargeBean.mGiftDayNum, chargeBean.mVoucher}));

        binding.subscribeButton.setOnClickListener(this::onSubscribeBtnClick);

        setupAgreementText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsForceHideScreenFilter = true;

        super.onCreate(savedInstanceState);

        // Saved state is preferred over the intent, so a recreated activity keeps the bean it was
        // saving.
        if (savedInstanceState != null) {
            chargeBean = (ChargeBean) savedInstanceState.getSerializable("mChargeBean");
        } else {
            chargeBean = (ChargeBean) getIntent().getSerializableExtra("chargeBean");
        }

        // bindViews must come after setContentView, because it writes into the inflated binding.
        binding = ActRechargePackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindViews();

        // The callback never checks resultCode or message, so any result it delivers is reported
        // as RESULT_OK with a refresh request.
        FeeGooglePlay.getInstance().setResultListener((resultCode, message) -> {
            // 订阅成功，返回，并提示刷新
            Intent intent = new Intent();
            intent.putExtra("shouldRefresh", true);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes and onCreate reads.
            chargeBean = (ChargeBean) savedInstanceState.getSerializable("mChargeBean");
        }
    }

    @Override
    public void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) {
        // The key must match the one read in onCreate and onRestoreInstanceState.
        outState.putSerializable("mChargeBean", chargeBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getStatusBarColor() {
        return APP.getColor(R.color.app_theme_color);
    }

    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void onSubscribeBtnClick(View view) {
        // Does nothing without a bean. Only the one exact fee ID below is rewritten, with "coins"
        // replaced by "coin", and every other ID is passed on unchanged. The amount is sent as its
        // String.valueOf text.
        if (chargeBean == null) return;
        String feeID = chargeBean.mFeeID;
        if ("ireader_renew_coins_1_fee_usd_lx4d99".equals(feeID)) {
            feeID = feeID.replace("coins", "coin");
        }
        FeeGooglePlay.getInstance().pay(true, feeID, String.valueOf(chargeBean.mDoloar));
    }
}
