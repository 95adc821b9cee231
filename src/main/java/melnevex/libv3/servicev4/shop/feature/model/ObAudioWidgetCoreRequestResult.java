/*
 * Maps a response whose "data" key is read into an AudioBookInfo and whose "apiVersion" key is
 * kept as a string; getResult returns the parsed data.
 */
package melnevex.libv3.servicev4.shop.feature.model;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.audioapi.model.AudioBookInfo;
import melnevex.libv3.ServiceResponse;

public class ObAudioWidgetCoreRequestResult extends ServiceResponse<AudioBookInfo> {
    @SerializedName("data")
    private AudioBookInfo _result;

    @SerializedName("apiVersion")
    private String _apiVersion;

    @Override
    public AudioBookInfo getResult() {
        return _result;
    }

    public String getApiVersion() {
        return _apiVersion;
    }
}
