/*
 * Handles the clicks on the goods details screen. setOnClick registers this one listener on seven
 * views and keeps the collect button. onClick then sends each view id either to a new fragment
 * pushed onto the details fragment's back stack or to a local action. The fragment targets read
 * storeId, spuId or cId from the details data object and the selected sku, so most actions do
 * nothing until getObj() is non-null. The collect toggle keeps its state in isFollow and the
 * button icon, and posts the change through the shared request service, whose error callback
 * resets both.
 */
package cn.belvadex.qinzi.net.listenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.fragment.EducationFragment;
import cn.belvadex.qinzi.fragment.GoodsDetailsEduFragment;
import cn.belvadex.qinzi.fragment.NotesAndAskFragment;
import cn.belvadex.qinzi.fragment.OrderWriteEduFragment;
import cn.belvadex.qinzi.fragment.ServiceCommentFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.net.GoodsDetailsTalNetData;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.CheckAppAvailable;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * 商品详情页面的点击监听
 */
public class GoodsDetailsClickListener implements View.OnClickListener {

    /**
     * Used only to start the map activity and to check whether the map package is installed.
     */
    private Context mContext;
    /**
     * Supplies the detail object and the selected sku; setData can replace it after construction.
     */
    private GoodsDetailsTalNetData mGodsDetailsTalNetData;
    /**
     * Local collect state. It starts false for each listener and changes only in clickFollow and
     * in a failed request's callback.
     */
    private boolean isFollow = false;
    private GoodsDetailsEduFragment mGoodsFragment;
    private ImageButton mFollow;

    /**
     * Leaves every field null, so the context and fragment stay unset even after setData, and
     * clicks that use them cannot work on such an instance.
     */
    public GoodsDetailsClickListener(){

    }
    public GoodsDetailsClickListener(Context context, GoodsDetailsEduFragment fragment, GoodsDetailsTalNetData netData){
        this.mContext=context;
        this.mGoodsFragment=fragment;
        this.mGodsDetailsTalNetData=netData;
    }


    /**
     * Must run before any tap on the collect button, because clickFollow and the request error
     * callback both use mFollow, and only this method sets it.
     */
    public void setOnClick(View view) {
        view.findViewById(R.id.actionbar_message).setOnClickListener(this);//消息
        view.findViewById(R.id.tv_buy).setOnClickListener(this);//立即购买
        mFollow = (ImageButton) view.findViewById(R.id.btn_add);//收藏
        mFollow.setOnClickListener(this);
        view.findViewById(R.id.btn_inquiries).setOnClickListener(this);//咨询写点评
        view.findViewById(R.id.rl_desc).setOnClickListener(this);//跳到机构详情页
        view.findViewById(R.id.rl_evaluation).setOnClickListener(this);//评价
        view.findViewById(R.id.rl_address).setOnClickListener(this);//地址
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                clickFollow();
                break;
            case R.id.rl_desc:
                if(mGodsDetailsTalNetData.getObj()!=null){
                    mGoodsFragment.addToBackStack(EducationFragment.newInstance(mGodsDetailsTalNetData.getObj().getString("storeId")));
                }
                break;
            case R.id.btn_inquiries:
                turnToInquiry();
                break;
            case R.id.tv_buy:
                // The order screen gets the spuId of the goods and the sku currently chosen in the
                // details data.
                if(mGodsDetailsTalNetData.getObj()!=null){
                    mGoodsFragment.addToBackStack(OrderWriteEduFragment.newInstance(mGodsDetailsTalNetData.getObj().getString("spuId"),mGodsDetailsTalNetData.getSku()));
                }
                break;
            case R.id.rl_evaluation:
                turnToEvaluation();
                break;
            case R.id.rl_address:
                openMap();
                break;
            default:
                break;
        }
    }

    /**
     * 咨询写点评
     */
    private void turnToInquiry() {
        if(mGodsDetailsTalNetData.getObj()!=null){
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("bcType",1);
            jsonObject.put("skuID",mGodsDetailsTalNetData.getSku());
            jsonObject.put("targetId",mGodsDetailsTalNetData.getObj().getString("cId"));
            mGoodsFragment.addToBackStack(NotesAndAskFragment.getInstance(jsonObject.toString(),false));
        }
    }

    /**
     * 评价
     */
    private void turnToEvaluation() {
        // Checks the sku instead of getObj(), so the comment screen can open before the detail
        // object has loaded, keyed by the sku alone.
        if(mGodsDetailsTalNetData.getSku()!=null){
            JSONObject jsonService = new JSONObject();
            jsonService.put("targetId", mGodsDetailsTalNetData.getSku());
            jsonService.put("bcType", 1);
            mGoodsFragment.addToBackStack(ServiceCommentFragment.getInstance(jsonService.toString(), false));//添加评价
        }

    }

    /**
     *收藏
     */
    private void clickFollow() {
        // The icon, the toast and isFollow change before the request is sent. If the request
        // fails, the icon and isFollow are set back. oper is 0 when collecting and 1 when
        // cancelling.
        if(mGodsDetailsTalNetData.getObj()==null){
            return;
        }
        if(!isFollow){
            ToastUtil.showNormalShortToast("已收藏");
            mFollow.setImageResource(R.mipmap.follow_clicked);
            // Two taps in a row send oper 0 and then oper 1, and the icon alternates between the
            // clicked image and the plain image.
            getFollowData(0);
            isFollow=true;
        }else{
            ToastUtil.showNormalShortToast("取消收藏");
            mFollow.setImageResource(R.mipmap.follow);
            isFollow=false;
            getFollowData(1);
        }
    }

    /**
     * 打开地图
     */
    private void openMap() {
        try {
            // The intent is built from a fixed URI, so it shows the same point for every goods
            // item. It starts only when the package checked below is installed.
            Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=妈妈生活圈&poiname=回龙观&lat=42.2&lon=116.1&dev=0");
            if (isInstallByread("com.autonavi.minimap")) {
                mContext.startActivity(intent);
            } else {
                ToastUtil.showNormalShortToast("没有安装高德地图客户端");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void setData(GoodsDetailsTalNetData goodsDetailsTalNetData) {
       this.mGodsDetailsTalNetData=goodsDetailsTalNetData;
    }

    /**
     * 判断高德地图是否被安装
     */
    private boolean isInstallByread(String packageName) {
        // Treats the package as installed when the package manager knows the package.
        return CheckAppAvailable.isInstalled(mContext, packageName);
    }

    /**
     * 收藏
     */
    private void getFollowData(final int follow) {
        // When getObj() is null no request is sent. clickFollow checks this before it changes the
        // icon and isFollow.
        if(mGodsDetailsTalNetData.getObj()!=null) {
            HashMap<String, String> parmes = new HashMap<>();
            parmes.put("bcId", mGodsDetailsTalNetData.getObj().getString("bcId"));
            parmes.put("bcType", "1");
            parmes.put("oper", follow + "");

            PublicService.getInstance().postJsonObjectRequest(ConfigUrls.ORDER_FOLLOW, parmes, new JsonObjectListener() {
                // A successful response needs no work, because clickFollow already changed the
                // icon and the state.
                @Override
                public void onJsonObject(JSONObject obj) {

                }

                @Override
                public void onObjError() {
                    // follow 0 was a collect attempt, so a failure leaves isFollow false with the
                    // plain icon. follow 1 was a cancel, so a failure restores true and the
                    // clicked icon.
                    isFollow = follow == 1;
                    mFollow.setImageResource(isFollow ? R.mipmap.follow_clicked : R.mipmap.follow);
                }
            });
        }
    }

}
