/*
 * Retrofit 1 endpoint declarations for server-side project storage, downloadable files, Gerber and
 * SVG export, sharing, ordering and price calculation. Most methods are synchronous and return the
 * response wrapper directly, so they block the calling thread. The one processGerberExport
 * overload that returns void and takes a Callback is the asynchronous form. POST endpoints whose
 * data travels in query parameters still send a FakeBody as the request body. @FormUrlEncoded
 * methods send their map entries as form fields.
 */
package com.pelmeren.menu.project.model;

import com.pelmeren.FakeBody;
import com.pelmeren.menu.base.BasePcbListResponse;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.download.model.Downloadable;
import com.pelmeren.menu.download.model.FileMetaData;
import com.pelmeren.menu.project.model.dto.OrderMetadata;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ProjectApi {

	/**
	 * Form-encoded: every map entry becomes one form field of the POST.
	 */
	@POST("/project/pushProject")
	@FormUrlEncoded
	BasePcbResponse<Object> pushProject(@FieldMap Map<String, String> fields);
	/**
	 * Two overloads hit the same URL; this one sends no state filter.
	 */
	@POST("/project/getProjectList")
	BasePcbListResponse<ProjectModel> loadProjects(@Body FakeBody fakeBody);

	/**
	 * Adds a state query parameter to the same project-list request.
	 */
	@POST("/project/getProjectList")
	BasePcbListResponse<ProjectModel> loadProjects(@Query("state") String state, @Body FakeBody fakeBody);

	@GET("/project/getProject")
	BasePcbResponse<ProjectModel> loadProjectByUuid(@Query("uuid") String uuid);

	@POST("/project/deleteProject")
	BasePcbResponse<Object> deleteProject(@Query("uuid") String uuid, @Body FakeBody fakeBody);

	@GET("/downloadable/getlist")
	BasePcbListResponse<Downloadable> getDownloadableList();

	@GET("/downloadable/getFileMeta")
	BasePcbResponse<FileMetaData> getFileMeta(@Query("uuid") String uuid);

	@POST("/downloadable/remove")
	BasePcbResponse<Object> removeDownloadable(@Query("uuid") String uuid, @Body FakeBody fakeBody);

	@FormUrlEncoded
	@POST("/project/svgexport")
	BasePcbResponse<Object> svgExport(@FieldMap Map<String, String> fields);

	/**
	 * The Gerber config goes in the query string while the remaining data goes as form fields in
	 * the body.
	 */
	@FormUrlEncoded
	@POST("/project/gerberExportFull")
	BasePcbResponse<Object> processGerberExportFull(@Query("gerberConfig") String gerberJson, @FieldMap Map<String, String> fields);

	@POST("/project/shareToUser")
	BasePcbResponse<Object> shareTo(@Query("email") String email, @Query("uuid") String uuid, @Body FakeBody fakeBody);

	/**
	 * Asynchronous variant: the result is delivered to the callback instead of being returned.
	 */
	@POST("/project/gerberExport")
	void processGerberExport(@Query("uuid") String uuid, @Query("gerberConfig") String gerberJson,
	                         @Body FakeBody fakeBody, Callback<BasePcbResponse<Object>> callback);

	/**
	 * Blocking variant of the same Gerber export request, taking the same arguments minus the
	 * callback.
	 */
	@POST("/project/gerberExport")
	BasePcbResponse<Object> processGerberExport(@Query("uuid") String uuid, @Query("gerberConfig") String gerberJson,
	                                            @Body FakeBody fakeBody);

	@FormUrlEncoded
	@POST("/project/orderProduct")
	BasePcbResponse<Object> orderProduct(@FieldMap Map<String, String> fields);

	/**
	 * Unlike the other field maps this one takes Object values, and the response carries
	 * OrderMetadata instead of an untyped payload.
	 */
	@FormUrlEncoded
	@POST("/project/priceCalculation")
	BasePcbResponse<OrderMetadata> calculatePrductPrice(@FieldMap Map<String, Object> fields);
}
