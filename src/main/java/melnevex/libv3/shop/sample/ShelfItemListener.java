package melnevex.libv3.shop.sample;

import melnevex.libv3.ui.base.shelf.ShelfAdapter;

public interface ShelfItemListener {
    void setPriceListener(ShelfAdapter.ShelfItem listener);
    void refreshItem(int id);
    ShelfAdapter.ShelfItem getItemAt(int position);
    void update();
}
