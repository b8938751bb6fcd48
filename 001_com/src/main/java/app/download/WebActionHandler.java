/*
 * Turns JSON commands from web pages into app actions, and sends download progress to receivers
 * and back into web views. handleWebAction reads the "Enable" key and picks one branch: it opens
 * screens, calls account, sign-in, update and free-mode controllers, or calls a JavaScript
 * function on the page. Download events take two paths. The send methods put a Bundle on a system
 * broadcast, and routeDownloadCallback chooses a handler by the Bundle's "DownloadType" value.
 * Every JavaScript callback name is checked by isCallbackName before any "javascript:" URL is
 * loaded, and string arguments go through JSONObject.quote.
 */
package app.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.NotificationSwitch;
import com.torbedor.iReader.cloud3.vo.NoteBook;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.free.FreeController;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannel;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListChannelMore;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater;
import com.torbedor.iReader.online.ui.booklist.ActivityMyBookList;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.SwitchFreeModeAnimFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

import app.avatarupload.AvatarFrameManager;
import app.avatarupload.UploadIconHelper;
import app.bookshelf.listener.PushJumpHandler;
import app.navigation.PageRouter;
import app.pdf.SlideConfigManager;
import app.reader.launch.BookListNavigator;
import app.navigation.BookListLauncher;
import app.navigation.CloudLauncher;
import app.util5.PackageUtil;
import app.util2.StringUtil;
import free.FreeInfo;

import bookdialog.AddBookListListener;

public class WebActionHandler {

   /**
    * Shared handler for download events whose Bundle has no "DownloadType" of 1;
    * routeDownloadCallback forwards them here.
    */
   public static final DownloadCommandHandler webHandler = new DownloadCommandHandler();

   public static final OrderProtocol fileHandler = new OrderProtocol();

   /**
    * Shared handler for events tagged "DownloadType" 1, the tag that sendDownloadBroadcast always
    * writes.
    */
   public static final AppDownloadBridge pluginHandler = new AppDownloadBridge();

   public static final WebBridge helper = new WebBridge();

   public static long lastActionTime = 0;

   public static final long delayMillis = 500;

   /**
    * Matches one or more JavaScript identifiers joined by dots. "cb" and "window.app.cb" match,
    * but "cb()", "a;b" and "1cb" do not, so only a bare function reference can be put in front of
    * the argument list.
    */
   private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

   /**
    * Returns false for null, so an absent callback means no script is built or loaded.
    */
   private static boolean isCallbackName(String name) {
      return name != null && CALLBACK_NAME.matcher(name).matches();
   }

   /**
    * Acts only on downloads of type 6 that have extension info; any other input sends nothing. The
    * action starts as the Error action, so a code that matches no case still sends Error, with
    * only the type and file name in the Bundle.
    */
   public static final void sendDownloadBroadcast(FileDownloadInfor downloadInfor, int downloadAction) {
      if (downloadInfor != null && downloadInfor.mFileInforExt != null && downloadInfor.mType == 6) {
         // Returns quietly when no application context exists yet, because the broadcast needs
         // one.
         if (APP.getAppContext() == null) return;
         Bundle bundle = new Bundle();
         // Tagging every event with DownloadType 1 is what makes routeDownloadCallback send it to
         // pluginHandler rather than webHandler.
         bundle.putInt("DownloadType", 1);
         bundle.putString("FileName", downloadInfor.mFileName);
         String action = "com.torbedor.iReader.download.Error";
         switch (downloadAction) {
            // Code 3 is a progress update: it keeps the default Error action and adds the
            // percentage as a float.
            case 3:
               bundle.putFloat("percent", (float)downloadInfor.mDownload_INFO.mPercentage);
               break;
            // Code 4 maps the stored download status to an action. For example, status 1 at 42.5
            // percent sends the Change action with percent 42.5f, and status 4 sends Finish with
            // no percent.
            case 4:
               DOWNLOAD_INFO downloadInfo = downloadInfor.mDownload_INFO;
               switch (downloadInfo.downloadStatus) {
                  case 0:
                     action = "com.torbedor.iReader.download.Cancel";
                     break;
                  case 1:
                     bundle.putFloat("percent", (float)downloadInfo.mPercentage);
                     action = "com.torbedor.iReader.download.Change";
                     break;
                  case 2:
                     action = "com.torbedor.iReader.download.Pause";
                     break;
                  case 3:
                     action = "com.torbedor.iReader.download.Wait";
                     break;
                  case 4:
                     action = "com.torbedor.iReader.download.Finish";
                     break;
                  default:
                     action = "com.torbedor.iReader.download.Error";
               }
               break;
            // Code 5 cancels and also adds the package name, so receivers can tell which app the
            // cancel is for.
            case 5:
               action = "com.torbedor.iReader.download.Cancel";
               bundle.putString("PackageName", downloadInfor.mFileInforExt.getPackageName());
               break;
            default:
               break;
         }

         Intent intent = new Intent();
         intent.setAction(action);
         intent.putExtras(bundle);
         APP.getAppContext().sendBroadcast(intent);
      }

   }

   /**
    * Turns a book download code into a broadcast keyed by book id. The action starts as Cancel, so
    * any code not listed, such as 0, sends Cancel.
    */
   public static final void sendBookDownloadBroadcast(int bookId, int downloadAction, float percent) {
      Bundle bundle = new Bundle();
      bundle.putInt("bookid", bookId);
      String action = "com.torbedor.iReader.download.Cancel";
      switch (downloadAction) {
         case -2:
            action = "com.torbedor.iReader.download.Start";
            break;
         case -1:
            action = "com.torbedor.iReader.download.Error";
            break;
         case 1:
            // Only code 1 carries the percent, so receivers of other actions should not read
            // "percent".
            bundle.putFloat("percent", percent);
            action = "com.torbedor.iReader.download.Change";
            break;
         case 2:
            action = "com.torbedor.iReader.download.Pause";
            break;
         case 3:
            action = "com.torbedor.iReader.download.Wait";
            break;
         case 4:
            action = "com.torbedor.iReader.download.Finish";
            break;
      }

      Intent intent = new Intent();
      intent.setAction(action);
      intent.putExtras(bundle);
      APP.getAppContext().sendBroadcast(intent);
   }

   /**
    * Does nothing if either the web view or the data is null. A Bundle without "DownloadType"
    * reads as 0 and goes to webHandler; only the value 1 goes to pluginHandler.
    */
   public static final void routeDownloadCallback(CustomWebView webView, String downloadAction, Bundle data) {
      if (webView != null && data != null) {
         if (data.getInt("DownloadType", 0) != 1) {
            webHandler.onDownloadStatusEvent(webView, downloadAction, data);
            return;
         }

         pluginHandler.onDownloadBroadcast(webView, downloadAction, data);
      }

   }

   /**
    * Dispatches on the "Enable" value, ignoring case. A missing key gives "", and "", "exp" and
    * any unknown value fall through with no effect. Most branches swallow or log their own
    * exceptions, so a malformed command leaves the page as it was rather than crashing.
    */
   public static final void handleWebAction(final Activity activity, final AbsDownloadWebView webView, JSONObject jo) {
      if (jo == null) return;

      String enable = jo.optString("Enable", "");
      if (!enable.equalsIgnoreCase("exp")) {
         if (enable.equalsIgnoreCase("app")) {
            try {
               String packageName = jo.optString("packageName", "");
               String install = jo.optString("install", "");
               if (TextUtils.isEmpty(packageName)) {
                  return;
               }

               // An installed package is launched directly. Otherwise the Url is opened in a
               // browser, but only when "install" is "1"; any other value does nothing.
               if (PackageUtil.isInstalled(APP.getAppContext(), packageName)) {
                  PackageUtil.launchApp(APP.getAppContext(), packageName);
               } else if (install.equalsIgnoreCase("1")) {
                  String url = jo.optString("Url", "");
                  if (TextUtils.isEmpty(url)) {
                     return;
                  }

                  APP.openURLByBrowser(url);
               }
            } catch (Exception e) {
            }
         } else if (enable.equalsIgnoreCase("soft")) {
            // The third argument is passed as true, unchanged from the command.
            Online.startOnlineURL(activity, URL.URL_MARKET, true);
         } else if (enable.equalsIgnoreCase("plugin")) {
            Plugin.startPlugin(activity, null);
         } else if (enable.equalsIgnoreCase("lbs")) {
            // location requests of this kind are ignored
         } else if (enable.equalsIgnoreCase("barcode")) {
            PushJumpHandler.openScanner(activity);
         } else if (enable.equalsIgnoreCase("download")) {
            Plugin.startDownload(activity, null);
         } else if (enable.equalsIgnoreCase("cloudshelf")) {
            CloudLauncher.openCloud(activity);
         } else if (enable.equalsIgnoreCase("cloudnote")) {
            CloudLauncher.openCloudNotes(activity);
         } else if (enable.equalsIgnoreCase("upfile")) {
            // optString with no fallback gives "" when "uploadUrl" is missing, and that value is
            // passed on as it is.
            UploadIconHelper.handleUploadUrl(activity, jo.optString("uploadUrl"));
         } else if (enable.equalsIgnoreCase("booklist")) {
            // Every book-list sub-action runs inside this try. A JSON error, such as a missing or
            // non-numeric "bid", is swallowed and nothing opens.
            try {
               String action = jo.optString("Action", "");
               if (TextUtils.isEmpty(action)) {
                  return;
               }

               if ("BookListChannel".equals(action)) {
                  activity.startActivity(new Intent(activity, ActivityBookListChannel.class));
                  Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
               } else if ("BookListSearch".equals(action)) {
                  // Opens the same channel screen as BookListChannel, but entry_type 2 sets it up
                  // as the search entry.
                  Intent intent = new Intent(activity, ActivityBookListChannel.class);
                  intent.putExtra("entry_type", 2);
                  activity.startActivity(intent);
                  Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
               } else if ("BookListSearchFruit".equals(action)) {
                  JSONObject mJSONObject = jo.optJSONObject("Data");
                  if (mJSONObject != null) {
                     String tag = mJSONObject.optString("bookListTag");
                     // An empty tag shows the network-error toast instead of opening an empty
                     // result list.
                     if (TextUtils.isEmpty(tag)) {
                        APP.showToast(APP.getResources().getString(R.string.tip_online_internet_error));
                        return;
                     }

                     Intent intent = new Intent(activity, ActivityBookListChannelMore.class);
                     intent.putExtra("booklist_tag_str", tag);
                     intent.putExtra("booklist_type", 2);
                     activity.startActivity(intent);
                     Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                  }
               } else if ("MyBookList".equals(action)) {
                  activity.startActivityForResult(new Intent(activity, ActivityMyBookList.class), 36864);
                  Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
               } else if ("CreateBookList".equals(action)) {
                  Intent intent = new Intent(activity, ActivityBookListCreater.class);
                  intent.putExtra("CreateType", 0);
                  activity.startActivity(intent);
                  Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
               } else if ("BookListDetail".equals(action)) {
                  JSONObject mJSONObject = jo.optJSONObject("Data");
                  if (mJSONObject != null) {
                     String booklistId = mJSONObject.optString("bookListId");
                     // An empty id stops here with the network-error toast; a missing "Data"
                     // object skips the branch silently.
                     if ("".equals(booklistId)) {
                        APP.showToast(APP.getResources().getString(R.string.tip_online_internet_error));
                        return;
                     }
                     BookListLauncher.openBookList(activity, booklistId);
                  }
               } else if ("Add2BookList".equals(action)) {
                  JSONObject mJSONObject = jo.optJSONObject("Data");
                  if (mJSONObject != null) {
                     // getInt throws when "bid" is missing, unlike the optString calls around it,
                     // and the outer catch then ends the command quietly.
                     int bid = mJSONObject.getInt("bid");
                     String callback = mJSONObject.optString("CallBack", "");
                     // Zero or negative ids get a toast saying local books cannot be added, so no
                     // dialog opens.
                     if (bid <= 0) {
                        APP.showToast(R.string.book_list__general__local_book_can_not_add_to_book_list);
                        return;
                     }

                     String[] bookIds = new String[]{String.valueOf(bid)};
                     // Logs the add-to-list click with page "3" before the dialog opens.
                     ArrayMap<String, String> eventArg = new ArrayMap();
                     eventArg.put("page", "3");
                     BEvent.event("bklistPlus_click", eventArg);
                     APP.showAdd2BookListDialog(bookIds, new AddBookListListener() {
                        @Override
                        public void onSuccess(int id) {
                           // The name is checked only when the dialog succeeds. For example,
                           // callback "onAdded" and id 17 load javascript:onAdded({"id":17}). An
                           // invalid name skips the call but the book is still added.
                           if (isCallbackName(callback)) {
                              JSONObject jo = new JSONObject();
                              try {
                                 jo.put("id", id);
                              } catch (JSONException e) {
                                 LOG.e(e);
                              }
                              String cbMethod = "javascript:" + callback + "(" + jo + ")";
                              webView.loadUrl(cbMethod);
                           }

                        }

                        @Override
                        public void onError() {
                        }
                     });
                  }
               } else if ("BookListCommentDetail".equals(action)) {
                  JSONObject mJSONObject = jo.optJSONObject("Data");
                  if (mJSONObject != null) {
                     String booklistId = mJSONObject.optString("bookListId");
                     String commentId = mJSONObject.optString("commentId");
                     String bookListName = mJSONObject.optString("bookListName");
                     // isShowTitle is passed on as a raw string, which defaults to "true". canAdd
                     // is turned into "yes" or "no": "TRUE" gives yes, and "false" or "0" gives
                     // no.
                     String isShowButton = mJSONObject.optString("isShowTitle", "true");
                     String isShowAdd2ButtonStr = mJSONObject.optString("canAdd", "true");
                     String isShowAdd2Button = "yes";
                     if (!"true".equalsIgnoreCase(isShowAdd2ButtonStr)) {
                        isShowAdd2Button = "no";
                     }

                     BookListNavigator.openCommentDetail(activity, booklistId, commentId, bookListName, isShowButton, isShowAdd2Button);
                  }
               }
            } catch (Exception e) {
            }
         } else if (enable.equalsIgnoreCase("apkUpdate")) {
            // The update check runs only when the page does not ask for the update window; a
            // missing flag counts as false.
            boolean flag = jo.optBoolean("ShowUpdateWindow", false);
            if (!flag) {
               SoftUpdate.requestUpdateInfo();
            }
         } else if (enable.equalsIgnoreCase("MessageCenter")) {
            // Only ActivityBase hosts have a cover fragment manager, so other activities ignore
            // this command.
            if (activity instanceof ActivityBase) {
               ((ActivityBase) activity).getCoverFragmentManager().startFragment(new MessageFragment());
            }

         } else if (enable.equalsIgnoreCase("Experience")) {
            // nothing is done on the client for this action
         } else if (enable.equalsIgnoreCase("telephone")) {
            try {
               // getJSONObject throws when "telephoneData" is missing, and the catch below then
               // shows the same no-phone toast.
               JSONObject mJSONObject = jo.getJSONObject("telephoneData");
               final String phone = mJSONObject.optString("phone");
               APP.showDialog(APP.getString(R.string.movie_telphone), APP.getString(R.string.do_telephone), R.array.tel_alert_btn, new IDefaultFooterListener() {
                  public void onEvent(int which, Object data) {
                     // Only footer button 11 dials. Before starting it, the dial intent is checked
                     // with resolveActivity, so devices with no dialer get a toast instead of an
                     // exception.
                     if (which == 11) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.DIAL");
                        intent.setData(Uri.parse("tel:" + phone));
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                           activity.startActivity(intent);
                           Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                           APP.showToast(R.string.telphone_null);
                        }
                     }

                  }
               }, null);
            } catch (Exception e) {
               APP.showToast(R.string.telphone_null);
            }
         } else if (enable.equalsIgnoreCase("timeout")) {
            try {
               // Only a CustomWebView can return its fragment, and the fragment is brought to the
               // front only when one is attached.
               if (webView instanceof CustomWebView) {
                  JavascriptAction.WebFragmentCallback fragment = ((CustomWebView) webView).getFragment();
                  if (fragment != null) {
                     fragment.setForeground(true);
                  }
               }
            } catch (Exception e) {
               LOG.e(e);
            }
         } else if (enable.equalsIgnoreCase("User")) {
            String action = jo.optString("Action");
            if (StringUtil.isNullOrEmpty(action)) {
               return;
            }

            // Logs out and then closes the current activity, if there is one.
            if (action.equalsIgnoreCase("logout")) {
               Account.getInstance().logout();
               if (activity != null) {
                  activity.finish();
               }
            } else if (action.equalsIgnoreCase("StatusChanges")) {
               // StatusChanges only refreshes the cached account state; no screen is closed.
               SlideConfigManager.getInstance().refreshAccountState();
            }
         } else if (enable.equalsIgnoreCase("search")) {
            try {
               String action = jo.optString("Action");
               if (StringUtil.isNullOrEmpty(action)) {
                  return;
               }
               // Only the "result" sub-action does anything. The raw "Data" string is passed to
               // the search plugin under "data", with action "searchResult".
               if (action.equalsIgnoreCase("result")) {
                  String data = jo.optString("Data");
                  Bundle bundle = new Bundle();
                  bundle.putString("action", "searchResult");
                  bundle.putString("data", data);
                  PluginFactory.launchSearchPlugin(activity, bundle, 4);
               }
            } catch (Exception err) {
               LOG.e(err);
            }
         } else if (enable.equalsIgnoreCase("pageIdentify")) {
            String action = jo.optString("Action");
            if (StringUtil.isNullOrEmpty(action)) {
               return;
            }

            // The toolbar menu is rebuilt later on the main handler, since it changes views. If
            // getFragment returns null, the resulting exception is caught and logged.
            if (action.equalsIgnoreCase("helpcenter") && activity != null) {
               IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                  public void run() {
                     try {
                        if (webView != null && webView instanceof CustomWebView) {
                           ((CustomWebView) webView).getFragment().initToolbarMenu();
                        }
                     } catch (Throwable e) {
                        LOG.e(e);
                     }

                  }
               });
            }
         } else if (enable.equalsIgnoreCase("Sign")) {
            // The pending flag is cleared only when the page reports Signed true; the refresh
            // below runs either way.
            if (jo.optBoolean("Signed", false)) {
               SignController.getInstance().setSignPending(false);
            }

            SignController.getInstance().refreshSignIfNeeded();
         } else if (enable.equalsIgnoreCase("Movie")) {
            try {
               // When "MovieData" is present, the current activity is closed with result -1. The
               // three ids are attached only when every one is positive: for example, cinemaid 5,
               // roomid 0 and mpid 9 send the result with no extras.
               JSONObject data = jo.optJSONObject("MovieData");
               if (data != null) {
                  Long cinemaId = data.optLong("cinemaid");
                  Long hallId = data.optLong("roomid");
                  Long scheduleId = data.optLong("mpid");
                  if (cinemaId > 0 && hallId > 0 && scheduleId > 0) {
                     Intent intent = new Intent();
                     intent.putExtra("cinemaid", cinemaId);
                     intent.putExtra("roomid", hallId);
                     intent.putExtra("scheduleid", scheduleId);
                     activity.setResult(-1, intent);
                  } else {
                     activity.setResult(-1);
                  }
                  activity.finish();
                  Util.overridePendingTransition(activity, R.anim.push_right_in, R.anim.push_right_out);
               } else {
                  String action = jo.optString("Action");
                  String ext = jo.optString("Data");
                  // "Data" holds a JSON string that is parsed again here. A missing value gives
                  // "", which makes the JSONObject constructor throw, and the outer catch logs it.
                  JSONObject json = new JSONObject(ext);
                  int cityId = json.optInt("cityId");
                  int filmId = json.optInt("movieId");
                  long cinemaId = json.optLong("cinemaId");
                  int hallId = json.optInt("roomId");
                  String scheduleId = json.optString("scheduledId");

                  // page_type stays -1 unless the action is Season (2) or SeatSelection (3).
                  int page_type = -1;
                  if (action.equalsIgnoreCase("Season")) {
                     page_type = 2;
                  } else if (action.equalsIgnoreCase("SeatSelection")) {
                     page_type = 3;
                  }

                  // The plugin must be loaded first so that the class loader can find the movie
                  // activity class on the next line.
                  PluginManager.loadDiffPlugin("pluginwebdiff_movie");
                  Class cls = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.movie.ui.activity.MovieActivity");
                  Intent intent = new Intent();
                  intent.putExtra("movie_id", filmId);
                  intent.putExtra("page_type", page_type);
                  intent.putExtra("city_id", cityId);
                  intent.putExtra("cinema_id", cinemaId);
                  intent.putExtra("room_id", hallId);
                  intent.putExtra("scheduele_id", scheduleId);
                  // The screen is started from the app's current activity, not the activity passed
                  // in.
                  intent.setClass(APP.getCurrActivity(), cls);
                  APP.getCurrActivity().startActivity(intent);
                  Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
               }
            } catch (Throwable e) {
               LOG.e(e);
            }
         } else if (enable.equalsIgnoreCase("Location")) {
            handleLocation(activity, webView, jo.optString("Callback"));
         } else if (enable.equalsIgnoreCase("AvatarFrame")) {
            String data = jo.optString("AvatarFrameData");
            AvatarFrameManager.getInstance().saveFrameInfo(data);
         } else if (enable.equalsIgnoreCase("getBookShelfIds")) {
            // The callback name is checked inside the posted task, so a bad name just ends the
            // task. The shelf id string is quoted, so a value like 1,2,3 arrives as the JS string
            // "1,2,3".
            if (webView != null) {
               final String Callback = jo.optString("Callback");
               IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                  public void run() {
                     if (!isCallbackName(Callback)) {
                        return;
                     }
                     DBAdapter dbAdapter = DBAdapter.getInstance();
                     String ids = dbAdapter.getBookShelfIds();
                     webView.loadUrl("javascript:" + Callback + "(" + JSONObject.quote(ids) + ")");
                  }
               });
            }
         } else if (enable.equalsIgnoreCase("cloudNoteDetail")) {
            if (activity != null) {
               // Only the unique id is filled in on the NoteBook; the notes screen works from that
               // id alone.
               NoteBook book = new NoteBook();
               book.mUnique = jo.optString("Id");
               Bundle bundle = new Bundle();
               bundle.putSerializable("NoteBook", book);
               PageRouter.navigate(true, APP.getCurrActivity(),
                       PageRouter.buildPageUrl("BookNoteListFragment"), bundle,
                       5, false);
               Util.overridePendingTransition(activity, R.anim.push_left_in,
                       R.anim.push_left_out);
            }
         } else if (enable.equalsIgnoreCase("Push")) {
            // The prompt is shown only when notifications are off and no global dialog is already
            // on screen. This avoids stacking dialogs when pages send Push repeatedly.
            if (!NotificationSwitch.isEnable(IreaderApplication.getInstance()) && !GlobalFieldRely.isShowingGlobalDialog) {
               IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     // The dialog is given the app's current activity at the moment the task runs,
                     // with a fixed message.
                     NotificationSwitch.showDialog(APP.getCurrActivity(), "开启通知才能接收阅读提醒");
                  }
               });
            }
         } else if (enable.equalsIgnoreCase("FreeMode")) {
            int status = jo.optInt("status");
            JSONObject freeJo = jo.optJSONObject("ext");
            // Any "ext" object is saved as ad info first, whatever the status is.
            if (freeJo != null) {
               freeJo.optString("img");
               freeJo.optString("url");
               FreeInfo info = FreeInfo.parseFreeInfo(freeJo);
               FreeControl.getInstance().saveFreeAdInfo(info);
            }
            // Status 5 runs a timed sequence. The switch animation starts at once, the top cover
            // fragment closes after 1000 ms, and changeMode(5) runs 5000 ms after that, so about 6
            // seconds after the command.
            if (status == 5) {
               IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     SwitchFreeModeAnimFragment.launch();
                  }
               });
               IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                  public void run() {
                     try {
                        if (activity != null && activity instanceof ActivityBase) {
                           ((ActivityBase) activity).getCoverFragmentManager().getTopFragment().finishWithoutAnimation();
                        }
                     } catch (Throwable e) {
                        LOG.E("log", e.getMessage());
                     }
                     IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           try {
                              FreeControl.getInstance().changeMode(5);
                           } catch (Throwable e) {
                              LOG.E("log", e.getMessage());
                           }
                        }
                     }, 5000);
                  }
               }, 1000);
            } else if (status == 2) {
               // Status 2 closes the top fragment only if it is a WebFragment. It then asks the
               // server to set status 2, and switches mode 300 ms after success, but only when the
               // returned status is 2 or 0.
               IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                  @Override
                  public void run() {
                     try {
                        if (activity != null && activity instanceof ActivityBase) {
                           BaseFragment fragment = ((ActivityBase) activity).getCoverFragmentManager().getTopFragment();
                           if (fragment instanceof WebFragment) {
                              fragment.finish();
                           }
                        }
                     } catch (Throwable e) {
                        LOG.E("log", e.getMessage());
                     }
                  }
               });
               FreeControl.getInstance().requestSetFree(2, new FreeController.FreeSetCallback() {
                  @Override
                  public void onSuccess(final FreeInfo freeInfo) {
                     IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           if (freeInfo != null && (freeInfo.getStatus() == 2 || freeInfo.getStatus() == 0)) {
                              FreeControl.getInstance().changeMode(freeInfo);
                           }
                        }
                     }, 300);
                  }

                  @Override
                  public void onFail(String msg) {
                     // The failure message from the request is shown to the user as it is.
                     APP.showToast(msg);
                  }
               });
            }
         } else if (enable.equalsIgnoreCase("FreeAd")) {
            // Saves the ad info and then sends a local broadcast. The broadcast stays inside this
            // process, so only receivers registered with LocalBroadcastManager see it.
            JSONObject freeJo = jo.optJSONObject("ext");
            if (freeJo != null) {
               FreeInfo info = FreeInfo.parseFreeInfo(freeJo);
               FreeControl.getInstance().saveFreeAdInfo(info);
               Intent intent = new Intent();
               intent.setAction("com.torbedor.iReader.free.FreeAdBroadCast");
               LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(APP.getAppContext());
               broadcastManager.sendBroadcast(intent);
            }
         } else if (enable.equalsIgnoreCase("RefreshFreePrivilege")) {
            // Updates the stored free-mode info with the new VIP fields and saves it. If nothing
            // is stored yet, nothing is saved. Missing fields become 0 or "".
            JSONObject freeJo = jo.optJSONObject("Info");
            if (freeJo != null) {
               int vipType = freeJo.optInt("vipType");
               int vipExpire = freeJo.optInt("vipExpire");
               String expireDate = freeJo.optString("expireDate");
               FreeInfo info = FreeControl.getInstance().getFreeData();
               if (info != null) {
                  info.setVipType(vipType);
                  info.setVipExpire(vipExpire);
                  info.setExpireDate(expireDate);
                  FreeControl.getInstance().saveFreeAdInfo(info);
                }
            }
         }
      }
   }

   public static final void handleExperience(JSONObject jo) {
   }

   public static void handleLocation(final Activity activity, final WebView webView, final String js) {
   }

   /**
    * Loads nothing when the name fails the callback pattern, and the page gets no error.
    */
   public static final void callJsWithIntAndString(WebView webView, String js, int number, String text) {
      if (!isCallbackName(js)) return;

      // Only the name is checked; the string argument goes through JSONObject.quote, which escapes
      // quotes and backslashes, so text stays a single string literal. For example number 2 and text
      // a"b give js(2,"a\"b").
      String cbMethod = "javascript:" + js + "(" + number + "," + JSONObject.quote(text) + ")";
      webView.loadUrl(cbMethod);
   }

   /**
    * For example, js "show" with text hi"x loads javascript:show("hi\"x").
    */
   public static final void callJsWithString(WebView webView, String js, String text) {
      if (!isCallbackName(js)) return;
      String cbMethod = "javascript:" + js + "(" + JSONObject.quote(text) + ")";
      webView.loadUrl(cbMethod);
   }

   /**
    * Both strings are quoted on their own, giving js("a","b"). The full script is written to the
    * info log before it is loaded.
    */
   public static final void callJsWithTwoStrings(WebView webView, String js, String first, String second) {
      if (!isCallbackName(js)) return;
      String cbMethod = "javascript:" + js + "(" + JSONObject.quote(first) + "," + JSONObject.quote(second) + ")";
      LOG.I("LOG", "onJSCallBackServer:" + cbMethod);
      webView.loadUrl(cbMethod);
   }

   /**
    * The function name is fixed and there are no arguments, so no name check is needed.
    */
   public static final void callClientUnClock(WebView webView) {
      String cbMethod = "javascript:" + "clientUnClock" + "(" + ")";
      webView.loadUrl(cbMethod);
   }

   /**
    * Does nothing for a null activity. The start is posted with runOnUiThread, so callers on other
    * threads, such as a JavaScript bridge, can use it; the result comes back under requestCode.
    */
   public static final void startActivityWithUrl(final Activity activity, final String url, final Class<?> cls, final int requestCode) {
      if (activity == null) return;
      activity.runOnUiThread(new Runnable() {
         public void run() {
            Intent intent = new Intent();
            intent.setClass(activity, cls);
            // Common URL parameters are added before the URL is put under the "url" extra.
            String str = URL.appendURLParam(url);
            intent.putExtra("url", str);
            activity.startActivityForResult(intent, requestCode);
         }
      });
   }

   /**
    * Returns the report URL with only a "macAddress" query parameter added to the base URL.
    */
   public static final String getApkReportUrl(String checksum) {
      StringBuilder sb = new StringBuilder(URL.URL_APKREPORT_DOWNLOAD_INFO);
      String macAddress = DeviceInfor.getLocalMacAddress();
      sb.append("?macAddress=").append(macAddress);
      return sb.toString();
   }
}
