/*
 * Builds the shared OkHttp client and the Retrofit setup that every REST API subclass uses, and
 * turns failed calls into NeksoException values. The constructors store the base URL and the
 * optional authorization and session-refresh streams, then call init(), which builds a Retrofit
 * instance and hands it to the subclass. getClient stores a single static client, with TLS 1.2,
 * timeouts, optional logging and an interceptor that adds client headers and retries failed
 * requests. The protected helpers let subclasses retry on connection errors, map errors through
 * getError, and refresh the session on code 616. The static setters fill the header values that
 * the interceptor reads on each request.
 */
package com.tornevo.carpino.rest;

import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tornevo.carpino.exceptions.NeksoException;
import com.tornevo.carpino.exceptions.UnexpectedException;
import com.tornevo.carpino.models.ErrorResponse;
import com.tornevo.carpino.models.Session;
import com.tornevo.carpino.utils.JSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Subclasses get their Retrofit instance through init(Retrofit), which runs inside this class's
 * constructor, before the subclass's own field initializers, so a field set there must not also
 * have an initializer.
 */
public abstract class CommonAPI {

    private static String TAG = CommonAPI.class.getName();
    protected static final String AUTH_BASIC = "Basic";

    /**
     * Passed by subclasses to retry() as the limit on attempts; it is not final, so it can be
     * changed for all subclasses at once.
     */
    protected static int DEFAULT_HTTP_REQUEST_RETRY = 3;
    private static final String ECONNREFUSED = "ECONNREFUSED";
    private static final String EHOSTUNREACH = "EHOSTUNREACH";
    private static final String UNRESOLVE_HOST = "Unable to resolve host";

    protected String mUrl;
    /**
     * With the one-argument constructor both streams stay empty, so getAuthorization emits
     * nothing, and a 616 refresh completes without re-running the call.
     */
    private Observable<String> mAuthorization = Observable.empty();
    private Observable<Session> mRefresh = Observable.empty();
    /**
     * Shared by every instance; it stays null until getClient runs, and init() falls back to a
     * plain client until then.
     */
    private static final AtomicReference<OkHttpClient> mOkHttpClient = new AtomicReference<OkHttpClient>(null);

    public CommonAPI(String url) {
        this.mUrl = url;
        init();
    }

    public CommonAPI(String url, Observable<String> authorization, Observable<Session> refresh) {
        this.mUrl = url;
        this.mAuthorization = authorization;
        this.mRefresh = refresh;
        init();
    }

    private void init() {
        // This reads the shared client as it is at construction time; if getClient has not run
        // yet, the value is null and a new default client is used instead.
        init(new Retrofit.Builder()
                .baseUrl(mUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new CustomConverterFactory())
                .addConverterFactory(JacksonConverterFactory.create(JSONParser.getMapper()))
                .client(mOkHttpClient.get() != null ? mOkHttpClient.get() : new OkHttpClient())
                .build());
    }

    /**
     * The lock plus compareAndSet keep the first client stored; createClient still runs on each
     * call, but later results are dropped, so only the first call's arguments shape the shared
     * client.
     */
    public static OkHttpClient getClient(boolean logged, Interceptor networkInterceptor, Interceptor... interceptors) {

        synchronized (mOkHttpClient) {
            mOkHttpClient.compareAndSet(null, createClient(logged, networkInterceptor, interceptors));
        }

        return mOkHttpClient.get();
    }

    /**
     * Builds a new client each time it is called, with no shared state except the static header
     * values read later by its interceptor.
     */
    public static OkHttpClient createClient(boolean logged, Interceptor networkInterceptor, Interceptor... interceptors) {
        final OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

        try {

                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, trustManagers, new SecureRandom());

                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                // The first trust manager is cast to X509TrustManager; any failure in this block
                // is only printed, and the builder keeps OkHttp's default socket factory.
                okHttpClient.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        okHttpClient.connectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(30, TimeUnit.SECONDS);
        okHttpClient.readTimeout(60, TimeUnit.SECONDS);

        okHttpClient.interceptors().clear();

        // Network interceptors, including the one passed in, are only added when logging is on;
        // otherwise networkInterceptor is ignored.
        if (logged) {
            final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            okHttpClient.addInterceptor(logging);


            if (networkInterceptor != null) {
                okHttpClient.addNetworkInterceptor(networkInterceptor);
            }
            okHttpClient.addNetworkInterceptor(new StethoInterceptor());
        }

        // Caller interceptors are added before the header interceptor, so they see the request
        // before the headers are added.
        if (interceptors != null) {
            for (Interceptor i: interceptors) {
                okHttpClient.addInterceptor(i);
            }
        }

        // Adds client headers, then retries the request when it fails, keeping the last exception
        // so that it can be thrown if no response ever comes back.
        Interceptor myInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = null;
                try {

                    chain.request();
                    // For example, clientId "abc" and serial "123" give the header X-CLIENT-ID:
                    // abc:123.
                    Request request1 = chain.request()
                            .newBuilder()
                            .addHeader("X-CLIENT-ID",clientId + ":"+ clientSerialNumber)
                            .addHeader("X-APP-VERSION",clientVersion)
                            .build();

                    Log.i(TAG, "FUNCTION : " + "create client" + " => intercept "  + " => clientId" + " => " + clientId +
                            "    clientSerialNumber => " + clientSerialNumber + "      clientAppVersion => " + clientVersion);

                    final Exception[] failure = new Exception[1];
                    response = doRequest(chain, request1, failure);
                    int tryCount = 0;
                    // Retry up to 5 times, except for client errors in the 400..406 range
                    while ((response == null ||
                            !response.isSuccessful() && (response.code() > 406 || response.code() < 400)) &&
                                    tryCount < 5) {
                        Log.e(getClass().getName(), "Request is not successful => " + request1.url() + " => " + tryCount);
                        Log.e(getClass().getName(), "FUNCTION : " + "create client" + " => intercept => Request is not successful => " + request1.url() + " => " + tryCount);
                        // With a 503 every time, the loop makes five more calls after the first
                        // one, six in total, then returns the last 503; a 404 returns after the
                        // first call.
                        tryCount++;
                        String url = request1.url().toString();
                        Request newRequest = request1.newBuilder().url(url).build();
                        if (response != null) {
                            // The failed response's body is closed before proceeding again, so its
                            // connection is released.
                            response.body().close();
                        }
                        response = doRequest(chain, newRequest, failure);
                    }

                    // The loop can only end with a null response once all retries are used up,
                    // because every proceed call threw; the last exception is passed on.
                    if (response == null) {
                        Log.e(TAG, "FUNCTION : " + "create client" + " => intercept => ERROR => URL => " + request1.url().toString());
                        throw failure[0];
                    }
                    return response;
                } catch (Exception e) {
                    Log.e(TAG, "FUNCTION : " + "create client" + " => intercept => catch => " + e.toString());
                    e.printStackTrace();
                    // IOExceptions reach the OkHttp caller unchanged; other exceptions fall
                    // through, and the method returns null.
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    }
                    response = null;
                }
                return response;


            }
        };

        // Added last, so it runs after the logging and caller interceptors and sits closest to the
        // network among them.
        okHttpClient.addInterceptor(myInterceptor);

        // The builder keeps the last value set, so these 8-second timeouts replace the 30- and
        // 60-second values set earlier.
        return okHttpClient
                .writeTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .connectTimeout(8, TimeUnit.SECONDS)
                .build();
    }

    private static Response doRequest(Interceptor.Chain chain, Request request, Exception[] failure) {
        // Any exception from proceed becomes a null response, which the retry loop treats as
        // retryable; the exception is kept in failure.
        Response response = null;

        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Each failure overwrites the single slot, so only the most recent exception is kept.
            failure[0] = e;
        }

        return response;
    }


    public Observable<String> getAuthorization() {
        return mAuthorization;
    }

    public void setRefresh(Observable<Session> refresh) {
        this.mRefresh = refresh;
    }

    /**
     * Returns true only for HTTP, unknown-host or connect errors whose message names an
     * unreachable host, a refused connection or an unresolved host, and only while count is below
     * retry.
     */
    protected final Func2<Integer, Throwable, Boolean> retry(final int retry) {
        return new Func2<Integer, Throwable, Boolean>() {
            public Boolean call(Integer count, Throwable ex) {

                return (ex instanceof HttpException || ex instanceof UnknownHostException || ex instanceof ConnectException)
                        && (ex.getMessage().contains(EHOSTUNREACH) || ex.getMessage().contains(ECONNREFUSED) || ex.getMessage().contains(UNRESOLVE_HOST))
                        && count < retry;
            }
        };
    }

    /**
     * Meant for onErrorResumeNext; it turns any error into the NeksoException built by getError.
     */
    protected final <T> Func1<Throwable,Observable<? extends T>> errorMapper() {
        return new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                return Observable.error(getError(throwable));
            }
        };
    }

    /**
     * When the error is a NeksoException with code 616, the source is resubscribed once for each
     * session the refresh stream emits; other errors pass through unchanged.
     */
    protected final <T> Observable<T> executeAndRecoverToken(final Observable<T> execute){
        return execute.onErrorResumeNext(throwable -> (throwable instanceof NeksoException && ((NeksoException) throwable).getCode() == 616 && mRefresh != null) ? mRefresh.flatMap(session -> execute) : Observable.error(throwable));
    }

    /**
     * The returned function ignores its input and always yields the fixed value.
     */
    protected static <T> Func1<T, Boolean> applyToBoolean(final boolean value) {
        return t -> value;
    }

    /**
     * The HTTP status chooses the exception type through NeksoException.create, and the server's
     * JSON error body, if it can be read, fills in the code and message.
     */
    public static NeksoException getError(Throwable throwable) {
        Log.e(TAG, "FUNCTION : " + "getError" + " => exception => " + throwable.getMessage());
        int status;

        if (throwable instanceof HttpException) {
            status = ((HttpException) throwable).code();
        } else {
            // Any error that is not an HTTP error, such as a timeout or a parse failure, is
            // treated as status 500.
            status = 500;
        }

        NeksoException exception = NeksoException.create(status);


        // UnexpectedException results skip the status and body details entirely.
        if (!(exception instanceof UnexpectedException)) {
            exception.setError(status);

            ErrorResponse response = null;

            if (throwable instanceof HttpException) {
                response = readError(((HttpException) throwable).response().errorBody().byteStream());
            }

            if (response != null) {
                exception.setCode(response.getCode());

                // The user-facing description is preferred, and the plain message is used when it
                // is null.
                if (response.getUserDescription() != null)
                    exception.setDetailMessage(response.getUserDescription());
                else
                    exception.setDetailMessage(response.getMessage());
            }
        }

        return exception;
    }

    /**
     * Returns null if the stream cannot be read or the text is not valid ErrorResponse JSON, so
     * callers must check for null.
     */
    public static ErrorResponse readError(InputStream in) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader;
        ErrorResponse response = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            response = JSONParser.readValue(sb.toString(), ErrorResponse.class);
        } catch (Exception ignored) {
        }
        return response;
    }
/**
 * Read on every request by the interceptor, so the setters must run before requests that should
 * carry these values.
 */
private static String clientId = "" ;
private static String clientSerialNumber = "";
private static String clientVersion = "";
    public static void setId(String id){
        Log.i(TAG, "FUNCTION : " + "setId" + " => ID" + " => " + id);
        clientId = id;
    }

    public static void setVersion(String version){
        Log.i(TAG, "FUNCTION : " + "setVersion "  + " => " + version);
        clientVersion = version;
    }

    public static void setSerialNumber(String serialNumber){
        Log.i(TAG, "FUNCTION : " + "setSerialNumber "  + " => " + serialNumber);
        clientSerialNumber = serialNumber;
    }




    /**
     * Called from the constructor with a Retrofit instance bound to mUrl; subclasses create their
     * service here.
     */
    protected abstract void init(Retrofit retrofit);
}
