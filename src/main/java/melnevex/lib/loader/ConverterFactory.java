package melnevex.lib.loader;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;

/**
 * Makes the converters that read the loaders' stored JSON.
 */
public class ConverterFactory {
    private static final Gson GSON = new Gson();

    public ListConverter listConverter() {
        return new ListConverter();
    }

    /**
     * Reads a stored page list (a JSON array of pages).
     */
    public static class ListConverter {

        public List<PageInfo> parse(String json) throws JsonConvertException {
            try {
                List<PageInfo> pages = GSON.fromJson(json, new TypeToken<List<PageInfo>>() {
                }.getType());
                return pages != null ? pages : new ArrayList<PageInfo>();
            } catch (JsonParseException e) {
                throw new JsonConvertException(e);
            }
        }
    }
}
