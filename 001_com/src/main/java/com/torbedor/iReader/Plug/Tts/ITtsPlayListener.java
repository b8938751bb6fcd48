package com.torbedor.iReader.Plug.Tts;

/** Events of a read-aloud engine. */
public interface ITtsPlayListener {
    void onInitComplete(boolean success, int availableVoices, String[] localVoiceIds, String[] localVoiceNames,
                        String[] onlineVoiceIds, String[] onlineVoiceNames);

    void onError(ErrorCode errorCode);

    void onStatusChange(TTSStatus status);

    void onContentChange(TTSContent currentContent);

    void onContentComplete(TTSContent currentContent);

    void onNeedMoreContent(LoadDirction dir, TTSContent currentContent);
}
