/*
 * Holds the push service path patterns and a base URL lookup, plus two string helpers. joinTokens
 * makes a comma-separated list, and buildPageRange compresses page numbers into range text while
 * skipping hidden pages.
 */
package melnevex.lib.data.model.push;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.service.UrlService;

public class PushTokenConfig {
    /**
     * Takes three strings in order; for example, "a", "u", "t" gives
     * "app/a/user/u/gcm/deviceToken/t".
     */
    private static final String DEVICE_TOKEN_PATH_FORMAT = "app/%s/user/%s/gcm/deviceToken/%s";
    private static final String AUTH_PATH = "auth";

    public PushTokenConfig() {

    }

    private String getBaseUrl() {
        return UrlService.getPushBaseUrl();
    }

    /**
     * The flag marks the first element so no leading comma is written. An empty list gives "" and
     * ["a", "b"] gives "a,b".
     */
    private String joinTokens(List<String> tokens) {
        String result = "";
        boolean flag = true;
        for (String s : tokens) {
            if (flag) {
                flag = false;
                result += s;
            } else {
                result += "," + s;
            }
        }
        return result;
    }

    /**
     * Lists pages from startPage to maxPage inclusive, skipping those in hiddenPages, with runs
     * joined by "-" and gaps by ",". For example, 1 to 5 with page 3 hidden goes " 1", then "1-2",
     * then "1-2,4", then "1-2,4-5". A start above maxPage returns "", and a null hiddenPages
     * throws NullPointerException.
     */
    public static String buildPageRange(int startPage, int maxPage, ArrayList<Integer> hiddenPages) {
        // The leading space marks "nothing written yet" for the first number and is stripped by
        // the final replaceAll.
        String pages = " ";
        for (int i = startPage; i <= maxPage; i++) {
            boolean toPrint = true;
            for (int j = 0; j < hiddenPages.size() && j <= maxPage; j++) {
                if (i == hiddenPages.get(j)) {
                    toPrint = false;
                    break;
                } else {
                    toPrint = true;
                }
            }
            if (toPrint) {
                if (pages.endsWith(" ")) {
                    pages += i;
                } else if (pages.endsWith("-" + (i - 1))) {
                    pages = pages.replace("-" + (i - 1), "-" + i);
                } else if (pages.endsWith("," + (i - 1))) {
                    pages = pages.replace("," + (i - 1), "," + (i - 1) + "-" + i);
                } else if (pages.endsWith(" " + (i - 1))) {
                    pages = pages.replace(" " + (i - 1), "" + (i - 1) + "-" + i);
                } else {
                    pages += "," + (i);
                }
            }
        }
        return pages.replaceAll(" ", "");
    }
}
