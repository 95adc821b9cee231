/*
 * An ApiRequest typed by AudioCatalogResponse, created from a single url string.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.api.model.ApiRequest;

public class AudioCatalogListRequest extends ApiRequest<AudioCatalogResponse> {
	public AudioCatalogListRequest(String url) {
	}
}
