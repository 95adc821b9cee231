package melnevex.lib.ookbeeme.service.libraryapi.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.d0.model.BaseResponse;

/**
 * Reply of the chapter streaming call: the chapter's video URLs, best first, under data.urls.
 */
public class SkillLaneChapterStreamingUrlResult extends BaseResponse<SkillLaneChapterStreamingUrlResult.StreamingUrls> {

    public static class StreamingUrls {

        @SerializedName("urls")
        private List<String> urls = new ArrayList<>();

        /** The first non-empty URL; null when there is none. */
        public String getFirstAvailableUrl() {
            if (urls != null) {
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
            }
            return null;
        }
    }
}
