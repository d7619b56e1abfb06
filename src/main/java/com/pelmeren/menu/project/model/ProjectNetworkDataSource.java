/*
 * Wraps a Retrofit project API in blocking calls that load, push, delete, share and export
 * projects, manage downloadables, read file metadata, and order or price products. The constructor
 * builds one Gson converter, one OkHttp client and one RestAdapter, and keeps the resulting proxy
 * in mProjectApi, which every request method uses. Each method follows the same path: an optional
 * connectivity check through ConnectionHelper, one API call, and on a RetrofitError a
 * DefaultErrorHandler decision whose true result triggers exactly one repeat of the same call. For
 * a 401, that decision is the result of asking AutoLogin to log in again. Failures come back as
 * null, an empty list response or a BasePcbError rather than as thrown exceptions, and each call
 * holds the calling thread until it returns.
 */
package com.pelmeren.menu.project.model;

import static com.pelmeren.util.ServerEndpoint.endpoint;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelmeren.FakeBody;
import com.pelmeren.menu.base.BasePcbError;
import com.pelmeren.menu.base.BasePcbListResponse;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.DefaultErrorHandler;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.download.model.Downloadable;
import com.pelmeren.menu.download.model.FileMetaData;
import com.pelmeren.menu.login.AutoLogin;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.project.model.dto.OrderMetadata;
import com.pelmeren.menu.project.model.svg.SvgDescriptionModel;
import com.pelmeren.util.ConnectionHelper;
import com.pelmeren.util.DialogDataHolder;
import com.pelmeren.util.ErrorConstant;
import com.pelmeren.util.NetworkUtil;
import com.pelmeren.util.eventbus.SimpleEventMessage;
import com.squareup.okhttp.OkHttpClient;

import brivivio.gerber.exporter.config.BriviVioConfigPackage;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * indul egy Retrofit endpoint
 *
 */
public class ProjectNetworkDataSource {

    /**
     * Tag used by every PcbLog call in this class.
     */
    private static final String LOGTAG = "ProjectNetworkDS";

    /**
     * Retrofit proxy for ProjectApi, assigned once in the constructor and shared by all request
     * methods, including their retry paths.
     */
    ProjectApi mProjectApi;

    /**
     * Login helper that each on401 callback asks; whether checkLogin() succeeds decides whether
     * the failed call is sent a second time.
     */
    AutoLogin login = null;


    /**
     * Builds the whole HTTP stack before any request method can be used. Gson parses dates as a
     * date, a space, a time with milliseconds, a space and a numeric zone offset, so server
     * timestamps in any other layout fail conversion and take the generic exception path.
     */
    public ProjectNetworkDataSource() {

        // The log shows the literal base address, not the value that endpoint() produces from it
        // further down.
        PcbLog.d(LOGTAG, "creating PROJECT retrofit api with base url: https://api.example/dev/");
        // Taken from the singleton, so every retry decision in this instance consults the same
        // shared login state.
        login = AutoLogin.getInstance();

        // setup GSON
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z")
                .create();

        // One client serves all calls and retries made through this instance.
        OkHttpClient okHttpClient = new OkHttpClient();
        // Connecting gives up after 25 seconds and a stalled read after 15. A retry starts a fresh
        // attempt with the same limits, so a failing call can block for two rounds of timeouts
        // before its fallback result comes back.
        okHttpClient.setConnectTimeout(25, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(15, TimeUnit.SECONDS);

        // Logging is off; headers and bodies of requests and responses are not written to the log.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(endpoint("https://api.example/dev/"))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(NetworkUtil.getRequestInterceptor())
                .setConverter(new GsonConverter(gson))
                .setClient(new OkClient(okHttpClient));

        // The adapter captures the builder's settings at this point; the proxy created from it
        // below is what every method calls.
        RestAdapter restAdapter = builder.build();

        // calling retrofit
        mProjectApi = restAdapter.create(ProjectApi.class);
    }

    /** default valasztas az aktiv lekeresere*/
    public BasePcbListResponse<ProjectModel> loadProjectsList(){
        // Convenience overload that always asks for ACTIVE projects.
        return loadProjectsList(ProjectModel.PROJECT_STATE.ACTIVE);
    }

    /**
     * Never returns null: every path yields either the API's response or a new empty
     * BasePcbListResponse, so callers get an empty result on any failure. There is no connectivity
     * check here, so being offline surfaces through the RetrofitError or generic exception branch.
     */
    public BasePcbListResponse<ProjectModel> loadProjectsList(ProjectModel.PROJECT_STATE projectState){
        try {
            // The state goes out as the enum's toString() text, which for a constant without an
            // override is its name, such as ACTIVE.
            return mProjectApi.loadProjects(projectState.toString(), new FakeBody());
        } catch (RetrofitError error) {
            // The anonymous StatusErrors gives the per-status answers, and a true result from
            // handle is the only way this method reaches its single retry. A false result, for
            // example after a failed re-login, returns an empty list instead.
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                // The if/else below returns exactly what checkLogin() returns, so a successful
                // re-login means a retry and a failed one means giving up.
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                // Statuses routed here are only logged. Returning false means no retry, so the
                // method ends with its empty or error result.
                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                // Second and last attempt: it is not passed back through the handler, so a second
                // 401 or any other failure ends in the catch below.
                try{
                    // retry call
                    return mProjectApi.loadProjects(projectState.toString(), new FakeBody());
                }catch (Exception ee) {
                    // Of all the methods here, only this one also reports its failures to
                    // Crashlytics, both for the retry and for the generic exception case.
                    PcbLog.e(LOGTAG, "ez is egy nagyon izgalmas hiba, ami elvileg nem tortenhet meg, de lass csodat, megtortent.. :)", ee);
                    Crashlytics.logException(ee);
                    // Same empty result as when the handler declines, so callers cannot tell a
                    // failed retry from a refused one.
                    return new BasePcbListResponse<>();
                }
            } else {
                // damn - not handled error - y?
                return new BasePcbListResponse<>();
            }
        } catch (Exception e) {
            // Catches non-Retrofit failures, such as runtime exceptions raised inside the call.
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
            Crashlytics.logException(e);
            // we return empty data
            return new BasePcbListResponse<>();
        }
    }

    /**
     * Returns the error object carried by the server's response, so a response without an error
     * comes back as null, the same condition gerberSuccessMethod treats as success. Offline gives
     * NO_INTERNET_OR_NO_SERVER_ERROR, and every failure that yields no response ends as
     * UNKNOWN_ERROR.
     */
    public BasePcbError doGerberExport(ProjectModel project, String exportConfig, boolean fullExport){

        if(! ConnectionHelper.getInstance().isOnline()) {
            return BasePcbError.getError(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR);
        }

        try {
            BasePcbResponse<Object> task;
            // A full export sends the whole project map with the config; otherwise only the
            // project's UUID identifies it.
            if(fullExport) {
                task = mProjectApi.processGerberExportFull(exportConfig, project.getMap());
            } else {
                task = mProjectApi.processGerberExport(project.getUuid(), exportConfig, new FakeBody());
            }

            // If the API returned a null response, getError() would throw here, and the generic
            // catch would turn that into UNKNOWN_ERROR.
            return task.getError();


        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                // The retry repeats the same fullExport choice and rebuilds the map with a fresh
                // project.getMap() call.
                try{
                    // retry
                    BasePcbResponse<Object> task;
                    if(fullExport){
                        task = mProjectApi.processGerberExportFull(exportConfig, project.getMap());
                    } else {
                        task = mProjectApi.processGerberExport(project.getUuid(), exportConfig, new FakeBody());
                    }

                    return task.getError();
                }catch (Exception ee) {
                    // A failed retry is only logged. Control then leaves both blocks and reaches
                    // UNKNOWN_ERROR, as it also does when the handler declines, because that if
                    // has no else.
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                }
            }

        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return BasePcbError.getError(ErrorConstant.UNKNOWN_ERROR);

    }

    /**
     * Turns a response that has already been received into EventBus messages on the default bus: a
     * success dialog or an ERROR_SERVER message. Nothing is returned, so subscribers are the only
     * output.
     */
    private void gerberSuccessMethod(BasePcbResponse<Object> objectBasePcbResponse, Response response) {
        PcbLog.d(LOGTAG, "ASYNC: " + objectBasePcbResponse.toString());

        // A null error is the only success test. The data payload is not inspected.
        if(objectBasePcbResponse.getError() == null) {
            // siker
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.DIALOG_EVENT, null, new DialogDataHolder("Gerber export", "Gerber export OK")));
            return;
        }

        // The server's error object travels as the message payload for subscribers to display.
        EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.ERROR_SERVER, null, objectBasePcbResponse.getError()));


    }

    /**
     * Unwraps the response's data. The result is null when offline, when any failure occurs, or
     * when a successful response carries no data.
     */
    public ProjectModel loadProjectModelByUuid(String projectUuid){
        BasePcbResponse<ProjectModel> response = loadProjectByUuid(projectUuid);
        if(response == null){

            return null;
        }
        return response.getData();
    }

    /**
     * Every failure collapses to null, so callers cannot tell being offline from a server or
     * conversion error.
     */
    private BasePcbResponse<ProjectModel> loadProjectByUuid(String projectUuid){
        if(!ConnectionHelper.getInstance().isOnline()){
            return null;
        }

        try {
            return mProjectApi.loadProjectByUuid(projectUuid);
        } catch (RetrofitError error) {
            // The retry decision follows the same re-login rule as the other methods.
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                try{
                    // retry call
                    return mProjectApi.loadProjectByUuid(projectUuid);
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                    return null;
                }
            } else {
                // damn - not handled error - y?
                return null;
            }
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return null;
    }

    /**
     * Uploads the project's map and returns the raw response, so callers check its error
     * themselves. The result is null when offline or when the call and any retry fail.
     */
    public BasePcbResponse<Object> pushProject(ProjectModel projectModel) {

        if(!ConnectionHelper.getInstance().isOnline()){
            return null;
        }

        try {
            // Each attempt calls getMap() again rather than reusing one map.
            BasePcbResponse<Object> task = mProjectApi.pushProject(projectModel.getMap());
            return task;

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                try{
                    // retry call
                    return mProjectApi.pushProject(projectModel.getMap());
                }catch (Exception ee) {
                    // This retry logs the exception's own message rather than the fixed text used
                    // elsewhere.
                    PcbLog.e(LOGTAG, ee.getLocalizedMessage(), ee);
                    return null;
                }
            } else {
                // damn - not handled error - y?
                return null;
            }
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return null;
    }


    /**
     * Identifies the project to delete by UUID only and returns the raw response, or null when
     * offline or on failure.
     */
    public BasePcbResponse<Object> deleteProject(ProjectModel projectModel) {

        if(!ConnectionHelper.getInstance().isOnline()){
            return null;
        }

        try {
            // Each attempt sends a new FakeBody as the body argument.
            BasePcbResponse<Object> task = mProjectApi.deleteProject(projectModel.getUuid(), new FakeBody());
            return task;

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                try{
                    // retry call
                    return mProjectApi.deleteProject(projectModel.getUuid(), new FakeBody());
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                    return null;
                }
            } else {
                // damn - not handled error - y?
                return null;
            }
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return null;
    }

    /**
     * Unlike the other methods, the offline case also posts an ERROR_NETWORK message on the
     * default EventBus before returning NO_INTERNET_ERROR, so both subscribers and the caller hear
     * about it. Otherwise it follows the error-returning pattern of doGerberExport.
     */
    public BasePcbError svgExport(SvgDescriptionModel svgConfig) {

        if(! ConnectionHelper.getInstance().isOnline()) {
            EventBus.getDefault().post(new SimpleEventMessage(SimpleEventMessage.Types.ERROR_NETWORK, null, null));
            return BasePcbError.getError(ErrorConstant.NO_INTERNET_ERROR);
        }

        try {
            // The SVG description's content map is the whole request body.
            BasePcbResponse<Object> task = mProjectApi.svgExport(svgConfig.getContentMap());
            return task.getError();

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                // Reached only when the handler approves a retry. A failure here falls through to
                // UNKNOWN_ERROR.
                try{
                    // retry
                    BasePcbResponse<Object> task = mProjectApi.svgExport(svgConfig.getContentMap());
                    return task.getError();
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                }
            }

        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return BasePcbError.getError(ErrorConstant.UNKNOWN_ERROR);

    }


    /**
     * Returns the raw metadata response for one file id, or null when offline or on any failure.
     */
    public BasePcbResponse<FileMetaData> getFileMeta(String fileId) {

        if(! ConnectionHelper.getInstance().isOnline()) {
            return null;
        }

        try {
            return mProjectApi.getFileMeta(fileId);

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                // The single retry uses the same fileId.
                try{
                    // retry
                    return mProjectApi.getFileMeta(fileId);
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                    return null;
                }
            } else {
                // damn - not handled error - y?
                return null;
            }

        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return null;

    }

    /**
     * Returns null both offline and on failure, unlike loadProjectsList, which returns an empty
     * list, so callers must check for null.
     */
    public BasePcbListResponse<Downloadable> getDownloadables() {

        if(! ConnectionHelper.getInstance().isOnline()) {
            return null;
        }

        try {
            return mProjectApi.getDownloadableList();

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                // A declined handler or a failed retry both give null.
                try{
                    // retry
                    return mProjectApi.getDownloadableList();
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                    return null;
                }
            } else {
                // damn - not handled error - y?
                return null;
            }

        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return null;

    }

    /**
     * Returns the server's error for the removal, which is null when there is none, or a constant
     * error when offline or failing.
     */
    public BasePcbError removeDownloadable(String downloadableId) {

        if(! ConnectionHelper.getInstance().isOnline()) {
            return BasePcbError.getError(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR);
        }

        try {
            // The error is read straight from the response, so a null response would land in the
            // generic catch and become UNKNOWN_ERROR.
            return mProjectApi.removeDownloadable(downloadableId, new FakeBody()).getError();

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                try{
                    // retry
                    return mProjectApi.removeDownloadable(downloadableId, new FakeBody()).getError();
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                }
            }

        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return BasePcbError.getError(ErrorConstant.UNKNOWN_ERROR);

    }

    /**
     * When offline, the error depends on why: a device with an internet connection that still
     * fails isOnline() gets NO_INTERNET_OR_NO_SERVER_ERROR, and a device without one gets
     * NO_INTERNET_ERROR.
     */
    public BasePcbError shareProjectTo(String uuid, String targetEmail) {

        if(! ConnectionHelper.getInstance().isOnline()) {
            if(ConnectionHelper.getInstance().hasInternetConnection()){
                return BasePcbError.getError(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR);
            } else {
                return BasePcbError.getError(ErrorConstant.NO_INTERNET_ERROR);
            }
        }

        try {
            // The UUID and target email are passed on unchanged; no format check happens here.
            return mProjectApi.shareTo(uuid, targetEmail, new FakeBody()).getError();

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                try{
                    // retry
                    return mProjectApi.shareTo(uuid, targetEmail, new FakeBody()).getError();
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                }
            }

        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);
        }

        // something is wrong with the error handling
        return BasePcbError.getError(ErrorConstant.UNKNOWN_ERROR);

    }


    /**
     * Places an order whose body ProductOrderRequestBodyBuilder assembles from the project, print
     * config, target user and metadata. It returns the server's error, which is null when there is
     * none, or a constant error.
     */
    public BasePcbError orderProduct(ProjectModel project, BriviVioConfigPackage printConfig, PcbUser target, OrderMetadata metadata) {

        if(! ConnectionHelper.getInstance().isOnline()) {
            return BasePcbError.getError(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR);
        }

        ProductOrderRequestBodyBuilder prbb =
                new ProductOrderRequestBodyBuilder(project, printConfig, target, metadata);

        // Built once, outside the try, so the retry sends the identical map. Any exception from
        // the builder therefore reaches the caller instead of becoming UNKNOWN_ERROR.
        Map<String, String> body = prbb.getBodyMap();


        try {
            return mProjectApi.orderProduct(body).getError();

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                // A second failure is logged, and control falls through to UNKNOWN_ERROR.
                try{
                    // retry
                    return mProjectApi.orderProduct(body).getError();
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                }
            }
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);

        }

        // something is wrong with the error handling
        return BasePcbError.getError(ErrorConstant.UNKNOWN_ERROR);

    }




    /**
     * Never returns null from its own fallbacks: null input, being offline or any failure each
     * produce a new response carrying an error. Only the success path returns the API's object
     * directly.
     */
    public BasePcbResponse<OrderMetadata> calculatePrductPrice(OrderMetadata metadata) {
        // The null check comes before the connectivity check, so a null metadata gives
        // NULL_POINTER_ERROR even when offline.
        if(metadata == null) {
            BasePcbResponse<OrderMetadata> response = new BasePcbResponse<>();
            response.setError(BasePcbError.getError(ErrorConstant.NULL_POINTER_ERROR));
            return response;
        }
        if(! ConnectionHelper.getInstance().isOnline()) {
            BasePcbResponse<OrderMetadata> response = new BasePcbResponse<>();
            response.setError(BasePcbError.getError(ErrorConstant.NO_INTERNET_OR_NO_SERVER_ERROR));
            return response;
        }

        // Built once before the try and reused by the retry. An exception thrown by getBodyMap()
        // reaches the caller directly.
        Map<String, Object> params = metadata.getBodyMap();

        try {
            return mProjectApi.calculatePrductPrice(params);

        } catch (RetrofitError error) {
            if (DefaultErrorHandler.getInstance().handle(error, null, new DefaultErrorHandler.StatusErrors() {
                @Override
                public boolean on401() {
                    // 401 - session expired
                    if (login.checkLogin()) {
                        // tutto bene - again login OK - retry call
                        return true;
                    } else {
                        // nope - didn't work
                        return false;
                    }
                }

                @Override
                public boolean onOther(Integer statusCode) {
                    // other status error
                    PcbLog.d(LOGTAG, "other unsupported status error: "+ statusCode);
                    return false;
                }

            })){
                try{
                    // retry
                    return mProjectApi.calculatePrductPrice(params);
                }catch (Exception ee) {
                    PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", ee);
                }
            }
        } catch (Exception e) {
            PcbLog.e(LOGTAG, "überfasza - ismeretlen hiba :)", e);

        }

        // something is wrong with the error handling
        BasePcbResponse<OrderMetadata> response = new BasePcbResponse<>();
        // Covers a declined handler, a failed retry and any other exception, all reported as
        // UNKNOWN_ERROR.
        response.setError(BasePcbError.getError(ErrorConstant.UNKNOWN_ERROR));
        return response;
    }
}
