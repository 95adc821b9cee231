package melnevex.libv3.screen.playlist.track;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;

/**
 * A magazine of an audio playlist whose audio sample can be played; the list marks the active one.
 */
public class MagazineTrack extends MagazineInfo {

    private boolean active;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
