/*
 * Fixed addresses for the app's channel pages. Apart from shopUrl, each is built from a URL base
 * constant plus the shared app.php path, and its ca query value picks the page. discoveryUrl is
 * the only one that uses the web-root base.
 */
package channel2;

import com.torbedor.iReader.app.URL;

public class ChannelUrls {
	// 商城
	public static final String shopUrl = "https://mall.example/shop/detail?productId=92974&id=92974";
	// 发现
	public static final String discoveryUrl = URL.URL_BASE_PHP_WEB_ROOT + "/zybook3/app/app.php?ca=ClientApi_Discovery.Index";
	// FDA
	public static final String fdaChannelUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index&key=FDA";
	// 限免
	public static final String freeChannelUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index&key=ch_free&title=今日免费";
	// 任务赚取
	public static final String taskUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Task.Index";
	// 活动
	public static final String activityChannelUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index&key=ch_comActivity&title=活动";
	// XZZS
	public static final String xzzsChannelUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Channel.Index&key=XZZS";
	// 签到
	public static final String signUrl = URL.URL_BASE_PHP + "/zybook3/app/app.php?ca=Sign.Index";
}
