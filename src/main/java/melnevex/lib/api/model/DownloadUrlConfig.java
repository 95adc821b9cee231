/*
 * Holds path templates for book and magazine-issue downloads, each with %s slots: lane paths take
 * two values, private paths three, the third filling contentId. Formatting bookLanePath with "a"
 * and "b" with String.format, for example, gives "app/a/book/b/download/lane/index".
 */
package melnevex.lib.api.model;

import melnevex.lib.service.UrlService;

public class DownloadUrlConfig extends AppInstanceHolder{
    private String bookLanePath = "app/%s/book/%s/download/lane/index";
    private String bookPrivatePath = "app/%s/book/%s/download/lane/private?contentId=%s";
    private String magazineLanePath = "app/%s/magazineissue/%s/download/lane/index";
    private String magazinePrivatePath = "app/%s/magazineissue/%s/download/lane/private?contentId=%s";
    private String urlOverride;

    private String getUrlapiPath(){
        return UrlService.getApiPath();
    }

    public void setUrl(String path){
        this.urlOverride = path;
    }
}
