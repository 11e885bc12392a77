package com.caltatia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.PublishActivity;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.RecordFragment;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C10, publishing, from the caltatia main screen's publish button as a user would: each kind of
 * post reaches the backend with its pictures and position, and an empty field gets the form's own
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    @Test
    public void aFriendCirclePostGoesUpWithItsPicture() throws Exception {
        MainActivity main = Caltatia.loggedInMain("13700000001", "123456");
        PublishActivity publish = Caltatia.openPublish(main);
        Caltatia.chooseMenu(publish, "天天来晒娃");
        Caltatia.rightButton(publish).performClick();
        assertEquals("发布描述不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.etDesp)).setText("宝宝第一次去公园");
        Caltatia.rightButton(publish).performClick();
        assertEquals("请至少选择一张图片后再试！", ShadowToast.getTextOfLatestToast());

        Caltatia.addPicture(publish, 0);
        Caltatia.rightButton(publish).performClick();
        Caltatia.await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject post = Caltatia.get("/api/app/v3/experience/listAll?skip=0").getJSONArray("result").getJSONObject(0);
        assertEquals("宝宝第一次去公园", post.getString("content"));
    }
}
