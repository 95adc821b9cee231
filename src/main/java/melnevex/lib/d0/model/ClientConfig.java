package melnevex.lib.d0.model;

/**
 * How the app shows shop items (ClientMeService.getConfig()): whether a product detail opens as
 * a dialog, and the detail dialog's style (0: the full-screen detail, the default; any other
 * value: a dialog of that style, when dialogs are used).
 */
public class ClientConfig {

    private boolean useDialog;
    private final Data data = new Data();

    public boolean isUseDialog() {
        return useDialog;
    }

    public void setUseDialog(boolean useDialog) {
        this.useDialog = useDialog;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final DetailDialog detailDialog = new DetailDialog();

        public DetailDialog getDetailDialog() {
            return detailDialog;
        }
    }

    public static class DetailDialog {
        private int style;

        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }
    }
}
