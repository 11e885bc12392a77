/*
 * Builds the password recovery activity directly with Robolectric and fills its phone, SMS code
 * and password fields. The first test makes a user through Session, clears the stored login so the
 * activity starts logged out, then resets the password and checks the result in three places: the
 * stored user, the opened MainActivity and a fresh backend login. The second test uses a phone
 * that has no account.
 */
package cn.belvadex.qinzi;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.belvadex.qinzi.activity.FindBackPasswordActivity;
import cn.belvadex.qinzi.activity.MainActivity;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.fragment.GoodsFragment;

import static cn.belvadex.qinzi.MineScreensTest.click;
import static cn.belvadex.qinzi.MineScreensTest.smsCode;
import static cn.belvadex.qinzi.MineScreensTest.started;
import static cn.belvadex.qinzi.MineScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Password recovery, which no screen of the app opens: the host starts it by explicit intent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aNewPasswordBySmsCodeLogsTheUserIn() throws Exception {
        String phone = "13800003001";
        // The objectId returned by the login is the account's identity, compared after the reset.
        String objectId = Session.login(phone).getString("objectId");
        // Both the stored user and the login state are cleared, so a logged-in user afterwards can
        // only come from the recovery.
        UserManager.clearUser(RuntimeEnvironment.getApplication());
        UserManager.clearLogin();

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FindBackPasswordActivity.class.getName());
        FindBackPasswordActivity find = Robolectric.buildActivity(FindBackPasswordActivity.class, intent).setup().get();
        assertEquals("找回密码", ((TextView) find.findViewById(R.id.actionbar_title)).getText().toString());
        ((EditText) find.findViewById(R.id.phone)).setText(phone);
        // The code must be requested first; smsCode then reads the code the backend issued to this
        // phone.
        click(find.findViewById(R.id.send_cond));
        ((EditText) find.findViewById(R.id.msm_code)).setText(smsCode(phone));
        ((EditText) find.findViewById(R.id.password1)).setText("qinzi2024");
        ((EditText) find.findViewById(R.id.password2)).setText("qinzi2024");
        click(find.findViewById(R.id.save_login));

        // On success the recovery activity finishes itself and starts MainActivity.
        assertTrue(find.isFinishing());
        // The stored user is the same account the phone registered, not a new one.
        assertEquals(objectId, UserManager.getUserObj().getString("objectId"));
        // MainActivity opens logged in: the mine tab shows the user.
        MainActivity main = started(find, MainActivity.class);
        click(main.findViewById(R.id.tab_mine));
        assertEquals("小宝", text(main.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getName()).getView(), R.id.txt_username));
        // The new password logs the phone in.
        assertEquals(objectId, Session.post(ConfigUrls.LOGIN_ACTIVITY_USERLOGIN, "phoneNum", phone, "password", "qinzi2024").getString("objectId"));
    }

    @Test
    public void aPhoneWithNoUserGetsNoCodeAndTheSendButtonStaysFree() {
        // Nothing is logged in or registered here, so the backend knows no user for this phone.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FindBackPasswordActivity.class.getName());
        FindBackPasswordActivity find = Robolectric.buildActivity(FindBackPasswordActivity.class, intent).setup().get();
        TextView send = (TextView) find.findViewById(R.id.send_cond);
        ((EditText) find.findViewById(R.id.phone)).setText("13800003009");
        click(send);
        // The button keeps its default label and stays clickable, so no countdown was started for
        // the refused phone.
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }
}
