/*
 * Calls the library web API over Retrofit and turns each call into a plain result or null. The
 * constructor builds one RestAdapter with a dated Gson converter and a request interceptor. Every
 * public method follows the same pattern: return null when ConnectionHelper reports offline, make
 * the call, and on a RetrofitError let DefaultErrorHandler decide through StatusErrors whether to
 * try once more. A 401 gets that retry only when AutoLogin.checkLogin succeeds. Other exceptions
 * go to Crashlytics and the log, and the method returns null, while getLib decodes the raw JSON
 * answer with LibraryNetworkModelBuilder.
 */
package com.pelmeren.menu.libraries.model;

import static com.pelmeren.util.ServerEndpoint.endpoint;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.DefaultErrorHandler;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.NetworkUtil;
import com.pelmeren.util.OkHttpClientFactory;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

public class LibraryNetworkDataSource {

  private static final String LOGTAG = "LibraryNetworkDS";

  /**
   * Session helper that every on401 callback uses; the constructor sets it from the AutoLogin
   * singleton.
   */
  AutoLogin login = null;

  /**
   * Retrofit proxy for LibraryApi; its methods return values directly, so each call blocks the
   * calling thread and throws RetrofitError on network or HTTP failure.
   */
  LibraryApi mLibraryApi;

  /**
   * Turns a LibraryModel into the request JSON for pushLibrary; getLib creates its own instance
   * instead of using this one.
   */
  LibraryNetworkModelBuilder libraryNetworkModelBuilder;

  /**
   * All setup happens here, so each new instance builds its own OkHttp client and Retrofit proxy;
   * the base URL goes through ServerEndpoint.endpoint before use.
   */
  public LibraryNetworkDataSource() {
    PcbLog.d(LOGTAG, "creating LIBRARY retrofit api with base url: https://library-api.example/dev/");
    login = AutoLogin.getInstance();

    // SimpleDateFormat pattern: year-month-day, a space, hour:minute:second.millis, a space, then
    // a numeric zone offset such as +0100. LibraryNetworkModelBuilder uses the same pattern, so
    // dates sent and received match.
    final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").create();
    OkHttpClient okHttpClient = OkHttpClientFactory
        .getClient(25, 15);
    okHttpClient.setSslSocketFactory(null);
    okHttpClient.setHostnameVerifier(null);
    final RestAdapter restAdapter = new RestAdapter.Builder()
                                        .setEndpoint(endpoint("https://library-api.example/dev/"))
                                        .setLogLevel(RestAdapter.LogLevel.NONE)
                                        .setRequestInterceptor(NetworkUtil.getRequestInterceptor())
                                        .setConverter(new CustomLibraryConverter(gson))
                                        .setClient(new OkClient(okHttpClient))
                                        .build();
    mLibraryApi = restAdapter.create(LibraryApi.class);
    libraryNetworkModelBuilder = new LibraryNetworkModelBuilder();
  }

  /**
   * Sends the library with its components from the local database. It returns the server response,
   * or null when offline, when the error was not handled, or when a non-Retrofit exception
   * occurred.
   */
  public BasePcbResponse<Object> pushLibrary(LibraryModel libraryModel) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    // Built before the try, so a failure while building the model or loading components reaches
    // the caller; the same JSON object is sent again on retry.
    JsonObject jsonRequestModel = libraryNetworkModelBuilder.buildNetworkModel(libraryModel);

    try {
      return mLibraryApi.pushLibrary(jsonRequestModel);
    } catch (RetrofitError rfe) {
      // The StatusErrors callbacks decide the outcome for a 401 and for other statuses; when
      // handled is true, one retry is made below.
      final boolean handled = DefaultErrorHandler.getInstance().handle(rfe, null,
          new DefaultErrorHandler.StatusErrors() {
            @Override
            public boolean on401() {
              // on401 passes through checkLogin's result, so the retry happens only when logging
              // in again succeeds.
              boolean success = login.checkLogin();
              if (success) {
                return true;
              } else {
                return false;
              }
            }

            @Override
            public boolean onOther(Integer status) {
              // Statuses other than 401 are logged at debug level and count as unhandled, so the
              // method falls through to return null.
              PcbLog.d(LOGTAG, "other unsupported status error: " + status);
              return false;
            }
          });

      // Only one retry is made, and it sits inside this catch, so an exception from it is not
      // covered by the sibling catch below and reaches the caller.
      if (handled) {
        // retry
        return mLibraryApi.pushLibrary(jsonRequestModel);
      }
    } catch (Exception e) {
      // Non-network failures, such as conversion errors, are reported to Crashlytics and
      // swallowed.
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }
    return null;
  }

  /**
   * Lists libraries of the given type and asks for images only when the type says its list needs
   * them. Null means offline or an unhandled failure, not an empty list.
   */
  public List<LibraryModel> getLibList(LibraryModel.Type type) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }
    try {
      return mLibraryApi.getLibList(type, type.isNeedImagesForList()).getData();

    } catch (RetrofitError rfe) {
      final boolean handled = DefaultErrorHandler.getInstance().handle(rfe, null,
          new DefaultErrorHandler.StatusErrors() {
            @Override
            public boolean on401() {
              boolean success = login.checkLogin();
              if (success) {
                return true;
              } else {
                return false;
              }
            }

            @Override
            public boolean onOther(Integer status) {
              PcbLog.d(LOGTAG, "other unsupported status error: " + status);
              return false;
            }
          });
      if (handled) {
        return mLibraryApi.getLibList(type, type.isNeedImagesForList()).getData();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }

    return null;
  }

  /**
   * Fetches one library as raw JSON and splits it into a LibraryModel and its components; it
   * returns null whenever getLibAsJson returned null.
   */
  public LibraryNetworkModelHolder getLib(String libraryUuid) {
    PcbLog.d(LOGTAG, "communicationg with network ...");
    JsonObject jsonObject = getLibAsJson(libraryUuid);

    if (jsonObject == null) {
      return null;
    }

    PcbLog.d(LOGTAG, "parsing response ...");
    // A fresh builder is used rather than the field; the builder keeps no instance state, so the
    // two behave the same.
    LibraryNetworkModelHolder libraryNetworkModelHolder =
        new LibraryNetworkModelBuilder().decodeJsonResponse(jsonObject);

    // toString includes the whole library and its component list, so this log line can be large.
    PcbLog.d(LOGTAG,  "response ok: " + libraryNetworkModelHolder.toString());
    return libraryNetworkModelHolder;
  }

  /**
   * Casts the response data to JsonObject; a payload that is not an object makes the cast throw,
   * and the Exception catch turns that into null.
   */
  private JsonObject getLibAsJson(String libraryUuid) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      return (JsonObject) mLibraryApi.getLib(libraryUuid).getData();
    } catch (RetrofitError rfe) {
      final boolean handled = DefaultErrorHandler.getInstance().handle(rfe, null,
          new DefaultErrorHandler.StatusErrors() {
            @Override
            public boolean on401() {
              boolean success = login.checkLogin();
              if (success) {
                return true;
              } else {
                return false;
              }
            }

            @Override
            public boolean onOther(Integer status) {
              PcbLog.d(LOGTAG, "other unsupported status error: " + status);
              return false;
            }
          });
      if (handled) {
        return (JsonObject) mLibraryApi.getLib(libraryUuid).getData();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }

    return null;
  }

  /**
   * Deletes a library by uuid. It returns true when the response carries no error, false when it
   * carries one, and null when offline or when the call failed unhandled.
   */
  public Boolean deleteLibrary(String uuid) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }
    try {
      return mLibraryApi.deleteLib(uuid).getError() == null;
    } catch (RetrofitError rfe) {
      final boolean handled = DefaultErrorHandler.getInstance().handle(rfe, null,
          new DefaultErrorHandler.StatusErrors() {
            @Override
            public boolean on401() {
              boolean success = login.checkLogin();
              if (success) {
                return true;
              } else {
                return false;
              }
            }

            @Override
            public boolean onOther(Integer status) {
              PcbLog.d(LOGTAG, "other unsupported status error: " + status);
              return false;
            }
          });
      if (handled) {
        return mLibraryApi.deleteLib(uuid).getError() == null;
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }
    return null;
  }

  /**
   * Same three-way result as deleteLibrary, but it calls the deleteDefaultLib endpoint for the
   * uuid.
   */
  public Boolean removeDefaultLibrary(String uuid) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }
    try {
      return mLibraryApi.deleteDefaultLib(uuid).getError() == null;
    } catch (RetrofitError rfe) {
      final boolean handled = DefaultErrorHandler.getInstance().handle(rfe, null,
          new DefaultErrorHandler.StatusErrors() {
            @Override
            public boolean on401() {
              boolean success = login.checkLogin();
              if (success) {
                return true;
              } else {
                return false;
              }
            }

            @Override
            public boolean onOther(Integer status) {
              PcbLog.d(LOGTAG, "other unsupported status error: " + status);
              return false;
            }
          });
      if (handled) {
        return mLibraryApi.deleteDefaultLib(uuid).getError() == null;
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }
    return null;
  }
}
