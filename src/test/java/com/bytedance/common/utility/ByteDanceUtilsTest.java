/*
 * Checks the digest, hex, string, phone-number and SIM helpers under Robolectric, pinning each
 * input to its expected output. The first test covers pure functions: algorithm-name handling, hex
 * conversion with an offset and count, null and empty inputs, and map-to-JSON filtering. The
 * second test changes the shadowed TelephonyManager line number and the SubscriptionManager's
 * active subscriptions and permission between calls, so each getPhoneNumber or querySimIccIds call
 * sees only the state set just before it.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.bytedance.common.utility.phone.PhoneNumberUtils;
import com.ss.android.common.config.telephony.SimIdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public helpers of the ByteDance pieces. */
@RunWith(RobolectricTestRunner.class)
public class ByteDanceUtilsTest {

    /**
     * Hex of the SHA-256 of "abc". It is expected both from sha256 and from digest with an empty
     * algorithm name.
     */
    private static final String SHA256_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

    @Test
    public void digestHexAndStringHelpers() {
        assertEquals(SHA256_ABC, DigestUtils.sha256("abc"));
        // An empty algorithm name falls back to SHA-256. An unknown name gives null rather than an
        // exception.
        assertEquals(SHA256_ABC, DigestUtils.digest("abc", ""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.digest("abc", "MD5"));
        assertNull(DigestUtils.digest("abc", "NO-SUCH-DIGEST"));
        // Each byte becomes two lowercase hex digits and is read unsigned, so -1 gives "ff" and 10
        // gives "0a".
        assertEquals("ff0a", DigestUtils.digestToHexString(new byte[]{-1, 10}));
        assertNull(DigestUtils.digestToHexString(null));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", HexUtils.md5("abc".getBytes()));
        // An empty array gives null, not the digest of zero bytes.
        assertNull(HexUtils.md5(new byte[0]));
        assertEquals("ff0a", HexUtils.toHexString(new byte[]{-1, 10}));
        // Offset 1 with count 2 selects 10 and -128, which give "0a" and "80".
        assertEquals("0a80", HexUtils.toHexString(new byte[]{-1, 10, -128, 7}, 1, 2));
        try {
            // Offset 1 plus count 2 reaches index 2 of a two-byte array, one past its end, so the
            // call must throw.
            HexUtils.toHexString(new byte[2], 1, 2);
            throw new AssertionError("range past the end");
        } catch (IndexOutOfBoundsException expected) {
        }

        // Only null and "" count as empty; a single space does not, so nothing is trimmed.
        assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        // isEqual treats null and "" as equal and compares case-sensitively.
        assertTrue(StringUtils.isEqual(null, "") && StringUtils.isEqual("a", "a"));
        assertFalse(StringUtils.isEqual("a", "A") || StringUtils.isEqual("a", null));
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("uid", "42");
        map.put("empty", "");
        map.put("", "no key");
        // The entry with an empty value and the entry with an empty key are both left out of the
        // JSON.
        assertEquals("{\"uid\":\"42\"}", StringUtils.mapToJson(map));
        assertNull(StringUtils.mapToJson(null));
    }

    @Test
    public void phoneAndSimHelpers() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no line number set, the helper answers an empty string, not null.
        assertEquals("", PhoneNumberUtils.getPhoneNumber(tm));
        shadowOf(tm).setLine1Number("13800138000");
        String digest = "a6942f9771d67f34034d2f1926988ed3fad3bf1b4e7cedb9a31f31398dea43bc";
        assertEquals(digest, PhoneNumberUtils.getPhoneNumber(tm));
        // the same phone with a prefix and separators: the same digest
        shadowOf(tm).setLine1Number("+86 138-0013-8000");
        assertEquals(digest, PhoneNumberUtils.getPhoneNumber(tm));
        // An eleven-digit number starting with 2 and a five-digit number are both rejected with an
        // empty string.
        shadowOf(tm).setLine1Number("23800138000");
        assertEquals("", PhoneNumberUtils.getPhoneNumber(tm));
        shadowOf(tm).setLine1Number("12345");
        assertEquals("", PhoneNumberUtils.getPhoneNumber(tm));

        ShadowSubscriptionManager sims = shadowOf(context.getSystemService(SubscriptionManager.class));
        // A null context gives null, and so does a real context before any subscription is active.
        assertNull(SimIdUtils.querySimIccIds(null));
        assertNull(SimIdUtils.querySimIccIds(context));
        sims.setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("89860012345678901234").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("89860098765432109876").buildSubscriptionInfo());
        assertArrayEquals(new String[]{"89860012345678901234", "89860098765432109876"},
                SimIdUtils.querySimIccIds(context));
        // With the read-phone-state permission withdrawn, the query gives null even though two
        // subscriptions are active.
        sims.setReadPhoneStatePermission(false);
        assertNull(SimIdUtils.querySimIccIds(context));
    }
}
