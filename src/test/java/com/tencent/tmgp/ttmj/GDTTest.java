/*
 * Robolectric tests of GDT's static rewarded-ad calls. loadAD and showAD report progress to Unity
 * as ApplicationObject.onGDTEvent or onGDTError calls, which show up here as messages under the
 * Unity log tag. A refusal to show appears instead as a toast with one of the three fixed texts
 * below. A MainActivity is built before each test, and encryptUserData is checked by decrypting
 * its output with DES-CBC.
 */
package com.tencent.tmgp.ttmj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
public class GDTTest {

    /**
     * Expected toast texts, compared verbatim, so they must match GDT's strings character for
     * character.
     */
    private static final String NOT_LOADED = "\u6210\u529f\u52a0\u8f7d\u5e7f\u544a\u540e\u518d\u8fdb\u884c\u5e7f\u544a\u5c55\u793a\uff01";
    private static final String EXPIRED = "\u6fc0\u52b1\u5e7f\u544a\u5df2\u8fc7\u671f\uff0c\u8bf7\u518d\u6b21\u8bf7\u6c42\u5e7f\u544a\u540e\u8fdb\u884c\u5e7f\u544a\u5c55\u793a\uff01";
    private static final String SHOWN = "\u6b64\u6761\u5e7f\u544a\u5df2\u7ecf\u5c55\u793a\u8fc7\uff0c\u8bf7\u518d\u6b21\u8bf7\u6c42\u5e7f\u544a\u540e\u8fdb\u884c\u5e7f\u544a\u5c55\u793a\uff01";

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Returns and then clears the Unity log lines, so each assertion sees only what the step just
     * before it sent.
     */
    private List<String> takeUnityMessages() {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("Unity").forEach(item -> messages.add(item.msg));
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void loadsAndShowsARewardedAdForQqAndWeChat() {
        // Login types 1 and 2 must both take the same path: a load sends event 1, and a show sends
        // 2, 3 and 5 in that order.
        for (int loginType : new int[] {1, 2}) {
            GDT.loadAD("openid", "appid", 3, loginType, "gdtAppID", "gdtPosID");
            assertEquals(List.of("ApplicationObject.onGDTEvent(1)"), takeUnityMessages());
            GDT.showAD();
            assertEquals(List.of("ApplicationObject.onGDTEvent(2)", "ApplicationObject.onGDTEvent(3)",
                    "ApplicationObject.onGDTEvent(5)"), takeUnityMessages());
        }
    }

    @Test
    public void loadErrorGoesToUnityAndNothingIsShown() {
        // An empty position id fails the load, and the error text, including its double space,
        // must match exactly.
        GDT.loadAD("openid", "appid", 3, 1, "gdtAppID", "");
        assertEquals(List.of("ApplicationObject.onGDTError(onError, error code: 1,  sub error code: 0,"
                + "error msg: app id or position id is empty)"), takeUnityMessages());
        // Showing after a failed load sends nothing to Unity and only toasts NOT_LOADED.
        GDT.showAD();
        assertEquals(NOT_LOADED, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), takeUnityMessages());
    }

    @Test
    public void showsNeitherAShownNorAnExpiredAd() {
        GDT.loadAD("openid", "appid", 3, 1, "gdtAppID", "gdtPosID");
        GDT.showAD();
        takeUnityMessages();
        GDT.showAD();
        assertEquals(SHOWN, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), takeUnityMessages());

        GDT.loadAD("openid", "appid", 3, 1, "gdtAppID", "gdtPosID");
        takeUnityMessages();
        // 30 minutes after loading, showAD treats the ad as expired and toasts EXPIRED instead of
        // showing it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        GDT.showAD();
        assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), takeUnityMessages());
    }

    @Test
    public void encryptsUserDataWithVersionByteAndDes() throws Exception {
        // Layout traced here: NO_WRAP Base64 of a version byte 1 followed by the
        // DES/CBC/PKCS5Padding ciphertext of the UTF-8 text, with the key from the second argument
        // and the IV from the third. "user data" is 9 bytes and pads to 16 bytes of ciphertext, so
        // 17 bytes decode.
        byte[] encoded = Base64.decode(GDT.encryptUserData("user data", "12345678", "abcdefgh"), Base64.NO_WRAP);
        assertEquals(1, encoded[0]);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("12345678".getBytes())),
                new IvParameterSpec("abcdefgh".getBytes()));
        assertArrayEquals("user data".getBytes(StandardCharsets.UTF_8),
                cipher.doFinal(Arrays.copyOfRange(encoded, 1, encoded.length)));

        // An empty text, an empty key or a null IV each make encryptUserData return null rather
        // than throw.
        assertNull(GDT.encryptUserData("", "12345678", "abcdefgh"));
        assertNull(GDT.encryptUserData("user data", "", "abcdefgh"));
        assertNull(GDT.encryptUserData("user data", "12345678", null));
    }
}
