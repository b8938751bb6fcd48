package app.pack;

public class PackageDownloadManager {
}
