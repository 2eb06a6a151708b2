/*
 * Provides login, activation, token refresh, device update, configuration, preferences, validation
 * and version-check calls over a Retrofit SessionWebService created in init. The object is built
 * without a session source. login and getActivationCode therefore build their own Basic
 * Authorization header from the phone number, and hasNewVersion sends none. The other calls use
 * the base class's getAuthorization(). Most chains run on the io scheduler, retry with the base
 * rule and then map errors through the base mapper. hasNewVersion instead inspects the raw HTTP
 * response and folds almost every failure into false.
 */
package com.tornevo.carpino.repository.remote.REST;

import android.util.Base64;
import android.util.Log;

import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.DeviceInfo;
import com.tornevo.carpino.repository.LocalModel.ErrorResponse;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.LocalModel.Settings;
import com.tornevo.carpino.repository.remote.BI.SessionBI;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.ServerUnavailableException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnauthorizedException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnexpectedException;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class SessionAPI extends CommonAPI implements SessionBI {
    /**
     * Log tag for the unauthorized branch of hasNewVersion.
     */
    private static String TAG = SessionAPI.class.getName();

    /**
     * Null until init runs; each public call dereferences it.
     */
    private SessionWebService service;
    /**
     * Route prefix for the per-user and configuration endpoints; the auth/ endpoints do not use
     * it.
     */
    private final String mFlavorPath;

    public SessionAPI(String baseUrl, String appVersion, String flavorPath) {
        // No session source is passed to the base class.
        super(baseUrl, appVersion, null);
        mFlavorPath = flavorPath;
    }

    @Override
    protected void init(Retrofit retrofit) {
        service = retrofit.create(SessionWebService.class);
    }

    @Override
    public Single<Session> login(final String username, String password, String userType, String appVersion) {
        // These two lines bring the number to one form. A number starting with 09 has its leading
        // 0 replaced by +98, and a number starting with 9 gets +98 in front. For example, 0912 and
        // 912 both become +98912, while +98912 is left unchanged.
        final String phoneNo = username.startsWith("09") ? "+98" + username.substring(1) : username;
        final String marketName = username.startsWith("9") ? "+98" + username : phoneNo;
        // The normalized number and the password are joined as number:password and Base64-encoded
        // without line breaks, as an HTTP Basic header requires. getBytes uses the platform
        // default charset.
        final String loginCredentials = "Basic " + Base64.encodeToString((marketName + ":" + password).getBytes(), Base64.NO_WRAP);

        // The login always declares platform ANDROID and auth type PHONE, with the given
        // appVersion sent as app_version.
        return service.loginNew(loginCredentials, DeviceInfo.Platform.ANDROID, userType, appVersion, "PHONE")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                ;
    }

    @Override
    public Completable getActivationCode(String username, String userType, String appVersion) {
        // Same number normalization as in login.
        final String phoneNo = username.startsWith("09") ? "+98" + username.substring(1) : username;
        final String marketName = username.startsWith("9") ? "+98" + username : phoneNo;
        String authType = "PHONE";
        // The Basic header here encodes only the normalized number, with no colon and no password.
        return service.generateActivationCode("Basic " + Base64.encodeToString(marketName.getBytes(), Base64.NO_WRAP), DeviceInfo.Platform.ANDROID, userType, appVersion, authType)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapperCompletable());
    }

    @Override
    public Completable updateDeviceInfo(String userId, DeviceInfo deviceInfo) {
        return service.updateDeviceInfo(mFlavorPath, userId, getAuthorization(), deviceInfo)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(errorMapperCompletable());
    }

    @Override
    public Single<Config> getConfig() {
        return service.getConfig(mFlavorPath, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                ;
    }

    @Override
    public Single<Settings> settings(String driverId, Settings settings) {
        return service.settings(mFlavorPath, driverId, getAuthorization(), settings)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                ;
    }

    @Override
    public Single<Session> refreshToken(String refreshToken, String appVersion) {
        // Sends the refresh token as a query parameter along with the base class's current
        // Authorization header. The platform is the literal string ANDROID, not the Platform enum
        // used elsewhere.
        return service.refresh(getAuthorization(), refreshToken, appVersion, "ANDROID")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())

                ;
    }

    @Override
    public Single<Boolean> hasNewVersion(String userType, String appVersion) {
        // No retry is applied here. Because the service returns Response<Void>, non-2xx statuses
        // arrive as values rather than errors and are examined in flatMap.
        return service.hasNewVersion(userType, DeviceInfo.Platform.ANDROID, appVersion)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(response -> {
                    // A successful response counts as a new version only for status exactly 200; a
                    // 204, for example, yields false.
                    if (response.isSuccessful())
                        return Single.just(response.code() == HttpURLConnection.HTTP_OK);
                    else {
                        // NeksoException.create picks the exception subtype from the HTTP status.
                        // If the error body can be read, its code and message are copied onto that
                        // exception.
                        NeksoException exception = NeksoException.create(response.code());

                        ErrorResponse errorResponse = readError(response.errorBody().byteStream());

                        if (errorResponse != null) {
                            exception.setCode(errorResponse.getCode());
                            exception.setDetailMessage(errorResponse.getMessage());
                        }

                        // Unauthorized is propagated. Server-unavailable and unexpected responses
                        // yield false, meaning no update is reported.
                        if (exception instanceof UnauthorizedException) {
                            Log.e(TAG,"FUNCTION : hasNewVersion => ERROR => UnauthorizedException");
                            return Single.error(exception);
                        } else if (exception instanceof ServerUnavailableException || exception instanceof UnexpectedException) {
                            return Single.just(false);
                        } else
                            return Single.error(exception);
                    }
                })
                .onErrorResumeNext(error -> {
                    if(error instanceof UnauthorizedException){
                        return Single.error(error);
                    }else {
                        return Single.just(false);
                    }
                })
                ;
    }

    @Override
    public Single<Config> validate(String driverId) {
        return service.validate(mFlavorPath, driverId, getAuthorization())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retry(super.retry(DEFAULT_HTTP_REQUEST_RETRY))
                .onErrorResumeNext(super.errorMapper())
                ;
    }

    /**
     * The {path} placeholders take mFlavorPath; the auth/ endpoints have no prefix.
     */
    private interface SessionWebService {
        @POST("auth/login")
        Single<Session> loginNew(@Header("Authorization") String loginCredentials, @Query("platform") DeviceInfo.Platform platform,
                                 @Query("role") String userType, @Query("app_version") String appVersion, @Query("auth_type") String authType);

        @GET("auth/refresh")
        Single<Session> refresh(@Header("Authorization") String loginType, @Query("refresh_token") String refreshToken,
                                @Query("app_version") String appVersion, @Query("platform") String platform);

        @PUT("{path}/{id}/device")
        Completable updateDeviceInfo(@Path("path") String path, @Path("id") String id, @Header("Authorization") String loginType, @Body DeviceInfo deviceInfo);

        @GET("{path}/configuration")
        Single<Config> getConfig(@Path("path") String path, @Header("Authorization") String loginType);

        @PUT("{path}/{id}/preferences")
        Single<Settings> settings(@Path("path") String path, @Path("id") String driverId, @Header("Authorization") String loginType, @Body Settings settings);

        /**
         * Declared as Response<Void> so the status code can be read without a body.
         */
        @GET("auth/version/check")
        Single<Response<Void>> hasNewVersion(@Query("role") String userType, @Query("platform") DeviceInfo.Platform platform, @Query("app_version") String appVersion);

        @GET("{path}/{id}/validate")
        Single<Config> validate(@Path("path") String path, @Path("id") String driverId, @Header("Authorization") String loginType);

        /**
         * Activation is a GET that carries the phone number in the Basic Authorization header.
         */
        @GET("auth/activate")
        Completable generateActivationCode(@Header("Authorization") String username, @Query("platform") DeviceInfo.Platform Platform, @Query("role") String userType,
                                           @Query("app_version") String appVersion, @Query("auth_type") String authType);
    }
}
