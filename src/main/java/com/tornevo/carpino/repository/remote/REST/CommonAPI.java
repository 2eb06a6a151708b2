/*
 * Base for the REST clients. It builds one Retrofit instance per subclass over a single
 * process-wide OkHttpClient, hands it to the subclass through init(Retrofit), and supplies the Rx
 * helpers that subclasses chain onto their calls. The client must be created through getClient
 * before any subclass is constructed, because init reads whatever client is stored. Every request
 * passes through an interceptor that adds client identity headers from static fields and retries
 * failed attempts at the OkHttp level. On top of that, retry adds an Rx-level retry for connection
 * errors, and getError turns failures into NeksoException objects that carry the server's error
 * body.
 */
package com.tornevo.carpino.repository.remote.REST;

import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.tornevo.carpino.NeksoApplication;
import com.tornevo.carpino.repository.LocalModel.ErrorResponse;
import com.tornevo.carpino.repository.LocalModel.Session;
import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;
import com.tornevo.carpino.repository.remote.HttpExceptions.UnexpectedException;
import com.tornevo.carpino.rest.CustomConverterFactory;
import com.tornevo.carpino.tools.JSONParser;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Function;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class CommonAPI {

    /**
     * One OkHttpClient shared by every API object; it is set once by getClient and read by each
     * constructor.
     */
    private static final AtomicReference<OkHttpClient> mOkHttpClient = new AtomicReference<OkHttpClient>(null);
    static final String AUTH_BASIC = "Basic";
    protected static int DEFAULT_HTTP_REQUEST_RETRY = 3;
    private String mUrl;
    private String mAuthorization;
    private Single<Session> mRefresh;
    private static final String TAG = "CommonAPI";

    /**
     * These are read by the header interceptor on every request, so setId, setSerialNumber and
     * setVersion affect later requests of all clients; they stay empty until set.
     */
    private static String clientId = "";
    private static String clientSerialNumber = "";
    private static String clientVersion = "";


    /**
     * Both constructors call init, which calls the subclass's init(Retrofit) before the subclass
     * constructor body or its field initializers run.
     */
    public CommonAPI(final String url) {
        this.mUrl = url;
        init();
    }

    public CommonAPI(final String url, final String authentication, final Single<Session> refresh) {
        this.mUrl = url;
        this.mAuthorization = authentication;
        this.mRefresh = refresh;
        init();
    }

    private void init() {

        Retrofit retrofit;

        // Retrofit tries converter factories in the order added, so CustomConverterFactory gets
        // first choice and Jackson handles whatever it declines.
        retrofit = new Retrofit.Builder()
                .baseUrl(mUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new CustomConverterFactory())
                .addConverterFactory(JacksonConverterFactory.create(JSONParser.getMapper()))
                .client(mOkHttpClient.get())
                .build();

        init(retrofit);
    }

    protected abstract void init(final Retrofit retrofit);

    /**
     * createClient runs on every call, but compareAndSet stores only the first result. Later calls
     * get that first client back, and their arguments have no effect.
     */
    public static OkHttpClient getClient(final boolean interceptor, final Interceptor authenticate, final Interceptor... interceptors) {
        synchronized (mOkHttpClient) {
            mOkHttpClient.compareAndSet(null, createClient(interceptor, authenticate, interceptors));
        }
        return mOkHttpClient.get();
    }

    public static OkHttpClient createClient(
            final boolean loggingEnabled,
            final Interceptor authenticator,
            final Interceptor... interceptors) {


        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

        builder.interceptors().clear();

        // As a network interceptor it runs once per network attempt, including each retry made by
        // the interceptor added below.
        if (authenticator != null) {
            builder.addNetworkInterceptor(authenticator);
        }

        if (loggingEnabled) {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);

            builder.addNetworkInterceptor(new StethoInterceptor());
        }

        if (interceptors != null) {
            int l = interceptors.length;
            for (int i = 0; i < l; i++) {
                builder.addInterceptor(interceptors[i]);
            }
        }

        // This is the last application interceptor added, so it sits closest to the network: the
        // logging interceptor and the caller's interceptors see one call, while the repeated
        // attempts happen here.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    okhttp3.Request request = chain.request().newBuilder()
                            .addHeader("X-CLIENT-ID", clientId + ":" + clientSerialNumber)
                            .addHeader("X-APP-VERSION", clientVersion)
                            .build();


                    Log.i(TAG, "FUNCTION : create client => intercept  => clientId => " + clientId + "    clientSerialNumber => " + clientSerialNumber + "      clientAppVersion => " + clientVersion);

                    final Exception[] failure = new Exception[1];
                    Response response = doRequest(chain, request, failure);

                    // Retry up to 5 times unless the failure is a 400-406 client error
                    int tryCount = 0;
                    // Example: a 503 is repeated until the try limit, while a 404 or 401 is
                    // returned at once. If the tries run out and the last answer is a 500, that
                    // 500 response is returned as it is.
                    while ((response == null || (!response.isSuccessful() && (response.code() > 406 || response.code() < 400))) && tryCount < 5) {

                        Log.e(getClass().getName(), "Request is not successful => " + request.url() + " => " + tryCount);
                        Log.e(getClass().getName(), "FUNCTION : create client => intercept => Request is not successful => " + request.url() + " => " + tryCount);

                        ResponseBody body = null;
                        if (response != null) {
                            body = response.body();
                        }

                        // Closing the unused body releases its connection before the next attempt.
                        if (body != null) {
                            body.close();
                        }

                        tryCount++;

                        String url = request.url().toString();

                        request = request
                                .newBuilder()
                                .url(url)
                                .build();

                        response = doRequest(chain, request, failure);
                    }

                    // After 6 failed attempts with no response at all, this throws the last
                    // attempt's exception, and the catch below passes it on as an IOException.
                    if (response == null) {
                        Log.e(TAG, "FUNCTION : create client => intercept => ERROR => URL => " + request.url().toString());
                        throw failure[0];

                    } else {
                        return response;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "FUNCTION : create client => intercept => catch => " + e.toString());
                    e.printStackTrace();
                    // intercept may only throw IOException, so other exceptions are wrapped;
                    // OkHttp and Retrofit then deliver them as call errors.
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    }
                    throw new IOException(e);
                }
            }
        });


        // These final values replace the timeouts set at the start, making connect, read and write
        // 8 seconds each.
        return builder
                .writeTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .connectTimeout(8, TimeUnit.SECONDS)
                .build();


    }


    /**
     * This returns null instead of throwing on network errors, so the loop above can count the
     * failure as a retry; the exception is kept in failure.
     */
    private static Response doRequest(Interceptor.Chain chain, Request request, Exception[] failure) {
        Response returnObj;
        try {
            returnObj = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
            failure[0] = e;
            returnObj = null;
        }

        return returnObj;
    }


    /**
     * Reads the application's current token on each call, not the authentication value passed to
     * the constructor.
     */
    public String getAuthorization() {
        return NeksoApplication.getCurrentToken();
    }

    public void setRefresh(Single<Session> mRefresh) {
        this.mRefresh = mRefresh;
    }

    /**
     * Allows another attempt only when the error is one of the three listed types, its message
     * contains one of the three network error fragments, and the count is below retries. RxJava
     * passes counts starting at 1, so with 3 an UnknownHostException saying Unable to resolve host
     * is resubscribed at most twice.
     */
    protected final BiPredicate<? super Integer, ? super Throwable> retry(int retries) {
        return (integer, throwable) -> (throwable instanceof HttpException || throwable instanceof UnknownHostException || throwable instanceof ConnectException) &&
                (throwable.getMessage().contains(EHOSTUNREACH) || throwable.getMessage().contains(ECONNREFUSED) || throwable.getMessage().contains(UNRESOLVE_HOST)) &&
                integer < retries;
    }

    /**
     * For onErrorResumeNext: whatever error arrives is replaced by the NeksoException that
     * getError builds from it.
     */
    protected final <T> Function<? super Throwable, ? extends SingleSource<? extends T>> errorMapper() {
        return throwable -> new SingleSource<T>() {
            @Override
            public void subscribe(SingleObserver<? super T> observer) {
                observer.onError(CommonAPI.getError(throwable));
            }
        };
    }

    /**
     * Completable counterpart of errorMapper, with the same mapping through getError.
     */
    protected final <T> Function<? super Throwable, ? extends CompletableSource> errorMapperCompletable() {
        return throwable -> new Completable() {
            @Override
            protected void subscribeActual(CompletableObserver observer) {
                observer.onError(CommonAPI.getError(throwable));
            }
        };
    }

    /**
     * If the error is a NeksoException with code TOKEN_INVALID and a refresh Single is set, this
     * runs the refresh and then resubscribes the original request once. That retried request has
     * no recovery of its own, so a second token failure reaches the caller. Any other error,
     * including one that fails the cast to NeksoException, passes through unchanged.
     */
    protected final <T> Single<T> executeAndRecoverToken(final Single<T> request) {

        return request
                .onErrorResumeNext(throwable -> {
                    try {
                        NeksoException neksoException = (NeksoException) throwable;
                        if (neksoException.getCode() == NeksoException.TOKEN_INVALID && mRefresh != null) {
                            return mRefresh.flatMap((Function<Session, SingleSource<T>>) session -> request);
                        } else
                            return Single.error(throwable);
                    } catch (Exception e) {
                        return Single.error(throwable);
                    }
                });
    }

    /**
     * Non-HTTP failures are treated as code 500. NeksoException.create(code) picks the exception
     * kind, and an UnexpectedException is returned without reading any error body. Otherwise
     * setError keeps the HTTP status, and when the body parses, its code and message overwrite the
     * defaults, with userDescription preferred over message.
     */
    public static NeksoException getError(Throwable throwable) {
        Log.e(TAG, "FUNCTION : getError => exception => " + throwable.getMessage());

        boolean isHttp = throwable instanceof HttpException;

        ErrorResponse errorResponse;
        int code = isHttp ? ((HttpException) throwable).code() : 500;
        NeksoException result = NeksoException.create(code);
        if (!(result instanceof UnexpectedException)) {
            result.setError(code);

            if (isHttp) {
                HttpException http = (HttpException) throwable;
                // Reading consumes the error body stream, so it cannot be read a second time
                // afterwards.
                errorResponse = readError(http.response().errorBody().byteStream());
            } else {
                errorResponse = null;
            }

            if (errorResponse != null) {
                result.setCode(errorResponse.getCode());
                if (errorResponse.getUserDescription() != null) {
                    result.setDetailMessage(errorResponse.getUserDescription());
                } else {
                    result.setDetailMessage(errorResponse.getMessage());
                }
            }

        } else {
            Log.e(TAG, "FUNCTION : getError => UnexpectedException => " + throwable.getMessage());
        }

        return result;
    }

    /**
     * Joins the lines without separators and parses the result as ErrorResponse. Any read or parse
     * failure is swallowed and yields null.
     */
    public static ErrorResponse readError(InputStream responseStream) {
        ErrorResponse error = null;

        try {
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            error = JSONParser.readValue(out.toString(), ErrorResponse.class);
        } catch (Exception e) {

        }

        return error;

    }

    /**
     * Builds a mapper that ignores its input and always returns the given Boolean.
     */
    protected static <T> Function<T, Boolean> applyToBoolean(boolean returnValue) {
        return model -> returnValue;
    }

    /**
     * Static and shared, so every client sends the new value in X-CLIENT-ID from its next request
     * on.
     */
    public static void setId(String id) {
        Log.i(TAG, "FUNCTION : setId => ID => " + id);
        clientId = id;
    }

    public static void setVersion(String version) {
        Log.i(TAG, "FUNCTION : setVersion  => " + version);
        clientVersion = version;
    }

    public static void setSerialNumber(String serialNumber) {
        Log.i(TAG, "FUNCTION : setSerialNumber => " + serialNumber);
        clientSerialNumber = serialNumber;
    }

    /**
     * These fragments are matched by retry with contains, so they only work while they appear in
     * the exception message text.
     */
    private static final String ECONNREFUSED = "ECONNREFUSED";
    private static final String EHOSTUNREACH = "EHOSTUNREACH";
    private static final String UNRESOLVE_HOST = "Unable to resolve host";
}
