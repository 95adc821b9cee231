/*
 * Response envelope whose payload is a PackageCountries list holder.
 */
package melnevex.lib.api.model;

import melnevex.lib.d0.model.BaseResponse;

public class CountriesResponse extends BaseResponse<PackageCountries> {
}
