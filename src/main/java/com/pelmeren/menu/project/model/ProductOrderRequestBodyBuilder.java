/*
 * Builds the form fields for a product order, each value a JSON string derived from one of the
 * four objects given to the constructor. getBodyMap calls one private builder per key. User and
 * project data come from their own getJsonForBody output, gerber data wraps the config with the
 * project's uuid and name, and order metadata is serialized by Gson. A null input yields a null
 * value under its key rather than a missing key, because each builder returns null and the map
 * still receives the entry.
 */
package com.pelmeren.menu.project.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmeren.menu.profile.model.PcbUser;
import com.pelmeren.menu.project.model.dto.OrderMetadata;

import brivivio.gerber.exporter.config.BriviVioConfigPackage;

import java.util.HashMap;
import java.util.Map;

public class ProductOrderRequestBodyBuilder {

	private ProjectModel projectModel;
	private BriviVioConfigPackage gerberConfig;
	private PcbUser pcbUser;
	private OrderMetadata orderMetadata;

	public ProductOrderRequestBodyBuilder(ProjectModel projectModel, BriviVioConfigPackage gerberConfig,
	                                      PcbUser pcbUser, OrderMetadata metadata) {
		this.projectModel = projectModel;
		this.gerberConfig = gerberConfig;
		this.pcbUser = pcbUser;
		orderMetadata = metadata;
	}

	/**
	 * Always returns exactly the four keys userData, gerberData, projectData and orderData in a
	 * new HashMap on every call.
	 */
	public Map<String, String> getBodyMap() {
		Map<String, String> body = new HashMap<>();
		body.put("userData", buildUserData(pcbUser));
		body.put("gerberData", buildGerberData(gerberConfig, projectModel));
		body.put("projectData", buildProjectData(projectModel));
		body.put("orderData", buildOrderMetadata(orderMetadata));

		return body;
	}

	private String buildUserData(PcbUser pcbUser) {
		if (pcbUser == null) {
			return null;
		}
		return pcbUser.getJsonForBody().toString();
	}

	/**
	 * Needs both the config and the project model, since the uuid and name come from the model; if
	 * either is null the whole entry is null.
	 */
	private String buildGerberData(BriviVioConfigPackage config, ProjectModel model) {
		if (config == null || model == null) {
			return null;
		}

		JsonObject jsonObject = new JsonObject();
		// The config JSON is added as a string property, so it ends up as an escaped string inside
		// this object rather than as a nested object.
		jsonObject.addProperty("gerberConfig", config.toJSON().toString());
		jsonObject.addProperty("uuid", model.getUuid());
		jsonObject.addProperty("specifiedName", model.getName());
		// Always sent as false; no input controls it.
		jsonObject.addProperty("requestResultByEmail", false);

		return jsonObject.toString();
	}

	private String buildProjectData(ProjectModel projectModel) {
		if (projectModel == null) {
			return null;
		}

		return projectModel.getJsonForBody().toString();
	}

	private String buildOrderMetadata(OrderMetadata orderMetadata) {
		if (orderMetadata == null) {
			return null;
		}
		// Gson serializes the metadata's fields by reflection, so the field names of OrderMetadata
		// become the JSON keys.
		return new Gson().toJson(orderMetadata);
	}
}
