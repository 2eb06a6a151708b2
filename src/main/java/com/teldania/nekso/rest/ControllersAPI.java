/*
 * Client for the controller endpoints. Each method calls the Retrofit service on the io scheduler,
 * retries transport failures, maps errors to NeksoException and converts wire models into
 * ControllerInfo. Only get sends the Authorization header and is wrapped in
 * executeAndRecoverToken; listing controllers and cities runs without credentials.
 */
package com.teldania.nekso.rest;

import com.teldania.nekso.business.ControllersBI;
import com.teldania.nekso.models.City;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.rest.models.Controller;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ControllersAPI extends CommonAPI implements ControllersBI
{
	/**
	 * Set by init(Retrofit) while the super constructor runs; it has no initializer, so that value
	 * is not reset afterwards.
	 */
	private ControllersWebService service;

	 public ControllersAPI(String url, Observable<String> authorization, Observable<Session> refresh)
    {
        super(url, authorization, refresh);
    }
	 
	@Override
	protected void init(Retrofit adapter)
	{
        service = adapter.create(ControllersWebService.class);
	}
	
	@Override
	public Observable<List<ControllerInfo>> getAll(Geolocation location, String city)
	{
		// Location is sent as "latitude,longitude", e.g. 40.4 and -3.7 give "40.4,-3.7"; a null
		// location leaves the parameter out of the query. retry comes before errorMapper so its
		// predicate sees the raw exceptions. The list is flattened, converted item by item and
		// regathered, so an empty response yields an empty list.
		return service.getAll(location != null ? location.getLatitude() + "," + location.getLongitude() : null, city).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).retry(retry(DEFAULT_HTTP_REQUEST_RETRY)).onErrorResumeNext(this.<List<Controller>>errorMapper())
        .flatMap(new Func1<List<Controller>, Observable<Controller>>()
			{
				@Override
				public Observable<Controller> call(List<Controller> controllers)
				{
					return Observable.from(controllers);
				}
			}
        ).map(new Func1<Controller, ControllerInfo>()
        {
            @Override
            public ControllerInfo call(Controller controller)
            {
                return controller.toControllerInfo();
            }
        }).toList();
	}

    @Override
    public Observable<ControllerInfo> get(final String id)
    {
        // retry resubscribes the whole chain, so the authorization is fetched again on each
        // attempt; a mapped error with code 616 triggers a session refresh and a rerun.
        return executeAndRecoverToken(getAuthorization().flatMap(new Func1<String, Observable<Controller>>()
        {
            @Override
            public Observable<Controller> call(String authorization)
            {
                return service.get(id, authorization).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
            }
        }).retry(retry(DEFAULT_HTTP_REQUEST_RETRY)).onErrorResumeNext(this.<Controller>errorMapper())
                        .map(new Func1<Controller, ControllerInfo>()
                        {
                            @Override
                            public ControllerInfo call(Controller controller)
                            {
                                return controller.toControllerInfo();
                            }
                        })
        );
    }

    @Override
	public Observable<List<City>> getCities()
	{
		return service.getCities().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).retry(retry(DEFAULT_HTTP_REQUEST_RETRY)).onErrorResumeNext(this.<List<City>>errorMapper());
	}

	private interface ControllersWebService
	{
		/**
		 * Paths are relative to the base url given to the constructor.
		 */
		@GET("controllers")
		Observable<List<Controller>> getAll(@Query("location") String location, @Query("city") String city);

        @GET("controllers/cities")
        Observable<List<City>> getCities();

        @GET("controllers/{id}")
        Observable<Controller> get(@Path("id") String id, @Header("Authorization") String authorization);
	}
}
