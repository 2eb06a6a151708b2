/*
 * Base for the REST clients. Each subclass gets a Retrofit adapter built on one process-wide
 * OkHttpClient and turns it into its service in init(Retrofit). Subclasses build Rx chains from
 * the helpers here. retry() decides which raw transport failures are resubscribed. errorMapper()
 * and getError() turn any failure into a NeksoException using the server's error body.
 * executeAndRecoverToken() reruns a request after refreshing the session when that exception
 * carries code 616. init hands the adapter whatever client getClient stored, so getClient is meant
 * to run before any subclass is constructed.
 */
package com.teldania.nekso.rest;

import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.UnexpectedException;
import com.teldania.nekso.models.ErrorResponse;
import com.teldania.nekso.models.Session;
import com.teldania.nekso.utils.JSONParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public abstract class CommonAPI
{
	protected static final String AUTH_BASIC = "Basic";
	
	/**
	 * Text searched for in exception messages by retry(); a failure is retried only when its
	 * message contains one of these three.
	 */
	private static final String ECONNREFUSED = "ECONNREFUSED";
	private static final String EHOSTUNREACH = "EHOSTUNREACH";
	private static final String UNRESOLVE_HOST = "Unable to resolve host";

	/**
	 * Not final and shared by every subclass as the limit passed to retry(), so changing it
	 * affects all APIs at once.
	 */
	protected static int DEFAULT_HTTP_REQUEST_RETRY = 3;
	
	/**
	 * One client for all instances and subclasses, set once by getClient and read by init.
	 */
	private static final AtomicReference<OkHttpClient> mOkHttpClient = new AtomicReference<OkHttpClient>(null);
	protected String mUrl;

    /**
     * Defaults to empty, so with the url-only constructor any chain that flatMaps the
     * authorization completes without emitting and never calls the service.
     */
    private Observable<String> mAuthorization = Observable.empty();
    /**
     * Defaults to empty, and then executeAndRecoverToken completes without a value instead of
     * rerunning on code 616.
     */
    private Observable<Session> mRefresh = Observable.empty();

	public CommonAPI(String url)
	{
		this.mUrl = url;
		
		// Runs during construction, before subclass field initializers; a subclass field set in
		// init(Retrofit) must have no initializer, or that initializer would overwrite it.
		init();
	}
    public CommonAPI(String url, Observable<String> authorization, Observable<Session> refresh)
    {
        this.mUrl = url;

        this.mAuthorization = authorization;
        this.mRefresh = refresh;

        init();
    }

	
	/**
	 * Called once from the constructor with the ready adapter; subclasses create their service
	 * interface here.
	 */
	protected abstract void init(Retrofit adapter);
	private void init()
	{
		// CustomConverterFactory is registered first, so Retrofit asks it for each type before
		// falling back to Jackson with the shared mapper.
		init(	new Retrofit.Builder()
					.baseUrl(mUrl)
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.addConverterFactory(new CustomConverterFactory())
					.addConverterFactory(JacksonConverterFactory.create(JSONParser.getMapper()))
					.client(mOkHttpClient.get())
					.build());
	}	
		
	public static OkHttpClient getClient(boolean logged, Interceptor networkInterceptor, Interceptor... interceptors)
	{
		synchronized (mOkHttpClient)
		{		
			// createClient runs on every call, but compareAndSet keeps only the first client, so
			// later arguments are built and discarded and the stored client is returned.
			mOkHttpClient.compareAndSet(null, createClient(logged, networkInterceptor, interceptors));
		}
		return mOkHttpClient.get();
	}
	public static OkHttpClient createClient(boolean logged, Interceptor networkInterceptor, Interceptor... interceptors)
	{
		// Timeouts are 30 s to connect and write and 60 s to read.
		OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS);
		okHttpClient.interceptors().clear();
		
		// The network interceptor is added only together with logging; with logged false it is
		// ignored.
		if (logged)
		{
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
			okHttpClient.addInterceptor(logging);		
			
			if (networkInterceptor != null)
			{
				okHttpClient.addNetworkInterceptor(networkInterceptor);
			}
		}
		
		// Extra interceptors run after the logging one, in the order given; a null array adds
		// none.
		if (interceptors != null)
		{
			for (Interceptor i : interceptors)
			{
                okHttpClient.addInterceptor(i);
			}
		}				
		return okHttpClient.build();
	}

    public Observable<String> getAuthorization()
    {
        return mAuthorization;
    }
    public void setRefresh(Observable<Session> refresh)
    {
        this.mRefresh = refresh;
    }

	protected final Func2<Integer, Throwable, Boolean> retry(final int retry)
	{
		return new Func2<Integer, Throwable, Boolean>()
		{
			@Override
			public Boolean call(Integer count, Throwable ex)
			{
				// Type, message and count must all match. With retry 3, a ConnectException
				// mentioning ECONNREFUSED is resubscribed until count reaches 3, while an HTTP
				// error whose message lacks these markers fails at once.
				return  (ex instanceof HttpException || ex instanceof UnknownHostException || ex instanceof ConnectException) && 
						(
								ex.getMessage().contains(EHOSTUNREACH) ||
								ex.getMessage().contains(ECONNREFUSED) ||
								ex.getMessage().contains(UNRESOLVE_HOST)
						) && count < retry;
			}
		};
	};
	protected final <T> Func1<Throwable, Observable<? extends T>> errorMapper()
	{
		return new Func1<Throwable, Observable<? extends T>>()
		{
			@Override
			public Observable<? extends T> call(Throwable throwable)
			{
                // Whatever the failure, the subscriber receives the NeksoException built by
                // getError.
                return Observable.error(getError(throwable));
			}
		};
	}
	protected final <T> Observable<T> executeAndRecoverToken(final Observable<T> execute) {
        return execute.onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable ex) {
                // Error code 616: refresh the session, then run the request again
                if (ex instanceof NeksoException && ((NeksoException) ex).getCode() == 616 && mRefresh != null) {
                    return mRefresh.flatMap(new Func1<Session, Observable<T>>() {
                        @Override
                        public Observable<T> call(Session session) {
                            // Reruns the unwrapped execute, so a second 616 is passed on instead
                            // of refreshing again; one rerun happens for each Session the refresh
                            // emits.
                            return execute;
                        }
                    });
                }
                return Observable.error(ex);
            }
        });
    }

	/**
	 * The returned function ignores its input and always returns the fixed value, e.g. to map any
	 * response to true.
	 */
	protected static <T> Func1<T, Boolean> applyToBoolean(final boolean value)
	{
		return new Func1<T, Boolean>()
		{
			@Override
			public Boolean call(T arg0)
			{
				return value;
			}
		};
	}
	
	public static NeksoException getError(Throwable exception)
	{
		// A non-HTTP failure such as a timeout is treated as status 500 and has no body to read.
		int status = exception instanceof HttpException ? ((HttpException)exception).code() : 500;
		
		NeksoException error = NeksoException.create(status);
		// When create gives an UnexpectedException, it is returned without status, code or detail.
		if (!(error instanceof UnexpectedException))
		{
			error.setError(status);
			 
			ErrorResponse errorResponse = exception instanceof HttpException ? readError(((HttpException) exception).response().errorBody().byteStream()) : null;
			if (errorResponse != null)
			{
				error.setCode(errorResponse.getCode());
				// The user-facing description wins and the plain message is the fallback; e.g. a
				// 401 body carrying code 616 yields an error with code 616 and that text.
				if (errorResponse.getUserDescription() != null)
				{
					error.setDetailMessage(errorResponse.getUserDescription());
				}
				else
				{
					error.setDetailMessage(errorResponse.getMessage());
				}
			}
		}
		
		return error;
	}
	public static ErrorResponse readError(InputStream in)
	{
		ErrorResponse result = null;
		 
		try
		{
			StringBuilder data = new StringBuilder();			
			String line;			
			// Lines are joined without separators, which keeps JSON intact; any read or parse
			// error is swallowed and yields null, so getError then keeps only the status.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			while ((line = reader.readLine()) != null)
			{
				data.append(line);
			}
			
			result = JSONParser.readValue(data.toString(), ErrorResponse.class);
		}
		catch (Exception e)
		{			
		}
		
		return result;
	}
}
