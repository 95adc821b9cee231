/*
 * Abstract BaseRequest subclass that adds nothing; BaseAuthorizedRequest builds on it.
 */
package melnevex.lib.api.model;

import melnevex.lib.network.model.BaseRequest;

public abstract class TypedRequest<T>
extends BaseRequest<T> {

}
