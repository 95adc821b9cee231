package melnevex.libv3.ui.base.dialog;

/**
 * The groups of the shopping cart, as its group picker lists them.
 */
public final class ShoppingCartGroupItem {

    private ShoppingCartGroupItem() {
    }

    /** One group: its name and the picture the picker shows for it. */
    public static class Item {
        private final String title;
        private final String imageUrl;

        public Item(String title, String imageUrl) {
            this.title = title;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
