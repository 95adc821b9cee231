package melnevex.libv3.screens.playlist.items;

import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * An audiobook row of a playlist whose sample can be played; the playlist marks the one playing.
 */
public class PlaylistTrack extends FeatureItemInfo {

    private boolean playing;

    public PlaylistTrack() {
    }

    public PlaylistTrack(FeatureItemInfo item) {
        super(item);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
