/*
 * Pulls a single boolean flag out of a Retrofit response by reading the whole body as UTF-8 text
 * and parsing it with Gson.
 */
package com.pelmeren.util.retrofit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

import retrofit.client.Response;

public class CustomResponseReader {

    // reads data.didRegisterAfterGoogleSignin from the response body, false on any error
    public static boolean didRegisterAfterGoogleSignin(Response response){

        // Every failure lands in the catch and becomes false: a null body, an I/O error, text that
        // is not a JSON object so the cast fails, a missing data or flag field, or a value Gson
        // cannot read as a boolean.
        try {
            StringWriter writer = new StringWriter();
            InputStream body = response.getBody().in();
            IOUtils.copy(body, writer, Charset.forName("UTF-8"));

            JsonParser parser = new JsonParser();
            JsonObject o = (JsonObject)parser.parse(writer.toString());
            boolean didRegister = o.get("data").getAsJsonObject().get("didRegisterAfterGoogleSignin").getAsBoolean();

            return didRegister;

        } catch (Exception e) {
            return false;
        }

    }

}
