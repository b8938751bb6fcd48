// Stand-in for the app store's download-progress record
// (com.evmerel.appstore.openinterface.DownloadPackageData); the ad code reads none of its fields.
package com.evmerel.appstore.openinterface;

public class DownloadPackageData {
}
