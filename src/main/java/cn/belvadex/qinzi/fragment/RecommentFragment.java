/*
 * Shows a share panel whose icons publish a fixed text and image through ShareSDK to Sina Weibo,
 * WeChat, WeChat Moments or QZone. Each icon click builds a fresh ShareParams, fetches the
 * platform by name, registers this fragment as the platform's action listener and calls share. The
 * cancel button, or a tap on the background above the inner panel, pops the fragment off the back
 * stack.
 */
package cn.belvadex.qinzi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lsqboy.autolayout.AutoRelativeLayout;

import java.util.HashMap;

public class RecommentFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,PlatformActionListener {
    private ImageView iv_sina_share,iv_wechat_share,iv_pengyouquan_share,iv_qq_share;
    private TextView cancel_share;
    private AutoRelativeLayout rl_recomment;
    /**
     * Rebuilt on every share click, so it holds only the parameters of the latest share.
     */
    private Platform.ShareParams sp;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recomment, container,false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        iv_sina_share= (ImageView) view.findViewById(R.id.iv_sina_share);
        iv_wechat_share= (ImageView) view.findViewById(R.id.iv_wechat_share);
        iv_pengyouquan_share= (ImageView) view.findViewById(R.id.iv_pengyouquan_share);
        iv_qq_share= (ImageView) view.findViewById(R.id.iv_qq_share);
        cancel_share= (TextView) view.findViewById(R.id.cancel_share);
        rl_recomment= (AutoRelativeLayout) view.findViewById(R.id.rl_recomment);
        iv_sina_share.setOnClickListener(this);
        iv_wechat_share.setOnClickListener(this);
        iv_pengyouquan_share.setOnClickListener(this);
        iv_qq_share.setOnClickListener(this);
        cancel_share.setOnClickListener(this);
        rl_recomment.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sina_share:
                // Weibo receives only text and an image.
                sp = new Platform.ShareParams();
                sp.setText("我是分享文本，啦啦啦~http://share.example/");
                sp.setImageUrl("http://images.example/CYSJ_02.jpg");

                Platform sinaWeibo  = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaWeibo.setPlatformActionListener(this);
                sinaWeibo.share(sp);
                break;
            case R.id.iv_wechat_share:

                sp = new Platform.ShareParams();
                // WeChat and Moments both share as a web page with a title, text, image and target
                // URL; the two cases differ only in the platform they fetch.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle("我是分享标题");
				sp.setText("我是分享文本，啦啦啦~http://share.example/");
				sp.setImageUrl("http://images.example/CYSJ_02.jpg");
                sp.setUrl("http://sharesdk.cn");
                Platform wechat  = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this);
                wechat.share(sp);
                break;
            case R.id.iv_pengyouquan_share:
                sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle("我是分享标题");
				sp.setText("我是分享文本，啦啦啦~http://share.example/");
				sp.setImageUrl("http://images.example/CYSJ_02.jpg");
                sp.setUrl("http://sharesdk.cn");
                Platform wechatmoments  = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatmoments.setPlatformActionListener(this);
                wechatmoments.share(sp);
                break;
            case R.id.iv_qq_share:
                // QZone sets no share type and uses a title link through setTitleUrl instead of
                // setUrl.
                sp = new Platform.ShareParams();

				sp.setTitle("我是分享标题");
				sp.setText("我是分享文本，啦啦啦~http://share.example/");
				sp.setImageUrl("http://images.example/CYSJ_02.jpg");
				sp.setTitleUrl("http://www.baidu.com");
				Platform qq = ShareSDK.getPlatform(QZone.NAME);
				qq.setPlatformActionListener(this);
				qq.share(sp);
                break;
            case R.id.cancel_share:
                popBackStack();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
       // Takes the top edge of the inner panel ll_recomment; a touch with a smaller y lies above
       // the panel.
       int height =rl_recomment.findViewById(R.id.ll_recomment).getTop();
        // Only a finger lift above the panel closes it. For example, a release at y=120 with the
        // panel top at 400 pops the fragment, while a release at 500 does nothing.
        if(event.getAction()== MotionEvent.ACTION_UP&&event.getY()<height){
            popBackStack();
        }
        // Returning true for every event, ACTION_DOWN included, is what lets the listener receive
        // the later ACTION_UP of the same gesture.
        return true;
    }

    /**
     * ShareSDK reports each share's outcome to these three callbacks, and they take no action.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
