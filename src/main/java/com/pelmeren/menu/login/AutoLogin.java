/*
 * A singleton around the Retrofit login API that shares one OkHttp client with a 25-second connect
 * timeout and a 15-second read timeout. The login methods send the stored credentials or sign-in
 * tokens along with device details. They keep the session cookie in NetworkUtil, record the Google
 * sign-in registration flag read from the response, and set the logged-in flag in LoginDataHolder.
 * Calls run synchronously, blocking the calling thread until the server answers or a timeout hits;
 * logout and ping report only success or failure.
 */
package com.pelmeren.menu.login;

import static com.pelmeren.util.ServerEndpoint.endpoint;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.FakeBody;
import com.pelmeren.menu.base.LastActivityHolder;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.LoginDataHolder;
import com.pelmeren.util.NetworkUtil;

import com.pelmeren.util.retrofit.CustomResponseReader;
import com.squareup.okhttp.OkHttpClient;
import com.evlevo.droidpcb.PelmeRenApplication;

import java.util.concurrent.TimeUnit;

import retrofit.Endpoints;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Singleton wrapping the retrofit interface implementation of the login.
 */
public class AutoLogin
{

	private static AutoLogin ourInstance;

	private LoginApi mLoginApi; //retrofit interface object

	private static final String LOGTAG = "AutoLogin";


	private AutoLogin()
	{
		PcbLog.d(LOGTAG, "Creating new AutoLogin instance with new RestAdapter.");

		OkHttpClient mClient = new OkHttpClient();
		mClient.setConnectTimeout(25, TimeUnit.SECONDS);
		mClient.setReadTimeout(15, TimeUnit.SECONDS);
		// The base URL goes through ServerEndpoint.endpoint before it is fixed, and NetworkUtil's
		// interceptor is applied to every request.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(Endpoints.newFixedEndpoint(endpoint("https://login.example/api/")))
				.setClient(new OkClient(mClient))
				.setRequestInterceptor(NetworkUtil.getRequestInterceptor())
				// no request logging: login requests carry credentials
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.build();

		mLoginApi = restAdapter.create(LoginApi.class);
	}

	public static AutoLogin getInstance()
	{
		// The instance is created on the first call and reused afterwards, so all callers share
		// the same adapter and client.
		if (ourInstance == null)
			ourInstance = new AutoLogin();
		return ourInstance;
	}

	public boolean checkLogin()
	{
		PcbLog.d(LOGTAG, "login started ...");
		Response response;
		try
		{
			// With Retrofit 1, a non-2xx status or a network failure throws RetrofitError, so
			// reaching the header loop means the server accepted the login. The boolean argument
			// before the body is the negation of isFreeMoodApp.
			response = mLoginApi.login(LoginDataHolder.getInstance().getEmail(), LoginDataHolder.getInstance().getPass(), PelmeRenApplication.sDefSystemLanguage, LoginDataHolder.getInstance().getOs(), LoginDataHolder.getInstance().getPcbVersion(), 2300, LoginDataHolder.getInstance().getApiVersion(), LoginDataHolder.getInstance().getDeviceType(), LoginDataHolder.getInstance().getDeviceId(), LoginDataHolder.getInstance().getDeviceBrand(), LoginDataHolder.getInstance().getDeviceName(), LoginDataHolder.getInstance().getFcmToken(), !PelmeRenApplication.getInstance().isFreeMoodApp(), new FakeBody());
			// keep the session cookie for later requests
			for (Header header : response.getHeaders())
			{
				// Header names are compared without regard to case. When there are several
				// Set-Cookie headers, the last one is the value NetworkUtil keeps.
				if (header.getName().equalsIgnoreCase("Set-Cookie"))
				{
					NetworkUtil.setCvalue(header.getValue());
				}
			}
			PelmeRenApplication.getInstance().setDidRegisterAfterGoogleSignin(CustomResponseReader.didRegisterAfterGoogleSignin(response));
			LoginDataHolder.getInstance().setIsLoggedIn(true);
			PcbLog.d(LOGTAG, "login OK");
		}
		catch (Exception e)
		{
			PcbLog.d(LOGTAG, "login FAILED");
			// If setting the flag itself fails, LoginDataHolder is rebuilt from the last
			// activity's base context and the flag is set once more. A failure there is logged to
			// Crashlytics. Either way the method returns false.
			try
			{
				LoginDataHolder.getInstance().setIsLoggedIn(false);
			}
			catch (Exception ex)
			{
				if (LoginDataHolder.reinitialize(LastActivityHolder.getActivity().getBaseContext()) != null)
				{
					try
					{
						LoginDataHolder.getInstance().setIsLoggedIn(false);
					}
					catch (Exception exx)
					{
						PcbLog.d(LOGTAG, "LDH reinitialization failed.");
						Crashlytics.logException(exx);
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Uses the same flow and failure handling as checkLogin, but authenticates through
	 * loginWithToken with the two tokens passed in, instead of the stored email and password.
	 */
	public boolean checkLoginWithToken(String googletoken, String gusertoken)
	{
		PcbLog.d(LOGTAG, "login started ...");
		Response response;
		try
		{
			response = mLoginApi.loginWithToken("", gusertoken, PelmeRenApplication.sDefSystemLanguage, LoginDataHolder.getInstance().getOs(), LoginDataHolder.getInstance().getPcbVersion(), 2300, LoginDataHolder.getInstance().getApiVersion(), LoginDataHolder.getInstance().getDeviceType(), LoginDataHolder.getInstance().getDeviceId(), LoginDataHolder.getInstance().getDeviceBrand(), LoginDataHolder.getInstance().getDeviceName(), googletoken, LoginDataHolder.getInstance().getFcmToken(), !PelmeRenApplication.getInstance().isFreeMoodApp(), new FakeBody());
			for (Header header : response.getHeaders())
			{
				if (header.getName().equalsIgnoreCase("Set-Cookie"))
				{
					NetworkUtil.setCvalue(header.getValue());
				}
			}
			PelmeRenApplication.getInstance().setDidRegisterAfterGoogleSignin(CustomResponseReader.didRegisterAfterGoogleSignin(response));
			LoginDataHolder.getInstance().setIsLoggedIn(true);
			PcbLog.d(LOGTAG, "login OK");
		}
		catch (Exception e)
		{
			PcbLog.d(LOGTAG, "login FAILED");
			try
			{
				LoginDataHolder.getInstance().setIsLoggedIn(false);
			}
			catch (Exception ex)
			{
				if (LoginDataHolder.reinitialize(LastActivityHolder.getActivity().getBaseContext()) != null)
				{
					try
					{
						LoginDataHolder.getInstance().setIsLoggedIn(false);
					}
					catch (Exception exx)
					{
						PcbLog.d(LOGTAG, "LDH reinitialization failed.");
						Crashlytics.logException(exx);
					}
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Reports the HTTP status instead of a boolean: the success status, the error response's
	 * status, or -1 when the failure carried no response, such as a connection error. Only
	 * RetrofitError is caught here, so other exceptions reach the caller.
	 */
	public int checkLoginAndReturnStatusCode()
	{
		PcbLog.d(LOGTAG, "login started ...");
		Response response;
		try
		{
			response = mLoginApi.login(LoginDataHolder.getInstance().getEmail(), LoginDataHolder.getInstance().getPass(), PelmeRenApplication.sDefSystemLanguage,
					LoginDataHolder.getInstance().getOs(), LoginDataHolder.getInstance().getPcbVersion(), 2300, LoginDataHolder.getInstance().getApiVersion(),
					LoginDataHolder.getInstance().getDeviceType(), LoginDataHolder.getInstance().getDeviceId(), LoginDataHolder.getInstance().getDeviceBrand(),
					LoginDataHolder.getInstance().getDeviceName(), LoginDataHolder.getInstance().getFcmToken(), !PelmeRenApplication.getInstance().isFreeMoodApp(), new FakeBody());

			for (Header header : response.getHeaders())
			{
				if (header.getName().equalsIgnoreCase("Set-Cookie"))
				{
					NetworkUtil.setCvalue(header.getValue());
				}
			}
			PelmeRenApplication.getInstance().setDidRegisterAfterGoogleSignin(CustomResponseReader.didRegisterAfterGoogleSignin(response));
			LoginDataHolder.getInstance().setIsLoggedIn(true);
			PcbLog.d(LOGTAG, "login OK");

			return response.getStatus();
		}
		catch (RetrofitError e)
		{
			PcbLog.d(LOGTAG, "login FAILED");
			LoginDataHolder.getInstance().setIsLoggedIn(false);
			if (e.getResponse() == null)
				return -1;
			return e.getResponse().getStatus();
		}
	}

	/**
	 * Sends the device id to the server and returns false on any exception. The local logged-in
	 * flag is left as it was.
	 */
	public boolean logout()
	{

		try
		{
			mLoginApi.logout(LoginDataHolder.getInstance().getDeviceId(), new FakeBody());

			return true;
		}
		catch (Exception e)
		{
			return false;
		}

	}

	public boolean ping()
	{

		// An offline device gets false at once, without waiting on the connect timeout.
		if (!ConnectionHelper.getInstance().isOnline())
		{
			return false;
		}

		try
		{
			mLoginApi.ping(new FakeBody());

			return true;
		}
		catch (Exception e)
		{
			return false;
		}

	}
}
