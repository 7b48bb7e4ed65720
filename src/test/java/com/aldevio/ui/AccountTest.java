package com.aldevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() {
        // The stub server is started once for all tests of the class.
        Steps.server();
    }

    @Test
    public void aWrongPasswordIsRefusedTheRightOneLogsInAndANewNameRegisters() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        DeviceUtils.clearLogin(RuntimeEnvironment.getApplication()); // a guest's Me tab, as after a logout
        // The Me tab is open before logging in, so the test can see it redraw when the login is
        // told.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("TAB_INDEX", 3)).setup().visible().get();
        UCLoginActivty login = Robolectric.buildActivity(UCLoginActivty.class).setup().visible().get();
        Steps.type(login, R.id.login_name, "bob");
        Steps.type(login, R.id.login_password, "wrong-password");
        Steps.tap(login, R.id.login_btn);
        // The refusal shows as a toast; the login screen stays open.
        Steps.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        // assertNotEquals is used because the earlier account may be anything except bob.
        assertNotEquals("bob", prefs.getAccount());

        Steps.type(login, R.id.login_password, "bob12345");
        Steps.tap(login, R.id.login_btn);
        Steps.until(login::isFinishing);
        assertEquals(1, prefs.getLoginState());
        assertEquals("bob", prefs.getAccount());
        // The pause gives the login notice time to reach the Me tab.
        Steps.settle(100);
        // The Me tab redraws when the login is told, with bob's figures (1520 points, 860 gold).
        assertTrue(((TextView) main.findViewById(R.id.score)).getText().toString().endsWith("1520"));
        assertTrue(((TextView) main.findViewById(R.id.goldcoin)).getText().toString().endsWith("860"));

        UcregisterAvtivity register = Robolectric.buildActivity(UcregisterAvtivity.class).setup().visible().get();
        Steps.type(register, R.id.reg_userName, "newcomer");
        Steps.type(register, R.id.reg_userName_psw, "secret99");
        Steps.tap(register, R.id.reg_btn_username);
        Steps.until(register::isFinishing);
        // Registering also logs the new name in.
        assertEquals("newcomer", prefs.getAccount());
    }

    @Test
    public void aPhoneRegistersWithItsCodeAndItsNewNameShowsOnTheMeTab() throws Exception {
        UcregisterAvtivity register = Robolectric.buildActivity(UcregisterAvtivity.class).setup().visible().get();
        Steps.type(register, R.id.reg_tel_numbel, "13800138000");
        Steps.tap(register, R.id.reg_gettel_code);
        // The code is read from the screen's account caption once the server's answer has arrived.
        Steps.until(() -> UcregisterAvtivity.getAccount(register).getCaption() != null);
        Steps.type(register, R.id.reg_tel_code, UcregisterAvtivity.getAccount(register).getCaption());
        Steps.type(register, R.id.reg_tel_psw, "secret99");
        Steps.tap(register, R.id.btn_reg_tel);
        Steps.until(register::isFinishing);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("TAB_INDEX", 3)).setup().visible();
        TextView name = main.get().findViewById(R.id.username);
        assertEquals("13800138000", name.getText().toString());
        // Tapping the head opens the material screen.
        Steps.tap(main.get(), R.id.bg_head);
        // Main is paused and stopped as it would be when another screen covers it, so that restart
        // and resume later redraw it.
        main.pause().stop();
        UcMyMaterialActivity material = Robolectric.buildActivity(UcMyMaterialActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().visible().get();
        // The rename row has to be visible for this account before it can be tapped.
        assertEquals(View.VISIBLE, material.findViewById(R.id.material_rename_layout).getVisibility());
        Steps.tap(material, R.id.material_rename_layout);
        UCResetNameActivity rename = Robolectric.buildActivity(UCResetNameActivity.class,
                shadowOf(material).getNextStartedActivity()).setup().visible().get();
        Steps.type(rename, R.id.new_userName, "phoneuser");
        Steps.settle(1000); // the screen ignores a tap within a second of the clock's start
        Steps.tap(rename, R.id.btn_submit);
        Steps.until(rename::isFinishing);
        // Returning to the Me tab must reload the account name.
        main.restart().resume();
        Steps.settle(200);
        // The same TextView is checked, so the name must be redrawn in place.
        assertEquals("phoneuser", name.getText().toString());
    }
}
