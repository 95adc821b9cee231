package melnevex.libv3;

/**
 * A reply of the shop services. Each subclass binds its own JSON key to the value that
 * getResult returns.
 */
public abstract class BaseResult<T> {

    public abstract T getResult();
}
