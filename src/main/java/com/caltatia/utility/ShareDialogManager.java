/*
 * Acts as a single shared controller for bottom popup menus and as the MorePopCall that receives
 * their choices. showShareDialog saves the context, title, description and URL in fields, then
 * shows a MorePopWindow. When the user picks a target, the popup calls thirdSharedInfo, which
 * reads those fields to build ShareSDK parameters for that platform. The fields are overwritten on
 * each show, so a share always uses the most recent showShareDialog values.
 * showReportOrDelExpDialog reuses the same popup field to show a delete page or a report page for
 * an Experience.
 */
package com.caltatia.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.avos.avoscloud.AVUser;
import com.caltatia.config.Constant;
import com.caltatia.data.Experience;
import com.caltatia.module.AppSharedManager;
import com.caltatia.module.listener.ThirdSharedPlatformActionListener;
import com.caltatia.view.customview.share.MorePopCall;
import com.caltatia.view.customview.share.MorePopWindow;

public class ShareDialogManager implements MorePopCall {
    private Context mContext;
    private MorePopWindow mPopupWindow;
    /**
     * These stay empty strings until the first showShareDialog call.
     */
    private String mTitle = "", mDesc = "";
    private String mWebUrl = "";

    private ShareDialogManager() {
    }

    private static class IntanceHolder {
        private static final ShareDialogManager INSTANCE = new ShareDialogManager();
    }

    public static final ShareDialogManager getInstance() {
        return IntanceHolder.INSTANCE;
    }

    /**
     * Saves the share content before showing the popup, because thirdSharedInfo later reads only
     * these fields.
     */
    public void showShareDialog(Context context, View parent, String title, String desc, String webUrl) {
        this.mContext = context;
        mTitle = title;
        mDesc = desc;
        mWebUrl = webUrl;
        mPopupWindow = new MorePopWindow(context, this, 7);
        mPopupWindow.getMorePage(Constant.SHARED_TYPE[0], "");
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    
    private boolean isCurrUserExp(Experience experience) {
        // With no logged-in user the experience counts as someone else's. The comparison needs
        // experience.getUser() to be non-null.
        if (AVUser.getCurrentUser() == null) return false;
        return AVUser.getCurrentUser().getObjectId().equals(experience.getUser().getObjectId());
    }
    
    public void showReportOrDelExpDialog(Context context, View parent, Experience exp) {
        this.mContext = context;
        boolean isCurrUser = isCurrUserExp(exp);
        // 3: delete own experience, 2: report someone else's
        this.mPopupWindow = new MorePopWindow(context, this, isCurrUser ? 3 : 2);
        this.mPopupWindow.setmExp(exp);
        this.mPopupWindow.getMorePage(isCurrUser ? 3 : 2, "");
        this.mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The popup may call these actions, but this manager does nothing for them.
     */
    @Override
    public void publishUserShared() {

    }

    @Override
    public void delUserShared() {

    }
    
    @Override
    public void addBlacklist() {

    }

    @Override
    public void reportByReson(int type) {
    }

    /**
     * 第三方平台分享
     * 
     * @param website
     *            分享平台
     */
    @Override
    public void thirdSharedInfo(int website, int state, String shareType) {
        // Dismisses the popup first, then sends to exactly one platform, chosen only by website.
        // Website SHARED_TO_TYPE[2] uses the Sina image URL and every other value uses the QQ one.
        // A website matching none of SHARED_TO_TYPE[0] to [3] sends nothing.
        try {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }

            String sharedImage = "";
            if (website == Constant.SHARED_TO_TYPE[2]) {
                sharedImage = AppSharedManager.getInstance().getSinaImgUrl();
            } else {
                sharedImage = AppSharedManager.getInstance().getQQImgUrl();
            }
            // One listener instance gets the share callbacks for whichever platform is chosen.
            ThirdSharedPlatformActionListener sharedListener = new ThirdSharedPlatformActionListener();
            if (website == Constant.SHARED_TO_TYPE[0]) {
                // Wechat and WechatMoments take the link through setUrl, while SinaWeibo and QQ
                // take it through setTitleUrl.
                Wechat.ShareParams wParams = new Wechat.ShareParams();
                wParams.setTitle(mTitle);
                wParams.setText(mDesc);
                wParams.setShareType(Platform.SHARE_WEBPAGE);
                wParams.setUrl(mWebUrl);
                wParams.setImageUrl(sharedImage);
                // Uses the context saved by the last show call.
                Platform wechatPlatform = ShareSDK.getPlatform(mContext, Wechat.NAME);
                wechatPlatform.setPlatformActionListener(sharedListener);
                wechatPlatform.share(wParams);
            } else if (website == Constant.SHARED_TO_TYPE[1]) {
                WechatMoments.ShareParams moParams = new WechatMoments.ShareParams();
                moParams.setTitle(mTitle);
                moParams.setText(mDesc);
                moParams.setShareType(Platform.SHARE_WEBPAGE);
                moParams.setUrl(mWebUrl);
                moParams.setImageUrl(sharedImage);
                Platform wechatMomentsPlatform = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
                wechatMomentsPlatform.setPlatformActionListener(sharedListener);
                wechatMomentsPlatform.share(moParams);
            } else if (website == Constant.SHARED_TO_TYPE[2]) {
                SinaWeibo.ShareParams weiboParams = new SinaWeibo.ShareParams();
                weiboParams.setTitle(mTitle);
                weiboParams.setText(mDesc);
                weiboParams.setShareType(Platform.SHARE_WEBPAGE);
                weiboParams.setImageUrl(sharedImage);
                weiboParams.setTitleUrl(mWebUrl);
                Platform sinaWeibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                sinaWeibo.setPlatformActionListener(sharedListener);
                sinaWeibo.share(weiboParams);

            } else if (website == Constant.SHARED_TO_TYPE[3]) {
                QQ.ShareParams params = new QQ.ShareParams();
                params.setTitle(mTitle);
                params.setText(mDesc);
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitleUrl(mWebUrl);
                params.setImageUrl(sharedImage);
                Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                qq.setPlatformActionListener(sharedListener);
                qq.share(params);

            }

        } catch (Exception e) {
            // Errors while building or sending are printed and swallowed, so the popup caller
            // never sees a failure.
            e.printStackTrace();
        }
    }

}
