/*
 * Tests real-name verification against PlatformServer: status queries through RealNameManager, the
 * form dialog and its toasts, and the ID-card and name rules in IDCardUtils. Identity numbers are
 * built for a birth date a given number of years before today, so the expected ages hold whenever
 * the tests run. Results reach the game as a JSON string through the checkRealNameAuthCallback
 * call, which each test awaits and parses.
 */
package com.obravan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.obravan.app.AppTestCase;
import com.obravan.gamesdk.R;
import com.obravan.net.Hosts;
import com.obravan.platform.PlatformServer;
import com.obravan.sdk.common.net.HttpUtils;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends AppTestCase {
    private static final String CALLBACK = "checkRealNameAuthCallback";

    /** An id of someone born yearsAgo years back today; sequence has three digits. */
    private static String idNumber(int yearsAgo, int sequence) {
        // Joins region 110101, the yyyyMMdd birth date and the three-digit sequence into 17
        // digits; any other sequence length breaks the length withCheckChar expects.
        return withCheckChar("110101" + LocalDate.now().minusYears(yearsAgo).format(DateTimeFormatter.BASIC_ISO_DATE) + sequence);
    }

    private static String withCheckChar(String first17) {
        // Each of the 17 digits is multiplied by its weight, and the sum modulo 11 indexes the
        // check character. Example: a sum of 30 leaves 8, which picks 4, while a remainder of 2
        // picks X.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for(int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }

    private static void checkOnPlatform(int mid, String idNumber) throws Exception {
        // Posts the mid, name and number to the real-name check URL; later status queries for the
        // same mid report on this identity, and the reply here is not checked.
        HttpUtils.doPost(Hosts.getRealnameCheckUrl(), 3000, 5000, new JSONObject().put("mid", mid).put("name", "张三").put("idNum", idNumber));
    }

    private static String queryStatus(int mid) throws Exception {
        ShadowLog.clear();
        // -2 is the immediate return while the answer is pending; the real result arrives later
        // through the callback.
        assertEquals(-2, new RealNameManager().checkRealNameBindingStatus(mid));
        return awaitGameCall(CALLBACK);
    }

    private static Dialog openForm(int mid) {
        new RealNameManager().startRealNameAuth(mid, true);
        // Lets the dialog that startRealNameAuth posted appear before it is fetched.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog form, String name, String idNumber) {
        ((TextView) form.findViewById(R.id.wonder_realname_name_edit)).setText(name);
        ((TextView) form.findViewById(R.id.wonder_realname_idno_edit)).setText(idNumber);
        form.findViewById(R.id.wonder_realname_confirm_button).performClick();
    }

    @Test
    public void realNameStatusReachesTheGame() throws Exception {
        startGame();
        // A mid of 0 returns -3 at once instead of the pending -2.
        assertEquals(-3, new RealNameManager().checkRealNameBindingStatus(0));
        checkOnPlatform(80001, idNumber(30, 123));
        JSONObject answer = new JSONObject(queryStatus(80001));
        // A 30-year-old identity gives code 2 with its age and a non-empty pi.
        assertEquals(2, answer.getInt("code"));
        assertEquals(30, answer.getInt("age"));
        assertFalse(answer.getString("pi").isEmpty());
        // A mid the platform holds no identity for answers with code 0.
        assertEquals("{\"code\":0}", queryStatus(913572468));
    }

    @Test
    public void realNameAnswersMapToCodes() throws Exception {
        startGame();
        checkOnPlatform(80004, idNumber(17, 111));
        checkOnPlatform(80005, idNumber(18, 222));
        // 17 years gives code 1 and 18 gives code 2, so the adult code starts at 18.
        assertEquals(1, new JSONObject(queryStatus(80004)).getInt("code"));
        assertEquals(2, new JSONObject(queryStatus(80005)).getInt("code"));

        final String[] answer = {""};
        // Port 0 picks a free port; reusing PlatformServer's SSL context makes this server present
        // the same certificate.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(PlatformServer.sslContext()));
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // For an empty answer, -1 sends no body at all, whereas 0 would announce a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String apiServer = Hosts.API_SERVER;
        // Points API_SERVER at the local server; the finally block restores it so later tests
        // reach PlatformServer again.
        Hosts.API_SERVER = "localhost:" + server.getAddress().getPort();
        try {
            // An empty reply and a reply carrying only an age both come back as -2.
            assertEquals("{\"code\":-2}", queryStatus(80006));
            answer[0] = "{\"data\":{\"result\":{\"age\":20}}}";
            assertEquals("{\"code\":-2}", queryStatus(80006));
        } finally {
            Hosts.API_SERVER = apiServer;
            server.stop(0);
        }
    }

    @Test
    public void realNameFormSendsAGoodIdAndCloses() throws Exception {
        startGame();
        Dialog form = openForm(80002);
        submit(form, "张三", idNumber(30, 456));
        // A valid name and a 30-year-old number give code 2 and close the form.
        assertEquals(2, new JSONObject(awaitGameCall(CALLBACK)).getInt("code"));
        assertFalse(form.isShowing());
    }

    @Test
    public void realNameFormRefusesBadInputAndItsCloseButtonTellsTheGame() throws Exception {
        startGame();
        Dialog form = openForm(80003);
        int toasts = ShadowToast.shownToastCount();
        // A Latin name and a 17-character number are each refused with one toast, and the form
        // stays the latest dialog.
        submit(form, "Tom", idNumber(30, 789));
        submit(form, "张三", idNumber(30, 789).substring(1));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("姓名或身份证号非法，请检查", ShadowToast.getTextOfLatestToast());
        assertSame(form, ShadowDialog.getLatestDialog());
        form.findViewById(R.id.wonder_realname_close).performClick();
        // The close button answers the game with code -1 and dismisses the form.
        assertEquals("{\"code\":-1}", awaitGameCall(CALLBACK));
        assertFalse(form.isShowing());
    }

    @Test
    public void idCardRulesGiveEachFaultItsOwnCode() {
        // A dotted Chinese name passes, while a single character or a Latin name fails.
        assertTrue(IDCardUtils.isValidName("买买提·艾力"));
        assertFalse(IDCardUtils.isValidName("张"));
        assertFalse(IDCardUtils.isValidName("Tom"));
        String good = idNumber(30, 123);
        assertEquals(0, new IDCardUtils(good).isCorrect());
        // Code 1 covers both a 17-character number and a non-digit among the first 17 characters.
        assertEquals(1, new IDCardUtils(good.substring(1)).isCorrect());
        assertEquals(1, new IDCardUtils("A" + good.substring(1)).isCorrect());
        // Code 2 covers an impossible date, 30 February 1990, and a birth date one year in the
        // future.
        assertEquals(2, new IDCardUtils(withCheckChar("11010119900230123")).isCorrect());
        assertEquals(2, new IDCardUtils(idNumber(-1, 123)).isCorrect());
        // Replacing the last character with a different digit gives code 3.
        assertEquals(3, new IDCardUtils(good.substring(0, 17) + (good.charAt(17) == '0' ? '1' : '0')).isCorrect());
        String endsWithX = idNumber(30, 100);
        // Tries sequences from 101 upward until the check character comes out as X.
        for(int sequence = 101; endsWithX.charAt(17) != 'X'; sequence++) {
            endsWithX = idNumber(30, sequence);
        }
        assertEquals(0, new IDCardUtils(endsWithX).isCorrect());
        // A lowercase x is accepted as well.
        assertEquals(0, new IDCardUtils(endsWithX.toLowerCase()).isCorrect());
    }
}
