package melnevex.libv3;

/**
 * A reply of the newer services, whose value sits under the "data" key.
 */
public abstract class ServiceResponse<T> extends BaseResult<T> {
}
