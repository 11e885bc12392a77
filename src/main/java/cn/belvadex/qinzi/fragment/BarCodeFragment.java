package cn.belvadex.qinzi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.web.HomeWebFragment;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;
import com.zxing.encoding.EncodingHandler;

import java.util.HashMap;

/**
 * Shows the user's identity QR code and name. The code is refreshed by a repeating timer and can
 * also be refreshed from the action-bar button.
 */
public class BarCodeFragment extends BaseFragment implements View.OnClickListener {
    private SimpleDraweeView m_bar_code_img_usericon;
    private ImageView m_bar_code_img_usercode;
    private TextView m_bar_code_tv_username;
    private TextView m_bar_code_tv_usercode;
    private String code;
    private Bitmap qrCode;
    private int count = 0;

    private int type;
    private String orderId="";
    private long lastTimeMillis;
    // 每 90 秒刷新一次身份识别码
    private CountDownTimer countTime = new CountDownTimer(Long.MAX_VALUE, 90000) {
        @Override
        public void onTick(long millisUntilFinished) {

            // type 2 fetches a new code on every tick. type 1 shows the code stored in UserManager
            // on the first tick without a request, then fetches on later ticks. Any other type
            // does nothing on ticks.
            if (type==2){
                lastTimeMillis = System.currentTimeMillis();
                UserManager.setTime(String.valueOf(lastTimeMillis));
                getBarCode();
            }else if (type==1 && count==0){
                try {
                    code = UserManager.getCode();
                    // The QR bitmap is 380 pixels square, the same size used in getBarCode.
                    qrCode = EncodingHandler.createQRCode(code, 380);
                    m_bar_code_tv_usercode.post(new Runnable() {
                        @Override
                        public void run() {
                            m_bar_code_tv_usercode.setText(code);
                            m_bar_code_img_usercode.setImageBitmap(qrCode);
                        }
                    });
                    count++;
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }else if (type==1 && count!=0){
            lastTimeMillis = System.currentTimeMillis();
            UserManager.setTime(String.valueOf(lastTimeMillis));
            getBarCode();
        }

        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * timeType becomes type, which selects the tick behaviour. orderId is sent with every refresh
     * request.
     */
    public static BarCodeFragment newInstance(int timeType,String orderId) {
        BarCodeFragment fragment = new BarCodeFragment();
        Bundle bundle =new Bundle();
        bundle.putInt("timeType",timeType);
        bundle.putString("orderId",orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0, so ticks do nothing and orderId stays "".
        if (getArguments()!=null){
            type=getArguments().getInt("timeType");
            orderId=getArguments().getString("orderId");
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bar_code, container, false);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, "身份识别码");
        ImageButton actionbar_back = (ImageButton) view.findViewById(R.id.actionbar_back);
        ImageButton actionbar_message = (ImageButton) view.findViewById(R.id.actionbar_message);
        actionbar_message.setImageResource(R.mipmap.refresh);
        actionbar_message.setVisibility(View.VISIBLE);
        actionbar_message.setOnClickListener(this);
        actionbar_back.setOnClickListener(this);

        m_bar_code_tv_username = (TextView) view.findViewById(R.id.fragment_bar_code_tv_username);
        m_bar_code_img_usericon = (SimpleDraweeView) view.findViewById(R.id.fragment_bar_code_img_usericon);
        m_bar_code_img_usercode = (ImageView) view.findViewById(R.id.fragment_bar_code_img_usercode);
        m_bar_code_tv_usercode = (TextView) view.findViewById(R.id.fragment_bar_code_tv_usercode);

        countTime.start();
        getUserMsg();
    }

    /**
     * 获取客户的基本信息
     */
    private void getUserMsg() {
        showProgressDialog(mContext);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.HOMEFRAGMENT_GETUSERBABYINFO, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                String nickName = obj.getString("nickName");
                String headUrl = obj.getString("headUrl");
                // Requests the head image at 76 by 76.
                m_bar_code_img_usericon.setImageURI(ImageSizeUtils.getImageUrl(headUrl,76,76));
                m_bar_code_tv_username.setText(nickName);
                dismissProgressDialog();

            }

            @Override
            public void onObjError() {
                dismissProgressDialog();
            }
        });
    }
    /**
     * 刷新身份识别码
     */
    private void getBarCode() {
        showProgressDialog(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.BARCODE, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                String code = obj.getString("qrCodeNum");
                // A null or empty code leaves the previous code shown and stored. If encoding
                // fails, qrCode stays null and the image view is cleared.
                if (code!=null && !code.equals("")){
                    UserManager.setCode(code);
                    Bitmap qrCode = null;
                    try {
                        qrCode = EncodingHandler.createQRCode(code, 380);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    m_bar_code_tv_usercode.setText(code);
                    m_bar_code_img_usercode.setImageBitmap(qrCode);
                }

                dismissProgressDialog();
            }

            @Override
            public void onObjError() {
                dismissProgressDialog();
            }

        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_back:
                countTime.cancel();
                // lastTimeMillis is 0 until a tick has fetched a code. Manual refreshes from
                // actionbar_message do not update it.
                HomeWebFragment.setBarCodeTime(lastTimeMillis);
                popBackStack();
                break;

            case R.id.actionbar_message:
                getBarCode();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("身份识别码");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // Cancelling stops further ticks after the page closes. Long.parseLong throws if the
            // stored time is not a number.
            countTime.cancel();
            String time=UserManager.getTime();
            HomeWebFragment.setBarCodeTime(Long.parseLong(time));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("身份识别码");
    }
}
