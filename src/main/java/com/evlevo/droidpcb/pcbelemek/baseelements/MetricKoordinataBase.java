/*
 * Stores an X/Y pair in metric units as floats. Its arithmetic returns new objects, and it
 * converts to and from JSON under the x and y keys.
 */
package com.evlevo.droidpcb.pcbelemek.baseelements;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for MetricKoordinata
 */
public class MetricKoordinataBase {

    protected float X;
    protected float Y;

    /* Default constructor */
    public MetricKoordinataBase(){
        this.X = 0f;
        this.Y = 0f;
    }

    public MetricKoordinataBase(float X,float Y){
        this.X=X;
        this.Y=Y;
    }

    /**
     * If x is missing, both coordinates stay 0. If only y is missing, X is set and Y stays 0.
     */
    public MetricKoordinataBase(JSONObject json){
        try {
            this.X = BigDecimal.valueOf(json.getDouble(JsonHelper.xParam)).floatValue();
            this.Y = BigDecimal.valueOf(json.getDouble(JsonHelper.yParam)).floatValue();
        }catch(JSONException jex){
            jex.printStackTrace();
        }
    }

    public  float getX(){
        return this.X;
    }
    public  double getXdouble(){return (double)this.X;}
    public float getY(){return this.Y;}
    public  double getYdouble(){return (double)this.Y;}

    /**
     * Takes a boxed Float, so passing null throws NullPointerException on unboxing.
     */
    public void setX(Float X){this.X=X;}
    public void setY(Float Y){this.Y=Y;}

    /**
     * Returns a new MetricKoordinata and leaves both operands unchanged: (1,2) plus (3,-1) gives
     * (4,1).
     */
    public MetricKoordinataBase add(MetricKoordinataBase secondOperand){
        return new MetricKoordinata(this.X+secondOperand.getX()
                ,this.Y+secondOperand.getY());
    }

    /**
     * Scales both axes by the same value into a new object: (1,2) times 2.5 gives (2.5,5).
     */
    public MetricKoordinataBase multiply(float scalarValue){
        return new MetricKoordinata(this.X*scalarValue
                ,this.Y*scalarValue);
    }

    public JSONObject toJson(){
        JSONObject result = new JSONObject();
        try {
            result.put(JsonHelper.xParam,this.X);
            result.put(JsonHelper.yParam,this.Y);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return  result;
    }

    @Override
    public String toString(){
        return "coord{ x:"+Float.toString(this.X)+" y:"+Float.toString(this.Y)+"}";
    }
}
