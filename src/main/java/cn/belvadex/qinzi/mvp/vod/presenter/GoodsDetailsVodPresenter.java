/*
 * Drives the video-on-demand course detail screen. getRequest loads the course through the model
 * and caches it in vodObj, which turnToTeacher, turnToEvaluation, turnToInquiry and toBuy read, so
 * they depend on a successful load. The follow state lives in isFollow: getIsLike sets it from the
 * server, and clickFollow flips it and syncs the change. getVodShare stores share data that
 * createShare later turns into a ShareUtil.
 */
package cn.belvadex.qinzi.mvp.vod.presenter;

import android.content.Context;

import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.fragment.EducationFragment;
import cn.belvadex.qinzi.fragment.NotesAndAskFragment;
import cn.belvadex.qinzi.fragment.ServiceCommentFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.contract.GoodsDetailsVodContract;
import cn.belvadex.qinzi.mvp.vod.model.GoodsDetailsVodModel;
import cn.belvadex.qinzi.mvp.vod.ui.OrderWriteVodFragment;
import cn.belvadex.qinzi.utils.ShareUtil;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;

public class GoodsDetailsVodPresenter implements GoodsDetailsVodContract.Presenter {

    private GoodsDetailsVodContract.View view;

    private GoodsDetailsVodContract.Model model;

    /**
     * Stays null until getRequest succeeds, and the navigation methods dereference it directly.
     */
    private JSONObject vodObj; // 需要的数据

    /**
     * Mirrors the follow icon, and only getIsLike's success callback and clickFollow change it.
     */
    private boolean isFollow = false;

    /**
     * Stays null until getVodShare succeeds; a failed request leaves it null.
     */
    private JSONObject shareObj;

    public GoodsDetailsVodPresenter(GoodsDetailsVodContract.View view) {
        this.view = view;
        this.model = new GoodsDetailsVodModel();
    }

    @Override
    public void getRequest(String serviceId, String spuId) {
        // The loading dialog opens here, and both callbacks dismiss it.
        view.showDialog();
        model.getRequest(serviceId, spuId, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                view.dismissDialog();
                vodObj = obj; // 获得需要的数据
                view.showClassDetail(obj);
            }

            @Override
            public void onObjError() {
                view.dismissDialog();
                // On failure the screen closes itself, because no detail data is available to
                // show.
                view.finishSelf();
            }
        });
    }

    @Override
    public void getIsLike(String serviceId, String bcType) {

        // Guests are never queried, so isFollow stays false and the view gets neither callback.
        if (UserManager.isLogin()) {
            model.getIsLike(serviceId, bcType, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    String isLike = obj.getString("isLike");
                    // Only the exact string "1" counts as followed; any other value, including a
                    // missing key (null), takes the not-followed branch.
                    if ("1".equals(isLike)) {
                        isFollow = true;
                        view.isFollow();
                    } else {
                        isFollow = false;
                        view.notFollow();
                    }
                }

                @Override
                public void onObjError() {
                }
            });
        }
    }

    @Override
    public void getVodShare(String serviceId, String bcType) {
        model.getVodShare(serviceId, bcType, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                shareObj = obj;
            }

            @Override
            public void onObjError() {
            }
        });
    }

    @Override
    public ShareUtil createShare(Context context) {
        // Returns null when share data hasn't arrived or its request failed, so callers must
        // handle null.
        if (shareObj == null) {
            return null;
        }
        String title = shareObj.getString("title");
        String desc = shareObj.getString("desc");
        String mainPic = shareObj.getString("mainPic");
        String url = shareObj.getString("url");

        return new ShareUtil(context, title, desc, mainPic, url);
    }

    @Override
    public void clickFollow(String serviceId) {
        if (!UserManager.isLogin()) {
            // Passes 1 here, while toBuy passes 0 to the same call.
            view.toLoginActivity(1);
        } else if (!isFollow) { // 没有关注
            // The toast, icon and flag change before synFollowData is sent and its result is never
            // checked, so local state switches regardless; opr 0 follows and opr 1 unfollows.
            ToastUtil.showNormalShortToast("已关注");
            view.isFollow();
            synFollowData(serviceId, 0);
            isFollow = true;
        } else {
            ToastUtil.showNormalShortToast("取消关注");
            view.notFollow();
            isFollow = false;
            synFollowData(serviceId, 1);
        }
    }

    @Override
    public void turnToTeacher() {
        view.startFragment(EducationFragment.newInstance(vodObj.getString("storeId")));
    }

    @Override
    public void turnToEvaluation() {
        JSONObject jsonService = new JSONObject();
        jsonService.put("serviceId", vodObj.getString("serviceId"));
        // Evaluation and inquiry both send bcType 1 together with the cached serviceId.
        jsonService.put("bcType", 1);
        view.startFragment(ServiceCommentFragment.getInstance(jsonService.toString(), false));
    }

    @Override
    public void turnToInquiry() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bcType", 1);
        jsonObject.put("serviceId", vodObj.getString("serviceId"));
        // bcId is taken from the cached detail's cId field.
        jsonObject.put("bcId", vodObj.getString("cId"));
        view.startFragment(NotesAndAskFragment.getInstance(jsonObject.toString(),false));
    }

    @Override
    public void toBuy(String spuId, String sku) {
        if (!UserManager.isLogin()) {
            // A CanBuyCount of "0" blocks the purchase with a sold-out toast. A missing key makes
            // getString return null rather than "0", so the purchase proceeds to the order page.
            view.toLoginActivity(0);
        } else if ("0".equals(vodObj.getString("CanBuyCount")) ||
                ("0".equals(vodObj.getString("CanBuyCount")))) {
            ToastUtil.showNormalShortToast("课程太火，抢光啦~");
        } else {
            // 跳转到订单填写页面
            view.startFragment(OrderWriteVodFragment.newInstance(spuId, sku));
        }
    }

    /**
     * Fire-and-forget: the model call takes no listener, so the outcome is unseen here.
     */
    private void synFollowData(String id, int opr){
        model.synFollowData(id, opr);
    }

}
