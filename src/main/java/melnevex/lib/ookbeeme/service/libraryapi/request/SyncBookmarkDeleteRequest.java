/*
 * Declares an empty request type tied to ValueBooleanCore that adds no fields or constructors.
 */
package melnevex.lib.ookbeeme.service.libraryapi.request;

import melnevex.lib.network.model.BaseRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class SyncBookmarkDeleteRequest extends BaseRequest<ValueBooleanCore> {
}
