/*
 * A Retrofit converter that decodes JSON bodies with Gson and then, for library and component
 * payloads, calls updateImageDataFromImage on every decoded model; encoding is handed to a stock
 * GsonConverter. It chooses the payload kind by checking whether the target type's string form
 * contains the canonical name of LibraryModel or ComponentModel, so wrapper types such as
 * BasePcbListResponse<LibraryModel> also match. Errors during the image step are only reported to
 * Crashlytics, and the parsed object is still returned. Read and parse errors become
 * ConversionException.
 */
package com.pelmeren.menu.libraries.model;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelmeren.menu.base.BasePcbListResponse;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.libraries.model.pojo.ComponentModel;
import com.pelmeren.menu.libraries.model.pojo.LibraryModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class CustomLibraryConverter implements Converter {

    private final Gson gson;
    /**
     * This is the fallback charset for decoding when a response's mime type names none.
     */
    private String charset;

    /** Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public CustomLibraryConverter(Gson gson) {
        this.gson = gson;
        this.charset = "UTF-8";
    }

    /**
     * Create an instance using {@code gson} for conversion and {@code charset} for decoding JSON
     */
    public CustomLibraryConverter(Gson gson, String charset) {
        this.gson = gson;
        this.charset = charset;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // A local copy lets one response's charset apply to this call only, leaving the field
        // untouched.
        String charset = this.charset;
        if (body.mimeType() != null) {
            // For example, "application/json; charset=ISO-8859-1" decodes as ISO-8859-1, while
            // "application/json" with no charset keeps the fallback.
            charset = MimeUtil.parseCharset(body.mimeType(), charset);
        }
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(body.in(), charset);
            Object res = gson.fromJson(isr, type);

            try {
                // For a parameterized type, toString includes the type arguments, so a list or
                // single response of LibraryModel contains the class's canonical name and takes
                // this branch.
                if (type.toString().contains(LibraryModel.class.getCanonicalName())) {
                    if (res instanceof BasePcbListResponse) {
                        List<LibraryModel> libModels = ((BasePcbListResponse) res).getData();
                        for (LibraryModel libModel : libModels) {
                            libModel.updateImageDataFromImage();
                        }
                    } else if (res instanceof BasePcbResponse) {
                        LibraryModel libraryModel = ((BasePcbResponse<LibraryModel>) res).getData();
                        libraryModel.updateImageDataFromImage();
                    }
                } else if (type.toString().contains(ComponentModel.class.getCanonicalName())) {
                    if (res instanceof BasePcbListResponse) {
                        List<ComponentModel> libModels = ((BasePcbListResponse) res).getData();
                        for (ComponentModel libModel : libModels) {
                            libModel.updateImageDataFromImage();
                        }
                    } else if (res instanceof BasePcbResponse) {
                        ComponentModel componentModel = ((BasePcbResponse<ComponentModel>) res).getData();
                        componentModel.updateImageDataFromImage();
                    }
                }
            } catch (Exception e){
                Crashlytics.logException(e);
            }

            return res;
        } catch (IOException | JsonParseException e) {
            throw new ConversionException(e);
        } finally {
            // Closing in finally frees the stream on success and on failure; a failure to close is
            // ignored so it cannot replace the result or the original error.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ignored) { /* ignore*/ }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        // Encoding ignores the charset field and uses GsonConverter's own default, with the same
        // Gson instance.
        return new GsonConverter(gson).toBody(object);
    }
}
