/*
 * BaseJsonRequest for the skill-lane catalog at the given URL, parsed into CatalogSkillLaneCore.
 * The country code is kept in _code.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.api.model.BaseJsonRequest;

public class CatalogSkillLaneJsonRequest extends BaseJsonRequest<CatalogSkillLaneCore> {
    private String _code;

    public CatalogSkillLaneJsonRequest(String itemUrl, String countryCode) {
        setUrl(itemUrl);
        _code = countryCode;
    }
}
