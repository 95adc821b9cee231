/*
 * Marker request type binding BaseRequest to BundleCheckerJson; it declares no fields or methods.
 */
package melnevex.libv3.servicev4.shop.checker.parentcodevalue;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson;

public class BundleCheckerRequest extends BaseRequest<BundleCheckerJson> {
}
