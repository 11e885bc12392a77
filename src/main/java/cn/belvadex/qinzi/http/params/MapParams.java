package cn.belvadex.qinzi.http.params;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.data.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求参数
 */
public class MapParams {

    private MapParams() {
    }

    private static class IntanceHolder {
        private static final MapParams INSTANCE = new MapParams();
    }

    public static MapParams getInstance() {
        return IntanceHolder.INSTANCE;
    }

    /**
     * A new map holding the common parameters and then params (null is taken as none):
     * kgParam (the session value the server last sent, "" when none), userId (the logged-in
     * user's objectId, "" when logged out), platform "android" and version (the app's version
     * name, "" when the package has none). params itself is left unchanged.
     */
    public Map<String, String> addCommonPara(HashMap<String, String> params) {
        Map<String, String> map = new HashMap<String, String>();
        String kgParam = UserManager.getKgParam();
        map.put("kgParam", kgParam == null ? "" : kgParam);
        String userId = UserManager.getUserObj().getString("objectId");
        map.put("userId", userId == null ? "" : userId);
        map.put("platform", "android");
        String version = BabyApplication.getInstance().getAppVersionName();
        map.put("version", version == null ? "" : version);
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }
}
