/*
 * Gathers small helpers for payment screens: mapping integer pay-type codes to icon drawables, a
 * card icon, and a few color operations. getPaymentIcon resolves each known code through
 * ContextCompat.getDrawable and returns null for any other code. colorWithAlpha builds a color
 * string through Util.colorChangeAlpha and parses it. getPixelColor and blendColors both read one
 * pixel back from an off-screen ARGB_8888 bitmap, the first after drawing a View into it and the
 * second after painting two colors over one another. The methods share no state and can be called
 * in any order through INSTANCE.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import kotlin.jvm.internal.Intrinsics;

import app.util2.BitmapUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PaymentIcons {

    @NotNull
    public static final PaymentIcons INSTANCE = new PaymentIcons();

    /**
     * Known codes form a sparse set: 36, 45, 57, 58, 60, 64, 66, 68 to 70, 73 to 75 and 77 to 125.
     * Any other value, including 0 or a negative code, matches no case and returns null, so
     * callers must handle a missing icon.
     */
    @Nullable
    public final Drawable getPaymentIcon(@NotNull Context context, int payType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Drawable res = null;
        switch (payType) {
            // Codes up to 75 load drawables with the topup_type_ prefix and codes from 77 load
            // those with the pay_way_ prefix. These are separate resources, so, for example, 66
            // and 103 give different drawables.
            case 36:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_googlepay);
                break;
            case 45:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_paypal);
                break;
            case 57:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_gopay);
                break;
            case 58:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_roduwallet);
                break;
            case 60:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_linepay);
                break;
            case 64:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_gcash);
                break;
            case 66:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_grabpay);
                break;
            case 68:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_paytm);
                break;
            case 69:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_freecharge);
                break;
            case 70:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_upi);
                break;
            case 73:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_truemoveh);
                break;
            case 74:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_truemoney);
                break;
            case 75:
                res = ContextCompat.getDrawable(context, R.drawable.topup_type_huaweipay);
                break;
            case 77:
                // Codes 77, 102 and 120 all load this same drawable.
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_internetbank_1002);
                break;
            case 78:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_upi);
                break;
            case 79:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_phonepe);
                break;
            case 80:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_mobikwik);
                break;
            case 81:
                // Loads the same drawable as code 101.
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_alipayhk);
                break;
            case 82:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_wechat);
                break;
            case 83:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_seveneleven);
                break;
            case 84:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_familymart);
                break;
            case 85:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_hilife);
                break;
            case 86:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_ok_mart);
                break;
            case 87:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_va_ys);
                break;
            case 88:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_va_fb);
                break;
            case 89:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_gopay);
                break;
            case 90:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_ovo);
                break;
            case 91:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_dana);
                break;
            case 92:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_dokuwallet);
                break;
            case 93:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_linkaja);
                break;
            case 94:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_akulaku);
                break;
            case 95:
                // Loads the same drawable as code 110.
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_shopeepay);
                break;
            case 96:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_bri);
                break;
            case 97:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_danamon);
                break;
            case 98:
                // Loads the same drawable as code 119.
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_maybank_qr_online);
                break;
            case 99:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_permate);
                break;
            case 100:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_bank_transfer);
                break;
            case 101:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_alipayhk);
                break;
            case 102:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_internetbank_1002);
                break;
            case 103:
                // Codes 103, 118 and 125 all load this same drawable.
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_grabpay);
                break;
            case 104:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_dragonpay);
                break;
            case 105:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_gcash);
                break;
            case 106:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_paymaya);
                break;
            case 107:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_true_money);
                break;
            case 108:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_prompt_pay);
                break;
            case 109:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_rabbit_linepay);
                break;
            case 110:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_shopeepay);
                break;
            case 111:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_bbl);
                break;
            case 112:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_scb);
                break;
            case 113:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_bay);
                break;
            case 114:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_ktb);
                break;
            case 115:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_kbank);
                break;
            case 116:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_boost);
                break;
            case 117:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_touchngo);
                break;
            case 118:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_grabpay);
                break;
            case 119:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_maybank_qr_online);
                break;
            case 120:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_internetbank_1002);
                break;
            case 121:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_atmonline);
                break;
            case 122:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_nlwallet);
                break;
            case 123:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_enets);
                break;
            case 124:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_paynow);
                break;
            case 125:
                res = ContextCompat.getDrawable(context, R.drawable.pay_way_grabpay);
                break;
        }
        // Drawables loaded from the same resource share state, so a caller that tints or changes
        // bounds on one should call mutate() first.
        return res;
    }

    /**
     * Both object parameters are checked with the Kotlin intrinsic, so a null context or cardNum
     * throws before any drawable is loaded.
     */
    @Nullable
    public final Drawable getCardIcon(@NotNull Context context,
                                      @NotNull String cardNum,
                                      final int cardType) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cardNum, "cardNum");
        return ContextCompat.getDrawable(context, R.drawable.pay_way_add_card);
    }

    public final int colorWithAlpha(@NotNull String color,
                                    @NotNull String alpha) {
        Intrinsics.checkParameterIsNotNull(color, "color");
        Intrinsics.checkParameterIsNotNull(alpha, "alpha");
        // A '#' is prepended to the string colorChangeAlpha returns; Color.parseColor accepts
        // #RRGGBB or #AARRGGBB and throws IllegalArgumentException for anything else, which this
        // method does not catch.
        String alpha2 = Util.colorChangeAlpha(color, alpha);
        return Color.parseColor(Intrinsics.stringPlus("#", alpha2));
    }

    public final int getPixelColor(@NotNull View v,
                                   int x,
                                   int y) {
        int color;
        Intrinsics.checkParameterIsNotNull(v, "v");

        try {
            // The bitmap is sized x+1 by y+1 so that (x, y) is its bottom-right pixel, and the
            // view draws from its own top-left into it. For x = 10, y = 4 the bitmap is 11 by 5
            // and getPixel(10, 4) reads its last pixel.
            Bitmap bitmap = Bitmap.createBitmap(x + 1, y + 1, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            // Read before recycling, because a recycled bitmap can no longer be queried.
            color = bitmap.getPixel(x, y);
            BitmapUtil.recycleBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("colorTRst", " Error " + e + " } ");
            color = APP.getColor(R.color.white);
        }

        return color;
    }

    /**
     * Both rectangles cover only pixel (0, 0), so the other three pixels of the 2 by 2 bitmap stay
     * transparent and are never read.
     */
    public final int blendColors(int color1, int color2) {
        // 创建一个小位图
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Intrinsics.checkExpressionValueIsNotNull(bitmap, "createBitmap(2,2,Bitmap.Config.ARGB_8888)");
        Canvas canvas = new Canvas(bitmap);

        // 绘制第一个颜色
        Paint paint = new Paint();
        paint.setColor(color1);
        // Drawn onto a transparent pixel, color1 is stored as given.
        canvas.drawRect(new Rect(0, 0, 1, 1), paint);

        // 绘制第二个颜色
        paint.setColor(color2);
        // The default Paint blends source-over, so color2 is composited on top of color1. An
        // opaque color2 comes back unchanged, while 0x80FFFFFF over opaque black 0xFF000000 gives
        // about 0xFF808080.
        canvas.drawRect(new Rect(0, 0, 1, 1), paint);
        // The bitmap stores premultiplied values and getPixel converts them back, so a translucent
        // result can differ slightly from exact arithmetic.
        return bitmap.getPixel(0, 0);
    }
}
