/*
 * An ApiRequest typed by AudioCatalogGroupResponse that adds no members of its own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class AudioCatalogGroupList extends ApiRequest<AudioCatalogGroupResponse> {
}
