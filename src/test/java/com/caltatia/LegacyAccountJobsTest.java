/*
 * Starts each older account activity from an explicit intent, fills it the way a user would, and
 * waits until it finishes. It then checks the outcome in the saved preferences, on the AVOS
 * store's current user, in the chat manager's current user and in server records read back through
 * AccountJobsTest helpers. host() builds an activity and flushes the main looper, and pickPhoto()
 * answers the photo dialog's gallery flow. uploaded() puts a picture on the upload server, and
 * followees() counts follows on the store. Each test waits on activity.isFinishing or on a toast,
 * because every flow completes asynchronously.
 */
package com.caltatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.business.BusinessInterface;
import com.caltatia.pic.PhotoManagerActivity;
import com.caltatia.service.Application;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.view.activity.ExpertRegisterdActivity;
import com.caltatia.view.activity.LoginActivity;
import com.caltatia.view.activity.MainActivity;
import com.caltatia.view.activity.RecommendUserActivity;
import com.caltatia.view.activity.RefactorRegisterActivity;
import com.caltatia.view.activity.RegisterActivity;
import com.caltatia.view.activity.ThirdLoginCompletionActivity;
import com.caltatia.view.activity.ThirdLoginFillDataActivity;
import com.easemob.chat.EMChatManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.belvadex.qinzi.R;
import cn.sharesdk.tencent.qq.QQ;

import static com.caltatia.AccountJobsTest.await;
import static com.caltatia.AccountJobsTest.call;
import static com.caltatia.AccountJobsTest.next;
import static com.caltatia.AccountJobsTest.open;
import static com.caltatia.AccountJobsTest.registered;
import static com.caltatia.AccountJobsTest.serverUser;
import static com.caltatia.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The caltatia account activities nothing in the app opens, each started by the host as a new
 * user would meet it: the older log-in (with the chat log-in and the push binding), the
 * register on the AVOS store and the recommended users it leads to, a third-party account
 * completed with a name, the register on the server with an avatar, a third-party user of the
 * store completing his profile, an expert's application.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountJobsTest {

    @Test
    public void theOlderLogInLogsTheUserIntoTheAppTheChatAndThePush() {
        // The account is registered before the form is filled, so the log-in form works on a user
        // that already exists.
        String userId = registered("13900001341", "secret1").getString("objectId");
        LoginActivity login = host(LoginActivity.class);
        type(login, R.id.login_telephone, "13900001341");
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        await(login::isFinishing);

        // Result code 100 is what the log-in screen finishes with on success. The same value is
        // checked after the server register further down.
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals(userId, BabyUserManager.getUserID(login));
        assertEquals("13900001341", BabyUserManager.getPhone(login));
        // Only the identity is kept in the "babyuser" preferences; the log-in leaves no "pwd"
        // entry.
        assertFalse(login.getSharedPreferences("babyuser", Context.MODE_PRIVATE).contains("pwd")); // the password is not kept
        // The chat log-in uses the app's user id as its chat user.
        assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void registerOnTheStoreLogsTheNewUserInAndRecommendsUsersToFollow() {
        // An expert, with membership "1", is signed up straight on the store. The store session is
        // then logged out, so the register screen starts without a current user. The
        // recommendation list is later expected to hold exactly one entry.
        AvosUser expert = new AvosUser();
        expert.setUsername("辅食专家");
        expert.setPassword("secret1");
        expert.setMobilePhoneNumber("13900001342");
        expert.put("membership", "1");
        final boolean[] signedUp = new boolean[1];
        expert.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                signedUp[0] = e == null;
            }
        });
        await(() -> signedUp[0]);
        AVUser.logOut();

        RegisterActivity register = host(RegisterActivity.class);
        type(register, R.id.editTextPhone, "13900001343");
        type(register, R.id.editTextPassword, "secret1");
        type(register, R.id.editTextNickname, "新手妈妈");
        // The pregnancy-stage choice is clicked before the submit button.
        register.findViewById(R.id.imageViewpregnant).performClick();
        register.findViewById(R.id.buttonRightAction).performClick();
        await(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新手妈妈", AVUser.getCurrentUser().getUsername());

        RecommendUserActivity recommend = open(register, RecommendUserActivity.class);
        ListView users = (ListView) recommend.findViewById(R.id.lvExpertUsers);
        await(() -> users.getAdapter().getCount() > 0);
        assertEquals(1, users.getAdapter().getCount());
        // The row is built straight from the adapter, outside any layout pass, so its follow
        // button can be clicked. The test then polls the store until the new user's followee count
        // reaches 1.
        android.view.View row = users.getAdapter().getView(0, null, users);
        row.findViewById(R.id.view_commonexpuser_item_follow).performClick();
        await(() -> followees(AVUser.getCurrentUser().getObjectId()) == 1);

        recommend.findViewById(R.id.tvFinish).performClick();
        assertEquals(MainActivity.class.getName(), next(recommend).getComponent().getClassName());
    }

    @Test
    public void aThirdPartyAccountCompletedWithANameRegistersBindsAndLogsIntoTheChat() {
        // The third-party id, the display name, an empty avatar and the auth data arrive only as
        // extras. The name field is checked to be prefilled from third_name.
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", ThirdLoginFillDataActivity.class.getName())
                .putExtra("third_type", "Wechat").putExtra("third_id", "wx_fill_1344").putExtra("third_name", "微信用户1344")
                .putExtra("third_headicon", "").putExtra("third_auth_data", "{\"openid\":\"wx_fill_1344\"}");
        ThirdLoginFillDataActivity fill = Robolectric.buildActivity(ThirdLoginFillDataActivity.class, intent).setup().get();
        assertEquals("微信用户1344", AccountJobsTest.text(fill, R.id.etUserName));
        fill.findViewById(R.id.actionbar_finish).performClick();
        await(fill::isFinishing);

        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // Result code 500 marks this third-party path, unlike the 100 of the password log-in.
        assertEquals(500, shadowOf(fill).getResultCode());
        String userId = BabyUserManager.getUserID(fill);
        assertEquals("微信用户1344", serverUser(userId).getString("username"));
        assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void registerWithAnAvatarOnTheServerLogsTheNewUserIn() throws Exception {
        RefactorRegisterActivity register = host(RefactorRegisterActivity.class);
        type(register, R.id.et_setting_username, "小葡萄妈");
        type(register, R.id.et_setting_phone, "13900001345");
        type(register, R.id.et_setting_password, "secret1");
        // Clicking the avatar opens the photo dialog that pickPhoto answers. The upload toast must
        // appear before submitting, so the saved iconUrl already points at the uploaded file.
        register.findViewById(R.id.settings_update_icon_riv).performClick();
        pickPhoto(register, "face.png");
        await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The finish button sits in the action bar's custom view, not in the activity's content
        // view.
        register.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
        await(register::isFinishing);
        assertEquals(100, shadowOf(register).getResultCode());
        assertEquals(MainActivity.class.getName(), next(register).getComponent().getClassName());
        JSONObject saved = serverUser(BabyUserManager.getUserID(register));
        assertEquals("小葡萄妈", saved.getString("username"));
        assertEquals("13900001345", saved.getString("mobilePhoneNumber"));
        assertTrue(saved.getString("iconUrl").startsWith("http://files.example/stub/files/"));
    }

    @Test
    public void aThirdPartyUserOfTheStoreCompletesHisProfileAndIsRecommendedUsers() throws Exception {
        // Authorising the platform posts its callbacks to the main looper, which idle() runs.
        // Business 257 with third_site then logs that platform's user into the store, and the test
        // waits until the store has a current user.
        new QQ(RuntimeEnvironment.getApplication()).authorize();
        shadowOf(Looper.getMainLooper()).idle();
        BusinessInterface login = Application.getBusinessFactory().getBusiness(257);
        login.setParameters("third_site", QQ.NAME);
        login.doBusiness();
        await(() -> AVUser.getCurrentUser() != null);
        String icon = uploaded("qq-face.png");

        // The completion screen takes the uploaded icon, a default name, the platform name and the
        // store user's objectId as extras. The nickname typed afterwards replaces the default
        // name.
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", ThirdLoginCompletionActivity.class.getName())
                .putExtra("intent_forward_user_icon", icon).putExtra("user_name", "QQ用户")
                .putExtra("intent_forward_user_thirdType", QQ.NAME).putExtra("intent_forward_user_id", AVUser.getCurrentUser().getObjectId());
        ThirdLoginCompletionActivity completion = Robolectric.buildActivity(ThirdLoginCompletionActivity.class, intent).setup().get();
        type(completion, R.id.editTextNickname, "QQ小满妈");
        completion.findViewById(R.id.buttonRightAction).performClick();
        await(completion::isFinishing);

        assertEquals(RecommendUserActivity.class.getName(), next(completion).getComponent().getClassName());
        assertEquals("QQ小满妈", AVUser.getCurrentUser().getUsername());
        assertEquals(icon, AVUser.getCurrentUser().getString("iconUrl"));
    }

    @Test
    public void anExpertApplicationIsSentAndWaitsForConfirmation() {
        ExpertRegisterdActivity expert = host(ExpertRegisterdActivity.class);
        type(expert, R.id.et_setting_username, "营养师小林");
        type(expert, R.id.et_setting_phone, "13900001346");
        type(expert, R.id.et_setting_password, "secret1");
        type(expert, R.id.et_position, "营养师");
        expert.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
        // The application ends in a confirmation dialog. The wait checks both that a dialog exists
        // and that it has the confirm button, since the latest dialog may be a different one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qinzi_widget_dialog_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.qinzi_widget_dialog_confirm).performClick();
        assertTrue(expert.isFinishing());

        // The application is checked on the server by asking whether the phone now exists.
        JSONObject applied = call("https://appapi.example/service/api/user/mobileExists", "mobile", "13900001346");
        assertTrue(applied.getBooleanValue("exists"));
    }

    @Test
    public void anExpertsCertificatePickedBeforeAnyAvatarIsUploaded() throws Exception {
        ExpertRegisterdActivity expert = host(ExpertRegisterdActivity.class);
        // The certificate slot is picked on a fresh form, with no avatar chosen first; the upload
        // toast alone shows it went through.
        expert.findViewById(R.id.certificate_layout_1).performClick();
        pickPhoto(expert, "certificate.png");
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The activity started by the host by explicit intent.
     */
    static <T extends Activity> T host(Class<T> type) {
        // setup() runs create, start and resume. Idling the main looper then runs whatever those
        // steps posted, so the views are ready before a test types into them.
        Intent intent = new Intent().setClassName("cn.belvadex.qinzi", type.getName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The photo dialog's gallery choice, the picker and the preview answering with a picture of
     * that name.
     */
    private static void pickPhoto(Activity host, String name) throws Exception {
        // A picture file is made in the cache dir under the given name, and its path is what both
        // answers below carry.
        String photo = Caltatia.picture(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Relies on the photo dialog being the latest dialog, so the caller must have clicked the
        // view that opens it first.
        ShadowDialog.getLatestDialog().findViewById(R.id.fch_photo).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        // Order matters: the preview is only started after the picker's RESULT_PICKED answer, so
        // the second getNextStartedActivityForResult finds it. The preview is answered with 888
        // and the same path.
        shadowOf(host).receiveResult(picker, PhotoManagerActivity.RESULT_PICKED, new Intent().putExtra("data", photo));
        Intent preview = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(preview, 888, new Intent().putExtra("data", photo));
    }

    /**
     * The address of a picture put on the upload server, as a platform's avatar is served.
     */
    static String uploaded(String name) throws Exception {
        File picture = new File(Caltatia.picture(RuntimeEnvironment.getApplication().getCacheDir(), name));
        // The token endpoint gives both the upload token and the domain the files are served from.
        // The returned address is that domain followed by the key the upload reports.
        JSONObject token = call("http://api.example/api/app/v2/file/token");
        final String[] key = new String[1];
        // The upload is asynchronous. Only the key passed to the completion handler is kept, and
        // the test waits until it is set.
        new UploadManager().put(picture, name, token.getString("uptoken"), new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, org.json.JSONObject response) {
                key[0] = k;
            }
        }, null);
        await(() -> key[0] != null);
        return token.getString("domain") + key[0];
    }

    /**
     * How many users the user follows on the AVOS store.
     */
    static int followees(String userId) {
        try {
            // A failed count query is rethrown as an AssertionError, so a polling await fails the
            // test instead of the checked exception escaping.
            return AVUser.followeeQuery(userId, AVUser.class).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
