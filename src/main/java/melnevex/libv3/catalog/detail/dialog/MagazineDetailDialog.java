/*
 * Builds the magazine detail dialog; the public constructors fix the full-screen flag to false,
 * the protected one lets a subclass choose it, and each data-taking one passes the magazine info
 * to setMagazineInfo.
 */
package melnevex.libv3.catalog.detail.dialog;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfo;

/** The detail of a magazine (its issue on sale), as a dialog. */
public class MagazineDetailDialog extends ContentDetailDialog {

    /**
     * Needs no data: the fragment manager re-creates fragments with it, and title stays null.
     */
    public MagazineDetailDialog() {
        super(false);
    }

    public MagazineDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title,
                                MagazineDetailInfo info) {
        this(activity, contentType, code, title, info, false);
    }

    protected MagazineDetailDialog(FragmentActivity activity, ContentType contentType, String code, String title,
                                   MagazineDetailInfo info, boolean fullScreen) {
        super(activity, contentType, code, title, fullScreen);
        setMagazineInfo(info);
    }
}
