/*
 * Queries an offline dictionary engine for word translations and pronunciations and turns its JSON
 * replies into DictParaphrasisInfo objects. searchWord sets the dict, xml and voice paths under
 * one parent directory and then builds the engine; until that succeeds, engine is null and both
 * request methods do nothing. requestTranslation and requestPronunciation hand the engine a
 * SearchCallback. Its accept method sends type 0 results through parseParaphrasis and the parse
 * helpers to the listener, and type 1 results to playVoice, which writes the decoded audio to
 * voicePath and plays it. The two URL builders only format web search links.
 */
package com.torbedor.iReader.dict;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import app.callback2.IndexedCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.dict.DictParaphrasisInfo.CCMeanInfo;
import com.torbedor.iReader.dict.DictParaphrasisInfo.CCSpell;
import com.torbedor.iReader.dict.DictParaphrasisInfo.DictBxInfo;
import com.torbedor.iReader.dict.DictParaphrasisInfo.DictCxsInfo;
import com.torbedor.iReader.dict.DictParaphrasisInfo.DictYbsInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import dictionary2.DictionaryApi;
import dictengine.DictEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictSearcher implements DictionaryApi {
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String defaultXmlPath = externalDir + File.separator + "searchword/xml";
    public static final String defaultDictPath = externalDir + File.separator + "searchword/dict";
    public static final String defaultVoicePath = externalDir + File.separator + "searchword/voice/viki.amr";
    public static final long APP_ID = 69425876;
    /**
     * These defaults point under external storage; searchWord replaces all three with paths under
     * its chosen parent. initEngine reads dictPath and xmlPath, and playVoice writes to voicePath.
     */
    public String dictPath = defaultDictPath;
    public String xmlPath = defaultXmlPath;
    public String voicePath = defaultVoicePath;
    public DictEngine engine;
    /**
     * When true, translation queries pass -1 instead of 1 as the engine's fifth query argument.
     */
    public boolean reverseSort = false;

    /**
     * One callback per request, holding that request's listener. The listener is null for
     * pronunciation requests, and then parsed translations are dropped.
     */
    public class SearchCallback implements IndexedCallback {
        public final TranslateWordListener listener;

        public SearchCallback(TranslateWordListener listener) {
            this.listener = listener;
        }

        @Override
        public void accept(Object object, int type) {
            // Type 0 carries a translation reply, and a reply that parseParaphrasis rejects is
            // reported as TranslateError. Non-String objects are ignored without notifying the
            // listener.
            if (0 == type) {
                if (object != null && object instanceof String) {
                    String paraphrasis = (String) object;
                    DictParaphrasisInfo info = parseParaphrasis(paraphrasis);
                    if ((null != listener)) {
                        if (null == info)
                            listener.TranslateError();
                        else
                            listener.TranslateOk(info);
                    }
                }
            } else if (1 == type) {
                if (object != null && object instanceof String) {
                    String voice = (String) object;
                    try {
                        // For voice replies, a status of 0 ends handling; otherwise
                        // message.baseInfo is required. Audio plays only when the reply's own
                        // "type" field is 2. Missing keys throw JSONException, which is logged.
                        JSONObject retJson = new JSONObject(voice);
                        int status = retJson.getInt("status");
                        if (0 == status)
                            return;
                        JSONObject msgObj = retJson.getJSONObject("message");
                        JSONObject baseInfoObj = msgObj.getJSONObject("baseInfo");
                        if (2 == retJson.getInt("type"))
                            playVoice(baseInfoObj, voice);
                        else if (retJson.getInt("type") == 1) {
                        }
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            }
        }
    }

    /**
     * Returns null for empty input, for a status other than 1 (an absent status counts as 0), or
     * when any step throws, for example a missing message or a baseInfo without symbols. Otherwise
     * it fills the phonetic entries and word forms from baseInfo and the character data from
     * cc_mean, each only if present.
     */
    public final DictParaphrasisInfo parseParaphrasis(String paraphrasis) {
        if (TextUtils.isEmpty(paraphrasis))
            return null;
        DictParaphrasisInfo info = new DictParaphrasisInfo();
        try {
            JSONObject retJson = new JSONObject(paraphrasis);
            int status = retJson.optInt("status", 0);
            if (1 != status) {
                return null;
            }
            JSONObject msgObj = retJson.getJSONObject("message");
            JSONObject baseInfoObj = msgObj.optJSONObject("baseInfo");
            if (null != baseInfoObj) {
                JSONArray symbolArr = baseInfoObj.getJSONArray("symbols");
                List<DictYbsInfo> dictYbsInfos = new LinkedList<DictYbsInfo>();
                for (int j = 0; j < symbolArr.length(); j++) {
                    // Inner classes need an enclosing instance, so each entry is built from a
                    // fresh DictParaphrasisInfo rather than from info; the other parse helpers use
                    // the same pattern.
                    DictYbsInfo ybsInfo = new DictParaphrasisInfo().new DictYbsInfo();
                    JSONObject sobj = symbolArr.optJSONObject(j);
                    // Elements that are not JSON objects are skipped, so mYbsInfos can hold fewer
                    // entries than symbols.
                    if (null != sobj) {
                        parsePhonetics(sobj, ybsInfo);
                        JSONArray cxArr = sobj.optJSONArray("parts");
                        if (null != cxArr)
                            parseCxs(cxArr, ybsInfo);
                        dictYbsInfos.add(ybsInfo);
                    }
                }
                info.mYbsInfos = dictYbsInfos.toArray(new DictYbsInfo[0]);

                JSONObject exchangeObj = baseInfoObj.optJSONObject("exchange");
                if (null != exchangeObj) {
                    parseExchange(exchangeObj, info);
                }
            }
            JSONObject ccObj = msgObj.optJSONObject("cc_mean");
            if (null != ccObj) {
                parseCcMean(ccObj, info);
            }
        } catch (Exception e) {
            LOG.e(e);
            info = null;
        }
        return info;
    }

    /**
     * optString yields an empty string for absent keys, so the three phonetic fields are always
     * set.
     */
    public final void parsePhonetics(JSONObject sobj, DictYbsInfo pinfo) {
        pinfo.mKkFy = sobj.optString("ph_am");
        pinfo.mDjFy = sobj.optString("ph_en");
        pinfo.mCoFy = sobj.optString("word_symbol");
    }

    /**
     * Each part becomes one DictCxsInfo with its label and meanings, and a part without a means
     * array leaves mJxs unset. A non-object element throws, which makes parseParaphrasis return
     * null for the whole reply.
     */
    public final void parseCxs(JSONArray cxArr, DictYbsInfo pinfo) throws JSONException {
        List<DictCxsInfo> cxsInfos = new LinkedList<DictCxsInfo>();
        for (int k = 0; k < cxArr.length(); k++) {
            DictCxsInfo cxInfo = new DictParaphrasisInfo().new DictCxsInfo();
            JSONObject cxobj = cxArr.getJSONObject(k);
            cxInfo.mCx = cxobj.optString("part");
            JSONArray jxArr = cxobj.optJSONArray("means");
            if (null != jxArr) {
                List<String> jxsList = new LinkedList<String>();
                for (int i = 0; i < jxArr.length(); i++) {
                    jxsList.add(jxArr.getString(i));
                }
                cxInfo.mJxs = jxsList.toArray(new String[0]);
            }
            cxsInfos.add(cxInfo);
        }
        pinfo.mCxsInfo = cxsInfos.toArray(new DictCxsInfo[0]);
    }

    /**
     * The type key is mandatory: a cc_mean without it throws, and parseParaphrasis then returns
     * null for the whole reply.
     */
    public final void parseCcMean(JSONObject ccObj, DictParaphrasisInfo pinfo) throws JSONException {
        CCMeanInfo ccmInfo = new DictParaphrasisInfo().new CCMeanInfo();
        JSONArray spellArr;
        ccmInfo.mType = ccObj.getInt("type");
        ccmInfo.mRadical = ccObj.optString("radical");
        ccmInfo.mCompose = ccObj.optString("compose");
        ccmInfo.mStrokes = ccObj.optString("strokes");
        ccmInfo.mWord = ccObj.optString("word");
        ccmInfo.mWubi = ccObj.optString("wubi");
        ccmInfo.mStructure = ccObj.optString("structure");
        spellArr = ccObj.optJSONArray("spells");
        if (null != spellArr)
            ccmInfo.mSpells = parseCcSpells(spellArr);

        pinfo.mCCInfo = ccmInfo;
    }

    /**
     * The means and words arrays are copied only when non-empty, so an empty array leaves the
     * field unset, the same as a missing one.
     */
    public final CCSpell[] parseCcSpells(JSONArray spellArr) throws JSONException {
        List<CCSpell> ccspells = new LinkedList<CCSpell>();
        for (int i = 0; i < spellArr.length(); i++) {
            CCSpell cspell = new DictParaphrasisInfo().new CCSpell();
            JSONObject sobj = spellArr.getJSONObject(i);
            cspell.mSpell = sobj.optString("spell");
            cspell.mPhrase = sobj.optString("phrase");
            JSONArray marr = sobj.optJSONArray("means");
            if (null != marr && marr.length() > 0) {
                cspell.mMeans = new String[marr.length()];
                for (int j = 0; j < marr.length(); j++)
                    cspell.mMeans[j] = marr.getString(j);
            }
            cspell.mAntonym = sobj.optString("antonym");
            cspell.mSynonym = sobj.optString("synonym");
            JSONArray warr = sobj.optJSONArray("words");
            if (null != warr && warr.length() > 0) {
                cspell.mWords = new String[warr.length()];
                for (int j = 0; j < warr.length(); j++)
                    cspell.mWords[j] = warr.getString(j);
            }
            cspell.mSentences = sobj.optString("sentences");
            cspell.mUsage = sobj.optString("usage");
            ccspells.add(cspell);
        }
        return ccspells.toArray(new CCSpell[0]);
    }

    /**
     * Absent word forms become empty strings through joinJsonArray.
     */
    public final void parseExchange(JSONObject exchangeObj, DictParaphrasisInfo info) throws JSONException {
        DictBxInfo bxInfo = new DictParaphrasisInfo().new DictBxInfo();
        bxInfo.mPast = joinJsonArray(exchangeObj, "word_past");
        bxInfo.mIng = joinJsonArray(exchangeObj, "word_ing");
        bxInfo.mDone = joinJsonArray(exchangeObj, "word_done");
        bxInfo.mThird = joinJsonArray(exchangeObj, "word_third");
        bxInfo.mPl = joinJsonArray(exchangeObj, "word_pl");
        bxInfo.mEr = joinJsonArray(exchangeObj, "word_er");
        bxInfo.mEst = joinJsonArray(exchangeObj, "word_est");
        info.mBxInfo = bxInfo;
    }

    /**
     * Joins array elements with "; " and adds no trailing separator. ["a","b","c"] gives "a; b;
     * c", ["went"] gives "went", and a missing or empty array gives an empty string. Elements are
     * appended in their string form, so non-string elements are accepted.
     */
    public final String joinJsonArray(JSONObject parent, String key) throws JSONException {
        String ret = "";
        JSONArray lines = parent.optJSONArray(key);
        if (null != lines && lines.length() > 0) {
            StringBuffer text = new StringBuffer();
            for (int k = 0; k < lines.length() - 1; k++) {
                text.append(lines.get(k));
                text.append("; ");
            }
            text.append(lines.get(lines.length() - 1));
            ret = text.toString();
        }
        return ret;
    }

    public final void requestPronunciation(String word) {
        try {
            if (null != engine) {
                // The word is trimmed and lowercased first, so "  Hello " is sent as "hello". The
                // callback has no listener, so only its voice branch has an effect. Exceptions,
                // including one from a null word, are swallowed.
                word = word.trim().toLowerCase();
                engine.query(word, 1, 0, null, -1, new SearchCallback(null));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the base64 voice_data from baseInfo into the file at voicePath and plays that file.
     * A missing voice_data or any playback error ends the call silently, and the voice argument is
     * not used.
     */
    public final void playVoice(JSONObject baseInfoObj, String voice) {
        try {
            String vData = baseInfoObj.getString("voice_data");
            try {
                //播放语音
                File amr = new File(voicePath);
                // An existing file is deleted before writing. If there is none, the parent
                // directories are created so that FileOutputStream can open the path.
                if (amr.exists())
                    amr.delete();
                else if (amr.getParentFile() != null)
                    amr.getParentFile().mkdirs();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(amr);
                    byte[] vbye = Base64.decode(vData.getBytes("ascii"), Base64.DEFAULT);
                    out.write(vbye);
                    out.flush();
                } catch (Exception e) {
                } finally {
                    FILE.close(out);
                }
                MediaPlayer mediaPlayer = new MediaPlayer();
                // The player releases itself once playback finishes; nothing else keeps a
                // reference to it.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.reset();
                mediaPlayer.setDataSource(voicePath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * 申请发音
     */
    @Override
    public void saveWord(String word) {
        // Only requests the word's pronunciation; nothing is stored here.
        requestPronunciation(word);
    }

    /**
     * 申请查词
     */
    @Override
    public void translateWord(String word, TranslateWordListener listener) {
        requestTranslation(word, listener);
    }

    public final void requestTranslation(String word, TranslateWordListener listener) {
        try {
            if (null != engine) {
                word = word.trim().toLowerCase();
                // The second and third arguments are 0 and 1 here, against 1 and 0 for
                // pronunciation; the fifth follows reverseSort.
                engine.query(word, 0, 1, null, reverseSort ? -1 : 1, new SearchCallback(listener));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run before any query. Failures are swallowed and can leave engine null, which turns
     * later requests into no-ops.
     */
    public final void initEngine() {
        try {
            this.engine = new DictEngine(APP.getAppContext());
            this.engine.init(xmlPath, dictPath, APP_ID, false);
            this.engine.setMode(false);
        } catch (Exception e) {
        }
    }

    /**
     * 金山词霸查词URL
     */
    @Override
    public String getDefinition(String word) {
        // A null word becomes empty, and the trimmed word is URI-encoded before it is appended to
        // the path.
        word = word != null ? word : "";
        return "https://wap.iciba.com/cword/" + Uri.encode(word.trim());
    }

    /**
     * 百科查词URL
     */
    @Override
    public String generateBaikeSearchUrl(String word) {
        word = word != null ? word : "";
        // URI-encoding keeps characters such as & or % in the word from breaking the query string.
        return String.format("https://wapbaike.baidu.com/search/word?word=%s&pic=1&enc=utf8", Uri.encode(word.trim()));
    }

    /**
     * 用户接口初始化，dictPath为dict的父目录
     */
    @Override
    public void searchWord(String dictPath, boolean reverseSort) {
        this.reverseSort = reverseSort;
        // The argument is the parent directory: "/data/d" gives dict at /data/d/dict, xml at
        // /data/d/xml and voice at /data/d/voice/viki.amr. The paths are set before initEngine
        // because it reads them.
        this.dictPath = dictPath + File.separator + "dict";
        this.xmlPath = dictPath + File.separator + "xml";
        this.voicePath = dictPath + File.separator + "voice/viki.amr";
        initEngine();
    }
}
