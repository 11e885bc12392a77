/*
 * Sends each server request of the publishing feature from its own method: every method passes its
 * parameters through MapParams.addCommonPara, starts an AsyHttp request to a fixed or caller-given
 * URL, and turns the callback into a call on the caller's listener. Success bodies become a
 * fastjson JSONObject, a typed entity, a boolean, or go to the listener's own parse method,
 * depending on the method. The class has no fields, so the single instance from getInstance can be
 * shared, and every method returns before its result arrives.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.caltatia.domain.moudle.listener.CommonResponseBooleanListener;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.listener.ObjectListener;
import com.caltatia.domain.moudle.listener.PublishDetailListener;
import com.caltatia.domain.moudle.listener.SecondCategoryListListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.domain.publish.ActivityPublishEntity;
import com.caltatia.domain.publish.BasePublishInfoEntity;
import com.caltatia.domain.publish.FaqPublishEntity;
import com.caltatia.domain.publish.FriendCirlePublishEntity;
import com.caltatia.domain.publish.SecondHandPublishEntity;
import com.caltatia.http.AsyHttp;
import com.caltatia.utility.LogManager;

import java.util.HashMap;

public class PublishService {

    /**
     * Holder idiom: this nested class is initialized only when getInstance first reads INSTANCE,
     * and JVM class initialization runs once even if several threads call getInstance at the same
     * moment.
     */
    public static class IntanceHolder {
        private static final PublishService INSTANCE = new PublishService();
    }

    public static final PublishService getInstance() {
        return IntanceHolder.INSTANCE;
    }

    /**
     * Posts a second-hand goods listing built from the caller's map; a non-empty body is parsed
     * and passed whole with code 0, while an empty body leads to no listener call at all, neither
     * success nor error.
     */
    public void publishSecondHand(HashMap<String, Object> parasMap, final JsonObjectListener jsonObjectListener) {
        try {
            // The map returned by addCommonPara, not the caller's map as given, is what AsyHttp
            // sends.
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {

                        @Override
                        public void onException() {
                            jsonObjectListener.onObjError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            // TextUtils.isEmpty treats both null and an empty string as empty, so
                            // neither reaches JSON.parseObject.
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = JSON.parseObject(result);
                                // The code 0 is fixed here and in the other three publish methods,
                                // so a listener shared between them cannot tell which request
                                // answered from this argument.
                                jsonObjectListener.onJsonObject(0, jsonObject);
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{"http://api.appserver.example/api/app/v3/secondHandGoods/add"});
        } catch (Exception e) {
            // Catches exceptions thrown while building the parameters or starting the request, so
            // the caller learns of them through the same onObjError path as a failed request.
            e.printStackTrace();
            jsonObjectListener.onObjError();
        }
    }


    /**
     * Same flow as publishSecondHand, posting a user question instead; an empty body again
     * produces no callback.
     */
    public void publishFaq(HashMap<String, Object> parasMap, final JsonObjectListener jsonObjectListener) {
        try {
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {

                        @Override
                        public void onException() {
                            jsonObjectListener.onObjError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = JSON.parseObject(result);
                                jsonObjectListener.onJsonObject(0, jsonObject);
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{"http://api.appserver.example/api/app/v3/userQuestion/add"});
        } catch (Exception e) {
            e.printStackTrace();
            jsonObjectListener.onObjError();
        }
    }


    /**
     * Same flow as publishSecondHand, posting an activity invitation.
     */
    public void publishActivityInvite(HashMap<String, Object> parasMap, final JsonObjectListener jsonObjectListener) {
        try {
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {

                        @Override
                        public void onException() {
                            jsonObjectListener.onObjError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = JSON.parseObject(result);
                                jsonObjectListener.onJsonObject(0, jsonObject);
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{"http://api.appserver.example/api/app/v3/userActivity/add"});
        } catch (Exception e) {
            e.printStackTrace();
            jsonObjectListener.onObjError();
        }
    }

    /**
     * Requests the category list for the given type from the fixed second-hand category endpoint;
     * the listener turns the raw body into a T through its own parse, so the body is handed over
     * without an emptiness check.
     */
    public <T> void getCategoryData(final String type, final ObjectListener<T> objectListener, final Class<T> clazz) {
        try {
            HashMap<String, Object> maps = new HashMap<>();
            // The type string is the only request field besides whatever addCommonPara adds.
            maps.put("type", type);
            new AsyHttp(MapParams.getInstance().addCommonPara(maps),
                    new AsyHttp.IPostCallback() {

                        @Override
                        public void onException() {
                            objectListener.onError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            // parse runs first and its result goes straight to onsucess, so what
                            // an empty or malformed body becomes is decided by the listener's
                            // parse implementation.
                            objectListener.onsucess(objectListener.parse(result, clazz));
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{"http://api.appserver.example/api/app/v3/secondHandGoods/categoryList"});
        } catch (Exception e) {
            e.printStackTrace();
            objectListener.onError();
        }
    }

    /**
     * Same request and parsing as the fixed-URL overload, but posted to the caller's url, so other
     * category endpoints can reuse the type parameter and listener flow.
     */
    public <T> void getCategoryData(final String type, String url, final ObjectListener<T> objectListener, final Class<T> clazz) {
        try {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("type", type);
            new AsyHttp(MapParams.getInstance().addCommonPara(maps),
                    new AsyHttp.IPostCallback() {

                        @Override
                        public void onException() {
                            objectListener.onError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            objectListener.onsucess(objectListener.parse(result, clazz));
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
            objectListener.onError();
        }
    }

    /**
     * Fetches the same category list but gives the listener a raw fastjson JSONArray together with
     * the requested type; request failures and setup exceptions lead to no listener call, so only
     * a successful response reaches it.
     */
    public void getUseredCategoryData(final String type, final SecondCategoryListListener listener) {
        try {
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("type", type);
            new AsyHttp(MapParams.getInstance().addCommonPara(maps),
                    new AsyHttp.IPostCallback() {

                        @Override
                        public void onException() {

                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            // The type captured from the argument is echoed back so one listener
                            // can match answers to several concurrent type requests;
                            // JSON.parseArray expects the body to be a top-level JSON array.
                            listener.onSecondCategoryList(type, JSON.parseArray(result));
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{"http://api.appserver.example/api/app/v3/secondHandGoods/categoryList"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as publishSecondHand, posting a friend-circle experience entry.
     */
    public void publishFriendCicle(HashMap<String, Object> parasMap, final JsonObjectListener jsonObjectListener) {
        try {
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {

                        @Override
                        public void onException() {
                            jsonObjectListener.onObjError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = JSON.parseObject(result);
                                jsonObjectListener.onJsonObject(0, jsonObject);
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{"http://api.appserver.example/api/app/v3/experience/add"});
        } catch (Exception e) {
            e.printStackTrace();
            jsonObjectListener.onObjError();
        }
    }

    /**
     * Loads one published item's details from url and maps publishType to the entity class: 1 to
     * ActivityPublishEntity, 4 to FaqPublishEntity, 3 to FriendCirlePublishEntity, 0 to
     * SecondHandPublishEntity; with any other value a non-empty body produces no callback.
     */
    public void getPublishDetailInfo(final int publishType, String url, HashMap<String, Object> parasMap, final PublishDetailListener<BasePublishInfoEntity> listener) {
        try {
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onException() {
                            listener.onError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                LogManager.i("打印返回的详情数据----------------------" + result);
                                // The body is parsed here only to check that it has content, then
                                // parsed a second time below into the typed entity.
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                // A body such as {} is reported as an error instead of yielding an
                                // entity whose fields are all unset.
                                if (jsonObject.isEmpty()) {
                                    listener.onError();
                                } else {
                                    if (publishType == 1) {
                                        // Feature.IgnoreNotMatch lets fastjson skip response
                                        // fields that do not match the entity class, which the
                                        // activity, question and friend-circle branches rely on.
                                        listener.onGetSuccess(JSON.parseObject(result, ActivityPublishEntity.class, Feature.IgnoreNotMatch));
                                    } else if (publishType == 4) {
                                        listener.onGetSuccess(JSON.parseObject(result, FaqPublishEntity.class, Feature.IgnoreNotMatch));
                                    } else if (publishType == 3) {
                                        listener.onGetSuccess(JSON.parseObject(result, FriendCirlePublishEntity.class, Feature.IgnoreNotMatch));
                                    } else if (publishType == 0) {
                                        // The second-hand branch parses without IgnoreNotMatch, so
                                        // it uses fastjson's default matching for
                                        // SecondHandPublishEntity.
                                        listener.onGetSuccess(JSON.parseObject(result, SecondHandPublishEntity.class));
                                    }
                                }
                            } else {
                                // An empty or null body counts as failure here, unlike the publish
                                // methods, which stay silent on it.
                                listener.onError();
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    /**
     * 获取评论列表  通过参数和url
     */
    public <T> void getPublishComment(int publishType, HashMap<String, Object> parasMap, String commentUrl, final GsonObjectListener<T> listener, final Class<T> clazz) {
        // Posts parasMap to commentUrl; a non-empty body goes through the listener's own parse
        // into a T and then to onsucess, and an empty body is reported through onError.
        try {
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onException() {
                            listener.onError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                listener.onsucess(listener.parse(result, clazz));
                            } else {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{commentUrl});
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    /**
     * 评论  回复
     */
    public void publishComment(int publishType, HashMap<String, Object> parasMap, String url, final CommonResponseBooleanListener listener) {
        // Posts a comment or reply to url and reports a boolean outcome rather than the parsed
        // response.
        try {
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onException() {
                            listener.onError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                // Success is judged by the presence of an updatedAt key:
                                // {"updatedAt":"x"} gives onSucess(true), while a non-empty body
                                // without that key still calls onSucess, with false, instead of
                                // onError.
                                listener.onSucess(jsonObject.containsKey("updatedAt"));
                            } else {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    /**
     * Same parse-then-onsucess flow as getPublishComment, with the result class chosen by the
     * caller and the endpoint given as url.
     */
    public <T> void getPraiseInfo(HashMap<String, Object> parasMap, String url, final GsonObjectListener<T> gsonObjectListener, final Class<T> clazz) {
        try {
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onException() {
                            gsonObjectListener.onError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                gsonObjectListener.onsucess(gsonObjectListener.parse(result, clazz));
                            } else {
                                gsonObjectListener.onError();
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
            gsonObjectListener.onError();
        }
    }

    /**
     * Submits an application to an activity and, like publishComment, reduces the response to a
     * boolean.
     */
    public void applyActivity(HashMap<String, Object> parasMap, String url, final CommonResponseBooleanListener listener) {
        try {
            new AsyHttp(MapParams.getInstance().addCommonPara(parasMap),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onException() {
                            listener.onError();
                        }

                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                // Here the marker key is objectId, so {"objectId":"a1"} yields
                                // true and {"code":1} yields false.
                                listener.onSucess(jsonObject.containsKey("objectId"));
                            } else {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    })
                    .execute(new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
        }
    }
}
