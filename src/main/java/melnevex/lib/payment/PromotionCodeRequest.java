/*
 * Builds a POST request to the shop service's promotion-code route for one author, with that
 * author's token and the app's REST API key as headers.
 */
package melnevex.lib.payment;

import java.util.HashMap;
import java.util.Map;

import melnevex.lib.api.model.AuthorInfo;
import melnevex.lib.core.config.MelnevexConfig;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.services.message.HttpMethod;
import melnevex.lib.service.UrlService;

/**
 * Redeems a promotion code at the store: POST {store}user/{userId}/app/{appCode}/promotioncode
 * with the code, a name and the contact e-mail; the store answers {"success", "message"}.
 */
public class PromotionCodeRequest extends BaseRequest<RedeemInfo> {

    /**
     * Assigned after super, so the base constructor cannot see these values.
     */
    private final String code;
    private final String name;
    private final String email;

    public PromotionCodeRequest(AuthorInfo author, String code, String name, String email) {
        // The full address is assembled here, e.g. user 42 in app "abc" gives the shop base
        // followed by "user/42/app/abc/promotioncode".
        super(RedeemInfo.class, HttpMethod.POST, UrlService.getUrlShopService() + "user/"
                + author.getMelnevexNumericId() + "/app/" + MelnevexConfig.getInstance().getAppCode() + "/promotioncode");
        this.code = code;
        this.name = name;
        this.email = email;
        Map<String, String> headers = new HashMap<>();
        // The same Token token="..." form that RequestHeaders uses for the Authorization header.
        headers.put(HEADER_AUTHORIZATION, "Token token=\"" + author.getAccessToken() + "\"");
        headers.put(HEADER_REST_API_KEY, MelnevexConfig.getInstance().getRestApiKey());
        setHttpHeaders(headers);
    }
}
