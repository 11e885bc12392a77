/*
 * Implements the order Model by posting form parameters through the PublicService singleton and
 * passing each JSON result to the caller's listener.
 */
package cn.belvadex.qinzi.mvp.vod.model;

import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.contract.OrderWriteVodContract;
import cn.belvadex.qinzi.service.PublicService;

import java.util.HashMap;

public class OrderWriteVodModel implements OrderWriteVodContract.Model {

    public OrderWriteVodModel() {
    }

    @Override
    public void getOrderInfo(String serviceId, String skuId, JsonObjectListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", serviceId);
        params.put("skuId", skuId);
        // serviceId and skuId travel as body parameters, not inside the URL.
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ORDER_CREATE_EDU, params, listener);
    }


    /**
     * Requests the list for a single item at the given price, asking for the first page of up to
     * ten entries starting at offset 0.
     */
    @Override
    public void getPrivilege(String money, String skuId,JsonObjectListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyCount", "1");
        params.put("price", money);
        params.put("serviceId", skuId);
        params.put("serviceType", "1");
        params.put("skip", "0");
        params.put("size", "10");
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.GETORDERUSEVOUCHELIST, params, listener);
    }
}
