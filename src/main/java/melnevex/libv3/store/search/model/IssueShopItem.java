package melnevex.libv3.store.search.model;

import melnevex.libv3.ui.feature.FeatureItemInfo;

/**
 * An issue row of a shelf whose audio sample can be played; the shelf marks the one playing.
 */
public class IssueShopItem extends FeatureItemInfo {

    private boolean playing;

    public IssueShopItem() {
    }

    public IssueShopItem(FeatureItemInfo item) {
        super(item);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
