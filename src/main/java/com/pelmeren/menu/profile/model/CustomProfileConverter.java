/*
 * Decodes Retrofit response bodies with Gson and, when the decoded object is a BasePcbResponse
 * whose data is a PcbUser, has that user rebuild its image data before the result is returned. A
 * failure in that image step is only logged, and the decoded response is still returned. Read or
 * parse failures become a ConversionException. Request bodies are encoded by Retrofit's
 * GsonConverter over the same Gson instance.
 */
package com.pelmeren.menu.profile.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelmeren.menu.base.BasePcbResponse;
import com.pelmeren.menu.base.PcbLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter that decodes JSON with Gson, then turns the Base64 profile image of a
 * PcbUser in the response into its image data.
 */
public class CustomProfileConverter implements Converter {

    private static final String LOGTAG = "CustomProfileConverter";

    private final Gson gson;
    private String charset;

    /** Decoding uses UTF-8 unless the response names a charset. */
    public CustomProfileConverter(Gson gson) {
        this.gson = gson;
        this.charset = "UTF-8";
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // A local copy, so a charset named by one response does not become the default for later
        // responses.
        String charset = this.charset;
        if (body.mimeType() != null) {
            // For example "application/json; charset=ISO-8859-1" decodes as ISO-8859-1, while a
            // MIME type without a charset keeps the default.
            charset = MimeUtil.parseCharset(body.mimeType(), charset);
        }
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(body.in(), charset);
            Object res = gson.fromJson(isr, type);

            try {
                // Both checks guard the casts that follow, and any other result passes through
                // unchanged.
                if (res instanceof BasePcbResponse && ((BasePcbResponse) res).getData() instanceof PcbUser) {
                    ((PcbUser) ((BasePcbResponse) res).getData()).updateImageDataFromImage();
                }
            } catch (Exception e) {
                // Swallowed so that an image that cannot be converted does not fail the whole
                // response.
                PcbLog.e(LOGTAG, "can't convert the profile image", e);
            }

            return res;
        } catch (IOException | JsonParseException e) {
            // Retrofit expects conversion failures as ConversionException.
            throw new ConversionException(e);
        } finally {
            // Null when body.in() or the reader constructor threw, for example on an unsupported
            // charset.
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ignored) { /* ignore*/ }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        // A new GsonConverter is made on each call, and it uses its own default charset rather
        // than the charset field.
        return new GsonConverter(gson).toBody(object);
    }
}
