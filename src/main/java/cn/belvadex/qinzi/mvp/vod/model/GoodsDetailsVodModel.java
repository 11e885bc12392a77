/*
 * Implements the detail-screen Model by posting requests through the PublicService singleton.
 * Detail and like-status requests build serviceId and skuId into the URL and send no body
 * parameters. Share and follow requests send form parameters. Every result except the follow sync
 * goes to the caller's JsonObjectListener.
 */
package cn.belvadex.qinzi.mvp.vod.model;

import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.contract.GoodsDetailsVodContract;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class GoodsDetailsVodModel implements GoodsDetailsVodContract.Model {

    public GoodsDetailsVodModel(){
    }

    @Override
    public void getRequest(String serviceId, String skuId, JsonObjectListener listener) {
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.GOODS_DETAILS_EDU,  serviceId,skuId), null, listener);
    }

    @Override
    public void getVodShare(String serviceId, String skuId, JsonObjectListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", serviceId);
        params.put("skuId", serviceId);
        params.put("type", skuId);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.GOODS_SHARE, params, listener);
    }


    @Override
    public void getIsLike(String serviceId, String skuId, JsonObjectListener listener) {
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.GOODS_DETAILS_COLLECTION, serviceId, skuId), null, listener);
    }

    @Override
    public void synFollowData(String skuId, int which) {
        HashMap<String, String> parmes = new HashMap<>();
        parmes.put("skuId", skuId);
        parmes.put("bcType", "1");
        parmes.put("oper", which + "");
        // The anonymous listener must supply onJsonObject and onObjError, because
        // JsonObjectListener leaves them abstract; both are empty here.
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ORDER_FOLLOW,parmes,new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject json) {

            }

            @Override
            public void onObjError() {

            }
        });
    }
}
