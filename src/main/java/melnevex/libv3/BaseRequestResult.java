package melnevex.libv3;

/**
 * A reply of the older shop service, whose value sits under the "<Operation>Result" key.
 */
public abstract class BaseRequestResult<T> extends BaseResult<T> {
}
