/*
 * Plain enum of nineteen constants with no fields or methods, so each value carries only its name
 * and ordinal, starting at Unknow with ordinal 0.
 */
package com.torbedor.iReader.account;

public enum LauncherByType {
	Unknow,
	Person,
	ExitApp,
	Cloud,
	QRCode,
	JSAuthor,
	JSSwitchUser,
	OpenAuthor,
	AppLock,
	OnlineShop,
	Welcome,
	JSChangePwd,
	JSBindPhone,
	SEARCH,
	AUTOBUY,
	ORDER,
	SwitchUser,
	RESETSOFTPSW,
	ACCOUNTSAFE,
}
