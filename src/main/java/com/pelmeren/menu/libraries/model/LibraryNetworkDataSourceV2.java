/*
 * A second client for the library web API, set up like LibraryNetworkDataSource but against
 * LibraryApiV2, whose calls return typed models instead of raw JSON. Reads return LibraryModel,
 * ComponentModel or lists of them; pushes and deletes send a field map taken from the model and
 * return the response's BasePcbError. Each method returns null when ConnectionHelper reports
 * offline. After a RetrofitError that DefaultErrorHandler reports handled, it retries once; for a
 * 401 that needs AutoLogin.checkLogin to succeed. Other exceptions go to Crashlytics before the
 * method returns null.
 */
package com.pelmeren.menu.libraries.model;

import static com.pelmeren.util.ServerEndpoint.endpoint;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.DefaultErrorHandler;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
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

public class LibraryNetworkDataSourceV2 {

  private static final String LOGTAG = "LibraryNetworkDS-V2";

  /**
   * Retrofit proxy for LibraryApiV2, created once in the constructor and shared by all calls.
   */
  LibraryApiV2 mLibraryApi;

  /**
   * AutoLogin singleton, asked to log in again when a call gets a 401.
   */
  AutoLogin login = null;

  /**
   * Same client setup as the first data source: the dated Gson, the factory client, no Retrofit
   * logging, the NetworkUtil interceptor and CustomLibraryConverter.
   */
  public LibraryNetworkDataSourceV2() {
    PcbLog.d(LOGTAG, "creating LIBRARY V2 retrofit api with base url: https://library-api.example/dev/");
    login = AutoLogin.getInstance();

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
    mLibraryApi = restAdapter.create(LibraryApiV2.class);
  }

  /**
   * Lists libraries of a type; unlike the first data source, it sends no image flag. Null means
   * offline or an unhandled failure, not an empty list.
   */
  public List<LibraryModel> getLibList(LibraryModel.Type type) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      return mLibraryApi.getLibList(type).getData();
    } catch (RetrofitError rfe) {
      // handled decides whether the single retry below runs; on401 passes through checkLogin's
      // result.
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
              // Statuses other than 401 are logged at debug level and never retried.
              PcbLog.d(LOGTAG, "other unsupported status error: " + status);
              return false;
            }
          });
      // The retry runs inside the catch, so its exceptions are not caught in this method and reach
      // the caller.
      if (handled) {
        return mLibraryApi.getLibList(type).getData();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }
    return null;
  }

  /**
   * Fetches one library by uuid; needImages goes to the API as given, so the caller chooses
   * whether image data comes back.
   */
  public LibraryModel getLib(String uuid, Boolean needImages) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      return mLibraryApi.getLib(uuid, needImages).getData();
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
        // retry
        return mLibraryApi.getLib(uuid, needImages).getData();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }
    return null;
  }

  /**
   * Deletes the library described by getMapForDelete and returns the error object from the
   * response. Null comes back both when the response holds no error and on the offline and failure
   * paths, so null alone does not prove the delete happened.
   */
  public BasePcbError deleteLib(LibraryModel library ) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      return mLibraryApi.deleteLib(library.getMapForDelete()).getError();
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
        // retry
        return mLibraryApi.deleteLib(library.getMapForDelete()).getError();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }

    return null;
  }

  /**
   * Uploads the library's getMap fields; the result follows the same null rules as deleteLib.
   */
  public BasePcbError pushLib(LibraryModel library) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      // getMap is called again for the retry, so the retry sends the model's fields as they are at
      // that moment.
      return mLibraryApi.pushLib(library.getMap()).getError();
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
        // retry
        return mLibraryApi.pushLib(library.getMap()).getError();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }
    return null;
  }

  /**
   * Full component list of a library, with images when needImages is true; only the library's uuid
   * is sent.
   */
  public List<ComponentModel> getComponentListFull(LibraryModel library, Boolean needImages) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      // getUuid is called inside the try, so a null library raises a NullPointerException that the
      // Exception catch logs and turns into null.
      return mLibraryApi.getComponentList(library.getUuid(), needImages).getData();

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
        return mLibraryApi.getComponentList(library.getUuid(), needImages).getData();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }

    return null;
  }

  /**
   * Lighter variant of getComponentListFull that calls getComponentListLight and sends no image
   * flag.
   */
  public List<ComponentModel> getComponentList(LibraryModel library) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      return mLibraryApi.getComponentListLight(library.getUuid()).getData();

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
        return mLibraryApi.getComponentListLight(library.getUuid()).getData();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }

    return null;
  }

  /**
   * Fetches one component by uuid, with or without images as needImages says.
   */
  public ComponentModel getComponent(String uuid, Boolean needImages) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      return mLibraryApi.getComponent(uuid, needImages).getData();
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
        // retry
        return mLibraryApi.getComponent(uuid, needImages).getData();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }
    return null;
  }

  /**
   * Deletes a component by its getMapForDelete fields and returns the response error; a null
   * result means either no error or no answer, as in deleteLib.
   */
  public BasePcbError deleteComponent(ComponentModel componentModel) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      return mLibraryApi.deleteComponent(componentModel.getMapForDelete()).getError();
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
        // retry
        return mLibraryApi.deleteComponent(componentModel.getMapForDelete()).getError();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }

    return null;
  }

  /**
   * Uploads a component's getMap fields and returns the response error, with the same null rules.
   */
  public BasePcbError pushComponent(ComponentModel componentModel) {
    if (!ConnectionHelper.getInstance().isOnline()) {
      return null;
    }

    try {
      return mLibraryApi.pushComponent(componentModel.getMap()).getError();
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
        // retry
        return mLibraryApi.pushComponent(componentModel.getMap()).getError();
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
    }

    return null;
  }
}
