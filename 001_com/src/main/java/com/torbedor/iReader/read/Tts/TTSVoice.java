/*
 * Serializable description of one text-to-speech voice: its id, display name, gender code, and
 * flags for selected, pointed, local and empty. Two voices are equal when their voiceIds match,
 * whatever the other fields hold.
 */
package com.torbedor.iReader.read.Tts;

import java.io.Serializable;

public class TTSVoice implements Serializable {

    private String voiceId;
    private String voiceName;
    private boolean selected;
    private boolean isPointed;
    private boolean isLocal;
    /**
     * Starts false, and only setEmpty changes it.
     */
    private boolean isEmpty = false;
    private int gender;

    @Override
    public boolean equals(Object object) {
        // For example, voices ("a", "Anna") and ("a", "Other") compare equal, while two voices
        // with null ids never do.
        if (object == null) {
            return false;
        }

        if (object instanceof TTSVoice) {
            TTSVoice another = (TTSVoice) object;
            // Returns false when the other voice has a null voiceId, for example
            // one made with the no-argument constructor.
            return another.voiceId != null && another.voiceId.equals(voiceId);
        }

        return false;
    }

    /**
     * Leaves voiceId null, so this voice equals no other voice until setVoiceId is called.
     */
    public TTSVoice() {

    }

    /**
     * The flags and gender keep their defaults of false and 0.
     */
    public TTSVoice(String voiceId, String voiceName) {
        this.voiceId = voiceId;
        this.voiceName = voiceName;
    }

    public int getGender() {
        return gender;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isPointed() {
        return isPointed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setPointed(boolean pointed) {
        isPointed = pointed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

}
