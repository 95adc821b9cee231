/*
 * Request typed to return a CustomerPermissionList, constructed with a tag string.
 */
package melnevex.lib.data.model.customer;

import melnevex.lib.network.model.BaseRequest;

public class CustomerRequest extends BaseRequest<CustomerPermissionList> {

    public CustomerRequest(final String tag) {

    }

}
