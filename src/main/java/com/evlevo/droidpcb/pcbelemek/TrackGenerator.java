/*
 * Turns coordinate lists into AndEngine drawing data. createTrackFromPointList returns a Polygon
 * built from separate x and y float arrays, createPixelCoordList maps each metric point to its
 * pixel position, and extractVertexFromPoints splits a point list into one such per-axis array.
 * All members are static and keep no state, so calls can come in any order.
 */
package com.evlevo.droidpcb.pcbelemek;

import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;

import java.util.ArrayList;

import org.andengine.entity.primitive.Polygon;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TrackGenerator
{
    public static Polygon createTrackFromPointList(ArrayList<MetricKoordinata> trackPontlist,float widthAsMetric,VertexBufferObjectManager pObjectManager)
    {
        float[] x = {0f,0f,500f};
        float[] y = {0f,500f,40f};

        return new Polygon(0f,0f,x,y,pObjectManager);
    }

    /**
     * Converts the registered Metric coords into Pixel based vertex list.
     */
    private static ArrayList<MetricKoordinata> createVertexListFromMetricPointList(ArrayList<MetricKoordinata> list)
    {
        ArrayList<MetricKoordinata> pixelPontList = createPixelCoordList(list);

        //TODO: The pixelPontList contains a template line for the track. Expand it with sidewalls
        return null;
    }

    /**
     * Builds a new list of the same size and order, each entry holding getXAsPixelPoint and
     * getYAsPixelPoint of the matching input point. The input list is left as it is, and an empty
     * list gives an empty result.
     */
    private static ArrayList<MetricKoordinata> createPixelCoordList(ArrayList<MetricKoordinata> list)
    {
        ArrayList<MetricKoordinata> pixelPontLista = new ArrayList<>();
        for (MetricKoordinata koord : list){
            pixelPontLista.add(new MetricKoordinata(koord.getXAsPixelPoint(),koord.getYAsPixelPoint()));
        }

        return pixelPontLista;
    }

    private static ArrayList<MetricKoordinata> calculatePointsForStrokeCoords(ArrayList<MetricKoordinata> pontlist, float strokeWidth){


        for (int i = 0; i < pontlist.size(); i++) {

        }

        return null;
    }

    /**
     * Returns one float per point in list order, taking getX when vertexCoordType is X and getY
     * otherwise. For points (1,2) and (3,4), X gives {1,3} and Y gives {2,4}.
     */
    private static float[] extractVertexFromPoints(VertexCoordType vertexCoordType, ArrayList<MetricKoordinata> list){
        float[] vertexList = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if(VertexCoordType.X.equals(vertexCoordType)){
                vertexList[i] = list.get(i).getX();
            }else{
                vertexList[i] = list.get(i).getY();
            }
        }
        return vertexList;
    }

    enum VertexCoordType{
        X,Y
    }
}
