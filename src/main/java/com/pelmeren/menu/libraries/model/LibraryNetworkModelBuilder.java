/*
 * Converts between library models and the JSON that the first library data source sends and
 * receives. buildNetworkModel serializes a LibraryModel, attaches its components loaded from the
 * local database and drops the raw image field. decodeJsonResponse reads a response object back
 * into a LibraryModel and a component list inside a LibraryNetworkModelHolder. It decodes Base64
 * images along the way and tolerates missing parts.
 */
package com.pelmeren.menu.libraries.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.pelmeren.menu.libraries.presenter.ComponentRepository;
import com.pelmeren.util.LoginDataHolder;

import java.util.LinkedList;
import java.util.List;

public class LibraryNetworkModelBuilder {

  public static final String LOGTAG = "L.N.M.B.";

  public JsonObject buildNetworkModel(LibraryModel libraryModel) {
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").create();
    JsonElement jsonTree = gson.toJsonTree(libraryModel);
    JsonObject jsonObject = jsonTree.getAsJsonObject();

    // The component array comes from ComponentRepository's database load for this library.
    // imageData is then removed only from the top level, so each component keeps whatever its own
    // serialization holds.
    jsonObject = addComponents(jsonObject, libraryModel, gson);
    jsonObject.remove("imageData");

    PcbLog.d(LOGTAG, jsonObject.toString());
    return jsonObject;
  }

  private JsonObject addComponents(JsonObject jsonObject, LibraryModel libraryModel, Gson gson) {
    final List<ComponentModel> componentModelsDB =
        ComponentRepository.getInstance().loadComponentsFromDb(libraryModel);

    JsonArray jsonArray = new JsonArray();

    for (ComponentModel componentModel : componentModelsDB) {
      JsonElement jsonSingleComponentTree = gson.toJsonTree(componentModel);
      jsonArray.add(jsonSingleComponentTree);
    }

    jsonObject.add("component", jsonArray);
    return jsonObject;
  }

  /**
   * A missing piece leaves its field unset rather than failing the decode. For example, without
   * imageDataB64, get returns null, the getAsString call throws, and the catch swallows it.
   */
  public LibraryNetworkModelHolder decodeJsonResponse(JsonObject jsonObject) {

    LibraryNetworkModelHolder lnh = new LibraryNetworkModelHolder();
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").create();
    LibraryModel libraryModel = gson.fromJson(jsonObject, LibraryModel.class);

    try {
      libraryModel.setImageData(
          Base64.decode(jsonObject.get("imageDataB64").getAsString(), Base64.CRLF));
    } catch (Exception npe) {
      // - not important, maybe there is no image
    }

    try {
      // The user id comes from the current login, not from the response; with no logged-in user it
      // stays as Gson left it.
      libraryModel.setPcbUserId(LoginDataHolder.getInstance().getPcbUser().getId());
    } catch (Exception npe) {
      // - not important, maybe there is no login
    }

    lnh.setLibraryModel(libraryModel);

    // If component is missing or not an array, or any element fails to parse, the whole list stays
    // null in the holder, because it is set only after the loop finishes.
    try {
      JsonArray jsonElements = (JsonArray) jsonObject.get("component");
      extractComponents(jsonElements, libraryModel, lnh, gson);
    } catch (Exception npe) {
      // - not important, maybe there is no component
    }

    return lnh;
  }

  private void extractComponents(JsonArray jsonArray, LibraryModel libraryModel,
                                 LibraryNetworkModelHolder lnh, Gson gson) {
    final List<ComponentModel> componentModels = new LinkedList<>();

    for (JsonElement jsonObject : jsonArray) {
      ComponentModel componentModel = gson.fromJson(jsonObject, ComponentModel.class);
      // Each component is tied to the parent library's uuid, which replaces any libUuid parsed
      // from the element.
      componentModel.setLibUuid(libraryModel.getUuid());

      try {
        componentModel.setImageData(
            Base64.decode(((JsonObject) jsonObject).get("imageDataB64").getAsString(),
                Base64.CRLF));
      } catch (Exception npe) {
        // - not important, maybe there is no image
      }

      componentModels.add(componentModel);
    }

    lnh.setComponentModelList(componentModels);
  }

}
