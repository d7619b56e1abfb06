package com.evlevo.droidpcb.auto_route;

import com.pelmeren.menu.base.PcbLog;
import com.evlevo.droidpcb.auto_route.dto.RasterCoord;
import com.evlevo.droidpcb.auto_route.primitives.PolygonHelper;
import com.evlevo.droidpcb.auto_route.primitives.Triangle;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.interfaces.Connectable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds a boolean grid with one cell per board raster step, indexed [x][y]. True means a cell is
 * free for routing and false means it is forbidden. Marking only ever clears cells, except for the
 * start and end pads, which are explicitly set back to true.
 */
public class RasterMatrixGenerator {

    public static final String LOGTAG = "RasterMatrixGenerator";

    ArrayList<PCBelement> elementList;
    ArrayList<PCBelement> forceEnabledList;

    Connectable start;
    Connectable end;

    float metricLineWidth;
    float metricMinimalDistance;
    float metricDistanceFromBoardSide;

    /**
     * Indexed [x][y]. It is replaced on every call to generateRasterMatrixForSingleLayer.
     */
    boolean[][] rasterMatrix;

    PCBBoard board;


    public RasterMatrixGenerator(ArrayList<PCBelement> elementList,Connectable start,Connectable end, ArrayList<PCBelement> forceEnabledList, PCBBoard boardProperties) {
        this.elementList = elementList;
        this.forceEnabledList=forceEnabledList;
        this.start = start;
        this.end = end;
        this.metricLineWidth = AutoRouteParameterHolder.getInstance().getLineWidth();
        this.metricMinimalDistance = AutoRouteParameterHolder.getInstance().getMinimumDistance();
        this.metricDistanceFromBoardSide = AutoRouteParameterHolder.getInstance().getDistanceFromBoardSide();
        this.board = boardProperties;
    }

    /**!
     * entry function for the rastermatrix generator
     * @param layer only the currently edited layer should be calculated
     */
    public boolean[][] generateRasterMatrixForSingleLayer(int layer){
        PcbLog.d(LOGTAG, "-->  Generate rastermatrix");
        long startTime=System.currentTimeMillis();

        //generate default matrix, its size is based by the boardproperties of the pcb
        rasterMatrix = generateDefaultMatrix(board);

        //after generating the default matrix, we have to insert elements that are not allowed to overlap.

        //calculate the minimal distance in raster, between the routing line and another component
        //(the min distance of line outer lines + half of the line width)
        float metricDistanceOfLineCentersInRaster = metricMinimalDistance + metricLineWidth / 2;
        // The clearance between track centres is the spacing between track edges plus half the
        // track width, divided by the raster size and then multiplied by sqrt(2). Example: spacing
        // 0.3 and width 0.4 give 0.5; with a raster size of 0.25 that is 2 rasters, and 2 × 1.414
        // ≈ 2.83.
        float rasterDistanceOfLineCentersInRaster = calculateRasterDistance(metricDistanceOfLineCentersInRaster);

        PcbLog.d(LOGTAG, "Calculated distance in Raster: " + rasterDistanceOfLineCentersInRaster);
        for (PCBelement element : elementList) {
            setForbiddenRastersFor(element, rasterDistanceOfLineCentersInRaster, layer);
        }

        // Holes are handled after the layer pass and without any layer check, because a drilled
        // hole blocks every layer. The force-enabled list is not consulted here, so a
        // force-enabled element's holes are still marked.
        handleDrillHoles(elementList, rasterDistanceOfLineCentersInRaster);

        //mark the area of the start and end points as free, without extra distance
        handleStartAndEndPoints(0);

        //we have to prohibit routing next to the board side,so after generating the table (where all components are marked)
        //we mark the edges as forbidden
        setForbiddenRastersForBoardSide();
        PcbLog.d(LOGTAG, "-->  Rastermatrix generation finished:"+(System.currentTimeMillis()-startTime)+" ms");
        return rasterMatrix;
    }

    /**!
     *     Since our system has the metric and the raster positions, too, we have to transform the
     *     minimum distance between routing tracks into the corresponding raster lengts.
     * @return The distance between two wires center line in raster
     */
    private float calculateRasterDistance(float metricDistanceOfLineCentersInRaster) {

        float rasterDistanceOfLineCentersDotsInRaster= convertToRasterValue(metricDistanceOfLineCentersInRaster);

        return rasterDistanceOfLineCentersDotsInRaster*(float)Math.sqrt(2);
    }

    /**!
     * Marks the area around the drill holes as forbidden, except the holes of the start and end of the connection.
     * @param  rasterDistanceOfLineCentersInRaster is the minimum distance between to line center coordinates in the raster system
     */
    private void handleDrillHoles(List<PCBelement> elementList, float rasterDistanceOfLineCentersInRaster) {

        for (PCBelement element : elementList) {

            if(element instanceof MetricForrpont){
                MetricForrpont hole=(MetricForrpont)element;

                //there is a hole
                if(!hole.getUUIdForConnection().equals(start.getUUIdForConnection())&& !hole.getUUIdForConnection().equals(end.getUUIdForConnection())) {

                    //set forbidden rasters for the whole area around hole
                    setForbiddenRastersForCircleObject(convertToRasterValue(hole.getMetricposX()), convertToRasterValue(hole.getMetricposY()), convertToRasterValue(hole.getMetricFuratD() / 2), rasterDistanceOfLineCentersInRaster);
                }
            }

            if(element instanceof ElementGroup){
                ElementGroup group=(ElementGroup)element;
                // Groups are searched recursively, so holes inside nested groups are also marked.
                handleDrillHoles(group.getElemekList(), rasterDistanceOfLineCentersInRaster);
            }
        }
    }

    /**!
     * Since we marked all elements in the matrix as forbidden, we have to mark the start point
     * and the end point for routing.
     * @param rasterDistanceOfLineCentersInRaster
     */
    private void handleStartAndEndPoints(float rasterDistanceOfLineCentersInRaster) {
        //setup start
        handleConnectableItem(start, rasterDistanceOfLineCentersInRaster);

        //setup end
        handleConnectableItem(end, rasterDistanceOfLineCentersInRaster);
    }

    /**!
     * Handle the start (source ) and end( destination) object for routing
     * @param connectable The start or end of the connection
     * @param rasterDistanceOfLineCentersInRaster The center line distance, that we should take into account while setting the marked object
     */
    private void handleConnectableItem(Connectable connectable, float rasterDistanceOfLineCentersInRaster) {
        if(connectable==null){
            return;
        }

        // Only SMDPad and MetricForrpont ends are re-enabled. Any other Connectable type keeps
        // whatever the earlier marking left on it.
        if(connectable instanceof SMDPad) {
            setRastersForSMDPad((SMDPad) connectable, rasterDistanceOfLineCentersInRaster,true);
            return;
        }

        if(connectable instanceof MetricForrpont) {
            setRastersForMetricForrpont((MetricForrpont) connectable, rasterDistanceOfLineCentersInRaster, true);
            return;
        }
    }

    /**!
     * creates a new default rastermatrix in the system, that all elements has the value of free
     * @param boards
     * @return
     */
    private boolean[][] generateDefaultMatrix(PCBBoard boards) {
        PcbLog.d(LOGTAG,"Generate new Rastermatrix");
        float boardWidth = boards.getWidth();
        float boardHeight = boards.getHeight();
        float widthOfRaster = boards.getRastersize();
        //calculate the number of raster dots
        int rasterXCount= (int) (boardWidth / widthOfRaster);
        int rasterYCount=(int) (boardHeight / widthOfRaster);

        PcbLog.d(LOGTAG,"Size: "+ rasterXCount+" x "+ rasterYCount);

        boolean matrix[][]=new boolean[rasterXCount][rasterYCount];
        PcbLog.d(LOGTAG,"set all value for true");
        // Java initialises boolean arrays to false, so every cell has to be set to true explicitly
        // to start as free.
        for(int i=0;i<rasterXCount;i++){
            for(int j=0;j<rasterYCount;j++){
                matrix[i][j]=true;
            }
        }
        PcbLog.d(LOGTAG,"return the uploaded matrix array");
        return matrix;
    }

    /**!
     * At the end of all set operations, we mark the board sides as forbidden,
     * since it is prohibited to place routing lines next to a board side
     */
    public void setForbiddenRastersForBoardSide() {
        // The margin is the distance from the board side plus half the track width, in rasters,
        // and it may be fractional. With 2.4, the loops below mark rows 0, 1 and 2 at the top and
        // the last three rows at the bottom, and the same count of columns at each side.
        float rasterDistanceOfBoardSideInRaster= convertToRasterValue(metricDistanceFromBoardSide+metricLineWidth/2);

        int xLen=rasterMatrix.length;
        // The height is read from column 1, so the matrix needs at least two columns. This method
        // must run after rasterMatrix has been generated.
        int yLen=rasterMatrix[1].length;

        // top edge
        for(int y=0;y<rasterDistanceOfBoardSideInRaster;y++){
            for(int x=0;x<xLen;x++){
                rasterMatrix[x][y]=false;
            }
        }

        //bottom edge
        for(int y=yLen-1;y>yLen-1-rasterDistanceOfBoardSideInRaster;y--){
            for(int x=0;x<xLen;x++){
                rasterMatrix[x][y]=false;
            }
        }

        // left
        for(int x=0;x<rasterDistanceOfBoardSideInRaster;x++){
            for(int y=0;y<yLen;y++){
                rasterMatrix[x][y]=false;
            }
        }

        //right
        for(int x=xLen-1;x>xLen-1-rasterDistanceOfBoardSideInRaster;x--){
            for(int y=0;y<yLen;y++){
                rasterMatrix[x][y]=false;
            }
        }
    }


    /**!
     * recursive function for a single element, to mark the specific area in raster
     * @param element the principal element
     * @param rasterDistanceOfLineCentersInRaster
     */
    private void setForbiddenRastersFor(PCBelement element, float rasterDistanceOfLineCentersInRaster, int layer) {

        //exclude connection start and end point
        if(element instanceof Connectable){
            String uuid =((Connectable)element).getUUIdForConnection();
            if(uuid.equals(start.getUUIdForConnection())||uuid.equals(end.getUUIdForConnection())){
                return;
            }
        }

        //now also exclude any element that we like to force enable
        for (PCBelement element_enabler : forceEnabledList) {
            if(element_enabler.equalsByUuid(element)){
                return;
            }
        }

        if(element instanceof MetricForrpont){
            MetricForrpont forrpont=(MetricForrpont)element;
            // Holes use isOnLayer, while the other types compare a single layer value.
            if(!forrpont.isOnLayer(layer)){
                return;
            }
            setRastersForMetricForrpont(forrpont, rasterDistanceOfLineCentersInRaster, false);
            return;
        }

        if(element instanceof SMDPad){
            SMDPad smdPad=(SMDPad)element;
            if(smdPad.getLayer()!=layer){
                return;
            }
            setRastersForSMDPad(smdPad, rasterDistanceOfLineCentersInRaster, false);
            return;
        }

        if(element instanceof VezetoSav){
            VezetoSav vezetoSav=(VezetoSav)element;
            //exclude if it is not on the given layer
            if(vezetoSav.getLayer()!=layer){
                return;
            }
            setForbiddenRastersForVezetosav(vezetoSav, rasterDistanceOfLineCentersInRaster);
            return;
        }

        if(element instanceof MetricTerulet){
            MetricTerulet terulet=(MetricTerulet) element;
            //exclude if it is not on the given layer
            if(terulet.getLayer()!=layer){
                return;
            }
            setForbiddenRastersForMetricTerulet(terulet, rasterDistanceOfLineCentersInRaster);
            return;
        }

        if(element instanceof MetricCircle){
            MetricCircle metricCircle=(MetricCircle)element;
            //exclude if it is not on the given layer
            if(metricCircle.getReteg()!=layer){
                return;
            }
            setForbiddenRastersForMetricCircle(metricCircle, rasterDistanceOfLineCentersInRaster);
            return;
        }

        if(element instanceof MetricText){
            MetricText metricText=(MetricText) element;
            //exclude if it is not on the given layer
            if(metricText.getLayer()!=layer){
                return;
            }
            setForbiddenRastersForMetricText(metricText, rasterDistanceOfLineCentersInRaster);
            return;
        }

        // Types not listed above are never marked, so they do not block routing.
        if(element instanceof ElementGroup){
            ElementGroup group=(ElementGroup)element;
            setForbiddenRastersForElementGroup(group, rasterDistanceOfLineCentersInRaster, layer);
        }
    }


    private void setForbiddenRastersForElementGroup(ElementGroup group, float rasterDistanceOfLineCentersInRaster, int layer) {
        for (PCBelement element : group.getElemekList()) {
            setForbiddenRastersFor(element, rasterDistanceOfLineCentersInRaster, layer);
        }
    }

    /**!
     * A MetricForrpont is a hole that is drilled through the pcb board.
     * It will mark the whole area of the copper embeddings around.
     * @param metricForrpont
     * @param rasterDistanceOfLineCentersDotsInMetric
     * @param enable
     */
    private void setRastersForMetricForrpont(MetricForrpont metricForrpont, float rasterDistanceOfLineCentersDotsInMetric, boolean enable) {
        if(enable){
            // The outer diameter is used, so the whole copper ring is affected, not only the
            // drilled hole.
            setEnabledRastersForCircleObject(convertToRasterValue(metricForrpont.getMetricposX()),convertToRasterValue(metricForrpont.getMetricposY()),convertToRasterValue(metricForrpont.getMetricKulsoD()/2), rasterDistanceOfLineCentersDotsInMetric);
        }else {
            setForbiddenRastersForCircleObject(convertToRasterValue(metricForrpont.getMetricposX()), convertToRasterValue(metricForrpont.getMetricposY()), convertToRasterValue(metricForrpont.getMetricKulsoD() / 2), rasterDistanceOfLineCentersDotsInMetric);
        }
    }

    /**!
     *     This function marks the space of an SMD pad as a rotated rectangle, enlarged by the
     *     raster distance on every side. The rectangle is split into two triangles.

     * @param smdPad
     * @param rasterDistanceOfLineCentersDotsInMetric
     * @param enable
     */
    private void setRastersForSMDPad(SMDPad smdPad, float rasterDistanceOfLineCentersDotsInMetric, boolean enable) {
        //sizes are converted into the rastermatrix coords
        float rasterHeight = convertToRasterValue(smdPad.getMetricmagassag());
        // The clearance is doubled so that each side of the pad grows by one clearance. The width
        // gets it here, and the height gets it inside the corner formulas. Example: a 4 × 2 raster
        // pad with clearance 1 becomes a 6 × 4 rectangle around the same centre.
        float rasterDistance = rasterDistanceOfLineCentersDotsInMetric*2;
        float rasterWidth = convertToRasterValue(smdPad.getMetricszelesseg())+rasterDistance;
        float rasterPosX = convertToRasterValue(smdPad.getMetricposX());
        float rasterPosY = convertToRasterValue(smdPad.getMetricposY());
        float angleOfElement=smdPad.getForgasszog();
        //calculate the 4 point of the object on the rotated position
        float rasterPoint1_X=rasterPosX+rasterWidth/2;
        float rasterPoint1_Y=rasterPosY-(rasterHeight+rasterDistance)/2;
        MetricKoordinata metricKoordinata=new MetricKoordinata(Float.valueOf(rasterPoint1_X), Float.valueOf(rasterPoint1_Y));
        MetricKoordinata center=new MetricKoordinata(Float.valueOf(rasterPosX), Float.valueOf(rasterPosY));
        metricKoordinata=metricKoordinata.getRotatedCoordAroundCenterPoint(center, angleOfElement);

        float rasterPoint2_X=rasterPosX+rasterWidth/2;
        float rasterPoint2_Y=rasterPosY+(rasterHeight+rasterDistance)/2;
        MetricKoordinata metricKoordinata2=new MetricKoordinata(Float.valueOf(rasterPoint2_X), Float.valueOf(rasterPoint2_Y));
        metricKoordinata2=metricKoordinata2.getRotatedCoordAroundCenterPoint(center, angleOfElement);

        float rasterPoint3_X=rasterPosX-rasterWidth/2;
        float rasterPoint3_Y=rasterPosY+(rasterHeight+rasterDistance)/2;
        MetricKoordinata metricKoordinata3=new MetricKoordinata(Float.valueOf(rasterPoint3_X), Float.valueOf(rasterPoint3_Y));
        metricKoordinata3=metricKoordinata3.getRotatedCoordAroundCenterPoint(center, angleOfElement);

        float rasterPoint4_X=rasterPosX-rasterWidth/2;
        float rasterPoint4_Y=rasterPosY-(rasterHeight+rasterDistance)/2;
        MetricKoordinata metricKoordinata4=new MetricKoordinata(Float.valueOf(rasterPoint4_X), Float.valueOf(rasterPoint4_Y));
        metricKoordinata4=metricKoordinata4.getRotatedCoordAroundCenterPoint(center, angleOfElement);

        //create two triangles to mark the whole area of the pad with the raster distance
        Triangle t1=new Triangle(metricKoordinata.getX(),metricKoordinata.getY(),metricKoordinata2.getX(),metricKoordinata2.getY(),metricKoordinata3.getX(),metricKoordinata3.getY());
        Triangle t2=new Triangle(metricKoordinata.getX(),metricKoordinata.getY(),metricKoordinata3.getX(),metricKoordinata3.getY(),metricKoordinata4.getX(),metricKoordinata4.getY());

        if(enable){
            setEnabledRastersForTriangleObject(t1);
            setEnabledRastersForTriangleObject(t2);
        }else{
            setForbiddenRastersForTriangleObject(t1);
            setForbiddenRastersForTriangleObject(t2);
        }
    }

    /**!
     * mark the prohibited area for wire
     * @param vezetosav the wire
     * @param rasterDistanceOfLineCentersInRaster the minimal distance for which the function should mark the prohibited area
     */
    private void setForbiddenRastersForVezetosav(VezetoSav vezetosav, float rasterDistanceOfLineCentersInRaster) {
        // The track width is given in metric and converted inside setForbiddenRastersForTrack.
        setForbiddenRastersForTrack(vezetosav.getKoordinatalista(), vezetosav.getLineWidth(), rasterDistanceOfLineCentersInRaster);
    }

    private void setForbiddenRastersForMetricText(MetricText metricText, float rasterDistanceOfLineCentersInRaster) {
        List<MetricKoordinata> coordinatalista=metricText.getWrapperRectangleCoords();
        // The text is treated as its wrapper rectangle: a zero-width outline with clearance, plus
        // the filled interior.
        setForbiddenRastersForTrack(coordinatalista, 0, rasterDistanceOfLineCentersInRaster);
        setForbiddenRastersForArea(coordinatalista);
    }

    private void setForbiddenRastersForMetricTerulet(MetricTerulet metricTerulet, float rasterDistanceOfLineCentersInRaster) {
        List<MetricKoordinata> coordinatalista=metricTerulet.getKoordinatalista();
        setForbiddenRastersForTrack(coordinatalista, metricTerulet.getLineWidth(), rasterDistanceOfLineCentersInRaster);
        setForbiddenRastersForArea(coordinatalista);
    }

    private void setForbiddenRastersForMetricCircle(MetricCircle metricCircle, float rasterDistanceOfLineCentersInRaster) {
        List<MetricKoordinata> coordinatalista=metricCircle.getOuterLinePoints();
        setForbiddenRastersForTrack(coordinatalista,metricCircle.getVastagsag(),rasterDistanceOfLineCentersInRaster);
        // An unfilled circle blocks only its outline band, and its inside stays routable.
        if(metricCircle.isFilled()){
            setForbiddenRastersForArea(coordinatalista);
        }
    }

    /**!
     * mark complext, non regular polygon, convex or concave, as forbidden area
     * @param metricKoordinataList The list of coordinates that should be rasterized
     */
    private void setForbiddenRastersForArea(List<MetricKoordinata> metricKoordinataList) {
        if(metricKoordinataList==null||metricKoordinataList.isEmpty()){
            return;
        }

        //first we convert the coordinates into raster coordinates
        List<MetricKoordinata> rasterKoordinatas=new LinkedList<>();
        for (MetricKoordinata metricKoordinata : metricKoordinataList) {
            rasterKoordinatas.add(new MetricKoordinata(Float.valueOf(convertToRasterValue(metricKoordinata.getX())),Float.valueOf(convertToRasterValue(metricKoordinata.getY()))));
        }

        //then search in corner points, min max limits
        float minx=rasterKoordinatas.get(0).getX();
        float maxx=rasterKoordinatas.get(0).getX();
        float miny=rasterKoordinatas.get(0).getY();
        float maxy=rasterKoordinatas.get(0).getY();
        for (MetricKoordinata rasterKoordinata : rasterKoordinatas) {
            minx=Math.min(minx,rasterKoordinata.getX());
            miny=Math.min(miny,rasterKoordinata.getY());
            maxx=Math.max(maxx,rasterKoordinata.getX());
            maxy=Math.max(maxy,rasterKoordinata.getY());
        }

        //rounding of the limits
        maxx=Math.round(maxx);
        minx=(int)minx;
        maxy=Math.round(maxy);
        miny=(int)miny;

        //mark areas, that are laying inside of prohibited space
        for(int x=(int)minx;x<maxx+1;x++){
            for(int y=(int)miny;y<maxy+1;y++){
                // Only integer cell positions are tested against the polygon, so a polygon
                // narrower than one raster can fall between cells.
                boolean pointIsInside=PolygonHelper.contains(rasterKoordinatas,x,y);
                if(pointIsInside&&x>=0&&y>=0&&x<=rasterMatrix.length-1&&y<=rasterMatrix[0].length-1) {
                    rasterMatrix[x][y] = false;

                }
            }
        }
    }

    /*!
    Mark rasters as forbidden along a track, like a line with the given linewidth
      and the minimal distance around it.
      @param metricKoordinataList
     */
    private void setForbiddenRastersForTrack(List<MetricKoordinata> metricKoordinataList, float metricLineWidth, float rasterDistanceOfLineCentersDotsInMetric) {
        if(metricKoordinataList==null||metricKoordinataList.isEmpty()){
            return;
        }

        float rasterLineWidth=convertToRasterValue(metricLineWidth);
        float rasterHalfLineWidth = rasterLineWidth / 2;
        // The counter is advanced inside the loop body, between the start and end point of each
        // segment. Each segment gets a circle at both ends and a band between them, so the corners
        // at joints are rounded.
        for(int i=0;i<metricKoordinataList.size()-1;){

            //start point
            float x1=convertToRasterValue(metricKoordinataList.get(i).getX());
            float y1=convertToRasterValue(metricKoordinataList.get(i).getY());

            //circle around
            setForbiddenRastersForCircleObject(x1, y1, rasterHalfLineWidth, rasterDistanceOfLineCentersDotsInMetric);

            i++;


            //end point
            float x2=convertToRasterValue(metricKoordinataList.get(i).getX());
            float y2=convertToRasterValue(metricKoordinataList.get(i).getY());

            setForbiddenRastersForLinePart(x1,y1,x2,y2,rasterHalfLineWidth, rasterDistanceOfLineCentersDotsInMetric);

            //circle around
            setForbiddenRastersForCircleObject(x2,y2,rasterHalfLineWidth, rasterDistanceOfLineCentersDotsInMetric);
        }

        //last element
        setForbiddenRastersForCircleObject(convertToRasterValue(metricKoordinataList.get(metricKoordinataList.size()-1).getX()),convertToRasterValue(metricKoordinataList.get(metricKoordinataList.size()-1).getY()),rasterHalfLineWidth, rasterDistanceOfLineCentersDotsInMetric);
    }

    /**!
     * marks the area around two point, like a line with certain thickness
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param rasterLineWidth
     * @param rasterDistanceOfLineCentersInRaster
     */
    private void setForbiddenRastersForLinePart(float x1, float y1, float x2, float y2, float rasterLineWidth, float rasterDistanceOfLineCentersInRaster) {

        // The band is built perpendicular to the heading. Each end gets two points offset by half
        // the width plus the clearance on either side. The offset is laid along x first and then
        // rotated by heading + 90.
        float angle = PCB.szog(x1, y1, x2, y2);//get the angle in wich the line is heading
        angle+=90;//rotating the area with 90 degs

        // define area points and rotate them around the start point (x1y1)
        MetricKoordinata p1_origo=new MetricKoordinata(Float.valueOf(x1+rasterLineWidth+rasterDistanceOfLineCentersInRaster),Float.valueOf(y1));
        MetricKoordinata center=new MetricKoordinata(Float.valueOf(x1),Float.valueOf(y1));
        MetricKoordinata p1=p1_origo.getRotatedCoordAroundCenterPoint(center, angle);
        MetricKoordinata p2_origo=new MetricKoordinata(Float.valueOf(x1-rasterLineWidth-rasterDistanceOfLineCentersInRaster),Float.valueOf(y1));
        MetricKoordinata p2=p2_origo.getRotatedCoordAroundCenterPoint(center, angle);

        // define area points and rotate them around the end point (x2y2)

        MetricKoordinata p3_origo=new MetricKoordinata(Float.valueOf(x2+rasterLineWidth+rasterDistanceOfLineCentersInRaster),Float.valueOf(y2));
        MetricKoordinata center2=new MetricKoordinata(Float.valueOf(x2),Float.valueOf(y2));
        MetricKoordinata p3=p3_origo.getRotatedCoordAroundCenterPoint(center2, angle);
        MetricKoordinata p4_origo=new MetricKoordinata(Float.valueOf(x2-rasterLineWidth-rasterDistanceOfLineCentersInRaster),Float.valueOf(y2));
        MetricKoordinata p4=p4_origo.getRotatedCoordAroundCenterPoint(center2, angle);

        //triangularisation of the four point area, to triangles
        Triangle t1=new Triangle(p1.getX(),p1.getY(),p2.getX(),p2.getY(),p3.getX(),p3.getY());
        Triangle t2=new Triangle(p2.getX(),p2.getY(),p3.getX(),p3.getY(),p4.getX(),p4.getY());

        //two trianle area set like a normal area element
        setForbiddenRastersForTriangleObject(t1);
        setForbiddenRastersForTriangleObject(t2);
    }

    /**!
     * Mark area within triangle as prohibited, so the algorithm doesn't place the wire in it
     * @param triangle
     */
    private void setForbiddenRastersForTriangleObject(Triangle triangle) {
        int minx=(int)triangle.getMinX();
        int maxx=Math.round(triangle.getMaxX());
        int miny=(int)triangle.getMinY();
        int maxy=Math.round(triangle.getMaxY());
        for(int x=minx;x<maxx+1;x++){
            for(int y=miny;y<maxy+1;y++){
                // This only clears cells and never sets one back to true. Cells that are already
                // forbidden are skipped without a containment test.
                if(x>=0&&y>=0&&x<=rasterMatrix.length-1&&y<=rasterMatrix[0].length-1&&rasterMatrix[x][y]){
                    rasterMatrix[x][y]=!triangle.contains(x, y)&&rasterMatrix[x][y];
                }
            }
        }
    }

    /**!
     *     Mark area accociated wit the triangle shape as free raster area
     *     @param triangle The qualified triangle wich will be a set of rastercoordinates
     */
    private void setEnabledRastersForTriangleObject(Triangle triangle) {
        int minx=(int)triangle.getMinX();
        int maxx=Math.round(triangle.getMaxX());
        int miny=(int)triangle.getMinY();
        int maxy=Math.round(triangle.getMaxY());

        for(int x=minx;x<maxx+1;x++){
            for(int y=miny;y<maxy+1;y++){

                // This sets cells to true whatever their previous state, so it overrides any
                // earlier forbidding inside the triangle.
                if(x>=0&&y>=0&&x<=rasterMatrix.length-1&&y<=rasterMatrix[0].length-1&&triangle.contains(x,y)){
                    rasterMatrix[x][y]=true;
                }
            }
        }
    }

    /**!
     * Marks the whole circle area with the radius of minimal distance as forbidden
     * @param centerX The center of the circle on the horizontal axis
     * @param centerY The center of the circle on the verical axis
     * @param radiusInRaster
     * @param rasterDistanceOfLineCentersInRaster
     */
    private void setForbiddenRastersForCircleObject(float centerX, float centerY, float radiusInRaster, float rasterDistanceOfLineCentersInRaster) {

        //bounding box of the circle
        int posX_from=(int)(centerX-radiusInRaster-rasterDistanceOfLineCentersInRaster);
        int posX_to=Math.round(centerX+radiusInRaster+rasterDistanceOfLineCentersInRaster);
        int posY_from=(int)(centerY-radiusInRaster-rasterDistanceOfLineCentersInRaster);
        int posY_to=Math.round(centerY+radiusInRaster+rasterDistanceOfLineCentersInRaster);
        for(int x=posX_from;x<posX_to+1;x++){
            for(int y=posY_from;y<posY_to+1;y++){
                if(x>=0&&y>=0&&x<=rasterMatrix.length-1&&y<=rasterMatrix[0].length-1&&rasterMatrix[x][y]){
                    // A cell is forbidden when its distance is at most the radius plus the
                    // clearance. In the example above, (7,5) at distance 2 is forbidden and (8,5)
                    // at distance 3 stays as it was.
                    rasterMatrix[x][y] = getDistance(centerX, centerY, x, y) > radiusInRaster + rasterDistanceOfLineCentersInRaster && rasterMatrix[x][y];
                }
            }
        }
    }

    /**!
     * Mark area with circular shape, as free content
     * @param centerX The center of the circle on the horizontal axis
     * @param centerY The center of the circle on the verical axis
     * @param radiusInRaster
     * @param rasterDistanceOfLineCentersInRaster
     */
    private void setEnabledRastersForCircleObject(float centerX, float centerY, float radiusInRaster, float rasterDistanceOfLineCentersInRaster) {
        float radius= radiusInRaster +rasterDistanceOfLineCentersInRaster;

        int posX_from=(int)(centerX-radius);
        int posX_to=Math.round(centerX+radius);
        int posY_from=(int)(centerY-radius);
        int posY_to=Math.round(centerY+radius);

        for(int x=posX_from;x<posX_to+1;x++){
            for(int y=posY_from;y<posY_to+1;y++){
                // The comparison is strict, so a cell exactly at the radius is not enabled and
                // keeps its previous value.
                if(x>=0&&y>=0&&x<=rasterMatrix.length-1&&y<=rasterMatrix[0].length-1&&getDistance(centerX,centerY,x,y)<radiusInRaster+rasterDistanceOfLineCentersInRaster){
                    rasterMatrix[x][y] = true;
                }
            }
        }
    }


    /**!
     * Converts a metric value in to the corresponding raster values.
     * @param centimalMetriValue
     * @return
     */
    private float convertToRasterValue(float centimalMetriValue){
        // The result is not rounded. Example: 1.27 with a raster size of 0.635 gives 2.0, and 1.0
        // gives about 1.57. Callers decide whether to truncate or round.
        return centimalMetriValue / board.getRastersize();
    }

    private float convertRasterToMetricValue(float rastervalue){
        // This is the inverse of convertToRasterValue. Example: cell index 3 with a raster size of
        // 0.25 gives 0.75.
        return rastervalue*board.getRastersize();
    }

    private MetricKoordinata convertToMetricValue(RasterCoord rasterCoordinata){
        return new MetricKoordinata(Float.valueOf(convertRasterToMetricValue(rasterCoordinata.getX())),Float.valueOf(convertRasterToMetricValue(rasterCoordinata.getY())));
    }

    /**!
     * Calculates the distance between two point in the rastermatrix system.
     * @param x x_1
     * @param y y_1
     * @param x0 x_2
     * @param y0 y_2
     * @return
     */
    public float getDistance(float x,float y,float x0,float y0){
        // This is the Euclidean distance, used in raster units by the circle markers.
        return (float)Math.sqrt(Math.pow(x - x0, 2)+Math.pow(y-y0,2));
    }

    /**
     * Logs the matrix twice, row by row. The first dump shows each cell's coordinates with "+" for
     * free and "0" for forbidden. The second dump is compact, with "+" and "x". It reads column 1
     * for the height, so it needs at least two columns.
     */
    public void printMatrixState() {
        int xSize = rasterMatrix.length;
        int ySize = rasterMatrix[1].length;

        PcbLog.d("RMG_Matrix", "---> raster: "+xSize+" * "+ySize+" +:free, - forbidden");
        PcbLog.d("RMG_Matrix","-------------------");
        for(int y=0;y<ySize;y++){
            String s="";
            for(int x=0;x<xSize;x++){
                s+="("+x+";"+y+")";
                s+=rasterMatrix[x][y]?"+":"0";
                s+=" ";
            }

            PcbLog.d("RMG_Matrix","|"+s+"| \n");
        }
        PcbLog.d("RMG_Matrix","-------------------");

        PcbLog.d("RMG_Matrix","-------------------");

        for(int y=0;y<ySize;y++){
            StringBuilder stringBuilder=new StringBuilder();
            for(int x=0;x<xSize;x++){
                stringBuilder.append(rasterMatrix[x][y]?"+ ":"x ");
            }

            PcbLog.d("RMG_Matrix","|"+stringBuilder+"| \n");
        }
        PcbLog.d("RMG_Matrix", "-------------------");

    }

    public RasterCoord getStartAsRasterCoord(){
        MetricKoordinata start=this.start.getConnectionCenter();
        // This rounds to the nearest cell, while the generated matrix size truncates. A centre at
        // 2.6 rasters maps to cell 3.
        int x=Math.round(convertToRasterValue(start.getX()));
        int y=Math.round(convertToRasterValue(start.getY()));
        return new RasterCoord(x,y);
    }

    public RasterCoord getEndAsRasterCoord(){
        MetricKoordinata end=this.end.getConnectionCenter();
        // This rounds to the nearest cell, like the start point.
        int x=Math.round(convertToRasterValue(end.getX()));
        int y=Math.round(convertToRasterValue(end.getY()));
        return new RasterCoord(x,y);
    }


    /**
     * Each raster cell maps back to its metric position, one point per cell, and the input order
     * is kept.
     */
    public List<MetricKoordinata> metricListFromRasterCoords(List<RasterCoord> rasterCoordList){
        List<MetricKoordinata> metricList=new LinkedList<>();
        for (RasterCoord rasterCoord : rasterCoordList) {
            metricList.add(convertToMetricValue(rasterCoord));
        }
        return metricList;
    }

}
