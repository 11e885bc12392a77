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
        HashMap<String, String> sms = new HashMap<String, String>();
        sms.put("mobile", phone);
        sms.put("type", "8");
        final JSONObject[] answer = new JSONObject[1];
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.SEND_SMS_CODE, sms, listener(answer));
        Waits.until(answer);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phoneNum", phone);
        map.put("code", smsCode(phone));
        map.put("regType", "1");
        map.put("nickname", "小宝");
        answer[0] = null;
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.LOGIN_ACTIVITY_USERLOGIN, map, listener(answer));
        Waits.until(answer);
        UserManager.setUser(answer[0].toJSONString());
        UserManager.loginSuccess();
        return answer[0];
    }

    private static JsonObjectListener listener(final JSONObject[] answer) {
        return new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                answer[0] = obj;
            }

            @Override
            public void onObjError() {
                throw new AssertionError("the stand-in backend refused the request");
            }
        };
    }
}
