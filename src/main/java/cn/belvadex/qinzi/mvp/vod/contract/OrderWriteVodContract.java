/*
 * Defines the MVP roles for filling in a video order. The Model fetches order info and privilege
 * data for a price, each through a JsonObjectListener. The Presenter wraps these calls and adds
 * payment and price refresh. The View shows amounts, images, the title and privilege state, and
 * starts payment. This View declares its own dialog, finish and fragment methods rather than
 * extending BaseContract.View.
 */
package cn.belvadex.qinzi.mvp.vod.contract;

import android.net.Uri;
import android.support.v4.app.Fragment;

import cn.belvadex.qinzi.listener.JsonObjectListener;

import java.util.HashMap;
import java.util.List;

public interface OrderWriteVodContract {

    interface Model {

        void getOrderInfo(String serviceId, String skuId, JsonObjectListener listener);
        void getPrivilege(String money ,String skuId,JsonObjectListener listener);

    }

    interface Presenter {

        void getPrivilege(String zhekou ,String price);
        void  getOrderInfo(String serviceId,String skuId);

        void  submitPay(String paytype,String orderId,String price);
        void  refreshPri(String payType ,String price);



    }

    interface View {
        void  setInitMoney(String  money);
        void  setPayMoney(String  money);
        String  getBuyMoney();
        void setOrderAvatar(Uri  uri);
        void setOrder(Uri  uri);

        void setOrderTitle(String  title);
        void setPriEnable(boolean enabled);
        void setPrivilege(String  money);

        void showNoPrivilege();

        void showDialog();

        void dismissDialog();

        void setOrderInfoAdapter(List  orderList);

        void  requestPay(String  orderId,String  payType,String  use,String  money,HashMap<String, String>  params);
        void finishSelf();

        void startFragment(Fragment fragment);
    }
}
