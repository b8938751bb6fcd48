package app.audio;

public class AlbumDownloadManager {
}
