/*
 * Implementers hand out an AudioPlayerManager and hold a playing url with an int category id,
 * settable together or the id alone.
 */
package com.daltedex.module_callershow.ringtone.ring;

/** What the home pages share about the ringtone playing: its player, its url and its category. */
public interface PlayInfoInterface {
    AudioPlayerManager getPlayerManager();

    String getPlayingUrl();

    void setPlayingUrl(String url, int catid);

    int getCatId();

    void setCatid(int catid);
}
