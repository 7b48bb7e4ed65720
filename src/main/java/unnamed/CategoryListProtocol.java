/*
 * Fetches a forum's category data by FID and unpacks it into three caller lists and one result
 * array. The lists get child forums, subject categories and order types; the array gets the forum
 * name and a NEW_POST flag. Code 300 is marked invalid, and only its MSG text is copied back.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListProtocol extends ApiRequest {
    public CategoryListProtocol(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "CATEGORY_LIST";
    }

    @Override
    public boolean isValidCode(int code) {
        // Only 300 counts as an invalid code here; every other value is reported as valid.
        switch (code) {
            case 300:
                return false;
            default:
                return true;
        }
    }

    @Override
    protected JSONObject fillBody(JSONObject json, Object[] input) throws JSONException {
        json.put("FID", input[0]);
        return json;
    }

    @Override
    protected int handleResult(int code, JSONObject json, Object[] output) throws JSONException {
        switch (code) {
            case 200:
                List forumList = (List) output[0];
                List subjectList = (List) output[1];
                List orderList = (List) output[2];
                // Child forums are skipped when no forum list is given.
                JSONArray categoryArray = forumList == null ? null : json.optJSONArray("CHILD_FORUM");
                if (categoryArray != null) {
                    for (int j = 0; j < categoryArray.length(); j++) {
                        JSONArray typeArray = categoryArray.getJSONArray(j);
                        // Each child forum row is reordered: server items 2, 0, 1, 3, 4, 5 fill
                        // slots 0 to 5, so a row [a,b,c,d,e,f] is stored as {c,a,b,d,e,f}. A row
                        // with fewer than six items makes getString throw JSONException.
                        forumList.add(new String[]{typeArray.getString(2), typeArray.getString(0), typeArray.getString(1), typeArray.getString(3), typeArray.getString(4), typeArray.getString(5)});
                    }
                }
                Logger.error("along child length " + (forumList == null ? 0 : forumList.size()));
                JSONArray categoryJson = json.optJSONArray("SUBJECT_CATEGORY");
                if (categoryJson != null) {
                    // An extra entry is put first, ahead of the server's categories. It uses the
                    // first input parameter (the FID sent by fillBody) as slot 2 and "0" as slot
                    // 3. Each server row then fills slots 1, 2 and 3 from its items 1, 0 and 2.
                    subjectList.add(new String[]{"SUBJECT_CATEGORY", "全部", this.inputParams[0] + "", "0"});
                    for (int j = 0; j < categoryJson.length(); j++) {
                        JSONArray typeArray = categoryJson.getJSONArray(j);
                        subjectList.add(new String[]{"SUBJECT_CATEGORY", typeArray.getString(1), typeArray.getString(0), typeArray.getString(2)});
                    }
                }
                JSONArray orderArray = json.optJSONArray("ORDER_TYPE");
                if (orderArray != null) {
                    for (int j = 0; j < orderArray.length(); j++) {
                        JSONArray typeArray = orderArray.getJSONArray(j);
                        orderList.add(new String[]{"ORDER_TYPE", typeArray.getString(0), typeArray.getString(1)});
                    }
                }
                String[] result = (String[]) output[3];
                result[0] = json.optString("FORUM_NAME");
                // NEW_POST defaults to "1" when absent. output[3] must be a String array with at
                // least two slots.
                result[1] = json.optString("NEW_POST", "1");
                break;
            case 300:
                String[] errorResult = (String[]) output[3];
                // For 300, only slot 0 of output[3] is written, and it gets the server's message.
                errorResult[0] = json.optString("MSG");
                break;
        }
        return code;
    }
}
