package melnevex.lib.ookbeeme.services.message;

import melnevex.lib.network.model.JsonRequest;

/**
 * Abstract JsonRequest base typed to T. Adds no members of its own.
 */
public abstract class ObSpiceWithPutRequest<T> extends JsonRequest<T> {

}
