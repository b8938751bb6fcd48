/*
 * Implements a recovery screen for the app lock: the user must pick, from a grid of nine book
 * titles, the name of a book on their own shelf. onCreate first picks the title pool and reminder
 * texts and sizes the grid from the screen width. It then reads the shelf's book names from
 * DBAdapter, builds the grid contents, and wires the views. The correct answer is held in
 * currentBookName and rotates through the shelf's names each time refreshGridItems runs, with the
 * other cells drawn at random from the title pool. A correct tap starts ActivityAppLock with an
 * exit flag, and in close mode it first switches the lock off and clears its password. Every third
 * wrong tap shows a five-second countdown panel that blocks gestures and the back key.
 */
package com.torbedor.iReader.applock;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.iReader.ui.activity.AppLockActivityBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jd.LanguageUtil;

import com.torbedor.iReader.DB.DBAdapter;

public class ActivityForgetPassword extends AppLockActivityBase implements View.OnClickListener {
    /**
     * Pool of decoy titles that refreshGridItems draws from to fill the cells that are not the
     * answer; initData selects it whenever the normalized language is anything other than "zh-tw".
     */
    public String[] simplifiedTitles = {
            "\u7231\u6211\uff0c\u8bf7\u8f6c\u8eab\u79bb\u5f00",
            "\u5fc3\u4e2d\u7684\u5929\u4f7f", "\u8559\u8d28\u5170\u5fc3", "\u91cd\u751f\u5927\u660e\u661f",
            "\u8d2b\u5973\u4e5f\u75af\u72c2", "\u91cd\u751f\u4e4b\u518d\u7231\u4e00\u6b21",
            "\u51b7\u8840\u603b\u88c1", "\u91cd\u751f\u4e4b\u60a0\u54c9\u4eba\u751f",
            "\u91cd\u751f\u4e4b\u6d1b\u83f2", "\u91cd\u751f\u7a7a\u95f4\u79cd\u7530",
            "\u95f2\u59bb\u4e0d\u5728\u5bb6", "\u4fcf\u50b2\u7fa4\u82f1", "\u91cd\u751f\u72d7\u8840\u5267",
            "\u91cd\u751f\u4e4b\u8d4c\u795e\u5723\u5973", "\u7c89\u7ea2\u732a\u548c\u8179\u9ed1\u72fc",
            "\u9003\u79bb\u82b1\u5fc3\u603b\u88c1", "\u9ad8\u8c03\u8bbe\u8ba1",
            "\u91cd\u751f\u4e4b\u5c0f\u9ea6\u52a0\u6cb9", "\u804c\u573a\u65b0\u5175\u8bad\u7ec3\u73ed",
            "\u95f2\u65f6\u770b\u4e91\u5377\u4e91\u8212", "\u67ab\u53f6\u6e38\u620f\u5192\u9669\u5c9b",
            "\u4e5d\u547d\u732b\u5996\u64cd\u7eb5\u5e08", "\u4e66\u5a9a", "\u9b42\u5f52\u5927\u6f20",
            "\u7a7f\u8d8a\u5168\u65b0\u751f\u6d3b", "\u5f02\u754c\u884c\u8def\u96be", "\u4e14\u7ee3\u6c5f\u5c71",
            "\u5c0f\u83f1\u5947\u9047\u8bb0", "\u738b\u5e9c\u591c\u5bb4", "\u51e4\u503e\u5927\u5510",
            "\u56fd\u8272\u503e\u57ce", "\u91cd\u751f\u5230\u5f02\u4e16\u53bb\u900d\u9065",
            "\u9a86\u6a31\u7f24\u7eb7", "\u5f02\u754c\u4e4b\u7edd\u5bf9\u5973\u738b", "\u4e50\u88f3",
            "\u9a6d\u51e4", "\u957f\u5b89\u957f\u5b89", "\u98ce\u6708\u4fcf\u51b0\u4eba", "\u4e91\u521d",
            "\u7a7f\u8d8a\u4e4b\u82b1\u6708\u5f04\u5f71", "\u90e1\u4e3b\u6709\u6bd2",
            "\u7b11\u50b2\u5e7c\u513f\u56ed", "\u968f\u9047\u800c\u5b89\u4e4b\u5b85\u95e8\u65e7\u68a6",
            "\u9730\u96ea\u7eb7\u5176\u65e0\u57a0\u516e", "\u7a7f\u7a7f\u4e0d\u606f", "\u534a\u52ab\u7f18",
            "\u91d1\u724c\u7ea2\u5a18", "\u4ed9\u4fa0\u5947\u7f18\u4e4b\u82b1\u5343\u9aa8",
            "\u5bb6\u6709\u4ed9\u56ed", "\u51e1\u5973\u4ed9\u846b", "\u5316\u8eab\u86c7\u989c",
            "\u672b\u4e16\u4e4b\u4e27\u5c38\u4f1a\u79cd\u7530",
            "\u5438\u8840\u9b3c\u738b\uff1a\u6c38\u6052\u604b\u4eba", "\u672b\u65e5\u4e4b\u65e0\u9650\u57ce",
            "\u672b\u4e16\u4e4b\u884c\u5927\u8fd0", "\u672b\u4e16\u4e4b\u5e26\u7403\u8dd1",
            "\u91cd\u751f\u7a7a\u95f4\u5b9d\u7269", "\u871c\u7cd6\u72d0\u59bb", "\u5168\u804c\u4e1a\u7c73\u866b",
            "\u9c9c\u69a8\u7231\u60c5\u539f\u5473", "\u518d\u89c1\u6821\u8349",
            "\u960e\u6bbf\u604b\u4e0a\u62fd\u62fd\u5973", "\u6ca6\u9677\u51b7\u9177\u9ed1\u9053",
            "\u9752\u6625\u548c\u6211\u4e00\u6837\u5b64\u72ec\u90d1\u975e\u51e1\u8457", "\u6cea\u6c34\u9752\u6625",
            "\u90bb\u5bb6\u5973\u5b69\u8981\u6bd5\u4e1a", "\u4f60\u77e5\u9053\u6211\u7231\u4f60\u4e48",
            "\u649e\u4e0a\u8179\u9ed1\u516c\u5b50", "\u8bb8\u6717\uff0c\u4f60\u522b\u8dd1",
            "\u8349\u6837\u5e74\u534e\u00b7\u8086\u2014\u76db\u5f00\u7684\u9752\u6625",
            "\u4e0a\u5e1d\u662f\u5973\u5b69", "\u975e\u51e1\u6821\u5973", "\u7ec8\u6781\u5b66\u9662",
            "\u4eb2\u4eb2\u4eb2\u543b\u9c7c2", "\u6625\u6696\u82b1\u5f00\u4e4b\u65f6\u8bf4\u6211\u7231\u4f60",
            "\u5450\u558a\u5427\uff01\u5c11\u59731", "\u5a03\u5a03\u5492", "\u5929\u9ed1\u8bf7\u95ed\u773c2",
            "\u4e5d\u74e3\u83b2", "\u60ac\u7591\u4e16\u754c\u7f57\u751f\u95e8",
            "\u5929\u673a\u7b2c\u56db\u5b63\uff08\u672b\u65e5\u5ba1\u5224\uff09",
            "\u5929\u673a\u7b2c\u4e09\u5b63\uff08\u7a7a\u57ce\u4e4b\u591c\uff09", "\u7075\u5f02\u5947\u95fb",
            "\u6613\u7ecf\u5bc6\u7801\uff0c1.\u53e4\u7389\u5c38\u8863", "\u72d9\u9b54\u624b\u8bb0.2",
            "\u6012\u6c5f\u4e4b\u6218\u5927\u7ed3\u5c40", "\u4e0e\u9b3c\u540c\u884c\u8bfb\u4e66\u5802\u8457",
            "\u60ac\u7591\u4e16\u754c\u00b7\u6076\u5c11\u5973[\u7cbe\u54c1]",
            "\u60ca\u4eba\u5de7\u5408\u5168\u6863\u6848", "\u60ac\u7591\u63a8\u7406\u5168\u6863\u6848",
            "\u97e9\u7199\u8f7d\u591c\u5bb4", "\u80cc\u53db\u7684\u9752\u6625",
            "\u60ac\u7591\u4e16\u754c\u00b7\u602a\u53d4\u53d4[\u7cbe\u54c1]",
            "\u4e00\u7f51\u6253\u5c3d\u8bfb\u4e66\u5802\u8457", "\u60ac\u7591\u4e16\u754c\u00b7\u6bcd\u4eb2\u52ab",
            "\u5b8c\u7f8e\u6539\u53d8", "\u7f8e\u4e3d\u5fc3\u4e16\u754cGean\u8457",
            "\u6563\u843d\u5728\u65e7\u65f6\u5149\u91cc\u7684\u7231\u4eba", "\u590f\u672b\u3001\u590f\u521d",
            "\u673a\u52a8\u98ce\u66b4", "\u673a\u7532\u6b65\u5175", "\u673a\u68b0\u4e4b\u7ffc",
            "\u6781\u54c1\u98ce\u6c34\u6536\u85cf\u5bb6", "\u6781\u54c1\u9ad8\u624b", "\u6781\u54c1\u7a7a\u95f4",
            "\u6781\u54c1\u84dd\u989c", "\u6781\u54c1\u8001\u54e5", "\u6781\u54c1\u795e\u76f8",
            "\u6781\u54c1\u53f8\u673a", "\u6781\u54c1\u90aa\u5c11",
            "\u6781\u54c1\u5b66\u751f\u5f20\u541b\u5b9d\u8457", "\u6781\u54c1\u9634\u9633\u5e08",
            "\u6781\u9650\u6050\u60e7", "\u8d3e\u4f3c\u9053\u7684\u53e4\u73a9\u4eba\u751f", "\u95f4\u5ba2",
            "\u4e5d\u9879\u5168\u80fd", "\u84dd\u9b54", "\u4e50\u6d3b\u519c\u5e84", "\u70c8\u7a7a",
            "\u7075\u6728\u77b3", "\u9f99\u795e\u82b1\u90fd", "\u5192\u724c\u5927\u82f1\u96c4",
            "\u68a6\u5e7b\u7cfb\u7edf", "\u5999\u533b\u5723\u624b", "\u547d\u8fd0\u76d1\u62a4\u8005",
            "\u9b54\u8bed\u4e16\u754c", "\u672b\u65e5\u8d85\u7ea7\u53d8\u79cd\u7cfb\u7edf",
            "\u672b\u65e5\u730e\u6740\u8005", "\u672b\u65e5\u5450\u558a", "\u672b\u65e5\u87d1\u8782",
            "\u6781\u54c1\u683c\u8c03", "\u53f0\u6e7e\u5355\u8f66\u73af\u5c9b\u7b14\u8bb0[\u7cbe\u54c1]",
            "\u75c5\u7406\u5b66\u57fa\u7840",
            "\u5b81\u590f\u65c5\u6e38\u4e2d\u6587\u516c\u793a\u8bed\u82f1\u8bd1\u6307\u5357",
            "\u679c\u852c\u6c41\u5065\u5eb7\u6cd5", "\u6211\u6700\u60f3\u8981\u7684\u7f8e\u5bb9\u4e66",
            "\u987a\u4ea7\u662f\u4ef6\u7f8e\u4e3d\u7684\u4e8b\uff1a\u987a\u4ea7\u7ecf",
            "\u6000\u5b55\u662f\u4ef6\u7f8e\u597d\u7684\u4e8b[\u7cbe\u54c1]", "\u548cMISS J\u4e00\u8d77\u75af",
            "\u5f00\u5b66\u4e09\u5341\u65e5", "\u6700\u521d\u7684\u5fc3 \u6c38\u8fdc\u7684\u4e8b",
            "\u518d\u89c1\uff0c\u5c0f\u9a6c\u864e", "\u5c0f\u80d6\u58a9\u51cf\u80a5\u8bb0",
            "\u540c\u684c\u53cd\u6050\u51a4\u5bb6", "\u62fc\u547d\u4e0d\u4e0a\u8865\u4e60\u73ed",
            "\u8003\u7b2c\u4e00\u540d\u7684\u4e2d\u7b49\u751f",
            "\u597d\u4eba\u7f18\u662f\u8fd9\u6837\u7ec3\u51fa\u6765\u7684",
            "\u8ba9\u5973\u513f\u5e78\u798f\u4e00\u751f\u7684\u604b\u7231\u8bfe",
            "\u5df4\u897f\u4e16\u754c\u676f\u6700\u8d35\u7684\u5de8\u661f\uff08\u4e8c\uff09",
            "\u4e8c\u6218\u53f2\u00b7\u94c1\u80c6\u52c7\u58eb", "\u5df4\u897f\u4e16\u754c\u676f\u9762\u9762\u89c2",
            "\u5e26\u4f60\u8d70\u8fdb\u5df4\u897f\u8db3\u7403",
            "\u672c\u5c4a\u4e16\u754c\u676f\u89c2\u8d5b\u653b\u7565",
            "\u4e8c\u5341\u56db\u8282\u6c14\u6765\u5386\u548c\u76f8\u5173\u77e5\u8bc6", "\u66ae\u971e\u8d70\u7b14",
            "\u8bd7\u8bcd\u4e1b\u8c08", "\u7231\u728a\u5c45\u541f\u8349", "\u9e3f\u98de\u96c6",
            "\u56fd\u5b66\u65b0\u58f0\uff08\u7b2c\u4e09\u8f91\uff09", "\u65f6\u4ee3\u5148\u950b",
            "\u72c2\u98d9\u201c\u602a\u6770\u201d\u9ad8\u957f\u8679",
            "\u804c\u4e1a\u751f\u6daf\u89c4\u5212\u6307\u5357", "\u73b0\u4ee3\u5ac9\u5992\u5fc3\u7406\u5b66",
            "\u5f71\u54cd\u4ed6\u4eba\u768445\u79cd\u65b9\u6cd5", "\u4e00\u4e2a\u5973\u4eba\u7684\u4e16\u754c",
            "\u501f\u68af\u767b\u5929\u8881\u5efa\u8d22\u8457", "\u4e0b\u4e00\u4e2a\u8001\u677f\u5c31\u662f\u4f60",
            "\u5b87\u5b99\u7206\u70b8\u524d\u662f\u4e00\u9897\u8c4c\u8c46\u5417\uff1f",
            "\u5706\u5495\u9686\u51ac\u7684\u5bb6\u4f19\u53eb\u5730\u7403",
            "UFO\u2014\u2014\u5916\u661f\u4eba\u7684\u661f\u9645\u5217\u8f66",
            "\u5929\u6587\u5b66\u53d1\u73b0\u4e4b\u65c5", "\u7b11\u8bdd\u4e00\u7ba9\u7b50",
            "\u4f60\u9e2d\u68a8\u5927\u5417", "\u966a\u6211\u957f\u5927\u7684\u7ecf\u5178\u7b11\u8bdd\u4e66",
            "\u8fd9\u4e2a\u65f6\u4ee3\u7684\u7231\u4e0e\u75db", "\u6211\u53ea\u662f\u4e00\u53ea\u5c0f\u767d\u5154",
            "2012\u6625\u8282\u795d\u798f\u77ed\u4fe1", "\u8fd1\u601d\u5f55", "\u9ad8\u9002\u96c6",
            "\u5c91\u53c2\u96c6", "\u5c0f\u4f24\u53e3", "\u60c5\u6b22", "\u60ca\u9a87",
            "\u6211\u53ae\u5b88\u7684\u7ec8\u7ed3", "\u4e2d\u56fd\u540c\u5b66",
            "\u4e3a\u5979\u51c6\u5907\u7684\u597d\u8eaf\u58f3", "\u8bc1\u636e\u6e38\u620f",
            "\u81f4\u547d\u88c1\u51b3", "\u7c89\u7ea2\u6218\u4e89", "\u897f\u65bd", "\u7f09\u62ff\u6b7b\u795e",
            "\u6781\u901f\u72d9\u51fb", "\u5047\u9762\u9e33\u9e2f", "\u5026",
            "\u6606\u4ed1\u79d8\u53f21\uff1a\u65f6\u95f4\u5730\u8f74",
            "\u4e71\u4e16\u5b64\u661f\uff1a\u864e\u53f0\u592a\u5b50\u4f20\u5947",
            "\u4e8c\u6218\u53f2\u00b7\u5927\u6f20\u53ae\u6740", "\u8c1c\u8bed\u7684\u5de6\u8fb9",
            "\u85cf\u5730\u60c5\u4eba[\u7cbe\u54c1]", "\u540d\u4eba\u540d\u8a00\u90c1\u4e39\u8457",
            "\u739b\u683c\u4e3d\u7279 \u4e14\u884c\u4e14\u73cd\u60dc[\u7cbe\u54c1]", "2013\u8bed\u5f55",
            "\u5e7d\u9ed8\u7b11\u8bdd\u77ed\u4fe1", "\u7537\u5973\u60c5\u8bdd\u77ed\u4fe1",
            "\u6211\u548c\u8fd9\u4e2a\u4e16\u754c\u4e0d\u719f", "\u65b0\u7b11\u6b7b\u4f60\u4e0d\u507f\u547d1",
            "\u8001\u8336\u5ba2\u7ecf\u5178\u95f2\u8bdd[\u7cbe\u54c1]",
            "\u7801\u519c\uff08\u7b2c\u5341\u4e00\u671f\uff09[\u7cbe\u54c1]", "\u540d\u4eba\u540d\u8a00\u5f55",
            "\u66b4\u7259\u5c0f\u9b3c\u8bb2\u51b7\u7b11\u8bdd", "2005\u5e74\u4e2d\u56fd\u6b4c\u8bcd\u7cbe\u9009",
            "\u8c1a\u8bed\u89e3\u6790\u5927\u5168", "\u77ed\u4fe1\u4f53\u5fae\u578b\u5c0f\u8bf478\u5219",
            "\u77ed\u4fe1\u5c0f\u8bf430\u7bc7", "\u667a\u8da3\u77ed\u4fe11300\u6761",
            "\u91d1\u878d\u4ea7\u54c1\u9500\u552e\u5b9e\u52a1",
            "\u4f18\u79c0\u4e2d\u5c42\u8981\u61c2\u5f97\u7684\u5fc3\u7406\u5b66", "\u804c\u573a\u5973\u4eba\u82b1",
            "\u8001\u5e74\u4fdd\u5065\u4ea7\u4e1a\u5e02\u573a\u8425\u9500\u91d1\u5178",
            "\u5e7b\u89c9[\u7cbe\u54c1]", "\u4e2d\u56fd\u5f0f\u9886\u5bfc\u667a\u6167",
            "\u4e2d\u56fd\u5f0f\u9886\u5bfc\u827a\u672f",
            "\u4e16\u754c\u5f3a\u4f01\u4e1a\u9876\u5c16\u7559\u4eba\u4e4b\u9053", "\u7a81\u7834\u5b66\u4e60",
            "\u53ec\u5524\u5185\u5fc3\u7684\u5de8\u4eba\u00b7\u706b\u534e\u8457", "\u843d\u5b9e",
            "\u5408\u540c\u82f1\u8bed", "\u5317\u5927\u8d22\u5546\u8bfe", "\u94b1\u9014",
            "\u522b\u8ddf\u6211\u8bf4\u4f60\u61c2\u529e\u516c\u5ba4\u653f\u6cbb",
    };
    /**
     * Alternative decoy pool, chosen by initData only when LanguageUtil reports exactly "zh-tw";
     * otherwise it is unused.
     */
    public String[] traditionalTitles = {
            "\u611b\u6211\uff0c\u8acb\u8f49\u8eab\u96e2\u958b", "\u5fc3\u4e2d\u7684\u5929\u4f7f",
            "\u8559\u8cea\u862d\u5fc3", "\u91cd\u751f\u5927\u660e\u661f", "\u8ca7\u5973\u4e5f\u760b\u72c2",
            "\u91cd\u751f\u4e4b\u518d\u611b\u4e00\u6b21", "\u51b7\u8840\u7e3d\u88c1",
            "\u91cd\u751f\u4e4b\u60a0\u54c9\u4eba\u751f", "\u91cd\u751f\u4e4b\u6d1b\u83f2",
            "\u91cd\u751f\u7a7a\u9593\u7a2e\u7530", "\u9592\u59bb\u4e0d\u5728\u5bb6", "\u4fcf\u50b2\u7fa4\u82f1",
            "\u91cd\u751f\u72d7\u8840\u5287", "\u91cd\u751f\u4e4b\u8ced\u795e\u8056\u5973",
            "\u7c89\u7d05\u8c6c\u548c\u8179\u9ed1\u72fc", "\u9003\u96e2\u82b1\u5fc3\u7e3d\u88c1",
            "\u9ad8\u8abf\u8a2d\u8a08", "\u91cd\u751f\u4e4b\u5c0f\u9ea5\u52a0\u6cb9",
            "\u8077\u5834\u65b0\u5175\u8a13\u7df4\u73ed", "\u9592\u6642\u770b\u96f2\u5377\u96f2\u8212",
            "\u6953\u8449\u904a\u6232\u5192\u96aa\u5cf6", "\u4e5d\u547d\u8c93\u5996\u64cd\u7e31\u5e2b",
            "\u66f8\u5a9a", "\u9b42\u6b78\u5927\u6f20", "\u7a7f\u8d8a\u5168\u65b0\u751f\u6d3b",
            "\u7570\u754c\u884c\u8def\u96e3", "\u4e14\u7e61\u6c5f\u5c71", "\u5c0f\u83f1\u5947\u9047\u8a18",
            "\u738b\u5e9c\u591c\u5bb4", "\u9cf3\u50be\u5927\u5510", "\u570b\u8272\u50be\u57ce",
            "\u91cd\u751f\u5230\u7570\u4e16\u53bb\u900d\u9059", "\u99f1\u6afb\u7e7d\u7d1b",
            "\u7570\u754c\u4e4b\u7d55\u5c0d\u5973\u738b", "\u6a02\u88f3", "\u99ad\u9cf3",
            "\u9577\u5b89\u9577\u5b89", "\u98a8\u6708\u4fcf\u51b0\u4eba", "\u4e91\u521d",
            "\u7a7f\u8d8a\u4e4b\u82b1\u6708\u5f04\u5f71", "\u90e1\u4e3b\u6709\u6bd2",
            "\u7b11\u50b2\u5e7c\u5152\u5712", "\u96a8\u9047\u800c\u5b89\u4e4b\u5b85\u9580\u820a\u5922",
            "\u9730\u96ea\u7d1b\u5176\u7121\u57a0\u516e", "\u7a7f\u7a7f\u4e0d\u606f", "\u534a\u52ab\u7de3",
            "\u91d1\u724c\u7d05\u5a18", "\u4ed9\u4fe0\u5947\u7de3\u4e4b\u82b1\u5343\u9aa8",
            "\u5bb6\u6709\u4ed9\u5712", "\u51e1\u5973\u4ed9\u846b", "\u5316\u8eab\u86c7\u984f",
            "\u672b\u4e16\u4e4b\u55aa\u5c4d\u6703\u7a2e\u7530",
            "\u5438\u8840\u9b3c\u738b\uff1a\u6c38\u6046\u6200\u4eba", "\u672b\u65e5\u4e4b\u7121\u9650\u57ce",
            "\u672b\u4e16\u4e4b\u884c\u5927\u904b", "\u672b\u4e16\u4e4b\u5e36\u7403\u8dd1",
            "\u91cd\u751f\u7a7a\u9593\u5bf6\u7269", "\u871c\u7cd6\u72d0\u59bb", "\u5168\u8077\u696d\u7c73\u87f2",
            "\u9bae\u69a8\u611b\u60c5\u539f\u5473", "\u518d\u898b\u6821\u8349",
            "\u95bb\u6bbf\u6200\u4e0a\u62fd\u62fd\u5973", "\u6dea\u9677\u51b7\u9177\u9ed1\u9053",
            "\u9752\u6625\u548c\u6211\u4e00\u6a23\u5b64\u7368\u912d\u975e\u51e1\u8457", "\u6dda\u6c34\u9752\u6625",
            "\u9130\u5bb6\u5973\u5b69\u8981\u7562\u696d", "\u4f60\u77e5\u9053\u6211\u611b\u4f60\u9ebc",
            "\u649e\u4e0a\u8179\u9ed1\u516c\u5b50", "\u8a31\u6717\uff0c\u4f60\u5225\u8dd1",
            "\u8349\u6a23\u5e74\u83ef\u00b7\u8086\u2014\u76db\u958b\u7684\u9752\u6625",
            "\u4e0a\u5e1d\u662f\u5973\u5b69", "\u975e\u51e1\u6821\u5973", "\u7d42\u6975\u5b78\u9662",
            "\u89aa\u89aa\u89aa\u543b\u9b5a2", "\u6625\u6696\u82b1\u958b\u4e4b\u6642\u8aaa\u6211\u611b\u4f60",
            "\u5436\u558a\u5427\uff01\u5c11\u59731", "\u5a03\u5a03\u5492", "\u5929\u9ed1\u8acb\u9589\u773c2",
            "\u4e5d\u74e3\u84ee", "\u61f8\u7591\u4e16\u754c\u7f85\u751f\u9580",
            "\u5929\u6a5f\u7b2c\u56db\u5b63\uff08\u672b\u65e5\u5be9\u5224\uff09",
            "\u5929\u6a5f\u7b2c\u4e09\u5b63\uff08\u7a7a\u57ce\u4e4b\u591c\uff09", "\u9748\u7570\u5947\u805e",
            "\u6613\u7d93\u5bc6\u78bc\uff0c1.\u53e4\u7389\u5c4d\u8863", "\u72d9\u9b54\u624b\u8a18.2",
            "\u6012\u6c5f\u4e4b\u6230\u5927\u7d50\u5c40", "\u8207\u9b3c\u540c\u884c\u8b80\u66f8\u5802\u8457",
            "\u61f8\u7591\u4e16\u754c\u00b7\u60e1\u5c11\u5973[\u7cbe\u54c1]",
            "\u9a5a\u4eba\u5de7\u5408\u5168\u6a94\u6848", "\u61f8\u7591\u63a8\u7406\u5168\u6a94\u6848",
            "\u97d3\u7199\u8f09\u591c\u5bb4", "\u80cc\u53db\u7684\u9752\u6625",
            "\u61f8\u7591\u4e16\u754c\u00b7\u602a\u53d4\u53d4[\u7cbe\u54c1]",
            "\u4e00\u7db2\u6253\u76e1\u8b80\u66f8\u5802\u8457", "\u61f8\u7591\u4e16\u754c\u00b7\u6bcd\u89aa\u52ab",
            "\u5b8c\u7f8e\u6539\u8b8a", "\u7f8e\u9e97\u5fc3\u4e16\u754cGean\u8457",
            "\u6563\u843d\u5728\u820a\u6642\u5149\u88e1\u7684\u611b\u4eba", "\u590f\u672b\u3001\u590f\u521d",
            "\u6a5f\u52d5\u98a8\u66b4", "\u6a5f\u7532\u6b65\u5175", "\u6a5f\u68b0\u4e4b\u7ffc",
            "\u6975\u54c1\u98a8\u6c34\u6536\u85cf\u5bb6", "\u6975\u54c1\u9ad8\u624b", "\u6975\u54c1\u7a7a\u9593",
            "\u6975\u54c1\u85cd\u984f", "\u6975\u54c1\u8001\u54e5", "\u6975\u54c1\u795e\u76f8",
            "\u6975\u54c1\u53f8\u6a5f", "\u6975\u54c1\u90aa\u5c11",
            "\u6975\u54c1\u5b78\u751f\u5f35\u541b\u5bf6\u8457", "\u6975\u54c1\u9670\u967d\u5e2b",
            "\u6975\u9650\u6050\u61fc", "\u8cc8\u4f3c\u9053\u7684\u53e4\u73a9\u4eba\u751f", "\u9593\u5ba2",
            "\u4e5d\u9805\u5168\u80fd", "\u85cd\u9b54", "\u6a02\u6d3b\u8fb2\u838a", "\u70c8\u7a7a",
            "\u9748\u6728\u77b3", "\u9f8d\u795e\u82b1\u90fd", "\u5192\u724c\u5927\u82f1\u96c4",
            "\u5922\u5e7b\u7cfb\u7d71", "\u5999\u91ab\u8056\u624b", "\u547d\u904b\u76e3\u8b77\u8005",
            "\u9b54\u8a9e\u4e16\u754c", "\u672b\u65e5\u8d85\u7d1a\u8b8a\u7a2e\u7cfb\u7d71",
            "\u672b\u65e5\u7375\u6bba\u8005", "\u672b\u65e5\u5436\u558a", "\u672b\u65e5\u87d1\u8782",
            "\u6975\u54c1\u683c\u8abf", "\u53f0\u7063\u55ae\u8eca\u74b0\u5cf6\u7b46\u8a18[\u7cbe\u54c1]",
            "\u75c5\u7406\u5b78\u57fa\u790e",
            "\u5be7\u590f\u65c5\u904a\u4e2d\u6587\u516c\u793a\u8a9e\u82f1\u8b6f\u6307\u5357",
            "\u679c\u852c\u6c41\u5065\u5eb7\u6cd5", "\u6211\u6700\u60f3\u8981\u7684\u7f8e\u5bb9\u66f8",
            "\u9806\u7522\u662f\u4ef6\u7f8e\u9e97\u7684\u4e8b\uff1a\u9806\u7522\u7d93",
            "\u61f7\u5b55\u662f\u4ef6\u7f8e\u597d\u7684\u4e8b[\u7cbe\u54c1]", "\u548cMISS J\u4e00\u8d77\u760b",
            "\u958b\u5b78\u4e09\u5341\u65e5", "\u6700\u521d\u7684\u5fc3 \u6c38\u9060\u7684\u4e8b",
            "\u518d\u898b\uff0c\u5c0f\u99ac\u864e", "\u5c0f\u80d6\u58a9\u6e1b\u80a5\u8a18",
            "\u540c\u684c\u53cd\u6050\u51a4\u5bb6", "\u62fc\u547d\u4e0d\u4e0a\u88dc\u7fd2\u73ed",
            "\u8003\u7b2c\u4e00\u540d\u7684\u4e2d\u7b49\u751f",
            "\u597d\u4eba\u7de3\u662f\u9019\u6a23\u7df4\u51fa\u4f86\u7684",
            "\u8b93\u5973\u5152\u5e78\u798f\u4e00\u751f\u7684\u6200\u611b\u8ab2",
            "\u5df4\u897f\u4e16\u754c\u676f\u6700\u8cb4\u7684\u5de8\u661f\uff08\u4e8c\uff09",
            "\u4e8c\u6230\u53f2\u00b7\u9435\u81bd\u52c7\u58eb", "\u5df4\u897f\u4e16\u754c\u676f\u9eb5\u9762\u89c0",
            "\u5e36\u4f60\u8d70\u9032\u5df4\u897f\u8db3\u7403",
            "\u672c\u5c46\u4e16\u754c\u676f\u89c0\u8cfd\u653b\u7565",
            "\u4e8c\u5341\u56db\u7bc0\u6c23\u4f86\u6b77\u548c\u76f8\u95dc\u77e5\u8b58", "\u66ae\u971e\u8d70\u7b46",
            "\u8a69\u8a5e\u53e2\u8ac7", "\u611b\u72a2\u5c45\u541f\u8349", "\u9d3b\u98db\u96c6",
            "\u570b\u5b78\u65b0\u8072\uff08\u7b2c\u4e09\u8f2f\uff09", "\u6642\u4ee3\u5148\u92d2",
            "\u72c2\u98c6\u201c\u602a\u5091\u201d\u9ad8\u9577\u8679",
            "\u8077\u696d\u751f\u6daf\u898f\u5283\u6307\u5357", "\u73fe\u4ee3\u5ac9\u5992\u5fc3\u7406\u5b78",
            "\u5f71\u97ff\u4ed6\u4eba\u768445\u7a2e\u65b9\u6cd5", "\u4e00\u500b\u5973\u4eba\u7684\u4e16\u754c",
            "\u501f\u68af\u767b\u5929\u8881\u5efa\u8ca1\u8457", "\u4e0b\u4e00\u500b\u8001\u95c6\u5c31\u662f\u4f60",
            "\u5b87\u5b99\u7206\u70b8\u524d\u662f\u4e00\u9846\u8c4c\u8c46\u55ce\uff1f",
            "\u5713\u5495\u9686\u51ac\u7684\u50a2\u4f19\u53eb\u5730\u7403",
            "UFO\u2014\u2014\u5916\u661f\u4eba\u7684\u661f\u969b\u5217\u8eca",
            "\u5929\u6587\u5b78\u767c\u73fe\u4e4b\u65c5", "\u7b11\u8a71\u4e00\u7c6e\u7b50",
            "\u4f60\u9d28\u68a8\u5927\u55ce", "\u966a\u6211\u9577\u5927\u7684\u7d93\u5178\u7b11\u8a71\u66f8",
            "\u9019\u500b\u6642\u4ee3\u7684\u611b\u8207\u75db", "\u6211\u53ea\u662f\u4e00\u96bb\u5c0f\u767d\u5154",
            "2012\u6625\u7bc0\u795d\u798f\u77ed\u4fe1", "\u8fd1\u601d\u9304", "\u9ad8\u9069\u96c6",
            "\u5c91\u53c3\u96c6", "\u5c0f\u50b7\u53e3", "\u60c5\u6b61", "\u9a5a\u99ed",
            "\u6211\u5edd\u5b88\u7684\u7d42\u7d50", "\u4e2d\u570b\u540c\u5b78",
            "\u70ba\u5979\u6e96\u5099\u7684\u597d\u8ec0\u6bbc", "\u8b49\u64da\u904a\u6232",
            "\u81f4\u547d\u88c1\u6c7a", "\u7c89\u7d05\u6230\u722d", "\u897f\u65bd", "\u7ddd\u62ff\u6b7b\u795e",
            "\u6975\u901f\u72d9\u64ca", "\u5047\u9762\u9d1b\u9d26", "\u5026",
            "\u5d11\u5d19\u79d8\u53f21\uff1a\u6642\u9593\u5730\u8ef8",
            "\u4e82\u4e16\u5b64\u661f\uff1a\u864e\u53f0\u592a\u5b50\u50b3\u5947",
            "\u4e8c\u6230\u53f2\u00b7\u5927\u6f20\u5edd\u6bba", "\u8b0e\u8a9e\u7684\u5de6\u908a",
            "\u85cf\u5730\u60c5\u4eba[\u7cbe\u54c1]", "\u540d\u4eba\u540d\u8a00\u9b31\u4e39\u8457",
            "\u746a\u683c\u9e97\u7279 \u4e14\u884c\u4e14\u73cd\u60dc[\u7cbe\u54c1]", "2013\u8a9e\u9304",
            "\u5e7d\u9ed8\u200b\u200b\u7b11\u8a71\u77ed\u4fe1", "\u7537\u5973\u60c5\u8a71\u77ed\u4fe1",
            "\u6211\u548c\u9019\u500b\u4e16\u754c\u4e0d\u719f", "\u65b0\u7b11\u6b7b\u4f60\u4e0d\u511f\u547d1",
            "\u8001\u8336\u5ba2\u7d93\u5178\u9592\u8a71[\u7cbe\u54c1]",
            "\u78bc\u8fb2\uff08\u7b2c\u5341\u4e00\u671f\uff09[\u7cbe\u54c1]", "\u540d\u4eba\u540d\u8a00\u9304",
            "\u66b4\u7259\u5c0f\u9b3c\u8b1b\u51b7\u7b11\u8a71", "2005\u5e74\u4e2d\u570b\u6b4c\u8a5e\u7cbe\u9078",
            "\u8afa\u8a9e\u89e3\u6790\u5927\u5168", "\u77ed\u4fe1\u9ad4\u5fae\u578b\u5c0f\u8aaa78\u5247",
            "\u77ed\u4fe1\u5c0f\u8aaa30\u7bc7", "\u667a\u8da3\u77ed\u4fe11300\u689d",
            "\u91d1\u878d\u7522\u54c1\u92b7\u552e\u5be6\u52d9",
            "\u512a\u79c0\u4e2d\u5c64\u8981\u61c2\u5f97\u7684\u5fc3\u7406\u5b78", "\u8077\u5834\u5973\u4eba\u82b1",
            "\u8001\u5e74\u4fdd\u5065\u7522\u696d\u5e02\u5834\u71df\u92b7\u91d1\u5178",
            "\u5e7b\u89ba[\u7cbe\u54c1]", "\u4e2d\u570b\u5f0f\u9818\u5c0e\u667a\u6167",
            "\u4e2d\u570b\u5f0f\u9818\u5c0e\u85dd\u8853",
            "\u4e16\u754c\u5f37\u4f01\u696d\u9802\u5c16\u7559\u4eba\u4e4b\u9053", "\u7a81\u7834\u5b78\u7fd2",
            "\u53ec\u559a\u5167\u5fc3\u7684\u5de8\u4eba\u00b7\u706b\u83ef\u8457", "\u843d\u5be6",
            "\u5408\u540c\u82f1\u8a9e", "\u5317\u5927\u8ca1\u5546\u8ab2", "\u9322\u9014",
            "\u5225\u8ddf\u6211\u8aaa\u4f60\u61c2\u8fa6\u516c\u5ba4\u653f\u6cbb"
    };
    /**
     * Points at whichever pool initData chose; refreshGridItems reads it, so initData must run
     * before the first refresh.
     */
    public String[] titles      = simplifiedTitles;
    /**
     * Countdown overlay, hidden at start and shown by startCountdown; its visibility also decides
     * whether onKeyDown swallows the back key.
     */
    public View          lockPanel;
    public TextView      forgetPasswordView;
    public TextView      remindView;
    /**
     * Filled with six reminder strings in initData and shown one after another, wrapping around,
     * on each wrong tap.
     */
    public ArrayList<String> remindTexts = new ArrayList<String>();
    /**
     * Counts wrong taps for cycling remindTexts: the first wrong tap shows reminder 1, the sixth
     * shows reminder 6 and the seventh wraps back to reminder 1.
     */
    public int           titleIndex  = 0;
    public GridView      gridView;
    /**
     * The margin and the item sizes below are all set in initData from the screen width, before
     * initViews and the adapter use them.
     */
    public float         gridMargin;     // grid左右边距
    public float         horizontalSpacing;     // grid item左右间距
    public float         verticalSpacing;       //grid item上下间距
    public float         itemWidth   = 0;    // grid item 宽
    public float         itemHeight  = 0;      // grid item 高度
    public GridAdapter   adapter;
    /**
     * Holds exactly nine strings after each refreshGridItems call, which is what
     * GridAdapter.getCount assumes: eight title cells plus the empty-shelf string in the last
     * position.
     */
    public ArrayList<String> gridItems    = new ArrayList<String>();
    /**
     * The title the user must tap; pickBookName replaces this initial value during the first
     * refresh, before any cell is shown.
     */
    public String        currentBookName = "\u4e66\u67b6book";
    public DBAdapter bookDatabase;
    /**
     * Shelf book names in cursor order, filled once by loadBookNames and cycled through by
     * pickBookName.
     */
    public List<String>  bookNames   = new ArrayList<String>();
    /**
     * Rotation counter for bookNames; it grows by one on every pickBookName call, even when the
     * shelf is empty.
     */
    public int           bookIndex   = 0;
    public int           wrongCount  = 0;
    /**
     * Seconds left on the lock panel; startCountdown resets it to 5 and each timer tick lowers it
     * by one.
     */
    public int           countdown   = 5;
    /**
     * Read from the "close_app_lock" intent extra; when true, a correct answer turns the lock off
     * instead of only leaving the lock screen.
     */
    public boolean       closeAppLock;
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Bound to the back icon in initViews; going through finish also applies the slide-out
            // transition.
            ActivityForgetPassword.this.finish();
        }
    };

    /**
     * Registered on lockPanel in initViews; having a listener makes the panel clickable, so taps
     * on it are consumed, while the method itself does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Must run before refreshGridItems, because pickBookName reads bookNames on the first refresh.
     */
    private void loadBookNames() {
        bookDatabase = DBAdapter.getInstance();
        Cursor cursor = bookDatabase.queryBooks(null, null, null);
        // Rows with a null "name" are skipped, so bookNames can be shorter than the cursor; each
        // kept name goes through PATH.getBookNameNoQuotation before it is stored.
        while (cursor.moveToNext()) {
            String bookName = cursor.getString(cursor.getColumnIndex("name"));
            if (bookName != null) {
                bookNames.add(PATH.getBookNameNoQuotation(bookName));
            }
        }
        cursor.close();

    }

    /**
     * Chooses the next correct answer. With three books, successive calls yield the names at
     * indexes 0, 1, 2, then 0 again; with an empty shelf the answer becomes the empty-shelf
     * string, which is always the ninth cell.
     */
    private void pickBookName() {
        if (bookNames.size() == 0) {
            currentBookName = APP.getString(R.string.bookshelf_is_empty);
        } else {
            // The modulo keeps the index in range however often the grid has been refreshed.
            currentBookName = bookNames.get(bookIndex % bookNames.size());
        }
        bookIndex++;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the slide-right animation replaces the default exit
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //数据埋点
        BEvent.event("forget_code");

        // Defaults to false, so a caller that sends no extra gets the plain exit path on success.
        closeAppLock = getIntent().getBooleanExtra("close_app_lock", false);
        // Clears the forced non-fullscreen flag before setting FLAG_FULLSCREEN, so the screen
        // hides the status bar.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.forget_password);
        // The order matters: initData sets titles, remindTexts and the sizes; loadBookNames fills
        // bookNames; refreshGridItems builds gridItems while adapter is still null, so it skips
        // the notify; initViews then creates the adapter over the ready list.
        initData();
        loadBookNames();
        refreshGridItems();
        initViews();
    }

    private void initViews() {
        lockPanel = this.findViewById(R.id.ll_forget_password);
        forgetPasswordView = (TextView) this.findViewById(R.id.tv_forget_password);
        // The panel starts hidden and is shown only by startCountdown.
        lockPanel.setOnClickListener(this);
        lockPanel.setVisibility(View.GONE);
        this.findViewById(R.id.iv_back_forget_password).setOnClickListener(backClickListener);

        gridView = (GridView) findViewById(R.id.forget_password_gridview);
        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        // The float margin from initData is truncated to whole pixels here.
        gridParams.leftMargin = (int) gridMargin;
        gridParams.rightMargin = (int) gridMargin;

        gridView.setLayoutParams(gridParams);

        remindView = (TextView) this.findViewById(R.id.tv_forget_remind);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.forget_password_textview);
                // Compares the tapped cell's text with the current answer. With an empty shelf the
                // answer is the empty-shelf string, so only the ninth cell matches.
                if (currentBookName.equals(textView.getText())) {
                    BEvent.event("unlock_bk", 1);
                    //还原手势密码界面
                    gridView.setOnItemClickListener(null);

                    if (closeAppLock) {
                        // In close mode the lock settings are changed before ActivityAppLock
                        // starts: the switch goes to false and the password to null.
                        ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(false);
                        ConfigMgr.getInstance().getGeneralConfig().changeAppLockPassword(null);

                        Intent intent = new Intent(ActivityForgetPassword.this, ActivityAppLock.class);
                        // The two paths differ only in the extra they send, "is_exit2" here and
                        // "is_exit" below, and in whether the settings were changed first.
                        intent.putExtra("is_exit2", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ActivityForgetPassword.this, ActivityAppLock.class);
                        intent.putExtra("is_exit", true);
                        startActivity(intent);
                    }
                } else {
                    BEvent.event("unlock_bk", 0);
                    wrongCount++;
                    // The countdown runs on the 3rd, 6th, 9th and later multiples of three wrong
                    // taps; wrongCount is never reset.
                    if (wrongCount % 3 == 0) {
                        startCountdown();
                    }
                    remindView.setTextColor(getResources().getColor(R.color.app_lock_orange));
                    // Post-increment uses the current index and then advances it, so the reminders
                    // cycle in order through the six entries.
                    remindView.setText(remindTexts.get(titleIndex++ % remindTexts.size()));
                    // Every wrong tap also reshuffles the grid and moves to the next shelf book,
                    // so the answer changes after each miss.
                    refreshGridItems();
                    gridView.startLayoutAnimation();
                }
            }
        });
        // The adapter is created right away but attached only after a 300 ms delay on mHandler,
        // together with the truncated spacing values.
        adapter = new GridAdapter();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridView.setAdapter(adapter);
                gridView.setHorizontalSpacing((int) horizontalSpacing);
                gridView.setVerticalSpacing((int) verticalSpacing);

            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the countdown panel is visible; otherwise the default
        // handling applies and the screen can be left.
        if (keyCode == KeyEvent.KEYCODE_BACK && lockPanel.getVisibility() == View.VISIBLE) //屏蔽返回键
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen name through BEvent each time the activity resumes.
        BEvent.gaSendScreen("ActivityForgetPassword");
    }

    private void initData() {
        // Only the exact normalized value "zh-tw" selects traditionalTitles; every other language
        // falls back to simplifiedTitles.
        if ("zh-tw".equals(LanguageUtil.getNormalizedLanguage())) {//繁体“zh-tw”
            titles = traditionalTitles;
        } else {
            titles = simplifiedTitles;
        }
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind1));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind2));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind3));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind4));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind5));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind6));
        // Sizes scale linearly from a 718-pixel-wide design. At 718 the two margins, three items
        // and two gaps add up to the full width: 128 + 480 + 110 = 718.
        float width = getWindowManager().getDefaultDisplay().getWidth();
        // Example: a 1080-wide screen gives a scale of about 1.504, so items are about 240.7 by
        // 320.4, the gaps about 82.7 and 90.3, and the margin about 96.3; the int casts later
        // truncate these to 240, 320, 82, 90 and 96.
        float scale = width / 718;

        //按宽高比例设置宽  基于 width=718；按照宽比例计算高度，从左到右、从上到下布局。
        itemWidth = 160 * scale;
        itemHeight = 213 * scale;
        horizontalSpacing = 55 * scale;
        verticalSpacing = 60 * scale;
        gridMargin = 64 * scale;
    }

    public void startCountdown() {
        // Gestures are turned off and the panel is shown before the timer starts; both are undone
        // only when the countdown reaches zero.
        setGuestureEnable(false);
        lockPanel.setVisibility(View.VISIBLE);
        // Resetting to 5 gives a full countdown again on the 6th, 9th and later wrong taps.
        countdown = 5;
        // The Timer runs its task on a background thread, so each tick posts to mHandler, and all
        // view changes and countdown updates happen there.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks fire at 0, 1, 2, 3, 4 and 5 seconds and show 5 down to 0; on the
                        // zero tick the panel hides, the timer stops and gestures come back, and
                        // the text is still set once more with 0 before countdown drops to -1.
                        if (countdown == 0) {
                            lockPanel.setVisibility(View.GONE);
                            timer.cancel();
                            setGuestureEnable(true);
                        }
                        forgetPasswordView.setText(IMenu.file2ShelfHTML(APP.getString(R.string.app_lock_choose_books_error_remind2),
                                countdown));
                        countdown--;
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Presents the nine entries of gridItems by position; it has no data of its own and relies on
     * refreshGridItems keeping the list at nine strings.
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at nine cells to match gridItems: eight title cells plus the empty-shelf cell
            // that refreshGridItems always appends last.
            return 9;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; onItemClick reads the tapped cell's TextView instead of calling
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused through the ViewHolder tag; only a fresh inflate gets the fixed
            // item size computed in initData.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ActivityForgetPassword.this, R.layout.forget_password_item, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams((int) itemWidth, (int) itemHeight));
                holder.textView = (TextView) convertView.findViewById(R.id.forget_password_textview);
                holder.coverView = (ImageView) convertView.findViewById(R.id.forget_password_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(gridItems.get(position));
            // The empty-shelf cell gets a separate cover image, and any other title gets the
            // normal book cover.
            if (APP.getString(R.string.bookshelf_is_empty).equals(gridItems.get(position))) {
                holder.coverView.setImageResource(R.drawable.forget_password_book_icon_null);
            } else {
                holder.coverView.setImageResource(R.drawable.forget_password_book_icon);
            }

            return convertView;
        }

    }

    /**
     * Caches the two child views of a cell so getView does not look them up again when a cell is
     * reused.
     */
    public static class ViewHolder {
        public TextView  textView;
        public ImageView coverView;
    }

    // 重新生成书名列表，并检查是否重复
    public void refreshGridItems() {
        // This local titleIndex and the local bookIndex below are new variables that hide the
        // fields of the same name; changing them does not move the reminder cycle or the shelf
        // rotation.
        Random random = new Random();
        int titleIndex;
        // Takes the previous answer and the empty-shelf string out of the last grid before the
        // next answer is picked, so neither is among the survivors kept below.
        gridItems.remove(APP.getString(R.string.bookshelf_is_empty));
        gridItems.remove(currentBookName);
        // Must come after the removals above, because currentBookName is still the old answer
        // until this call.
        pickBookName();
        // At most two random leftover titles survive from the previous grid, which keeps part of
        // the grid the same between rounds; on the first call the list is empty and this loop does
        // nothing.
        while (gridItems.size() > 2) {
            titleIndex = random.nextInt(gridItems.size());
            gridItems.remove(titleIndex);
        }
        // Chooses the answer's slot among the positions still to fill. With two survivors it is 2
        // plus a value from 0 to 5, so positions 2 to 7; on the first call it is any of 0 to 7.
        int bookIndex = gridItems.size() + random.nextInt(8 - gridItems.size());
        while (gridItems.size() < 8) {
            // When the shelf is empty the answer is the empty-shelf string, so the slot is filled
            // with a random title instead and the answer becomes the ninth cell added after the
            // loop.
            if (gridItems.size() == bookIndex && !APP.getString(R.string.bookshelf_is_empty).equals(currentBookName)) {
                gridItems.add(currentBookName);
            } else {
                boolean flag = true;
                // Draws a random title and keeps it only if it is not already in the grid and does
                // not equal the answer; rejected draws simply repeat the loop without adding.
                titleIndex = random.nextInt(titles.length);
                for (String item : gridItems) {
                    if (titles[titleIndex].equals(item) || titles[titleIndex].equals(currentBookName)) {
                        flag = false;
                    }
                }
                if (flag) {
                    gridItems.add(titles[titleIndex]);
                }
            }
        }
        // Always added last, so it sits at position 8, the cell that GridAdapter shows with the
        // empty-shelf cover.
        gridItems.add(APP.getString(R.string.bookshelf_is_empty));
        // Adapter is null on the call from onCreate, and the list is then read when the adapter is
        // attached; later calls from wrong taps redraw the grid through this notify.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
