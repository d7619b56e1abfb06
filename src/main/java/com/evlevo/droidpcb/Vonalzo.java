/*
 * Draws a measuring overlay on the board scene: a pink bar from a stored start point to an end
 * point, an orange crosshair at each end, and three HUD labels with the signed X and Y offsets and
 * the length along the bar in converted units. init must run first: it creates every sprite and
 * label hidden, attaching the sprites to scene child 6 and the labels to the HUD. setKezdoKoord
 * stores the start, and setBefKoord places and shows everything relative to it, also sending the
 * measured value to analytics. remove hides it all again; all state is static, so there is a
 * single shared overlay.
 */
package com.evlevo.droidpcb;

import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.editor.PCB;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;

public class Vonalzo {

    private static Sprite vonalSprite;
    private static Text txtdist;
    private static Text txtdX;
    private static Text txtdY;
    /**
     * Start point in scene pixels, written only by setKezdoKoord and read by setBefKoord; it stays
     * 0,0 if no start was set.
     */
    private static float kezdx,kezdy;
    /**
     * Four sprites sharing the orange texture; setBefKoord scales them into thin bars that form
     * the start and end crosshairs.
     */
    private static Sprite fuggolegeskereszt,fuggolegeskereszt2,vizszinteskereszt,vizszinteskereszt2;

    /**
     * Each object is created in its own try block, so a failure leaves only that field null while
     * the rest are still built and attached.
     */
    public static void init(){
        try{
            vonalSprite=new Sprite(0,0,ResourceManager.pinksquareTextureRegion,PCB.activity.getVertexBufferObjectManager());
            PCB.mScene.getChildByIndex(6).attachChild(vonalSprite);
            vonalSprite.setVisible(false);
        }catch (Exception e){e.printStackTrace();}
        Font fnt = null;
        // Builds a 1024x1024 font atlas at size 24, antialiased, in white; if this throws, fnt
        // stays null for the labels below.
        try{fnt=FontFactory.createFromAsset(PCB.activity.getFontManager(),PCB.activity.getTextureManager(),1024,1024,PCB.activity.getAssets(),"fnt/HelveticaRounded-Bold.otf",24,true,0xFFFFFFFF);
            fnt.load();
        }catch (Exception e){e.printStackTrace();
        }
        try{
            // The placeholder "k" is replaced later; 25 is the character capacity, so the dX, dY
            // and dist strings built in setBefKoord must fit within it.
            txtdist = new Text(0,0,fnt,"k",25,PCB.activity.getVertexBufferObjectManager());
            PCBHUD.getHud().attachChild(txtdist);
            txtdist.setVisible(false);
        }catch (Exception e){e.printStackTrace();}
        try{
            txtdX = new Text(0,0,fnt,"k",25,PCB.activity.getVertexBufferObjectManager());
            PCBHUD.getHud().attachChild(txtdX);
            txtdX.setVisible(false);
        }catch (Exception e){e.printStackTrace();}
        try{
            txtdY = new Text(0,0,fnt,"k",25,PCB.activity.getVertexBufferObjectManager());
            PCBHUD.getHud().attachChild(txtdY);
            txtdY.setVisible(false);
        }catch (Exception e){e.printStackTrace();}

        try{
            fuggolegeskereszt = new Sprite(0,0,ResourceManager.orangesquareTextureRegion,PCB.activity.getVertexBufferObjectManager());
            PCB.mScene.getChildByIndex(6).attachChild(fuggolegeskereszt);
            fuggolegeskereszt.setVisible(false);
        }catch(Exception e){e.printStackTrace();}
        try{
            vizszinteskereszt = new Sprite(0,0,ResourceManager.orangesquareTextureRegion,PCB.activity.getVertexBufferObjectManager());
            PCB.mScene.getChildByIndex(6).attachChild(vizszinteskereszt);
            vizszinteskereszt.setVisible(false);
        }catch(Exception e){e.printStackTrace();}
        try{
            fuggolegeskereszt2 = new Sprite(0,0,ResourceManager.orangesquareTextureRegion,PCB.activity.getVertexBufferObjectManager());
            PCB.mScene.getChildByIndex(6).attachChild(fuggolegeskereszt2);
            fuggolegeskereszt2.setVisible(false);
        }catch(Exception e){e.printStackTrace();}
        try{
            vizszinteskereszt2 = new Sprite(0,0,ResourceManager.orangesquareTextureRegion,PCB.activity.getVertexBufferObjectManager());
            PCB.mScene.getChildByIndex(6).attachChild(vizszinteskereszt2);
            vizszinteskereszt2.setVisible(false);
        }catch(Exception e){e.printStackTrace();}
    }

    public static void setKezdoKoord(float pix1,float pix2){
        kezdx=pix1;kezdy=pix2;
    }

    public static void setBefKoord(float pix1, float pix2){
        // With the scale centre at 0,0 the sprite grows from its top-left corner, so setPosition
        // places that corner; scaling to 200x2 px and offsetting by -100,-1 centres the bar on the
        // point, e.g. start (500,300) gives x 400..600, y 299..301.
        vizszinteskereszt.setScaleCenter(0,0);
        vizszinteskereszt.setScale(200/ResourceManager.orangesquareTextureRegion.getWidth(),2/ResourceManager.orangesquareTextureRegion.getHeight());
        vizszinteskereszt.setPosition(kezdx-100,kezdy-1);
        vizszinteskereszt.setVisible(true);
        fuggolegeskereszt.setScaleCenter(0,0);
        fuggolegeskereszt.setScale(2/ResourceManager.orangesquareTextureRegion.getWidth(),200/ResourceManager.orangesquareTextureRegion.getHeight());
        fuggolegeskereszt.setPosition(kezdx-1,kezdy-100);
        fuggolegeskereszt.setVisible(true);
        vizszinteskereszt2.setScaleCenter(0,0);
        vizszinteskereszt2.setScale(200/ResourceManager.orangesquareTextureRegion.getWidth(),2/ResourceManager.orangesquareTextureRegion.getHeight());
        vizszinteskereszt2.setPosition(pix1-100,pix2-1);
        vizszinteskereszt2.setVisible(true);
        fuggolegeskereszt2.setScaleCenter(0,0);
        fuggolegeskereszt2.setScale(2/ResourceManager.orangesquareTextureRegion.getWidth(),200/ResourceManager.orangesquareTextureRegion.getHeight());
        fuggolegeskereszt2.setPosition(pix1-1,pix2-100);
        fuggolegeskereszt2.setVisible(true);


        // Dividing the PCB.tavolsag result by the texture width makes the bar exactly that many
        // scene pixels long after scaling from its left edge.
        final float nagyitashossz2=PCB.tavolsag(kezdx,kezdy,pix1,pix2)/ResourceManager.pinksquareTextureRegion.getWidth(); //scaling the line sprite
        // The bar is 3 px thick whatever the texture height.
        final float nagyitasvastagsag2=3/ResourceManager.pinksquareTextureRegion.getHeight();
        vonalSprite.setScaleCenter(0,0);
        vonalSprite.setScale(nagyitashossz2,nagyitasvastagsag2);
        // Rotation pivots on the left end at half the scaled thickness, so the bar turns around
        // the start point itself.
        vonalSprite.setRotationCenter(0,ResourceManager.pinksquareTextureRegion.getHeight()*nagyitasvastagsag2/2);
        final float n2koordx=kezdx;
        // Shifting up by half the thickness (1.5 px) keeps the bar's centre line on kezdy rather
        // than its top edge.
        final float n2koordy=kezdy-ResourceManager.pinksquareTextureRegion.getHeight()*nagyitasvastagsag2/2;
        vonalSprite.setPosition(n2koordx,n2koordy);
        vonalSprite.setRotation(PCB.szog(kezdx,kezdy,pix1,pix2));
        vonalSprite.setVisible(true);
        // The end point is mapped from scene to camera coordinates so the HUD labels follow it on
        // screen at any zoom or pan; they sit 200 px to its left and 100, 70 and 40 px above it,
        // 30 px apart.
        final float[] hudpos=MainActivity.getZoomCamera().getCameraSceneCoordinatesFromSceneCoordinates(pix1,pix2);
        txtdX.setPosition(hudpos[0]-200,hudpos[1]-100);
        // The offset is end minus start, so it is negative when the end lies left of or above the
        // start.
        txtdX.setText("dX:    " + Float.toString(PCB.getOutputAtvaltvaHaKell(PCB.pixelToMetric(pix1 - kezdx))) + " " + PCB.getBaseUnit());
        txtdX.setVisible(true);
        txtdY.setText("dY:    " + Float.toString(PCB.getOutputAtvaltvaHaKell(PCB.pixelToMetric(pix2 - kezdy))) + " " + PCB.getBaseUnit());
        txtdY.setPosition(hudpos[0]-200,hudpos[1]-70);
        txtdY.setVisible(true);
        txtdist.setText("dist: "+Float.toString(PCB.getOutputAtvaltvaHaKell(PCB.pixelToMetric(PCB.tavolsag(kezdx,kezdy,pix1,pix2))))+" "+PCB.getBaseUnit());
        // Analytics receives the pixelToMetric value before getOutputAtvaltvaHaKell, so it does
        // not depend on the display unit.
        sendDistToAnalytics(PCB.pixelToMetric(PCB.tavolsag(kezdx,kezdy,pix1,pix2)));
        txtdist.setPosition(hudpos[0]-200,hudpos[1]-40);
        txtdist.setVisible(true);

    }

    /**
     * The value is multiplied by 1000 and rounded under the label "micrometer", e.g. 2.54 becomes
     * 2540; any exception is printed and logged to Crashlytics and not rethrown, so setBefKoord
     * still places the dist label afterwards.
     */
    private static void sendDistToAnalytics(float v){
        try{
            Tracker mTracker = ((PelmeRenApplication) MainActivity.getActivity().getApplication()).getTracker();
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Vonalzo")
                    .setAction("Meres")
                    .setLabel("micrometer")
                    .setValue(Math.round(v*1000))
                    .build());}catch (Exception e){e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Only hides the objects without detaching them, so a later setBefKoord reuses the same
     * sprites and labels.
     */
    public static void remove() {
        vonalSprite.setVisible(false);
        txtdist.setVisible(false);
        txtdY.setVisible(false);
        txtdX.setVisible(false);
        vizszinteskereszt.setVisible(false);
        fuggolegeskereszt.setVisible(false);
        vizszinteskereszt2.setVisible(false);
        fuggolegeskereszt2.setVisible(false);

    }

}
