package com.zalrinex.sdk.framework;

import android.content.Context;

import com.zalrinex.sdk.framework.crypto.CryptoHelper;
import com.zalrinex.sdk.framework.model.game.GameDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    @Test
    public void gameKeyRoundTripAndWrongKey() {
        Context context = RuntimeEnvironment.getApplication();
        GameDataStore.setGameKey(context, "YOUR_APP_KEY");
        String json = "{\"uname\":\"kk测试\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\"}";
        String token = CryptoHelper.encryptWithGameKey(context, json);
        assertNotEquals(json, token);
        assertEquals(json, CryptoHelper.decryptWithGameKey(context, token));
        assertEquals("", CryptoHelper.decryptUrlSafe(token, "OTHER_KEY"));
    }
}
