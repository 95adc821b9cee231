/*
 * Builds the audiobook detail's information section by handing an AudioInfoModel and its content
 * type to the shared DetailInfoFragment through setModel.
 */
package melnevex.libv3.screen.shop.product.detail.audio.info;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.screen.shop.product.detail.audio.info.model.AudioInfoModel;
import melnevex.libv3.screen.shop.product.detail.publication.info.DetailInfoFragment;

/** The audiobook detail's information section: its description and details. */
public class AudioInfoFragment extends DetailInfoFragment {

    /**
     * The model is set on the instance directly rather than through a Bundle.
     */
    public static AudioInfoFragment newInstance(AudioInfoModel model, ContentType contentType) {
        AudioInfoFragment fragment = new AudioInfoFragment();
        fragment.setModel(model, contentType);
        return fragment;
    }
}
