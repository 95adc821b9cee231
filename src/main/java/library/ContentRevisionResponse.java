/*
 * BaseResponse whose payload is a ContentRevision.
 */
package library;

import melnevex.lib.d0.model.BaseResponse;

public class ContentRevisionResponse extends BaseResponse<ContentRevision> {
}
