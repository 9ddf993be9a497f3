/*
 * Checks three settings screens against the test portal: message switches, bound devices and the
 * Suda password change. setUp signs in and keeps the server's first user object, which the server
 * edits as it answers, so assertions can read the password and receive setting straight from it.
 * Each step waits for a toast or a list count, because the screens talk to the server in the
 * background.
 */
package com.minonix.iportal.my;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.iportal.R;
import com.minonix.iportal.TestSupport;
import com.minonix.iportal.util.PreferenceUtil;
import com.minonix.iportal.view.SwitchButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

import static com.minonix.iportal.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private PortalServer server;
    /**
     * Live server object for the signed-in account; assertions read the server's changes from it.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.portal();
        TestSupport.signIn("2018001", "123456");
        user = ((JSONArray) server.data("users")).getJSONObject(0);
    }

    @Test
    public void msgSwitchesLoadAndSaveEachSetting() throws Exception {
        PreferenceUtil prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // The snsConfig string decides which rows show; with 1 to 4 listed, all four switches are
        // present.
        prefs.savePersistSys("snsConfig", ",1,2,3,4,");
        MsgSettingActivity a = Robolectric.setupActivity(MsgSettingActivity.class);
        SwitchButton[] sw = {a.findViewById(R.id.slipBtn_msg), a.findViewById(R.id.slipBtn_email),
                a.findViewById(R.id.msg_exit_slipBtn), a.findViewById(R.id.msg_voice_slipBtn)};
        // Seed: receives strangers' messages (receiveConfig 0), e-mail on, push on, voice off.
        await(() -> sw[1].isChecked() && sw[2].isChecked());
        // Receive config 0 shows as receiving strangers' messages.
        assertEquals("接收陌生人消息", ((TextView) a.findViewById(R.id.setting_msg)).getText().toString());
        assertTrue(sw[0].isChecked());
        assertFalse(sw[3].isChecked());
        int toasts = ShadowToast.shownToastCount();
        // Each tap waits for its own toast before the next, so the four saves run one after
        // another, and the count ending four higher shows one toast per save.
        for (int i = 0; i < 4; i++) {
            final int saved = toasts + i + 1;
            sw[i].performClick();
            await(() -> ShadowToast.shownToastCount() == saved);
        }
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        // Every switch has flipped: receiveConfig 0 to 1, e-mail and push 1 to 0, voice 0 to 1,
        // both on the server and locally.
        JSONObject msg = ((JSONObject) server.data("setting")).getJSONObject("msgConfig").getJSONObject("2018001");
        assertEquals("1", user.getString("receiveConfig"));
        assertEquals("0", msg.getString("emailWarn"));
        assertEquals("0", msg.getString("isReceivePushMsg"));
        assertEquals("1", msg.getString("isVoiceAlert"));
        // The local copies go to the per-user file persist_user_1001 and to the stored login_user
        // JSON.
        SharedPreferences mine = a.getSharedPreferences("persist_user_1001", 0);
        assertEquals("0", mine.getString("receiveEmailConfig", null));
        assertEquals("0", mine.getString("exitIsReceiveMsg", null));
        assertEquals("1", mine.getString("msgVoiceConfig", null));
        assertEquals("1", new JSONObject(prefs.queryPersistSysString("login_user")).getString("receiveConfig"));

        // With only 3 in snsConfig, just the voice row shows.
        prefs.savePersistSys("snsConfig", ",3,");
        a = Robolectric.setupActivity(MsgSettingActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.rece_msg_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rece_email_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.msg_exit_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.msg_voice_layout).getVisibility());
    }

    @Test
    public void devicesListValidOnesAndUnbindAnother() throws Exception {
        DeviceBindManageActivity a = Robolectric.setupActivity(DeviceBindManageActivity.class);
        RecyclerView list = a.findViewById(R.id.device_recycler);
        // Waits for both the adapter count and the laid-out rows, since rows are then read by
        // child index.
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("张明的平板", text(list, 0, R.id.item_user_device_name));
        assertEquals("未知", text(list, 1, R.id.item_user_device_name));
        // Row 2 shows a state label in place of the unbind button, unlike row 0.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_user_device_state).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.item_user_device_op).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_user_device_state).getVisibility());

        // Unbinding the tablet; the tap on the next row while that request runs is ignored.
        list.getChildAt(0).findViewById(R.id.item_user_device_op).performClick();
        // This second tap comes before the first request ends, and the 未知 device is expected to
        // stay bound.
        list.getChildAt(1).findViewById(R.id.item_user_device_op).performClick();
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("未知", text(list, 0, R.id.item_user_device_name));
        JSONArray left = ((JSONObject) server.data("setting")).getJSONObject("devices").getJSONArray("2018001");
        // The server still holds three devices after one unbind while the screen shows two, so the
        // screen leaves out at least one record; ids 12 and 13 come first.
        assertEquals(3, left.length());
        assertEquals("12", left.getJSONObject(0).getString("id"));
        assertEquals("13", left.getJSONObject(1).getString("id"));
    }

    @Test
    public void sudaPasswordChange() throws Exception {
        SudaChangePswActivity a = Robolectric.setupActivity(SudaChangePswActivity.class);
        fill(a, "123456", "newpass", "other");
        // A mismatched repeat is refused with a toast.
        assertEquals("新密码输入前后不一致", ShadowToast.getTextOfLatestToast());
        fill(a, "wrong", "newpass", "newpass");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A wrong old password leaves the server's password unchanged and the screen open.
        assertEquals("123456", user.getString("password"));
        fill(a, "123456", "newpass", "newpass");
        // Only a matching pair with the right old password finishes the screen and changes the
        // server's password.
        assertTrue(a.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass", user.getString("password"));
    }

    private static String text(RecyclerView list, int row, int id) {
        return TestSupport.text(list.getChildAt(row), id);
    }

    /**
     * Fills the three fields, taps upload and waits until a new toast shows, so the caller can
     * read that toast as the outcome.
     */
    private static void fill(SudaChangePswActivity a, String old, String pass, String again) throws Exception {
        ((EditText) a.findViewById(R.id.password_old)).setText(old);
        ((EditText) a.findViewById(R.id.password_new)).setText(pass);
        ((EditText) a.findViewById(R.id.password_new_again)).setText(again);
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.upload).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
    }
}
