/*
 * Decides off the UI thread where an automatic login should lead, and reports it as a LoginResult
 * with a state and a target screen. doInBackground reads the stored email and password from
 * LoginDataHolder and checks them against the user in the local database. It logs in locally when
 * offline, and otherwise asks the server through ProfileRepository, merging a returned user into
 * the local one. Each path that reaches the menu also stores the chosen user in LoginDataHolder,
 * and onPostExecute hands the result to the Callback on the UI thread.
 */
package com.pelmeren.menu.login;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.profile.presenter.ProfileRepository;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.LoginDataHolder;

public class
AsyncAutoLogin extends AsyncTask<Void, Void, LoginResult>
{
	// ================== fields ===================

	private static final String LOGTAG = "AsyncAutoLogin";

	private ProfileRepository profileRepository;

	private Callback callback;

	private boolean needGoBackToFirstLoginScreen = false;

	// ================== constructors ===================

	public AsyncAutoLogin(ProfileRepository profileRepository, Callback callback, boolean goBackToFirstLoginScreen)
	{
		PcbLog.d(LOGTAG, "Creating new AsyncProfileUpdater instance ...");
		this.profileRepository = profileRepository;
		this.callback = callback;
	}

	// ===================== methods =====================

	@Override
	protected void onPreExecute()
	{
		PcbLog.d(LOGTAG, "initiated on UI");
		super.onPreExecute();
	}

	@Override
	protected LoginResult doInBackground(Void... voids)
	{
		PcbLog.d(LOGTAG, "initiated on BG");

		try
		{
			LoginResult result;
			PcbUser netUserResult;
			PcbLog.d(LOGTAG, "    - checking for SP");
			// Without a stored email nothing is checked locally or remotely, and the user is sent
			// to the login screen.
			if (LoginDataHolder.getInstance().getEmail() == null || LoginDataHolder.getInstance().getEmail().isEmpty())
			{
				PcbLog.d(LOGTAG, "    - no user stored in SP");
				result = new LoginResult(null, LoginResult.State.IRRELEVANT, LoginResult.Target.LOGIN);
				return result;
			}
			else
			{
				PcbLog.d(LOGTAG, "    - validating local user by SP");
				PcbUser localUserResult = profileRepository.loadUserFromDb(LoginDataHolder.getInstance().getEmail());
				// The local user passes only when it exists and its stored password equals the one
				// held in LoginDataHolder. Otherwise no early exit happens and the code still goes
				// on to the server.
				if (localUserResult == null || localUserResult.getPassword() == null || !localUserResult.getPassword().equals(LoginDataHolder.getInstance().getPass()))
				{
					PcbLog.d(LOGTAG, "    - local user is not present or bad credentials");
				}
				else
				{
					PcbLog.d(LOGTAG, "    - local user OK");
					PcbLog.d(LOGTAG, "    - checking internet connection");
					// Only an offline device with a matching local user stops here. When online,
					// even a valid local user is refreshed from the server.
					if (!ConnectionHelper.getInstance().isOnline())
					{
						PcbLog.d(LOGTAG, "    - no internet connection, logging in from local DB");
						LoginDataHolder.getInstance().updateUser(localUserResult);
						result = new LoginResult(localUserResult, LoginResult.State.IRRELEVANT, LoginResult.Target.MENU);
						return result;
					}
				}

				PcbLog.d(LOGTAG, "    - communicating with remote server");
				netUserResult = profileRepository.loadLoggedInUserFromNetwork(needGoBackToFirstLoginScreen);

				// Connectivity is checked again after the network call, and losing it counts as a
				// timeout. The loaded local user, if any, leads to the menu; otherwise the login
				// screen is shown.
				if (!ConnectionHelper.getInstance().isOnline())
				{
					if (localUserResult == null)
					{
						PcbLog.d(LOGTAG, "    - server timeout, no local user to log in with");
						result = new LoginResult(null, LoginResult.State.TIME_OUT, LoginResult.Target.LOGIN);
						return result;
					}
					PcbLog.d(LOGTAG, "    - server timeout, logging in from local DB");
					LoginDataHolder.getInstance().updateUser(localUserResult);
					result = new LoginResult(localUserResult, LoginResult.State.TIME_OUT, LoginResult.Target.MENU);
					return result;
				}
				else if (netUserResult == null)
				{
					// Being online but getting no user back from the server is treated as rejected
					// credentials.
					PcbLog.d(LOGTAG, "    - invalid response from server, probably BAD CREDENTIALS");
					result = new LoginResult(localUserResult, LoginResult.State.BAD_CREDENTIALS, LoginResult.Target.LOGIN);
					return result;
				}
				else
				{
					PcbLog.d(LOGTAG, "    - OK, user retrieved from network, syncing with local instance and persisting new user data to DB");
					// The merged user saved to the database is what LoginDataHolder and the result
					// carry from here on.
					PcbUser dbUserResult = profileRepository.updateLocalUserWithRemoteAndSaveToDatabase(localUserResult, netUserResult);
					PcbLog.d(LOGTAG, "finished on BG");
					LoginDataHolder.getInstance().updateUser(dbUserResult);
					result = new LoginResult(dbUserResult, LoginResult.State.OK, LoginResult.Target.MENU);
					return result;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception on the way, including from the database or network calls, ends on the
			// login screen with state IRRELEVANT.
			PcbLog.e(LOGTAG, "exception while trying to autologin ....", e);
			Crashlytics.logException(e);
			LoginResult result = new LoginResult(null, LoginResult.State.IRRELEVANT, LoginResult.Target.LOGIN);
			return result;
		}
	}

	@Override
	protected void onPostExecute(LoginResult result)
	{
		super.onPostExecute(result);
		PcbLog.d(LOGTAG, "auto login result: " + result.toString());

		callback.onResult(result);
		PcbLog.d(LOGTAG, "finished on UI");
	}

	// ===================== callback interface =====================

	public interface Callback
	{
		void onResult(LoginResult result);
	}
}
