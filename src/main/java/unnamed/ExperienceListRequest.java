package unnamed;

import android.content.Context;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import java.util.List;

/**
 * A page of an experience list. Input: the start index, the page size and then the list's own
 * fields; output: the lists to fill. The first page is cached: a plain load (size) answers from
 * the cache and, once that has expired, asks the server again in the background and reports the
 * result to the OnLoadListener; a refresh (executeRequest(false)) always asks the server.
 */
public abstract class ExperienceListRequest extends CommonInfoListRequest {
    public ExperienceListRequest(Context context) {
        super(context);
    }

    /**
     * onFirstLoad when a server load starts behind cached data, onEvent with the status code and
     * the outputs when it has ended.
     */
    public void setOnLoadListener(final LoadResultChecker.OnLoadListener listener) {
        setListener(new RequestListener() {
            @Override
            public void onStart() {
                // This is called when a server request starts, including one that runs behind
                // cached rows.
                listener.onFirstLoad();
            }

            @Override
            public void onResult(int statusCode, Object... output) {
                listener.onEvent(statusCode, output);
            }
        });
    }

    /**
     * A new answer replaces what the output list held, e.g. the cached rows of the first page.
     */
    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) {
        // A 204 answer also clears the list, so an empty answer removes the cached rows instead of
        // leaving them.
        if (HttpStatus.SC_OK == code || HttpStatus.SC_NO_CONTENT == code) {
            ((List) output[0]).clear();
        }
        return super.handleResult(code, json, output);
    }

    @Override
    protected boolean usesCache() {
        // Only start index 0, the first page, is cached. The value must be an Integer: a Long 0 is
        // not equal and skips the cache.
        return Integer.valueOf(0).equals(inputParams[0]);
    }

    /**
     * One cache file per list: the list's own fields (after start and size) are part of the name.
     */
    @Override
    protected String buildCacheKey(Object... input) {
        StringBuilder fields = new StringBuilder();
        // Each field is followed by a comma. For example, fields "a" and 5 give "a,5," before
        // hashing, so different field values get different files.
        for (int i = 2; i < input.length; i++) {
            fields.append(input[i]).append(',');
        }
        return super.buildCacheKey(input) + "_" + Md5Utils.getMd5(fields.toString());
    }
}
