package melnevex.lib.api.service.model;

/**
 * Where a file requester takes its page files from.
 */
public interface FileSource {
}
