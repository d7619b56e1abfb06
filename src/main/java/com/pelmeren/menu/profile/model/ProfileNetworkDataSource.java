/*
 * Runs blocking calls to the profile REST API through a Retrofit 1 proxy built once in the
 * constructor, and turns the outcomes into plain values for callers. Most methods share one shape:
 * make the call, and on a RetrofitError pass it to DefaultErrorHandler with a callback whose on401
 * tries AutoLogin. If that callback reports a successful relogin, the call is repeated once.
 * Failures end in a fallback value that differs by method: null, an empty list, an empty Response,
 * or a BasePcbError. loadProfile also merges the user's bundle into the profile and refreshes
 * LocalRuleManager.
 */
package com.pelmeren.menu.profile.model;

import static com.pelmeren.util.ServerEndpoint.endpoint;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelmeren.FakeBody;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.DefaultErrorHandler;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleManager;
import com.pelmeren.menu.profile.model.user_devices_response.UserDevicesData;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.NetworkUtil;
import com.pelmeren.util.PcbUserUtils;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ProfileNetworkDataSource {
	
	private static final String LOGTAG = "ProfileNetworkDS";
	
	/**
	 * A synchronous proxy shared by all methods, so each call blocks the calling thread until the
	 * response arrives.
	 */
	ProfileApi mProfileApi;
	
	
	public ProfileNetworkDataSource(){
	    PcbLog.d(LOGTAG, "creating PROFILE retrofit api with base url: "+"https://service.example/api/");
		

		// dates are parsed with the server's date format
		Gson gson = new GsonBuilder() 
				.setDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z") 
				.create();
		
		// A 25 s connect timeout and a 15 s read timeout; a call that exceeds either fails with a
		// RetrofitError.
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(25, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(15, TimeUnit.SECONDS);

        // Every request passes through the shared interceptor from NetworkUtil, and responses are
        // parsed by CustomProfileConverter using the Gson above.
        RestAdapter profile = new RestAdapter.Builder().setEndpoint(endpoint("https://service.example/api/"))
        .setLogLevel(RestAdapter.LogLevel.BASIC)
        .setRequestInterceptor(NetworkUtil.getRequestInterceptor())
        .setConverter(new CustomProfileConverter(gson))
        .setClient(new OkClient(okHttpClient)).build();
		
		mProfileApi = profile.create(ProfileApi.class);
    }
	
	/**
	 * (!) this is <b>BLOCKING</b> (!)
	 */
    public PcbUser loadProfile(boolean rp) { 
    	
    	// When offline, no call is made and the caller gets null, the same value it gets after a
    	// failure.
    	if(!ConnectionHelper.getInstance().isOnline()){
    		return null;
		}
    	
    	try {
    		
			// call the web api - execution is blocked here
    		BasePcbResponse<PcbUser> basePcbResp 
    					= mProfileApi.getProfileData(rp);	
 
    		// If the response has no data, the next line throws a NullPointerException, which the
    		// final catch logs before returning null.
    		PcbUser pcbUser = basePcbResp.getData();
    		
    		// A profile without image data is marked to use the default image.
    		if (pcbUser.getImageData() == null) {
    			pcbUser.setDefaultImage(Boolean.TRUE);
			}
    		
    		// update with BUNDLE
            BasePcbResponse<UserBundle> basePcbBundleResp
    		= mProfileApi.getUserBundle();
    		
    		UserBundle userBundle = basePcbBundleResp.getData();
    		// The profile is fetched first and the bundle second; the bundle's values are then
    		// merged into the user.
    		pcbUser = PcbUserUtils.updateWithBundle(pcbUser, userBundle);

    		// Side effect: the local rules are replaced with the bundle's list, keyed by the
    		// bundle id, every time a profile loads successfully.
    		LocalRuleManager.getInstance().updateLocalRules(
                    userBundle.getLocalRuleList(),
                    userBundle.getId());
    		
            return pcbUser;
        }
		catch (RetrofitError e) {
			
			// on401 returns the result of AutoLogin.checkLogin(); onOther logs the status and
			// returns false. The returned flag decides whether the calls are repeated.
			Boolean isReLogin = DefaultErrorHandler.getInstance().handle(e, null, new DefaultErrorHandler.StatusErrors() {
		        @Override public boolean on401() {
		        	
		        	if(AutoLogin.getInstance().checkLogin()) {
		        		return true;
		        	}
		        	else {
		        		return false;
					}
		        	
		        }
		        
		        @Override
		        public boolean onOther(Integer status) {
		        	PcbLog.d(LOGTAG, "other unsupported status error: "+status);
		            return false;
		        }
		      });
			
			// try again if 401 and relogin was THE REASON!
			if (isReLogin) {
	    		// Repeats the whole profile, image and bundle sequence once. Any failure here is
	    		// logged, sent to Crashlytics, and ends in null.
	    		try {
	    			PcbLog.d(LOGTAG, "loadProfile() :: resuming download user after relogin to server ...");
	    			BasePcbResponse<PcbUser> basePcbResp 
	    						= mProfileApi.getProfileData(rp);
	    			PcbUser pcbUser = basePcbResp.getData();
	    			if (pcbUser.getImageData() == null) {
	        			pcbUser.setDefaultImage(Boolean.TRUE);
	    			}
	    			PcbLog.d(LOGTAG, "loadProfile() :: user:"+pcbUser.toString());
	    			
	    			// update with BUNDLE
	    			BasePcbResponse<UserBundle> basePcbBundleResp
	    			= mProfileApi.getUserBundle();

	    			UserBundle userBundle = basePcbBundleResp.getData();
	    			pcbUser = PcbUserUtils.updateWithBundle(pcbUser, userBundle);
	    			LocalRuleManager.getInstance().updateLocalRules(userBundle.getLocalRuleList(), userBundle.getId());
	    			PcbLog.d(LOGTAG, "loadProfile() :: user with bundle:"+pcbUser.toString());
	    			
					return pcbUser;
				}
	    		catch(Exception ex) {
	    			PcbLog.d(LOGTAG, "loadProfile() :: ERROR while resuming after relogin !");
	    			Crashlytics.logException(ex);
	    		}
			}
		}
    	catch (Exception e) {
    		// Any other exception, such as a missing response body, is logged and the method
    		// returns null.
    		PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
			
		}
    	
    	return null;

    }
    
    
    
    /**
     * 
     * @param pcbUser

     * @return {@link BasePcbError} of the server response,
     * or an error if the user to save is null,
     * there is no connection or the request failed
     */
    public BasePcbError signUp(PcbUser pcbUser) {
    	
    	// Connectivity is checked before the null check, so an offline call with a null user
    	// reports NO_INTERNET_ERROR.
    	if(!ConnectionHelper.getInstance().isOnline()){
    		return BasePcbError.getError(ErrorConstant.NO_INTERNET_ERROR);
		}
    	    	
    	if(pcbUser == null) {
    		// should not happen
    		return BasePcbError.getError(ErrorConstant.USER_IS_NULL_ERROR);
    	}
    	
    	try {
    	// petition
		BasePcbResponse<Object> basePcbResp 
					= mProfileApi.register(pcbUser.getMap());
		
		// Returns the error part of the server's response. Unlike the other calls, there is no
		// relogin and retry here.
		return basePcbResp.getError();
			
    	} catch (RetrofitError e){
    		PcbLog.e(LOGTAG, "RetrofitError", e);
    		return BasePcbError.getError(ErrorConstant.UNKNOWN_RETROFITERROR);
        }

    }
    
    
    
    
    
    /**
     * @param profileUserToPush
     * @return the server response, or null if the request failed
     */
    public BasePcbResponse<Object> pushUserData(PcbUser profileUserToPush) {
    
    	try {
    		
			// Sends the map from getFullMap(), while signUp sends the one from getMap().
			return mProfileApi.changeUserData(profileUserToPush.getFullMap());
		}
    	catch(RetrofitError e) {
    		Boolean isReLogin = DefaultErrorHandler.getInstance().handle(e, null, new DefaultErrorHandler.StatusErrors() {
		        @Override public boolean on401() {
		        	
		        	if(AutoLogin.getInstance().checkLogin()) {
		        		return true;
		        	}
		        	else {
		        		return false;
					}
		        	
		        }
		        
		        @Override
		        public boolean onOther(Integer status) {
		        	PcbLog.d(LOGTAG, "other unsupported status error: "+status);
		            return false;
		        }
		      });
			
			// try again if 401 and relogin was THE REASON!
			if (isReLogin) {
				// This retry sits inside the catch block, so an exception it throws reaches the
				// caller; the following catch covers only the first try.
				return mProfileApi.changeUserData(profileUserToPush.getFullMap());
			}
    	}
    	catch(Exception ex) {
        	PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ex);
    	}
    	
    	// Null covers both a declined relogin and a logged, non-Retrofit failure.
    	return null;
	}





	public List<UserDevicesData> loadDevices() {
		
    	try {
        	// Unwraps the device list from the response wrapper.
        	return mProfileApi.getDevices().getData();
		}
    	catch(RetrofitError e) {
    		Boolean isReLogin = DefaultErrorHandler.getInstance().handle(e, null, new DefaultErrorHandler.StatusErrors() {
		        @Override public boolean on401() {
		        	
		        	if(AutoLogin.getInstance().checkLogin()) {
		        		return true;
		        	}
		        	else {
		        		return false;
					}
		        	
		        }
		        
		        @Override
		        public boolean onOther(Integer status) {
		        	PcbLog.d(LOGTAG, "other unsupported status error: "+status);
		            return false;
		        }
		      });
			
			// try again if 401 and relogin was THE REASON!
			if (isReLogin) {
				return mProfileApi.getDevices().getData();
			}
    	}
    	catch(Exception ex) {
        	PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ex);
    	}
    	
    	// Failure returns an empty list rather than null, so callers can iterate the result
    	// without a null check.
    	return new ArrayList<UserDevicesData>();
	}





	public Response removeDevice(Integer deviceId) {
    	try {
        	// The id is sent as a string field. A null deviceId throws a NullPointerException
        	// here, which the final catch turns into the placeholder response.
        	Map<String, String> map = new HashMap<String, String>();
        	map.put("id", deviceId.toString());
        	return mProfileApi.removeDevice(map);
		}
    	catch(RetrofitError e) {
    		Boolean isReLogin = DefaultErrorHandler.getInstance().handle(e, null, new DefaultErrorHandler.StatusErrors() {
		        @Override public boolean on401() {
		        	
		        	if(AutoLogin.getInstance().checkLogin()) {
		        		return true;
		        	}
		        	else {
		        		return false;
					}
		        	
		        }
		        
		        @Override
		        public boolean onOther(Integer status) {
		        	PcbLog.d(LOGTAG, "other unsupported status error: "+status);
		            return false;
		        }
		      });
			
			// try again if 401 and relogin was THE REASON!
			if (isReLogin) {
	        	Map<String, String> map = new HashMap<String, String>();
	        	map.put("id", deviceId.toString());
	        	return mProfileApi.removeDevice(map);
			}
    	}
    	catch(Exception ex) {
        	PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ex);
    	}
    	
    	// Failure returns a placeholder Response with an empty URL, status 0, an empty reason, no
    	// headers and no body. Callers can recognize it by status 0.
    	return new Response("", 0, "", new ArrayList<Header>(), null);
	}





	public PurchaseData getPurchaseData() {
    	try {
        	return mProfileApi.getPurchaseData().getData();
		}
    	catch(RetrofitError e) {
    		Boolean isReLogin = DefaultErrorHandler.getInstance().handle(e, null, new DefaultErrorHandler.StatusErrors() {
		        @Override public boolean on401() {
		        	
		        	if(AutoLogin.getInstance().checkLogin()) {
		        		return true;
		        	}
		        	else {
		        		return false;
					}
		        	
		        }
		        
		        @Override
		        public boolean onOther(Integer status) {
		        	PcbLog.d(LOGTAG, "other unsupported status error: "+status);
		            return false;
		        }
		      });
			
			// try again if 401 and relogin was THE REASON!
			if (isReLogin) {
				return mProfileApi.getPurchaseData().getData();
			}
    	}
    	catch(Exception ex) {
        	PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ex);
    	}	
    	
    	// Null means the data could not be fetched.
    	return null;
	}





	public void changePassword(String oldPswd,String newPswd) {
		// The map is built before the try, so the retry after a relogin sends the same two fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("newPassword", newPswd);
		map.put("oldPassword", oldPswd);
    	try {
        	// The response is discarded. The caller is never told whether the change worked, and
        	// failures only reach the log.
        	mProfileApi.changePassword(map);
		}
    	catch(RetrofitError e) {
    		Boolean isReLogin = DefaultErrorHandler.getInstance().handle(e, null, new DefaultErrorHandler.StatusErrors() {
		        @Override public boolean on401() {
		        	
		        	if(AutoLogin.getInstance().checkLogin()) {
		        		return true;
		        	}
		        	else {
		        		return false;
					}
		        	
		        }
		        
		        @Override
		        public boolean onOther(Integer status) {
		        	PcbLog.d(LOGTAG, "other unsupported status error: "+status);
		            return false;
		        }
		      });
			
			// try again if 401 and relogin was THE REASON!
			if (isReLogin) {
				mProfileApi.changePassword(map);
			}
    	}
    	catch(Exception ex) {
        	PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ex);
    	}
	}





	public BasePcbError resetPassword(String email) {
    	
    	// If the general network check fails while a raw internet connection exists, the result is
    	// NO_INTERNET_OR_NO_SERVER_ERROR; with no connection at all it is NO_INTERNET_ERROR.
    	if(!ConnectionHelper.getInstance().isOnline()){
    		if (ConnectionHelper.getInstance().hasInternetConnection()) {
	    		return BasePcbError.getError(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR);
    		} else {
    			return BasePcbError.getError(ErrorConstant.NO_INTERNET_ERROR);
    		}
		}
    	
    	try {
        	// The email goes as its own argument, and a FakeBody object is passed as the request
        	// body.
        	FakeBody fakeBody = new FakeBody();
			return mProfileApi.resetPassword(email, fakeBody).getError();
		}
    	catch(RetrofitError e) {
    		Boolean isReLogin = DefaultErrorHandler.getInstance().handle(e, null, new DefaultErrorHandler.StatusErrors() {
		        @Override public boolean on401() {
		        	
		        	if(AutoLogin.getInstance().checkLogin()) {
		        		return true;
		        	}
		        	else {
		        		return false;
					}
		        	
		        }
		        
		        @Override
		        public boolean onOther(Integer status) {
		        	PcbLog.d(LOGTAG, "other unsupported status error: " + status);
		            return false;
		        }
		      });
			
			// try again if 401 and relogin was THE REASON!
			if (isReLogin) {
				return mProfileApi.resetPassword(email, new FakeBody()).getError();
			}
    	}
    	catch(Exception ex) {
        	PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ex);
    	}
    	
    	// Reached after a declined relogin or a logged exception; both are reported as
    	// UNKNOWN_RETROFITERROR.
    	return BasePcbError.getError(ErrorConstant.UNKNOWN_RETROFITERROR);
	}



	/**
	 * Fetches only the bundle. Unlike loadProfile, it does not touch LocalRuleManager.
	 */
	public UserBundle getUserBundle() {
		
    	try {
    		BasePcbResponse<UserBundle> basePcbBundleResp
    		= mProfileApi.getUserBundle();
    		
    		UserBundle userBundle = basePcbBundleResp.getData();
    		
    		return userBundle;
		}
    	catch(RetrofitError e) {
    		Boolean isReLogin = DefaultErrorHandler.getInstance().handle(e, null, new DefaultErrorHandler.StatusErrors() {
		        @Override public boolean on401() {
		        	
		        	if(AutoLogin.getInstance().checkLogin()) {
		        		return true;
		        	}
		        	else {
		        		return false;
					}
		        	
		        }
		        
		        @Override
		        public boolean onOther(Integer status) {
		        	PcbLog.d(LOGTAG, "other unsupported status error: " + status);
		            return false;
		        }
		      });
			
			// try again if 401 and relogin was THE REASON!
			if (isReLogin) {
				return mProfileApi.getUserBundle().getData();
			}
    	}
    	catch(Exception ex) {
        	PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ex);
    	}
    	
    	// Null means the bundle could not be fetched.
    	return null;
	}
	
	
}
