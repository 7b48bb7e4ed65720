/*
 * Request for the getserverid endpoint. It replaces the usual send with its own: it posts the
 * given content, Base64-decodes the reply as UTF-8, and stores the result in this object and in
 * the AccountApi singleton. getResult then returns that stored id, which is null until a send
 * succeeds.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.aldevio.R;
import com.priravan.ucenter.model.CPInfo;

import org.json.JSONObject;

public class GetServerIdProtocol extends BaseRequest {
    
    private String serverId;
    
    public GetServerIdProtocol(Context context, CPInfo cpInfo) {
        super(context, cpInfo);
    }

    @Override
    public JSONObject buildMsg() {
        return null;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getApiPath() {
        return "getserverid";
    }

    @Override
    public String parseResponse(int errorCode, JSONObject obj) {
        return null;
    }
    
    @Override
    protected int sendRequest(JSONObject content) {
        int errorCode;
        
        // 未配置服务器地址时使用默认地址
        String ucenterUrl = ForumHttpClient.getServerSetting("ucenter_url", R.string.ucenter_url);
        // A configured ucenter_url takes precedence, with the built-in base used only when it is
        // empty. The endpoint name is appended to whichever base is chosen, so the base must end
        // with a slash.
        String serverURL = (!StringUtils.isEmpty(ucenterUrl) ? ucenterUrl
                : "http://user.examplestore.example/web/api/sdk/1/")
                + getApiPath();
        // No tracker is passed, so this request cannot be observed before it runs.
        String resultStr = ApiClient.getInstance(context).postRequest(content.toString(),
                cpInfo.getAppKey(), cpInfo.getAppSecret(), serverURL, null);

        // A null or empty reply gives -1 and leaves both the field and AccountApi unchanged.
        if (!TextUtils.isEmpty(resultStr)) {
            serverId = Base64Utils.decode(resultStr, "UTF-8");
            AccountApi.getInstance().setServerId(serverId);
            // 200 is set locally as a success code; it is not read from the HTTP response.
            errorCode = 200;
        } else {
            errorCode = -1;
        }
        
        return errorCode;
    }

    @Override
    public Object getResult() {
        return getServerId();
    }
    
    public String getServerId() {
        return serverId;
    }

}
