/*
 * Checks the UC sign-in path on the game screen. Starting it must initialise UCGameSdk with game
 * id 1024 and set UCAccountProvider.SDK_INIT. AccountManager.doGameExit must report an exit to its
 * callback both through the SDK's exit dialog and, once the SDK's private _inited flag is cleared,
 * without one. A second test reaches the provider's event receiver by reflection, fires its event
 * 5 handler, and expects the game's loginCallback to get "2".
 */
package com.obravan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import cn.gundam.sdk.shell.even.Subscribe;
import cn.uc.gamesdk.UCGameSdk;

import com.obravan.account.provider.UCAccountProvider;
import com.obravan.app.AppTestCase;
import com.obravan.app.GameActivity;
import com.obravan.app.IExitCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UCSignInTest extends AppTestCase {
    @Test
    public void ucSdkStartsWithTheGameIdAndItsExitDialogOrItsAbsenceAnswersTheCallback() throws Exception {
        // Cleared first so the assertion below holds only if this start-up sets the flag.
        UCAccountProvider.SDK_INIT = false;
        GameActivity activity = startGame();
        assertTrue(logged("UCGameSdk", "initSdk: gameId=1024"));
        assertTrue(UCAccountProvider.SDK_INIT);
        final boolean[] exited = {false};
        IExitCallback callback = new IExitCallback() {
            @Override
            public void onExit(boolean exit) {
                exited[0] = exit;
            }

            @Override
            public void onCancel() {
            }
        };
        AccountManager.getInstance().doGameExit(activity, callback);
        // The exit callback gets true only after the dialog's positive button is clicked and the
        // main looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(exited[0]);

        exited[0] = false;
        Field inited = UCGameSdk.class.getDeclaredField("_inited");
        inited.setAccessible(true);
        // With _inited false, exited is checked with no click and no idle, so the callback must be
        // answered during the call itself.
        inited.set(UCGameSdk.defaultSdk(), false);
        try {
            AccountManager.getInstance().doGameExit(activity, callback);
            assertTrue(exited[0]);
        } finally {
            // Put back in finally so later tests that use UCGameSdk.defaultSdk() see it
            // initialised again.
            inited.set(UCGameSdk.defaultSdk(), true);
        }
    }

    @Test
    public void ucLoginFailureTellsTheGame() throws Exception {
        startGame();
        Field providerField = AccountManager.class.getDeclaredField("_provider");
        providerField.setAccessible(true);
        Field receiverField = UCAccountProvider.class.getDeclaredField("eventReceiver");
        receiverField.setAccessible(true);
        // Reads the private eventReceiver of the provider that AccountManager keeps in _provider.
        Object receiver = receiverField.get(providerField.get(AccountManager.getInstance()));
        for(Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            // Only a method whose Subscribe annotation names event 5 is invoked, with one string
            // message as its argument.
            if(subscribe != null && subscribe.event() == 5) {
                method.setAccessible(true);
                method.invoke(receiver, "登录失败");
            }
        }
        // awaitGameCall polls the Cocos2dxLua log until loginCallback appears, then returns the
        // text between its parentheses.
        assertEquals("2", awaitGameCall("loginCallback"));
    }
}
