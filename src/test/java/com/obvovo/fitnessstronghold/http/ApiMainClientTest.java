package com.obvovo.fitnessstronghold.http;

import static org.junit.Assert.*;

import com.obvovo.common.bean.SchoolModel;
import com.obvovo.common.http.HttpException;
import com.obvovo.common.http.HttpResultSubscriber;
import com.obvovo.testsupport.TvHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiMainClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TvHost.server();
    }

    @Test
    public void searchSchoolListsTheServedSchools() {
        List<Object> answers = new ArrayList<>();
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
}
