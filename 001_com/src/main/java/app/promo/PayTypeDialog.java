/*
 * A shared dialog offers WeChat and Alipay payment and turns the user's choice into a payment
 * command. show() stores both recharge URLs, adding the WeChat app id to the WeChat one. It builds
 * the dialog on first use or for a new Context, then displays it. Tapping an option dismisses the
 * dialog and fetches that option's URL from the network only. A code 0 response hands body.command
 * to JavascriptAction; other codes show a toast with the response's message, and a failed request
 * shows its message as a toast.
 */
package app.promo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.net.HttpChannel;

import thirdauthor.ThirdAuthorManager;

import org.json.JSONObject;

/**
 * 缴费方式选择对话框
 * 提供“微信支付，支付宝支付”两个选项供用户选择缴费方式
 */
public class PayTypeDialog {

    /**
     * Built lazily on show() and reused while the same Context is passed in; a different Context
     * builds a new one bound to it.
     */
    private ZYDialog dialog;

    /**
     * Holds the Context the current dialog was built with. show() compares it by reference to
     * decide whether to rebuild.
     */
    private Context dialogContext;

    private static PayTypeDialog instance;

    /**
     * Both URLs are set by every show() call and read by the option listeners only at tap time, so
     * a reused dialog requests the URLs from the latest show().
     */
    private String alipayUrl;
    private String wxUrl;


    public static synchronized PayTypeDialog getInstance() {
        if (instance == null) {
            instance = new PayTypeDialog();
        }
        return instance;
    }

    /**
     * Pressed items take the pressed color and anything else is transparent. The empty state set
     * matches every state, and a StateListDrawable uses its first match, so the empty state must
     * be added last or the pressed color would never appear.
     */
    private static Drawable createItemBackground() {
        StateListDrawable backgroundDrawable = new StateListDrawable();
        backgroundDrawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable((PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color))));
        backgroundDrawable.addState(new int[]{},
                new ColorDrawable((PluginRely.getAppContext().getResources().getColor(R.color.transparent))));
        return backgroundDrawable;
    }

    private void createDialog(Context context) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_pay_type, null);

        View close = contentView.findViewById(R.id.pay_close);
        View wxPay = contentView.findViewById(R.id.pay_wx);
        View alipay = contentView.findViewById(R.id.pay_alipay);

        // Each item gets its own drawable because a drawable holds one current state, and a shared
        // one would make the two items look pressed together.
        wxPay.setBackgroundDrawable(createItemBackground());
        alipay.setBackgroundDrawable(createItemBackground());

        // Touches outside do not cancel the dialog; within its content, the close icon and both
        // options dismiss it.
        dialog = ZYDialog.newDialog(context)
                .setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundResource(R.color.transparent)
                .setGravity(Gravity.CENTER)
                .setContent(contentView)
                .setCanceledOnTouchOutside(false)
                .create();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The option listeners only read the URL fields, so they need no rebuild when show()
        // passes new URLs.
        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPayInfo(wxUrl);
            }
        });
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPayInfo(alipayUrl);
            }
        });
    }

    /**
     * Runs a server-supplied command through a new JavascriptAction. A null or empty command is
     * skipped silently.
     */
    public void doJsAction(String command) {
        LOG.D("ChargeStay", "requestPayInfo doJsAction : " + command);
        if (!TextUtils.isEmpty(command)) {
            JavascriptAction javascriptAction = new JavascriptAction();
            javascriptAction.do_command(command);
        }
    }

    /**
     * The dialog is hidden first, so it is gone even when no request is sent. A network type of -1
     * shows a toast and sends nothing. NET_ONLY means no cached answer is reused.
     */
    public void requestPayInfo(String rechargeKey) {
        dialog.dismiss();
        LOG.D("ChargeStay", "requestPayInfo rechargeKey : " + rechargeKey);
        if (PluginRely.getNetType() == -1) {
            PluginRely.showToast("请检查网络连接是否正常");
            return;
        }
        String url = PluginRely.appendURLParam(rechargeKey);
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int event, Object msg, Object... objects) {
                LOG.D("ChargeStay", "requestPayInfo onHttpEvent : " + msg);
                switch (event) {
                    // Event 0 shows msg directly as a toast.
                    case 0:
                        PluginRely.showToast(String.valueOf(msg));
                        break;
                    case 5:
                        // Event 5 parses msg as JSON: code 0 runs body.command, and any other code
                        // shows the response's msg. Any exception here is only printed, so a
                        // malformed response gives no toast.
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(msg));
                            int code = jsonObject.optInt("code");
                            String errorMsg = jsonObject.optString("msg");
                            if (code == 0) {
                                JSONObject body = jsonObject.optJSONObject("body");
                                String command = body.optString("command");
                                doJsAction(command);
                            } else {
                                PluginRely.showToast(errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        LOG.D("ChargeStay", "requestPayInfo url : " + url);
        PluginRely.getUrlString(HttpChannel.CacheMode.NET_ONLY.getRequstType(), url, listener, null);
    }

    /**
     * weixinRechargeAlipay must already hold a query string, since the app id is joined with '&'.
     * For example, pay?x=1 becomes pay?x=1&weixinId= followed by the id.
     */
    public void show(Context context, String rechargeAlipay, String weixinRechargeAlipay) {
        alipayUrl = rechargeAlipay;
        // 微信支付地址需附带微信 appId 参数
        String rechargeWx = weixinRechargeAlipay + "&weixinId=" + ThirdAuthorManager.getAppId(APP.getAppContext(), "weixin");
        wxUrl = rechargeWx;
        // Rebuilds when nothing is cached or a different Context is passed, so the dialog belongs
        // to the latest Context given.
        if (dialog == null || dialogContext != context) {
            createDialog(context);
            dialogContext = context;
        }
        // A dialog already on screen is left as is. The URLs above were still updated, so its
        // options use the new ones.
        if (dialog.isShowing()) {
            return;
        }
        View contentView = dialog.getContentView();
        View wx = contentView.findViewById(R.id.pay_wx);
        View alipay = contentView.findViewById(R.id.pay_alipay);
        // Both options are set visible on every show of the reused content view.
        wx.setVisibility(View.VISIBLE);
        alipay.setVisibility(View.VISIBLE);
        dialog.show();
    }
}
