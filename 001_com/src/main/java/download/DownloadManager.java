package download;

public class DownloadManager {
}
