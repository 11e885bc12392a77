/*
 * Central network helper used as one shared instance. Each post method adds the common parameters,
 * sends the request through AsyHttp, and passes the raw response to getResult, which checks the
 * status field and returns the result payload or null. The caller's listener then gets a string, a
 * JSONObject or a JSONArray on success, and its error callback otherwise, including when the post
 * call itself throws. Cached responses for a URL go through the same getResult path.
 */
package cn.belvadex.qinzi.service;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.http.params.MapParams;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonForOneListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 基本所有的网络请求类
 */
public class PublicService {

   private PublicService() {
   }

   /**
    * The holder class is loaded on the first getInstance call. The instance is therefore created
    * lazily and only once, and class initialization makes that thread safe.
    */
   private static class IntanceHolder {
      private static final PublicService INSTANCE = new PublicService();
   }

   public static final PublicService getInstance() {
      return IntanceHolder.INSTANCE;
   }


   /**
    * 返回字符串结果
    */
   public void postJsonObjectRequestForOne(final String url,
                                           final HashMap<String, String> params,
                                           final JsonForOneListener listener) {
      try {
         AsyHttp.post(url, MapParams.getInstance().addCommonPara(params), new AsyHttp.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, String response) {
               // Type 0 means that an empty result arrives as the string {} rather than as an
               // error.
               String result = getResult(response, 0);
               if (result != null) {
                  // The listener is called once for one response.
                  listener.onJsonObjectForOne(result);
               } else {
                  listener.onObjError();
               }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
               listener.onObjError();
            }
         });
      } catch (Exception e) {
         listener.onObjError();
      }
   }


   /**
    * 返回JSONObject json
    */
   public void postJsonObjectRequest(final String url,
                                     final HashMap<String, String> params,
                                     final JsonObjectListener listener) {
      try {
         AsyHttp.post(url, MapParams.getInstance().addCommonPara(params), new AsyHttp.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, String response) {
               String result = getResult(response, 0);
               if (result != null) {
                  JSONObject obj;
                  try {
                     // A parse failure is reported through the error callback.
                     obj = JSON.parseObject(result);
                  } catch (Exception e) {
                     listener.onObjError();
                     return;
                  }
                  listener.onJsonObject(obj);
               } else {
                  listener.onObjError();
               }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
               listener.onObjError();
            }
         });
      } catch (Exception e) {
         listener.onObjError();
      }
   }

   /**
    * Time of the last toast shown by showToast. It is kept on the shared instance, so the limit
    * holds across all requests.
    */
   private long startTime = 0;

   private void showToast() {
      long endTime = System.currentTimeMillis();
      // Shows the server-error toast at most once per 4000 ms. After a toast at t = 10000, calls
      // up to t = 14000 stay silent, and the first call after that shows it again.
      if (endTime - startTime > 4000) {
         startTime = endTime;
         ToastUtil.showNormalShortToast("服务器开小差，请稍后再试");
      }
   }

   /**
    * 返回JSONArray json
    */
   public void postJsonArrayRequest(final int skip,
                                    final String url,
                                    final HashMap<String, String> params,
                                    final JsonArrayListener listener) {
      try {
         AsyHttp.post(url, MapParams.getInstance().addCommonPara(params), new AsyHttp.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, String response) {
               // Type 1 turns an empty result into [], so an empty list still reaches onJsonArray.
               String result = getResult(response, 1);
               if (result != null) {
                  // skip is passed back unchanged, so the caller can match the array to the call
                  // that asked for it.
                  listener.onJsonArray(skip, JSONArray.parseArray(result));
               } else {
                  listener.onJsonArrayError();
               }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
               listener.onJsonArrayError();
            }
         });
      } catch (Exception e) {
         listener.onJsonArrayError();
      }
   }


   /**
    * 根据返回数据的状态，来判断是否返回result值
    */
   private static String getResult(String result, int type) {
      // Returns non-null only when status is "10000". Null input, an empty string, a missing
      // status key, any other status or a parse failure all give null.
      String value = null;
      if (result == null || "".equals(result)) {
         return value;
      }
      try {
         JSONObject resultObj = JSON.parseObject(result.toString());
         if (resultObj.containsKey("status")) {
            String status = resultObj.getString("status");
            // Only on this status is kgParam stored and the result read. An empty result becomes
            // {} for type 0, [] for type 1, and null for any other type, such as the -1 used by
            // the cache reader.
            if ("10000".equals(status)) {
               UserManager.setKgParam(resultObj.getString("kgParam"));
               value = resultObj.getString("result");
               if (TextUtils.isEmpty(value)) {
                  if (type == 0) {
                     value = "{}";
                  } else if (type == 1) {
                     value = "[]";
                  }
               }
               if (TextUtils.isEmpty(value)) {
                  value = null;
               }
            } else if ("10103".equals(status)) {
               if (resultObj.containsKey("msg") && !"".equals(resultObj.getString("msg"))) {
                  ToastUtil.showNormalShortToast(resultObj.getString("msg"));
               }
               UserManager.clearUser(BabyApplication.getInstance());
               UserManager.clearLogin();
               if (BabyApplication.getInstance().getMainActivity() != null) {
                  LoginActivity.actionToActivity(BabyApplication.getInstance().getMainActivity());
               }
            } else if ("10101".equals(status)) {
               if (resultObj.containsKey("msg") && !"".equals(resultObj.getString("msg"))) {
                  ToastUtil.showNormalShortToast(resultObj.getString("msg"));
               }
               UserManager.clearUser(BabyApplication.getInstance());
               UserManager.clearLogin();
               if (BabyApplication.getInstance().getMainActivity() != null) {
                  LoginActivity.actionToActivity(BabyApplication.getInstance().getMainActivity());
               }
            } else {
               if (resultObj.containsKey("msg") && !"".equals(resultObj.getString("msg"))) {
                  // No toast is shown for these three messages. Null is still returned, because
                  // value is null at this point.
                  if ("该优惠券信息不存在或已过期".equals(resultObj.getString("msg")) || "该优惠券已被绑定".equals(resultObj.getString("msg")) || "原始密码错误".equals(resultObj.getString("msg"))) {
                     return value;
                  }
                  ToastUtil.showNormalShortToast(resultObj.getString("msg"));
               }
               value = null;
            }
         }
      } catch (Exception e) {
         value = null;
      }
      return value;
   }

   //获取网络图片
   public void ivLoadNetBitmap(final ImageView imageView, String photoUrl, int loadingIcon, int errorIcon) {
      BabyApplication.getInstance().getImageLoader();
      // A null URL is replaced by an empty string before the lookup. The listener shows
      // loadingIcon first and errorIcon if the load fails.
      if (TextUtils.isEmpty(photoUrl)) {
         photoUrl = "";
      }
      BabyApplication.getInstance().getImageLoader().get(photoUrl, ImageLoader.getImageListener(imageView, loadingIcon, errorIcon));
   }


   /**
    * 获取缓存
    */

   public static void getUrlDataCache(String url, JsonObjectListener objectListener, JsonArrayListener arrayListener) {
      // Reads the Volley cache entry stored for url without any network call. A missing entry
      // leaves data empty, and getResult turns that into null.
      Cache cache = BabyApplication.getInstance().getRequestQueue().getCache();
      Cache.Entry entry = cache.get(url);

      String data = "";
      if (entry != null) {
         try {
            data = new String(entry.data, "UTF-8");
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }
      LogManager.i("读取缓存-----" + data.toString());
      // Type -1 gives null for an empty result, so a cached response with no payload goes to the
      // error callback.
      String result = getResult(data.toString(), -1);
      if (result != null) {
         // objectListener wins when both listeners are given. arrayListener is used only when
         // objectListener is null, and it gets skip 0.
         if (objectListener != null) {
            objectListener.onJsonObject(JSON.parseObject(result));
         } else {
            arrayListener.onJsonArray(0, JSON.parseArray(result));
         }
      } else {
         if (objectListener != null) {
            objectListener.onObjError();
         } else {
            arrayListener.onJsonArrayError();
         }
      }
   }
}
