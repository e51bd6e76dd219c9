package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.RegisterItemView;
import com.melvira.dealer.view.VerifyCode;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;

/** Logging in and registering through the app's own screens and requests, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private static Callable<Boolean> answered(final String path, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int n = 0;
                for (ShopServer.Call c : ShopServer.shared().calls()) {
                    if (c.path.equals(path)) n++;
                }
                return n >= count;
            }
        };
    }

    @Test
    public void theRightPasswordLogsInAndStoresTokenAndAudit() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.login_name_edt, "13800000000");
        type(login.getWindow().getDecorView(), R.id.login_password_edt, "123456");
        login.findViewById(R.id.login_confirm_btn).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        String token = SpUtils.getDefault().getString(PrefKeys.token);
        assertNotNull(ShopServer.shared().state().userByToken(token));
        assertEquals("1", SpUtils.getDefault().getString(PrefKeys.audit));
        assertEquals("13800000000", SpUtils.getDefault().getString(PrefKeys.username));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsStored() throws Exception {
        String tokenBefore = SpUtils.getDefault().getString(PrefKeys.token);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.login_name_edt, "13800000000");
        type(login.getWindow().getDecorView(), R.id.login_password_edt, "654321");
        int before = Screens.calls("/login");
        login.findViewById(R.id.login_confirm_btn).performClick();
        Screens.waitFor(answered("/login", before + 1));
        Screens.settle();

        assertEquals(400, ShopServer.shared().calls().get(ShopServer.shared().calls().size() - 1).status);
        assertEquals(tokenBefore, SpUtils.getDefault().getString(PrefKeys.token));
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeringWithTheIssuedSmsCodeCreatesTheAccountAndLogsIn() throws Exception {
        final String mobile = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        RegisterItemView picture = (RegisterItemView) root.findViewById(R.id.register_img_verify);
        type(root.findViewById(R.id.register_username), R.id.register_item_edt, "d" + mobile);
        type(root.findViewById(R.id.register_phone), R.id.register_item_edt, mobile);
        // the user reads the picture code off the screen
        type(picture, R.id.register_item_edt, pictureCode(picture));
        type(root.findViewById(R.id.register_password), R.id.register_item_edt, "abc12345");
        type(root.findViewById(R.id.register_password_again), R.id.register_item_edt, "abc12345");

        root.findViewById(R.id.register_phone_verify).findViewById(R.id.register_item_code_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopServer.shared().lastSmsCode(mobile) != null;
            }
        });
        type(root.findViewById(R.id.register_phone_verify), R.id.register_item_edt, ShopServer.shared().lastSmsCode(mobile));
        root.findViewById(R.id.register_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });

        assertNotNull(ShopServer.shared().state().user(mobile));
        String token = SpUtils.getDefault().getString(PrefKeys.token);
        assertEquals(mobile, ShopServer.shared().state().userByToken(token).mobile);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(CompleteInformationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra(PrefKeys.token));
    }

    private static String pictureCode(RegisterItemView picture) throws Exception {
        VerifyCode view = (VerifyCode) picture.findViewById(R.id.register_item_verify_code);
        Field code = VerifyCode.class.getDeclaredField("code");
        code.setAccessible(true);
        return (String) code.get(view);
    }
}
