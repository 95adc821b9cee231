/*
 * Builds the full-screen magazine detail: the true passed here reaches ContentDetailDialog's
 * fullScreen flag through MagazineDetailDialog, so show skips the no-title dialog style that the
 * windowed variant gets.
 */
package melnevex.libv3.catalog.detail.dialog.fullscreen;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.catalog.detail.dialog.MagazineDetailDialog;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/** The same detail as MagazineDetailDialog, over the whole screen. */
public class MagazineDetailFragment extends MagazineDetailDialog {

    public MagazineDetailFragment(FragmentActivity activity, ContentType contentType, String code, String title, MagazineDetailInfo info) {
        super(activity, contentType, code, title, info, true);
    }
}
