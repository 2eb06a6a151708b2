/*
 * Builds a Retrofit proxy for a single GET that returns an OngoingRequest, and init stores it in
 * service. The constructor takes only a base URL, and the class declares no public call of its
 * own.
 */
package com.tornevo.carpino.repository.remote.REST;

import com.tornevo.carpino.models.ongoing_manager.OngoingRequest;
import com.tornevo.carpino.repository.remote.BI.MockBI;

import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.http.GET;

public class MockApi extends CommonAPI implements MockBI {

    private static final String TAG = MockApi.class.getName();
    private MockWebService service;

    @Override
    protected void init(Retrofit retrofit) {
        this.service = retrofit.create(MockWebService.class);
    }

    public MockApi(String apiBaseUrl) {
        super(apiBaseUrl);
    }

    public interface MockWebService {
        @GET("")
        Single<OngoingRequest> getOngoingRequest();
    }

}
