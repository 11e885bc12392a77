package cn.belvadex.qinzi;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;

/**
 * Logs a phone in on the stand-in backend the way LoginActivity does (SMS code, then the code
 * log-in, then the user stored), for tests of screens behind the log-in.
 */
public final class Session {

    private Session() {
    }

    /**
     * The last SMS code the stand-in backend sent to the phone.
     */
    public static String smsCode(String phone) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://sms.example/stub/sms?phone=" + phone).openConnection();
        InputStream in = connection.getInputStream();
        String code = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
        in.close();
        return code;
    }

    public static JSONObject login(String phone) throws Exception {
        post(ConfigUrls.SEND_SMS_CODE, "mobile", phone, "type", "8");
        JSONObject user = post(ConfigUrls.LOGIN_ACTIVITY_USERLOGIN,
                "phoneNum", phone, "code", smsCode(phone), "regType", "1", "nickname", "小宝");
        UserManager.setUser(user.toJSONString());
        UserManager.loginSuccess();
        return user;
    }

    /**
     * A request through the app's PublicService, as the screens make it; its answer.
     */
    public static JSONObject post(final String url, String... keysAndValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        final JSONObject[] answer = new JSONObject[1];
        PublicService.getInstance().postJsonObjectRequest(url, map, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                answer[0] = obj;
            }

            @Override
            public void onObjError() {
                throw new AssertionError("the stand-in backend refused " + url);
            }
        });
        Waits.until(answer);
        return answer[0];
    }
}
