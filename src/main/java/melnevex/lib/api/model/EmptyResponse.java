/*
 * Response type with no fields, so it keeps nothing from a reply.
 */
package melnevex.lib.api.model;

public class EmptyResponse {
}
