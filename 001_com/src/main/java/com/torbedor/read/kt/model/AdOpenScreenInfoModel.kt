/*
 * Describes an open-screen ad entry with mutable fields, parsed from JSON by getModel and checked
 * by isValid. The parsing and validity rules are the same as in AdOpenScreeConfigModelV2, but this
 * entry has fewer fields.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

import com.torbedor.iReader.tools.LOG

import java.text.SimpleDateFormat

import com.google.gson.Gson

@Keep
data class AdOpenScreenInfoModel(var adId:String,var imgUrl:String,var url:String,var endDate:String, var delClientCache:Boolean) {

    fun isValid():Boolean{
        try {
            // With no zone in the pattern, endDate is taken as local time.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val endTime = df.parse(endDate)
            LOG.E("AdLogTemp","AdOpenScreenInfoModel  isValid endDate "+endTime.time+"  currTime "+System.currentTimeMillis())
            // A missing or unparsable endDate throws and ends in the catch, so the result is
            // false.
            return endTime.time > System.currentTimeMillis() && !adId.isBlank() && !imgUrl.isBlank()
        }catch (e:Exception){
            // an unparsable end date counts as invalid
        }
        return false
    }

    companion object{
        fun getModel(modelStr:String?):AdOpenScreenInfoModel?{
            if(modelStr == null) {
                return null;
            }
            if(modelStr.isBlank()){
                return null
            }
            // Malformed JSON returns null rather than an exception.
            return runCatching {
                Gson().fromJson(modelStr,AdOpenScreenInfoModel::class.java)
            }.getOrNull()
        }
    }

}
