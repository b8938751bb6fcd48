/*
 * Builds the form-encoded POST body for fee queries. Chapter ids are joined with commas, a field
 * set is chosen by source, the map is signed, and Util.getUrledParamStr turns it into a string.
 */
package app.fee;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import account.AccountAuthBase;

import java.util.ArrayList;
import java.util.Map;

public class UrlParamBuilder {

    /**
     * Wraps one chapter id in a list and turns off freshOrderByChapterId with feeChapterId -1, so
     * no redirectChapterId is sent.
     */
    public static String buildSingleParamUrl(int source, int bookId, int chapterId, int quality) {
        ArrayList<Integer> objectChapterIds = new ArrayList<>();
        objectChapterIds.add(chapterId);
        return buildParamUrl(source, bookId, objectChapterIds, false, -1, quality);
    }

    public static String buildParamUrl(
            int source,
            int bookId,
            ArrayList<Integer> chapterIds, // chapterId 有可能是多个
            boolean freshOrderByChapterId,
            int feeChapterId,
            int quality) {

        // Example: [101, 102, 103] joins to "101,102,103"; an empty list gives an empty string.
        StringBuilder chapterIdList = new StringBuilder();
        for (int i = 0; i < chapterIds.size(); i++) {
            chapterIdList.append(chapterIds.get(i));
            if (i < chapterIds.size() - 1) {
                chapterIdList.append(",");
            }
        }

        Map<String, String> urlParams = new ArrayMap<>();
        // This path sends only programId and skips signing.
        if (freshOrderByChapterId) {
            urlParams.put("programId", chapterIdList.toString());
        } else {
            if (source == 27) {
                urlParams.put("devId", DeviceInfor.getOriginIMEI());
                urlParams.put("albumId", String.valueOf(bookId));
                urlParams.put("programId", chapterIdList.toString());
                urlParams.put("usrName", Account.getInstance().getUserName());
            } else if (source == 26) {
                urlParams.put("devId", DeviceInfor.getOriginIMEI());
                urlParams.put("bookId", String.valueOf(bookId));
                urlParams.put("chapterId", chapterIdList.toString());
                urlParams.put("usrName", Account.getInstance().getUserName());
                urlParams.put("quality", String.valueOf(quality));
                if (feeChapterId > -1) {
                    urlParams.put("redirectChapterId", String.valueOf(feeChapterId));
                }
            }

            // Sources other than 27 and 26 reach signing with an empty map; programId is put after
            // signParams, so for source 26 it is sent alongside chapterId.
            AccountAuthBase.signParams(urlParams);
            urlParams.put("programId", chapterIdList.toString());
        }
        return Util.getUrledParamStr(urlParams);
    }
}
