/*
 * Drives the dealer app's account screens against the shared ShopServer: login with a right and a
 * wrong password, registration and password recovery with SMS codes read back from the server, the
 * certification form with picture uploads, and re-login after a session expires. Each test builds
 * screens with Robolectric, types into them and clicks, then waits until a screen finishes or the
 * server has answered a path a given number of times. Call counts are read before each action,
 * because the server's log spans the whole run. Server-side fields are read under the ShopState
 * lock.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.CompleteInformationItemVIew;
import com.melvira.dealer.view.RegisterItemView;
import com.melvira.dealer.view.VerifyCode;
import com.melvira.dealer.view.popup.NotPassTipDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Logging in and registering through the app's own screens and requests, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /**
     * Sets the text of the EditText with this id under parent; it throws if that id is missing or
     * is not an EditText.
     */
    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Logs in from the login screen with password 123456; the screen, once it has finished. */
    static LoginActivity logIn(String mobile) throws Exception {
        // setup brings the screen to resumed and visible, so the clicks below reach views that
        // have been laid out.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.login_name_edt, mobile);
        type(login.getWindow().getDecorView(), R.id.login_password_edt, "123456");
        login.findViewById(R.id.login_confirm_btn).performClick();
        // Finishing is the only success this wait sees, so a login that never finishes ends in
        // waitFor's 15-second timeout.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return login;
    }

    @Test
    public void theRightPasswordLogsInAndStoresTokenAndAudit() throws Exception {
        LoginActivity login = logIn("13800000000");

        String token = SpUtils.getDefault().getString(PrefKeys.token);
        // The token must name a live session on the server, not just any stored string.
        assertNotNull(ShopServer.shared().state().userByToken(token));
        // The seed account's stored audit is "1", and the next assertion shows that this value
        // leads on to MainActivity.
        assertEquals("1", SpUtils.getDefault().getString(PrefKeys.audit));
        assertEquals("13800000000", SpUtils.getDefault().getString(PrefKeys.username));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsStored() throws Exception {
        // Read before the attempt so the check below proves the refused login left the earlier
        // value alone, even if it is null.
        String tokenBefore = SpUtils.getDefault().getString(PrefKeys.token);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.login_name_edt, "13800000000");
        type(login.getWindow().getDecorView(), R.id.login_password_edt, "654321");
        // The call log is shared by the whole run, so the wait counts from the calls already made.
        int before = Screens.calls("/login");
        login.findViewById(R.id.login_confirm_btn).performClick();
        // A refused login never finishes the screen, so the test waits for the server's answer
        // instead; waitForCall then settles the looper so the app has handled that answer.
        Screens.waitForCall("/login", before + 1);

        // The status of the newest logged call, which is expected to be this login's.
        assertEquals(400, ShopServer.shared().calls().get(ShopServer.shared().calls().size() - 1).status);
        assertEquals(tokenBefore, SpUtils.getDefault().getString(PrefKeys.token));
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeringWithTheIssuedSmsCodeCreatesTheAccountAndLogsIn() throws Exception {
        // The mobile is 139 plus the first eight digits of System.nanoTime, for example
        // 123456789012345 gives 13912345678. The substring throws if nanoTime has fewer than eight
        // digits.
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

        // The phone row's code button asks the server to send an SMS code, which lastSmsCode then
        // returns.
        root.findViewById(R.id.register_phone_verify).findViewById(R.id.register_item_code_tv).performClick();
        // The request goes out on another thread, so the test polls until the server has recorded
        // a code.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopServer.shared().lastSmsCode(mobile) != null;
            }
        });
        type(root.findViewById(R.id.register_phone_verify), R.id.register_item_edt, ShopServer.shared().lastSmsCode(mobile));
        // Submits the form; success shows only as the screen finishing.
        root.findViewById(R.id.register_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });

        // The account now exists and the stored token belongs to its session, so registering also
        // logged the user in.
        assertNotNull(ShopServer.shared().state().user(mobile));
        String token = SpUtils.getDefault().getString(PrefKeys.token);
        assertEquals(mobile, ShopServer.shared().state().userByToken(token).mobile);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(CompleteInformationActivity.class.getName(), next.getComponent().getClassName());
        // Registration continues to the certification form and hands the token on as an intent
        // extra.
        assertTrue(next.hasExtra(PrefKeys.token));
    }

    /**
     * Adds an account with password 123456 directly to ShopState under its lock; the mobile is 137
     * plus eight digits of nanoTime, and audit is set to the value given.
     */
    private static ShopState.User newUser(String audit) {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            String mobile = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
            ShopState.User u = state.addUser("u" + mobile, mobile, "123456");
            u.audit = audit;
            return u;
        }
    }

    /**
     * Builds and sets up the activity an intent names, so that a screen started by another screen
     * can be continued.
     */
    private static Activity open(Intent intent) {
        return (Activity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    /**
     * The cast is unchecked because Class.forName returns Class<?>; a class name that cannot be
     * loaded fails the test as an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPasswordRecoveredBySmsIsTheNewPassword() throws Exception {
        final ShopState.User user = newUser("1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password_tv).performClick();
        // The forgot-password link starts the recovery screen, which the test opens from the
        // recorded intent.
        final Activity find = open(shadowOf(login).getNextStartedActivity());
        View phone = find.findViewById(R.id.phone_number);
        RegisterItemView picture = (RegisterItemView) find.findViewById(R.id.picture_vreify_code);
        type(phone, R.id.register_item_edt, user.mobile);
        type(picture, R.id.register_item_edt, pictureCode(picture));
        phone.findViewById(R.id.register_item_code_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopServer.shared().lastSmsCode(user.mobile) != null;
            }
        });
        // The SMS code goes into its own row, phone_vreify_code, not into the phone row whose
        // button sent it.
        type(find.findViewById(R.id.phone_vreify_code), R.id.register_item_edt, ShopServer.shared().lastSmsCode(user.mobile));
        find.findViewById(R.id.find_password_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find.isFinishing();
            }
        });

        Intent next = shadowOf(find).getNextStartedActivity();
        // Recovery hands on to SetupPasswordActivity, where the new password is typed twice.
        assertEquals(SetupPasswordActivity.class.getName(), next.getComponent().getClassName());
        final Activity setup = open(next);
        type(setup.findViewById(R.id.setup_password_item), R.id.register_item_edt, "newpass88");
        type(setup.findViewById(R.id.setup_password_again_item), R.id.register_item_edt, "newpass88");
        setup.findViewById(R.id.setup_password_confirm_btn).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setup.isFinishing();
            }
        });
        // The server writes user.password, so it is read under the same state lock the helpers
        // use.
        synchronized (ShopServer.shared().state()) {
            assertEquals("newpass88", user.password);
        }
    }

    @Test
    public void aLoginWaitingForItsAuditLandsOnTheWaitingScreen() throws Exception {
        // With audit "0", login goes to WaitAuditActivity instead; opening that screen checks that
        // it sets up without failing.
        ShopState.User user = newUser("0");
        LoginActivity login = logIn(user.mobile);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WaitAuditActivity.class.getName(), next.getComponent().getClassName());
        open(next);
    }

    private static String galleryPicture(String name) throws Exception {
        // A 64-by-48 PNG of one colour in the cache folder, returned as an absolute path the way a
        // gallery pick lists it.
        return Screens.picture(name + ".png", 64, 48, Color.rgb(40, 120, 200)).getAbsolutePath();
    }

    /** Taps the picture, picks a gallery photo and waits for its upload. */
    private static void pickPicture(Activity form, int id) throws Exception {
        form.findViewById(id).performClick();
        // The tap started a picker for a result, and its request intent is needed to send that
        // result back.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        // Naming each file after the view id, as cert plus the id, keeps the pictures from
        // overwriting one another.
        picked.add(galleryPicture("cert" + id));
        int uploads = Screens.calls("/upload");
        // Answers the picker with RESULT_OK and one path under intent_img_list_select; the form
        // then uploads it, and the wait below counts that upload.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked));
        Screens.waitForCall("/upload", uploads + 1);
    }

    /**
     * Logs the user in directly through the server state, skipping the login screen, then opens
     * the form with the audit value passed under the auditLegacy key.
     */
    private static Activity certificationForm(ShopState.User user, String audit) {
        Screens.logIn(user.mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteInformationActivity.class);
        intent.putExtra(PrefKeys.auditLegacy, audit);
        return open(intent);
    }

    private static EditText item(Activity form, int id) {
        // The edit box inside a CompleteInformationItemVIew row.
        return ((CompleteInformationItemVIew) form.findViewById(id)).getEdt();
    }

    @Test
    public void theCertificationWithItsPicturesIsSubmittedForReview() throws Exception {
        ShopState.User user = newUser("4");
        Activity form = certificationForm(user, "4");
        // Fills all six picture slots in turn, letting each upload finish before the next tap so
        // the upload counts stay exact.
        for (int id : new int[]{R.id.pick_photo_iv_up, R.id.pick_photo_iv_down, R.id.pick_photo_id_card,
                R.id.pick_photo_dianneitu, R.id.pick_photo_mingpian, R.id.pick_photo_erweima}) {
            pickPicture(form, id);
        }
        item(form, R.id.company_name).setText("华灯照明");
        item(form, R.id.company_contacts).setText("李华");
        item(form, R.id.year_saleroom).setText("120");
        ((EditText) form.findViewById(R.id.info_address_edt)).setText("灯饰路1号");
        // Tapping the address label opens a dialog, and its button showing 确定 is clicked to
        // confirm it.
        form.findViewById(R.id.info_address_tv).performClick();
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        int submits = Screens.calls("/register/authData");
        form.findViewById(R.id.confirm_audit_tv).performClick();
        Screens.waitForCall("/register/authData", submits + 1);

        synchronized (ShopServer.shared().state()) {
            // Submitting puts the account back to audit "0" and stores the form's fields under the
            // server's cert keys.
            assertEquals("0", user.audit);
            assertEquals("华灯照明", user.cert.get("entityName"));
            assertEquals("李华", user.cert.get("contactName"));
            // The qr_code_img entry must name a file the server received through /upload.
            assertTrue(ShopServer.shared().state().uploads.containsKey(user.cert.get("qr_code_img")));
        }
        assertEquals(WaitAuditActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedCertificationIsShownAndResubmittedWithANewPicture() throws Exception {
        ShopState.User user = newUser("2");
        synchronized (ShopServer.shared().state()) {
            // Copies the seed dealer's certification so that the refused account has data for the
            // form to load, along with a refusal message.
            user.cert = new LinkedHashMap<>(ShopServer.shared().state().user("13800000000").cert);
            user.message = "营业执照不清晰";
        }
        int loads = Screens.calls("/register/findData");
        Activity form = certificationForm(user, "2");
        // The form loads the stored certification through /register/findData, and the settle
        // inside waitForCall lets the fields fill before they are read.
        Screens.waitForCall("/register/findData", loads + 1);
        EditText name = item(form, R.id.company_name);
        // 明辉灯饰旗舰店 is the seed dealer's entity name, copied above.
        assertEquals("明辉灯饰旗舰店", name.getText().toString());
        // For an account with audit "2", the resubmit button is shown.
        assertEquals(View.VISIBLE, form.findViewById(R.id.confirm_audit_again_tv).getVisibility());
        // a refusal tip shown without a listener still closes on confirm
        new NotPassTipDialog.NotPassTipBuilder(form).message(user.message).show();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tip_confirm_tv).performClick();
        assertFalse(tip.isShowing());

        // Replaces one picture; after resubmitting, license must hold a path under upload/.
        pickPicture(form, R.id.pick_photo_iv_up);
        name.setText("明辉灯饰二店");
        int submits = Screens.calls("/register/authData");
        form.findViewById(R.id.confirm_audit_again_tv).performClick();
        Screens.waitForCall("/register/authData", submits + 1);

        synchronized (ShopServer.shared().state()) {
            assertEquals("0", user.audit);
            assertEquals("明辉灯饰二店", user.cert.get("entityName"));
            assertTrue(user.cert.get("license").startsWith("upload/"));
            // The address was not edited, so it keeps the value from the seed dealer's copied
            // certification.
            assertEquals("灯饰大道88号", user.cert.get("address"));
        }
    }

    @Test
    public void anExpiredSessionLogsInAgainFromTheStoredPasswordAndTheCallGoesOn() throws Exception {
        ShopState.User user = newUser("1");
        LoginActivity login = logIn(user.mobile);
        String token = SpUtils.getDefault().getString(PrefKeys.token);
        synchronized (ShopServer.shared().state()) {
            // The server stops accepting this token while the app still has it stored, so the next
            // call meets an expired session.
            ShopServer.shared().state().expireSession(token);
        }

        int logins = Screens.calls("/login");
        int infos = Screens.calls("/account/getInfo");
        PersonageInfoActivity info = Robolectric.buildActivity(PersonageInfoActivity.class).setup().get();
        // Two getInfo calls are expected: the first is refused for the expired token, and the
        // second is retried after the app logs in again.
        Screens.waitForCall("/account/getInfo", infos + 2);

        // Exactly one login came in between, made from the password the app kept from the earlier
        // logIn.
        assertEquals(logins + 1, Screens.calls("/login"));
        String renewed = SpUtils.getDefault().getString(PrefKeys.token);
        // The renewed token is new and belongs to the same user.
        assertFalse(token.equals(renewed));
        assertEquals(user, ShopServer.shared().state().userByToken(renewed));
        assertEquals(user.nickname, ((TextView) info.findViewById(R.id.personal_item_name_tv)).getText().toString());

        // a stored password file left empty by a failed write: the login screen, with the name filled in
        new java.io.FileOutputStream(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "ps")).close();
        // Once the renewed session has expired as well, the next getInfo is refused again.
        synchronized (ShopServer.shared().state()) {
            ShopServer.shared().state().expireSession(renewed);
        }
        info = Robolectric.buildActivity(PersonageInfoActivity.class).setup().get();
        // Only one more getInfo is waited for, and settle then gives the app time to start the
        // login screen.
        Screens.waitForCall("/account/getInfo", infos + 3);
        Screens.settle();
        // The login count is unchanged, so the empty password file led to no login attempt.
        assertEquals(logins + 1, Screens.calls("/login"));
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Builds the login screen from the intent the app started, to see what that intent
        // carries.
        login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The mobile is filled in from that intent, and the password is left empty.
        assertEquals(user.mobile, ((EditText) login.findViewById(R.id.login_name_edt)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_password_edt)).getText().toString());
    }

    /**
     * Reads VerifyCode's private code field by reflection; this throws NoSuchFieldException if the
     * field is not there.
     */
    private static String pictureCode(RegisterItemView picture) throws Exception {
        VerifyCode view = (VerifyCode) picture.findViewById(R.id.register_item_verify_code);
        Field code = VerifyCode.class.getDeclaredField("code");
        code.setAccessible(true);
        return (String) code.get(view);
    }
}
