package melnevex.libv3.utilities;

/**
 * Marks a library change the server has not confirmed yet (the library screen starts one for
 * each delete action); T is the kind of answer the sync gives.
 */
public class PendingSync<T> {
}
