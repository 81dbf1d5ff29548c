/*
 * Checks the HTTP framework's request rules directly, with no screens: XSecret sealing, token
 * renewal through XToken, and how failures surface from XHttpClientManager and from the DAOs.
 * Every call uses the application context, and the token test stores a rejected token first so
 * that the next DAO call has to renew it.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.callemex.wkdy.bean.City;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.dao.UserDao;
import com.jalnonix.app.XIAccessToken;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.app.http.XSecret;
import com.jalnonix.app.http.XToken;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The framework's request rules, through XHttpClientManager and XAuthorization, against the stand-in server. */
public class ProtocolTest extends AppTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void secretRoundTripWithTheTokenAsKey() {
        // Sealing with the token as key must hide the plaintext, and desrypt with the same key
        // must return it unchanged.
        String data = "{\"params\":{\"content\":\"好看\",\"uid\":7}}";
        String sealed = XSecret.encrypt(data, "token-abc");
        assertFalse(sealed.contains("params"));
        assertEquals(data, XSecret.desrypt(sealed, "token-abc"));
    }

    @Test
    public void tokenTheServerRejectsIsRenewedAndTheCallSucceeds() {
        XIAccessToken stale = new XIAccessToken();
        stale.setAccessToken("not-a-token");
        stale.setExpires_In(3600);
        stale.setApiUrl("");
        // The stored token is one the server rejects. listCity must therefore renew it and retry,
        // which leaves at least two cities and a different stored token.
        XToken.setToken(ctx, stale);

        Model<City> cities = new SysDao(ctx).listCity();
        // The failure message joins the model's logic and HTTP messages, so a failed renewal shows
        // why.
        assertTrue(cities.getMsg() + cities.getHttpMsg(), cities.getListDatas().size() >= 2);
        assertNotEquals("not-a-token", XToken.token(ctx).getAccessToken());
    }

    @Test
    public void logicFailureCarriesTheServerMessageAndNoLoginAsksToLogIn() throws Exception {
        // A raw post throws XLogicException with a non-200 code and the server's message.
        try {
            XHttpClientManager.get(ctx).post("user/login", true,
                    new JSONObject().put("phone", "13800000001").put("pwd", "wrong"));
            fail("a wrong password must fail");
        } catch (XLogicException e) {
            assertNotEquals(200, e.getCode());
            assertFalse(e.getMsg().isEmpty());
        }

        // DAO calls fold failures into a Model instead: without a login, modifyPwd sets
        // isNeedLogin, while a wrong password fails without it.
        Model<User> m = new UserDao(ctx).modifyPwd(1L, "123456", "abcdef");
        assertFalse(m.getSuccess());
        assertTrue(m.getIsNeedLogin());

        Model<User> wrong = new UserDao(ctx).login("13800000001", "wrong");
        assertFalse(wrong.getSuccess());
        assertFalse(wrong.getIsNeedLogin());
    }
}
