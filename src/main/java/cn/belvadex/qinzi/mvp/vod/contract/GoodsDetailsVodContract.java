/*
 * Defines the MVP roles for a video product detail screen. The Model requests details, share data
 * and like status, reporting each to a JsonObjectListener, and it posts follow changes. The
 * Presenter offers the same requests without listeners and adds navigation, buying and following
 * actions. The View shows the details and follow state and sends the user to login.
 */
package cn.belvadex.qinzi.mvp.vod.contract;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.utils.ShareUtil;

import com.alibaba.fastjson.JSONObject;

public interface GoodsDetailsVodContract {
    interface Model {

        void getRequest(String serviceId, String skuId, JsonObjectListener listener);

        void getVodShare(String serviceId, String skuId, JsonObjectListener listener);
        void getIsLike(String serviceId, String skuId,JsonObjectListener listener);

        /**
         * oper carries the follow operation code that is sent with the request; no callback is
         * taken, so callers get no result.
         */
        void synFollowData(String skuId, int oper);
    }

    interface Presenter {
        void getRequest(String serviceId, String skuId);
        ShareUtil createShare(Context context);
        void getVodShare(String serviceId, String skuId);
        void turnToInquiry();
        void turnToTeacher();

        void getIsLike(String serviceId, String skuId);

        void turnToEvaluation();

        void  toBuy(String  spuId,String  skuId);

        void  clickFollow(String  skuId);
    }
    interface View extends BaseContract.View{
        void  showClassDetail(JSONObject jsonObject1);
        void  toLoginActivity(int  loginType);

        void  startFragment(Fragment fragment);

        void isFollow();

        void notFollow();

    }
}
