/*
 * Checks the API clients against local servers. The school search returns the served list. The
 * shared HttpClient reads a plain-text body as a String, sends no x-token header to a host other
 * than the API's, and uses an https base host when no api.host property is set.
 */
package com.obvovo.fitnessstronghold.http;

import static org.junit.Assert.*;

import com.obvovo.common.bean.SchoolModel;
import com.obvovo.common.http.HttpClient;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.common.user.UserInfoUtils;
import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

@RunWith(RobolectricTestRunner.class)
public class ApiMainClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void searchSchoolListsTheServedSchools() {
        List<Object> answers = new ArrayList<>();
        // The subscriber records either the error or the model, so the test stops waiting on any
        // answer and then expects a model.
        ApiMainClient.getInstance().searchSchool(new HttpResultSubscriber<SchoolModel>() {
            @Override
            public void onError(HttpException e) {
                answers.add(e);
            }

            @Override
            public void onNext(SchoolModel model) {
                answers.add(model);
            }
        });
        assertTrue(new TvHost().waitFor(() -> !answers.isEmpty()));
        SchoolModel model = (SchoolModel) answers.get(0);
        assertEquals(3, model.schoolList.size());
        assertEquals(1, model.schoolList.get(0).schoolId);
        assertEquals("实验小学", model.schoolList.get(0).school);
    }

    /**
     * Takes a whole URL per call, so the shared client can be pointed at any server.
     */
    interface Page {
        @GET
        Call<String> get(@Url String url);
    }

    @Test
    public void sharedClientReadsPlainTextAndSendsTheTokenOnlyToItsHostOverHttps() throws Exception {
        UserInfoUtils.setAccessToken(RuntimeEnvironment.getApplication(), "token");
        List<String> tokens = new ArrayList<>();
        // Port 0 lets the system pick a free port; the server records the x-token header of each
        // request.
        NanoHTTPD other = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                tokens.add(session.getHeaders().get("x-token"));
                return newFixedLengthResponse(Response.Status.OK, "text/plain", "plain text answer");
            }
        };
        other.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            Page page = HttpClient.getInstance().createRetrofit(Page.class);
            assertEquals("plain text answer", page.get("http://127.0.0.1:" + other.getListeningPort() + "/").execute().body());
            // One request came in, and it carried no token even though one is stored.
            assertEquals("[null]", tokens.toString());
        } finally {
            other.stop();
        }
        // Without the property the client falls back to its own base host; the property is put
        // back in finally.
        String host = System.clearProperty("api.host");
        try {
            assertTrue(HttpClient.getInstance().getBaseHost().startsWith("https://"));
        } finally {
            System.setProperty("api.host", host);
        }
    }
}
