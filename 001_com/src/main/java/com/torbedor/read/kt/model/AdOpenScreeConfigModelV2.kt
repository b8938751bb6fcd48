/*
 * Describes one open-screen ad entry that is built from JSON text by getModel and then checked by
 * isValid. getModel returns null for null, blank or unparsable input. A non-null result can still
 * be expired or incomplete, so isValid is the check that decides whether the entry is usable.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

import com.torbedor.iReader.tools.LOG

import java.text.SimpleDateFormat

import com.google.gson.Gson

@Keep
data class AdOpenScreeConfigModelV2(val adId:String, val name:String, val desc:String, val imgUrl:String, val url:String, val endDate:String,val delClientCache:Boolean, val imgUrlId:Int, val adType:String, val bookImgUrl:String, val bookId:String, val bookName:String) {
    fun isValid():Boolean{
        try {
            // The pattern has no zone, so endDate is read in the device's default time zone.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val endTime = df.parse(endDate)
            LOG.E("AdLogTemp","AdOpenScreenInfoModel  isValid endDate "+endTime.time+"  currTime "+System.currentTimeMillis())
            // Valid only while endDate is in the future and both adId and imgUrl contain
            // non-whitespace text.
            return endTime.time > System.currentTimeMillis() && !adId.isBlank() && !imgUrl.isBlank()
        }catch (e:Exception){
            // an unparsable end date counts as invalid
        }
        return false
    }

    companion object{
        fun getModel(modelStr:String?): AdOpenScreeConfigModelV2? {
            if(modelStr == null) {
                return null;
            }
            if(modelStr.isBlank()){
                return null
            }
            // Any Gson parse or type error is swallowed and becomes null instead of being thrown.
            return runCatching {
                Gson().fromJson(modelStr,AdOpenScreeConfigModelV2::class.java)
            }.getOrNull()
        }
    }

}
