package cn.belvadex.qinzi.service;

import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.MoudleUtils;
import cn.belvadex.qinzi.listener.JsonObjectListener;

import com.alibaba.fastjson.JSONObject;

/**
 * 图片上传凭证: fetches the upload token and the picture domain for the image host.
 */
public class UploadImageService {

    private UploadImageService() {
    }

    private static class IntanceHolder {
        private static final UploadImageService INSTANCE = new UploadImageService();
    }

    public static UploadImageService getInstance() {
        return IntanceHolder.INSTANCE;
    }

    /**
     * onSucess(token, domain) with the "uptoken" and "domain" of the PHOTO_TOKEN answer (either
     * may be null when the answer lacks it); onError when the request fails.
     */
    public interface onSucessListener {
        void onSucess(String token, String domain);

        void onError();
    }

    public void getToken(final onSucessListener listener) {
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.PHOTO_TOKEN, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                listener.onSucess(obj.getString(MoudleUtils.UPTOKEN), obj.getString(MoudleUtils.DOMAIN));
            }

            @Override
            public void onObjError() {
                listener.onError();
            }
        });
    }
}
