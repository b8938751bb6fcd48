/*
 * Holds a cloud notebook record so it can be listed like a book. fastjson maps the private
 * annotated fields, and the BookEntry overrides expose notepadId as the book id, name as the book
 * name and updateTime as the time. The local path defaults to one that HwnFileHelper builds from
 * the notepad id and name, until setFilePath stores another. The download link is
 * URL.URL_DOWN_NOTEBOOK_FILE with the url field appended.
 */
package com.torbedor.iReader.cloud3.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.URL;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import sync.BookEntry;

import notebook.HwnFileHelper;

public class CloudNotebookBean extends BookEntry implements Serializable {
	public int mDownStatus = 0;
	public String mFilePath;
	public String mPinYin;
	@JSONField(name = "changeFileSize")
	private String changeFileSize;
	@JSONField(name = "delTime")
	private String delTime;
	@JSONField(name = "downToken")
	private String downToken;
	@JSONField(name = "fileSize")
	private long fileSize;
	@JSONField(name = "name")
	private String name;
	@JSONField(name = "notepadId")
	private String notepadId;
	@JSONField(name = "p2")
	private String p2;
	@JSONField(name = "p3")
	private String p3;
	@JSONField(name = "phoneType")
	private String phoneType;
	@JSONField(name = "picture")
	private String picture;
	@JSONField(name = "updateTime")
	private long updateTime;
	/**
	 * 下载路径
	 */
	@JSONField(name = "url")
	private String url;
	@JSONField(name = "usr")
	private String usr;
	@JSONField(name = "version")
	private int version;

	@Override
	public String getFilePath() {
		// An empty mFilePath is not cached: the path is rebuilt on each call, so later changes to
		// notepadId or name show up in the result.
		return TextUtils.isEmpty(mFilePath) ? HwnFileHelper.getNotebookPath(getNotepadId(), getName()) : mFilePath;
	}

	@Override
	@JSONField(serialize = false)
	public String getPinYin() {
		// Pinyin is computed lazily from name and cached; a null or empty result is stored as "",
		// so this getter never returns null.
		if (TextUtils.isEmpty(mPinYin)) {
			mPinYin = core.getPinYinStr(name);
		}
		if (TextUtils.isEmpty(mPinYin)) {
			mPinYin = "";
		}
		return mPinYin;
	}

	public String getUpdateTimeString() {
		// Prefixes the label "更新时间：" (update time) to updateTime, read as epoch milliseconds and
		// formatted as year-month-day in the device's default time zone; a new formatter is
		// created on every call.
		return "更新时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(getUpdateTime()));
	}

	@Override
	public String getBookId() {
		return getNotepadId();
	}

	@Override
	public String getBookName() {
		return getName();
	}

	public String getChangeFileSize() {
		return changeFileSize;
	}

	public String getDelTime() {
		return delTime;
	}

	public String getDownToken() {
		return downToken;
	}

	public String getDownloadURL() {
		// This is plain string concatenation, so a null url yields the base URL followed by
		// "null".
		return URL.URL_DOWN_NOTEBOOK_FILE + getUrl();
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getName() {
		return name;
	}

	public String getNotepadId() {
		return notepadId;
	}

	public String getP2() {
		return p2;
	}

	public String getP3() {
		return p3;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public String getPicture() {
		return picture;
	}

	@Override
	@JSONField(serialize = false)
	public long getTime() {
		// Unlike Album, which scales seconds, updateTime is returned unchanged.
		return getUpdateTime();
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}

	public String getUsr() {
		return usr;
	}

	public int getVersion() {
		return version;
	}

	public void setChangeFileSize(String changeFileSize) {
		this.changeFileSize = changeFileSize;
	}

	public void setDelTime(String delTime) {
		this.delTime = delTime;
	}

	public void setDownToken(String downToken) {
		this.downToken = downToken;
	}

	public void setFilePath(String filePath) {
		this.mFilePath = filePath;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotepadId(String notepadId) {
		this.notepadId = notepadId;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public void setP3(String p3) {
		this.p3 = p3;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsr(String usr) {
		this.usr = usr;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
