// Stand-in for the app store's download-progress record
// (com.bbk.appstore.openinterface.DownloadPackageData); the ad code reads none of its fields.
package com.bbk.appstore.openinterface;

public class DownloadPackageData {
}
