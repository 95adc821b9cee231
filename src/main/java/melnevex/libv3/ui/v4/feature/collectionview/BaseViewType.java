package melnevex.libv3.ui.v4.feature.collectionview;

/** The item views of the shop's collection rows (banners, slides). */
public abstract class BaseViewType {

    /** An item of a collection row was tapped. */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
