/*
 * Request type that declares AudioDetailJson as its expected response, with no added members.
 */
package melnevex.libv3.servicev4.shop.detail.audio;

import melnevex.lib.network.model.BaseRequest;
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson;

public class AudioDetailRequest extends BaseRequest<AudioDetailJson> {
}
