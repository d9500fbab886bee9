/*
 * Drives registration and phone verification through the real screens under Robolectric, against
 * the server reached through Host. register fills and submits the login form, and nextStarted
 * polls for the activity the screen starts next; the tests then check the stored profile, the
 * server's copy of the user and push-token binding. The SMS check screen and the phone and code
 * dialog pair are each run with a wrong and a right code, and the error paths cover an empty name,
 * no network and the resend countdown. Every test starts signed out.
 */
package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.share.max.mvp.login.LoginActivity;
import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.smscheck.SmsCheckActivity;
import com.share.max.mvp.splash.SelectLanguageActivity;
import com.syvano.FeedCategoryManager;
import com.syvano.User;
import com.syvano.parser.user.UserFactory;
import com.syvano.phoneverify.CodeVerifyDialog;
import com.syvano.phoneverify.PhoneVerifyDialog;
import com.syvano.push.PushChannel;
import com.syvano.storage.UserProfile;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-4: register on the login screen, verify a phone by SMS code (screen and dialog pair), and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Host {
    /**
     * Runs before each test so no user from an earlier test stays logged in; the dialog test seeds
     * its own user.
     */
    @Before
    public void noUser() {
        Host.signOut();
    }

    /** Fills the login form as a user does (name, girl, 18+, phone) and taps the button. */
    private static LoginActivity register(String name, String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the freshly set-up screen settle before the form is filled.
        Host.settle();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_phone_num)).setText(phone);
        // performClick runs each view's click handling as a real tap would.
        login.findViewById(R.id.rb_login_sex_girl).performClick();
        login.findViewById(R.id.sc_login_18_year).performClick();
        login.findViewById(R.id.btn_login_land).performClick();
        return login;
    }

    private static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity removes it from the queue; null comes back if the wait gives up.
        Host.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A login rebinds the push token: cleared, then stored again once this user's binding reached the server. */
    private static void assertPushTokenBound(String userId) {
        // Passes only once the token is non-empty and equals the value the server stored for this
        // user under gcm, so an empty token cannot match an empty server value.
        assertTrue(Host.waitFor(() -> !PushChannel.GCM.getToken().isEmpty() && PushChannel.GCM.getToken().equals(server.pushToken(userId, "gcm"))));
    }

    private static String latestCustomToast() {
        // Reads the text from the toast_tv view of the latest toast, for toasts built from a
        // custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    /** Register without a phone: user stored with its token, categories cached, main screen opened. */
    @Test
    public void registerOpensMain() throws Exception {
        // A language screen is started first so the test can check that registering finishes it
        // too.
        SelectLanguageActivity first = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        LoginActivity login = register("Meena", "");
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing() && first.isFinishing());

        // The stored user must be complete but not SMS-logged-in, as no phone was given.
        User user = UserProfile.getInstance().getCurrentUser();
        assertTrue(user.isComplete());
        assertFalse(UserProfile.getInstance().isSmsLoggedIn());
        assertEquals("Meena", user.avatarUrl);
        // Stored under the key that UserProfile.loadUsers reads at the next start.
        assertEquals(user.token, UserFactory.getInstance().parse(new JSONObject(UserProfile.getInstance().getString("android", "{}"))).token);
        // The server's copy of the user must carry the same id and the gender and age choice made
        // on the form.
        JSONObject onServer = serverProfile(user);
        assertEquals(user.userId, onServer.getString("id"));
        assertEquals("girl", onServer.getString("gender"));
        assertTrue(onServer.getBoolean("eighteen"));

        // The next start reads the categories back from the cache and goes on to the main screen.
        FeedCategoryManager.getInstance().getCategories().clear();
        // With the categories cleared, a new language screen finishing on its own and refilling
        // the three titles in order shows they were read back from the cache.
        SelectLanguageActivity start = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        assertTrue(Host.waitFor(start::isFinishing));
        assertEquals(List.of("Funny", "Sports", "Food"), FeedCategoryManager.getInstance().getCategories().stream().map(c -> c.title).collect(Collectors.toList()));
    }

    /** Register with a phone: the SMS check takes the code the server texted and stores the verified user. */
    @Test
    public void registerWithPhoneVerifiesBySms() throws Exception {
        // Giving a phone number sends registration to the SMS check screen instead of the main
        // screen.
        LoginActivity login = register("Kavya", "4711234");
        Intent check = nextStarted(login);
        assertEquals(SmsCheckActivity.class.getName(), check.getComponent().getClassName());
        String phone = check.getStringExtra("phone");
        // The typed number comes back with 91 in front of it.
        assertEquals("914711234", phone);
        // Kept to check that verifying keeps this user id and does not create a new user.
        String registered = UserProfile.getInstance().getCurrentUser().userId;
        // The code the server texted to this number, read as a user would read the SMS.
        String code = server.lastSmsCode(phone);
        assertNotNull(code);

        SmsCheckActivity sms = Robolectric.buildActivity(SmsCheckActivity.class, check).setup().get();
        ((EditText) sms.findViewById(R.id.et_verify_code)).setText(code);
        sms.findViewById(R.id.btn_verify_land).performClick();
        // Verifying finishes the SMS screen and starts the main screen, while the login screen is
        // already finishing.
        assertTrue(Host.waitFor(sms::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(UserProfile.getInstance().isVerified());
        User user = UserProfile.getInstance().getCurrentUser();
        assertEquals(registered, user.userId);
        // The verified phone is expected in both the stored signature and the server's profile.
        assertEquals(phone, user.signature);
        assertEquals(phone, serverProfile(user).getString("phone"));
        assertPushTokenBound(user.userId);
    }

    /** The dialog pair used by comments and posting: phone → code texted → verified → listener told. */
    @Test
    public void dialogPairVerifiesAndCallsBack() throws Exception {
        // A seeded user, not a registration, so only the dialogs are exercised; the result later
        // shows id u1.
        Host.seedUser();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Listener calls are recorded in order so each attempt can be checked for exactly one
        // call.
        List<String> calls = new ArrayList<>();
        PhoneVerifyDialog phoneDialog = new PhoneVerifyDialog(host).setListener(new PhoneVerifyDialog.Listener() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        phoneDialog.show();
        Host.settle();
        ((EditText) phoneDialog.findViewById(R.id.phone_edit)).setText("5550100");
        // Offline no code is requested, and none is said to be sent.
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the yes tap shows the no-network toast; the saved network is put
        // back right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        phoneDialog.findViewById(R.id.yes_btn).performClick();
        assertEquals(host.getString(R.string.no_network), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The first area (+91) is selected when the dialog shows; a wrong code cancels and brings the phone dialog back.
        Dialog codeDialog = requestCode(phoneDialog);
        // The area code 91 followed by the typed digits, the number the server files the code
        // under.
        String phone = "915550100";
        ((EditText) codeDialog.findViewById(R.id.code_edit)).setText(server.lastSmsCode(phone).equals("0000") ? "1111" : "0000");
        codeDialog.findViewById(R.id.yes_btn).performClick();
        // The listener is called after the server replies, so the test waits for the first call.
        assertTrue(Host.waitFor(() -> !calls.isEmpty()));
        assertEquals(List.of("cancel"), calls);
        // A wrong code closes the code dialog and shows the phone dialog again, with nothing
        // verified.
        assertTrue(phoneDialog.isShowing() && !codeDialog.isShowing());
        assertFalse(UserProfile.getInstance().isVerified());

        // Cleared so the second attempt's list holds only its own result.
        calls.clear();
        codeDialog = requestCode(phoneDialog);
        ((EditText) codeDialog.findViewById(R.id.code_edit)).setText(server.lastSmsCode(phone));
        codeDialog.findViewById(R.id.yes_btn).performClick();
        assertTrue(Host.waitFor(() -> !calls.isEmpty()));
        assertEquals(List.of("success"), calls);
        assertFalse(codeDialog.isShowing());
        assertTrue(UserProfile.getInstance().isVerified());
        assertEquals("u1", UserProfile.getInstance().getCurrentUser().userId);
        assertPushTokenBound("u1");
    }

    /** Taps "yes" on the phone dialog; once the server has texted a code the code dialog follows. */
    private static Dialog requestCode(PhoneVerifyDialog phoneDialog) {
        phoneDialog.findViewById(R.id.yes_btn).performClick();
        assertTrue(Host.waitFor(() -> !phoneDialog.isShowing()));
        // The code dialog opens shortly after the phone dialog closes; idling the main looper 50
        // ms lets it show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The newest dialog must be the code dialog and must be showing.
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        assertTrue(codeDialog instanceof CodeVerifyDialog && codeDialog.isShowing());
        return codeDialog;
    }

    /** An empty name and no network stop the registration before the server, each with its toast. */
    @Test
    public void emptyNameAndOfflineStopRegistration() {
        // A name of only spaces counts as empty and stops the form with the empty-name toast.
        LoginActivity login = register("  ", "");
        assertEquals(login.getString(R.string.user_name_empty_tips), ShadowToast.getTextOfLatestToast());

        // With the network removed, a valid name now stops at the no-network toast instead.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) login.findViewById(R.id.et_login_username)).setText("Meena");
        login.findViewById(R.id.btn_login_land).performClick();
        assertEquals(login.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // After settling, no screen was started and no user logged in, so the registration did not
        // go through.
        Host.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserProfile.getInstance().isLoggedIn());
    }

    /** A wrong code keeps the user on the SMS check; after the countdown, resend texts a new code that verifies. */
    @Test
    public void wrongCodeAndResendOnSmsCheck() throws Exception {
        LoginActivity login = register("Divya", "4719999");
        Intent check = nextStarted(login);
        String phone = check.getStringExtra("phone");
        String first = server.lastSmsCode(phone);
        SmsCheckActivity sms = Robolectric.buildActivity(SmsCheckActivity.class, check).setup().get();
        ((EditText) sms.findViewById(R.id.et_verify_code)).setText(first.equals("0000") ? "1111" : "0000");
        // The typed code is whichever of two fixed codes the texted one is not, so it is always
        // wrong.
        sms.findViewById(R.id.btn_verify_land).performClick();
        // The error toast follows the server reply, hence the wait; the screen stays open and
        // nothing is verified.
        assertTrue(Host.waitFor(() -> sms.getString(R.string.sms_verify_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(sms.isFinishing());
        assertFalse(UserProfile.getInstance().isVerified());

        TextView timer = sms.findViewById(R.id.tv_timer_down);
        TextView resend = sms.findViewById(R.id.tv_resend);
        // One second of main-looper time moves the countdown to 0:59, showing it starts at one
        // minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:59", timer.getText().toString());
        // Sixty more seconds run it out: the timer shows the time-out text and the resend link
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(sms.getString(R.string.time_out), timer.getText().toString());
        assertEquals(View.VISIBLE, resend.getVisibility());
        // Resend shows the sent toast at once, then hides itself and restarts the one-minute
        // countdown.
        resend.performClick();
        assertEquals(sms.getString(R.string.sms_code_sent), latestCustomToast());
        assertTrue(Host.waitFor(() -> resend.getVisibility() != View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:59", timer.getText().toString());

        // The resent code went to the same number: it verifies.
        ((EditText) sms.findViewById(R.id.et_verify_code)).setText(server.lastSmsCode(phone));
        // lastSmsCode now returns the resent code, and that code verifies.
        sms.findViewById(R.id.btn_verify_land).performClick();
        assertTrue(Host.waitFor(sms::isFinishing));
        assertTrue(UserProfile.getInstance().isVerified());
        assertPushTokenBound(UserProfile.getInstance().getCurrentUser().userId);
    }
}
