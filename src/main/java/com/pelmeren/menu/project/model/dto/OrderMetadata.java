/*
 * Holds an order's quantity, sizes and kind together with three price figures, and converts it to
 * and from maps and JSON. getBodyMap, toJson and parseJsonString handle only the four input
 * fields. serialize and deserialize use Gson on every field, prices included.
 */
package com.pelmeren.menu.project.model.dto;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMetadata {

    private Integer quantity;
    private Double calculatedPrice;
    private Double sizeX;
    private Double sizeY;
    private Type type;
    private Double priceProduction;
    private Double priceDelivery;

    public enum Type {
        STANDARD, HOBBI;
    }

    public OrderMetadata(Integer quantity, Double sizeX, Double sizeY, Type type) {
        this.quantity = quantity;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.type = type;

        // Prices start at 0 rather than null, so their getters return a number before any price is
        // set.
        this.calculatedPrice = 0d;
        this.priceProduction = 0d;
        this.priceDelivery = 0d;
    }

    /**
     * Only quantity, sizes and type go in, never the prices. If type is null, its toString throws
     * and the exception is caught. The map then comes back without a "type" entry but keeps the
     * three entries put before it.
     */
    public Map<String, Object> getBodyMap() {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("quantity", quantity);
            map.put("sizeX", sizeX);
            map.put("sizeY", sizeY);
            map.put("type", type.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    @Deprecated
    public static OrderMetadata parseJsonString(String jsonObject) {
        JSONObject jsonObj = null;
        try {
            // Text that is not valid JSON ends here with null.
            jsonObj = new JSONObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // A missing key or a value of the wrong kind throws JSONException, and the method then
            // returns null.
            int quantityParsed = jsonObj.getInt("quantity");
            double sizeXParsed = jsonObj.getDouble("sizeX");
            double sizeYParsed = jsonObj.getDouble("sizeY");
            // The name must match a constant exactly, e.g. "HOBBI". Any other string makes valueOf
            // throw IllegalArgumentException, which is not caught here and reaches the caller.
            Type typeParsed = Type.valueOf(jsonObj.getString("type"));

            return new OrderMetadata(quantityParsed, sizeXParsed, sizeYParsed, typeParsed);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public JSONObject toJson() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("quantity", quantity);
            jsonBody.put("sizeX", sizeX);
            jsonBody.put("sizeY", sizeY);
            jsonBody.put("type", type.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonBody;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Double getCalculatedPrice() {
        return calculatedPrice;
    }

    public void setCalculatedPrice(Double calculatedPrice) {
        this.calculatedPrice = calculatedPrice;
    }

    public Double getSizeX() {
        return sizeX;
    }

    public void setSizeX(Double sizeX) {
        this.sizeX = sizeX;
    }

    public Double getSizeY() {
        return sizeY;
    }

    public void setSizeY(Double sizeY) {
        this.sizeY = sizeY;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Double getPriceProduction() {
        return priceProduction;
    }

    public void setPriceProduction(Double priceProduction) {
        this.priceProduction = priceProduction;
    }

    public Double getPriceDelivery() {
        return priceDelivery;
    }

    public void setPriceDelivery(Double priceDelivery) {
        this.priceDelivery = priceDelivery;
    }


    public String serialize() {

        Gson gson = new Gson();
        // Gson writes the fields under their Java names, prices included, and the enum by its
        // constant name, so deserialize can read the result back.
        return gson.toJson(this);
    }

    public static OrderMetadata deserialize(String source) {
        Gson gson = new Gson();
        OrderMetadata obj = null;
        try {
            // Malformed input is swallowed and yields null. The class has no no-argument
            // constructor, so Gson does not run the constructor above. Any field absent from the
            // source, prices included, therefore stays null rather than 0.
            obj = gson.fromJson(source, OrderMetadata.class);
        } catch (JsonSyntaxException e) {
            //NOP
        }
        return obj;

    }
}
