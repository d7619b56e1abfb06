/*
 * Runs a circuit-board editor on AndEngine. It builds a zoom camera sized to the screen and shows
 * a splash scene, and one second later it loads textures, the board and the HUD and switches to a
 * main menu that leads into the editor scene. Every touch on the editor scene goes through one
 * handler that branches on the HUD's current mode, so panning, zooming, placing, drawing,
 * selecting, moving and measuring all share the static touch coordinates and in-progress element
 * fields. Keys, the mouse wheel and pinch gestures all zoom the camera within the same limits.
 * Lifecycle hooks autosave on pause, open a file passed in by an intent, ask for storage
 * permission before the project dialogs, and report usage and network counts to analytics.
 */
package com.evlevo.droidpcb;

import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.editor.PCB;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelmeren.menu.about.TermsAndConditionsActivity;
import com.evlevo.droidpcb.dialogok.Dialog_About;
import com.evlevo.droidpcb.dialogok.Dialog_AlkatreszHozzadasa;
import com.evlevo.droidpcb.dialogok.Dialog_FomenuSettings;
import com.evlevo.droidpcb.dialogok.Dialog_GeneralSettings;
import com.evlevo.droidpcb.dialogok.Dialog_NewProject;
import com.evlevo.droidpcb.dialogok.Dialog_ProjektMegnyitas;
import com.evlevo.droidpcb.initialdialogs.FormDialogHelper;
import com.evlevo.droidpcb.macro.MakroKonyvtar;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;
import com.evlevo.droidpcb.pcbelemek.complexelements.SpecAlakzat;
import com.evlevo.droidpcb.pcbelemek.complexelements.Teglalap;
import com.evlevo.droidpcb.utils.FileUtil;

import io.fabric.sdk.android.Fabric;

import org.andengine.AndEngine;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class MainActivity extends SimpleBaseGameActivity implements PinchZoomDetector.IPinchZoomDetectorListener, IOnSceneTouchListener, View.OnGenericMotionListener,
		ScrollDetector.IScrollDetectorListener {
	
	
	/**
	 * Zoom bounds for pinch, key and wheel zoom. A new factor is applied freely only while the
	 * current factor lies strictly between these two values. Once the factor has passed a bound,
	 * only a change back toward the range is accepted.
	 */
	private static final Float ZOOMCAMERA_MAX_ZOOM_VALUE = 5f;
	private static final Float ZOOMCAMERA_MIN_ZOOM_VALUE = 0.2f;
	/**
	 * True while a track chain is being drawn. The first touch in track mode creates the track and
	 * sets this flag, and each later touch extends the same track from its last end point. Nothing
	 * in the touch handler clears the flag.
	 */
	public static boolean vezetosavotteszunke = false;
	/**
	 * True while an area outline is being drawn. It is set by the first touch in area mode and
	 * cleared when a touch closes the outline.
	 */
	public static boolean teruletetteszunke = false;
	public static boolean szerkesztunke = false;

	private static Context mContext;

	/**
	 * Created in onCreateEngineOptions and reached by other classes through getZoomCamera(). The
	 * camera also owns the HUD, so the HUD is swapped whenever the scene changes.
	 */
	private static ZoomCamera mZoomCamera;
	private static PinchZoomDetector mPinchZoomDetector;
	private static SurfaceScrollDetector mScrollDetector;
	/**
	 * Zoom factor captured when a pinch starts. onPinchZoom multiplies this value by the gesture's
	 * total factor, so the steps of one pinch do not compound.
	 */
	private static float mPinchZoomStartedCameraZoomFactor;
	/**
	 * The element currently being placed in the matching mode. A new one replaces it on each
	 * ACTION_DOWN of that mode, and later MOVE events reposition it.
	 */
	public static VezetoSav myVezetoSav;
	public static MetricTerulet myMetricTerulet;
	public static MetricText myMetricText;
	public static MetricForrpont myMetricForrpont;
	public static SMDPad mySMDPad;
	public static MetricCircle myCircle;
	public static Teglalap myTeglalap;
	private static Scene splashScene;
	private static Scene menuScene;
	public static PCB mypcb;
	public static PCBHUD myPCBHUD;
	static BitmapTextureAtlas mainmenu0BitmapTextureAtlas;
	private static TiledTextureRegion mainmenu0TextureRegion;
	private static BitmapTextureAtlas titleBitmapTextureAtlas;
	private static TextureRegion titleTextureRegion;
	static BitmapTextureAtlas mainmenu5BitmapTextureAtlas;
	private static TiledTextureRegion mainmenu5TextureRegion;
	private static BitmapTextureAtlas splashTextureAtlas1;
	private static ITextureRegion splashTextureRegion1;
	private static BitmapTextureAtlas splashTextureAtlas2;
	private static ITextureRegion splashTextureRegion2;
	/**
	 * Camera width in scene units. The height is fixed at 720 and the width follows the screen's
	 * aspect ratio, and menu layout and the splash centring both depend on this value.
	 */
	public static float kameraszel = 0f;
	private static Sprite splash1, splash2;
	private static SimpleBaseGameActivity mMainActivity;

	/**
	 * Coordinates shared between the events of one gesture. Most modes store scene pixels here,
	 * but circle, rectangle and shape modes store snapped metric values in Touch1X and Touch1Y.
	 * Several modes reset all four to 0 on ACTION_UP.
	 */
	private static float Touch1X = 0f; 
	private static float Touch1Y = 0f;
	private static float Touch2X = 0f;
	private static float Touch2Y = 0f;
	
	//Komplex alakzat mozganataz
	private static float horgonyPontX=0f;
	/**
	 * Scene-pixel point of the ACTION_DOWN that starts a move. Each MOVE offsets the selection by
	 * its distance from this point, not from the previous event.
	 */
	private static float horgonyPontY=0f;
	
	/**
	 * Screen names sent with the screen-view hit. onWindowFocusChanged picks one depending on
	 * whether the editor scene is showing.
	 */
	private static final String editorname = "MainActivity_Editor";
	private static final String menuname = "MainActivity_Menu";
	/**
	 * Assigned only in onWindowFocusChanged when the window gains focus. Until then every
	 * analytics send and Kijelolo.init receive a null tracker.
	 */
	private Tracker mTracker;
	/**
	 * Button that returns to the editor. It is built at x = -1000, off screen, and the back key
	 * moves it into view only after the user has left the editor.
	 */
	private ButtonSprite mainmenu5button;

	public static SimpleBaseGameActivity getActivity() {
		return mMainActivity;
	}

	public static ZoomCamera getZoomCamera() {
		return mZoomCamera;
	}


	/**
	 * Loads a file into the board, records the board's full code in the activity log, and then
	 * shows the editor scene with its HUD. The intent-open path in onCreateScene runs the same
	 * steps in the same order.
	 */
	public static void fajltmutat(String fajleleres) 
	{
		FileKezelo.megnyitas(fajleleres);
		TevekenysegNaplo.naploz(PCB.getFullCode());
		jelenetmutat(PCB.mScene, PCBHUD.getHud());
	}
	
	/**
	 * The HUD belongs to the camera, not to the scene, so the scene and the HUD are always
	 * switched together here. Changing only the scene would leave the previous HUD's controls on
	 * screen.
	 */
	private static void jelenetmutat(Scene mutatando,HUD mHUD)
	{
		getActivity().getEngine().setScene(mutatando);
		mZoomCamera.setHUD(mHUD);
	}
	
	/**
	 * Central touch dispatcher for the editor scene, driven by PCBHUD.getMode(). Each mode reads
	 * ACTION_DOWN, ACTION_MOVE and ACTION_UP as start, drag and finish of its own gesture. State
	 * carries over between events in the static Touch and in-progress element fields, so the order
	 * of events matters. A null event is ignored.
	 */
	private static void kepernyomozdulatok(TouchEvent pSceneTouchEvent)
	{
			if (pSceneTouchEvent != null)
			{
				// A cancelled or outside touch only lifts the HUD positioner and returns, so no
				// mode sees a partial gesture.
				if (pSceneTouchEvent.isActionCancel() || pSceneTouchEvent.isActionOutside())
				{
					PCBHUD.pozicionalorolFelemel();
					return;
				}
				
				float tempMetricX;
				float tempMetricY;
				switch (PCBHUD.getMode()) {
				// Every event goes to the pinch detector first. While a pinch is active, scrolling
				// is disabled so that two fingers do not also pan the view.
				case PCB.PCBMODE.NEZOKE_MOD: // pan and pinch zoom
					if (mPinchZoomDetector != null)
					{
						mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
						if (mPinchZoomDetector.isZooming())
						{
							if (mScrollDetector != null)
							{
								mScrollDetector.setEnabled(false);
							}
						} else
						{
							// After a pinch, scrolling is enabled again only on the next
							// ACTION_DOWN. Otherwise the remaining finger of a pinch would start a
							// pan.
							if (pSceneTouchEvent.isActionDown())
							{
								if (mScrollDetector != null)
								{
									mScrollDetector.setEnabled(true);
								}
							}
							if (mScrollDetector != null)
							{
								mScrollDetector.onTouchEvent(pSceneTouchEvent);
							}
						}
					} else
					{
						if (mScrollDetector != null)
						{
							mScrollDetector.onTouchEvent(pSceneTouchEvent);
						}
					}
					break;
				case PCB.PCBMODE.FORRPONT_MOD: // solder point placement
					Touch1X = pSceneTouchEvent.getX();
					Touch1Y = pSceneTouchEvent.getY();

					// The touch is converted from pixels to metric units, snapped to the board
					// raster with pixelRaszterre, and converted back to pixels. This keeps the
					// solder point and the crosshair on the grid.
					tempMetricX = PCB.pixelRaszterre(PCB.pixelToMetric(Touch1X), PCB.getRasterSize());
					tempMetricY = PCB.pixelRaszterre(PCB.pixelToMetric(Touch1Y), PCB.getRasterSize());
					tempMetricX = PCB.metricToPixel(tempMetricX);
					tempMetricY = PCB.metricToPixel(tempMetricY);

					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						if (myMetricForrpont != null)
						{
							myMetricForrpont.setPosition(tempMetricX, tempMetricY);
						}
						Szalkereszt.setPosition(tempMetricX, tempMetricY);
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						// The point is created at metric (0,0) and then moved to the snapped
						// position. Each new ACTION_DOWN adds another point, and the previous one
						// stays on the board.
						myMetricForrpont = new MetricForrpont(PCB.pixelToMetric(0),
								PCB.pixelToMetric(0),
								PCB.defaultForrpontMetricKulsoD,
								PCB.defaultForrpontMetricFuratD,
								PCBLayer.getAktivLayer(),
								PCB.defaultForrpontIsTroughPad);
						if (myMetricForrpont != null)
						{
							myMetricForrpont.add();
							myMetricForrpont.setPosition(tempMetricX, tempMetricY);
						}
						Szalkereszt.setPosition(tempMetricX, tempMetricY);
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						// Lifting the finger removes the crosshair and records the board's full
						// code in the activity log.
						Szalkereszt.remove();
						TevekenysegNaplo.naploz(PCB.getFullCode());
					}
					break;
				case PCB.PCBMODE.VEZETOSAV_MOD: // track drawing
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						Touch2X = pSceneTouchEvent.getX();
						Touch2Y = pSceneTouchEvent.getY();

						Szalkereszt.setPosition(Touch2X, Touch2Y);
						// While a chain is open, the temporary segment is redrawn from the chain's
						// current start point (Touch1) to the finger (Touch2) on every move.
						if (vezetosavotteszunke)
						{
							if (myVezetoSav != null)
							{
								myVezetoSav.posAtmenetiVezetoSavRaszterre(Touch1X, Touch1Y, Touch2X, Touch2Y);
							}
						}
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						Touch1X = pSceneTouchEvent.getX();
						Touch1Y = pSceneTouchEvent.getY();
						Touch2X = pSceneTouchEvent.getX();
						Touch2Y = pSceneTouchEvent.getY();
						Szalkereszt.setPosition(Touch1X, Touch1Y);
						// First touch of a chain: it builds a new track with the default width and
						// the active layer, opens the finished button, and draws a zero-length
						// temporary segment at the touch point.
						if (!vezetosavotteszunke)
						{
							myVezetoSav = new VezetoSav();
							myVezetoSav.setVastagsag(PCB.defaultVezetosavMetricVastagsag);
							myVezetoSav.setReteg(PCBLayer.getAktivLayer());
							PCBHUD.finishedbuttonnyit();
							if (myVezetoSav != null)
							{
								myVezetoSav.posAtmenetiVezetoSavRaszterre(Touch1X, Touch1Y, Touch2X, Touch2Y);
							}
							vezetosavotteszunke = true;

						} else
						{
							// A later touch continues from the stored end of the previous segment
							// instead of the touch point. This way consecutive segments join even
							// if the finger lands slightly off.
							Touch1X = VezetoSav.getLastX();
							Touch1Y = VezetoSav.getLastY();
							if (myVezetoSav != null)
							{
								myVezetoSav.nextAtmenetiVezetoSavRaszterre(Touch2X, Touch2Y);
							}
						}
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						// ACTION_UP commits the segment from Touch1 to the release point with the
						// default width. It then stores that end as the start of the next segment
						// and zeroes the touch fields.
						Touch2X = pSceneTouchEvent.getX();
						Touch2Y = pSceneTouchEvent.getY();
						Szalkereszt.remove();

						if (vezetosavotteszunke)
						{
							if (myVezetoSav != null)
							{
								myVezetoSav.addVezetoSav(Touch1X,
										Touch1Y,
										Touch2X,
										Touch2Y,
										PCB.metricToPixel(PCB.defaultVezetosavMetricVastagsag),
										PCBLayer.getAktivLayer());
							}
							VezetoSav.setLastX(Touch2X);
							VezetoSav.setLastY(Touch2Y);
							Touch1X = 0;
							Touch1Y = 0;
							Touch2X = 0;
							Touch2Y = 0;
						}

					}
					break;
				// Rectangle selection. ACTION_DOWN clears the previous selection and sets the
				// start corner, moves update the end corner, and ACTION_UP removes the rectangle
				// and searches for elements inside it.
				case PCB.PCBMODE.KIJELOLES_MOD: // rectangle selection
					Touch1X = pSceneTouchEvent.getX();
					Touch1Y = pSceneTouchEvent.getY();
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						Kijelolo.setEnd(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						Kijelolo.kijelolesnullaz();
						Kijelolo.setStart(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						Kijelolo.setEnd(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						Kijelolo.remove();
						Kijelolo.megkeres();
					}
					break;
				// SMD pads are built at the unsnapped touch position and are then moved to the
				// snapped one. Unlike solder points, the crosshair follows a move only while a pad
				// exists.
				case PCB.PCBMODE.SMDPAD_MOD: // SMD pad placement
					Touch1X = pSceneTouchEvent.getX();
					Touch1Y = pSceneTouchEvent.getY();

					tempMetricX = PCB.pixelRaszterre(PCB.pixelToMetric(Touch1X), PCB.getRasterSize());
					tempMetricY = PCB.pixelRaszterre(PCB.pixelToMetric(Touch1Y), PCB.getRasterSize());
					tempMetricX = PCB.metricToPixel(tempMetricX);
					tempMetricY = PCB.metricToPixel(tempMetricY);

					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						if (mySMDPad != null)
						{
							mySMDPad.setPosition(tempMetricX, tempMetricY);
							Szalkereszt.setPosition(tempMetricX, tempMetricY);
						}
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{

						// The pad uses the default width and height, rotation 0 and the active
						// layer. addToPCBRaster adds it before it is positioned.
						mySMDPad = new SMDPad(PCB.pixelToMetric(Touch1X),
								PCB.pixelToMetric(Touch1Y),
								
								PCB.defaultSMDPadMetricSzelesseg,
								PCB.defaultSMDPadMetricMagassag,
								0,
								PCBLayer.getAktivLayer());
						if (mySMDPad != null)
						{
							mySMDPad.addToPCBRaster();
							mySMDPad.setPosition(tempMetricX, tempMetricY);
						}
						Szalkereszt.setPosition(tempMetricX, tempMetricY);
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						// On release, the board state is logged and the touch fields are reset to
						// 0.
						Szalkereszt.remove();
						TevekenysegNaplo.naploz(PCB.getFullCode());

						Touch1X = 0;
						Touch1Y = 0;
						Touch2X = 0;
						Touch2Y = 0;
					}
					break;
				// Text placement shares the snap-to-raster conversion used for solder points.
				// setPosition is wrapped in try/catch so that a failure only prints a stack trace.
				case PCB.PCBMODE.TEXT_MOD: // text placement
					Touch1X = pSceneTouchEvent.getX();
					Touch1Y = pSceneTouchEvent.getY();

					tempMetricX = PCB.pixelRaszterre(PCB.pixelToMetric(Touch1X), PCB.getRasterSize());
					tempMetricY = PCB.pixelRaszterre(PCB.pixelToMetric(Touch1Y), PCB.getRasterSize());
					tempMetricX = PCB.metricToPixel(tempMetricX);
					tempMetricY = PCB.metricToPixel(tempMetricY);

					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						if (myMetricText != null)
						{
							Szalkereszt.setPosition(tempMetricX, tempMetricY);
							try
							{
								myMetricText.setPosition(tempMetricX, tempMetricY);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						Szalkereszt.setPosition(tempMetricX, tempMetricY);
						String szoveg = "";
						// With auto-numbering on, the counter is appended to the template text and
						// then incremented. For example, template "R" with numberCount 3 produces
						// "R3", and the next text becomes "R4".
						if (MetricText.isAutoNumbered)
						{
							szoveg = MetricText.getStszoveg() + Integer.toString(MetricText.numberCount);
							MetricText.numberCount++;
						} else
						{
							szoveg = MetricText.getStszoveg();
						}

						// The constructor receives metric coordinates, derived back from the
						// snapped pixel values. Height, mirroring and rotation come from the
						// static MetricText defaults.
						myMetricText = new MetricText(szoveg,
								PCB.pixelToMetric(tempMetricX),
								PCB.pixelToMetric(tempMetricY),
								MetricText.getStmagassag(),
								MetricText.getSttukrozes(),
								MetricText.getStrotation(),
								PCBLayer.getAktivLayer());

						if (myMetricText != null)
						{
							myMetricText.add();
						}
						if (myMetricText != null)
						{
							try
							{
								myMetricText.setPosition(tempMetricX, tempMetricY);
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						Szalkereszt.remove();
						TevekenysegNaplo.naploz(PCB.getFullCode());

					}
					break;
				// Area mode draws an outline the same way track mode draws a chain. The difference
				// is that a touch can also close the outline.
				case PCB.PCBMODE.TERULET_MOD: // area drawing
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						Touch2X = pSceneTouchEvent.getX();
						Touch2Y = pSceneTouchEvent.getY();

						Szalkereszt.setPosition(Touch2X, Touch2Y);
						if (teruletetteszunke)
						{
							if (myMetricTerulet != null)
							{
								myMetricTerulet.posAtmenetiVezetoSavRaszterre(Touch1X, Touch1Y, Touch2X, Touch2Y);
							}
						}
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						Touch1X = pSceneTouchEvent.getX();
						Touch1Y = pSceneTouchEvent.getY();
						Touch2X = pSceneTouchEvent.getX();
						Touch2Y = pSceneTouchEvent.getY();
						Szalkereszt.setPosition(Touch1X, Touch1Y);
						// First touch of an outline: it builds the area with the default track
						// width and active layer and opens the finished button. Unlike track mode,
						// no temporary segment is drawn yet.
						if (!teruletetteszunke)
						{
							myMetricTerulet = new MetricTerulet();
							if (myMetricTerulet != null)
							{
								myMetricTerulet.setVastagsag(PCB.defaultVezetosavMetricVastagsag);
								myMetricTerulet.setReteg(PCBLayer.getAktivLayer());
							}
							PCBHUD.finishedbuttonnyit();
							teruletetteszunke = true;
						} else
						{
							
							// isEnded is checked with the new touch point. If it reports a closing
							// touch, the temporary segment is destroyed, the area is finalised and
							// logged, the flag is cleared and the finished button is closed.
							if (myMetricTerulet.isEnded(Touch1X, Touch1Y))
							{
								myMetricTerulet.destroyatmVezetoSav();
								if (myMetricTerulet != null)
								{
									myMetricTerulet.befvezetosav();
								}
								TevekenysegNaplo.naploz(PCB.getFullCode());
								teruletetteszunke = false;
								PCBHUD.finishedbuttonzar();
							} else
							{
								if (myMetricTerulet != null)
								{
									// Otherwise the next segment starts from the previous
									// segment's stored end.
									Touch1X = MetricTerulet.getLastX();
									Touch1Y = MetricTerulet.getLastY();
									myMetricTerulet.nextAtmenetiVezetoSavRaszterre(Touch2X, Touch2Y);
								}
							}
						}
					} else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						Touch2X = pSceneTouchEvent.getX();
						Touch2Y = pSceneTouchEvent.getY();
						Szalkereszt.remove();

						if (teruletetteszunke)
						{
							if (myMetricTerulet != null)
							{
								myMetricTerulet.addVezetoSav(Touch1X,
										Touch1Y,
										Touch2X,
										Touch2Y,
										PCB.metricToPixel(PCB.defaultVezetosavMetricVastagsag),
										PCBLayer.getAktivLayer());
							}
							// The release point becomes both the next segment's start and the
							// stored closing candidate that MetricTerulet keeps for ending the
							// outline.
							MetricTerulet.setLastX(Touch2X);
							MetricTerulet.setLastY(Touch2Y);
							MetricTerulet.setLastlezaroX(Touch2X);
							MetricTerulet.setLastlezaroY(Touch2Y);
							Touch1X = 0;
							Touch1Y = 0;
							Touch2X = 0;
							Touch2Y = 0;
						}

					}
					
					
					break;
				// Measuring uses raw scene pixels with no raster snapping. ACTION_DOWN removes the
				// previous ruler and sets its start, and ACTION_UP removes only the crosshair, so
				// the last measurement stays visible.
				case PCB.PCBMODE.VONALZO_MOD: // measuring
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						Vonalzo.setBefKoord(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						Szalkereszt.setPositionpixel(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						Vonalzo.remove();
						Vonalzo.setKezdoKoord(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						Szalkereszt.setPositionpixel(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						Szalkereszt.remove();
					}
					break;
				// Touch1X and Touch1Y hold snapped metric values here, not pixels. The circle is
				// given the default radius, angles and fill, the default track width, and the
				// active layer.
				case PCB.PCBMODE.KOR_MOD: // circle placement
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						
						tempMetricX = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX()), PCB.getRasterSize());
						tempMetricY = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY()), PCB.getRasterSize());
						
						Szalkereszt.setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						if (myCircle != null)
						{
							myCircle.setPosition(tempMetricX, tempMetricY);
						}
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						Kijelolo.kijelolesnullaz();
						// The touch is snapped in metric units, and the circle's position is set
						// in metric units, not converted back to pixels as the pad and text modes
						// do.
						Touch1X = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX()), PCB.getRasterSize());
						Touch1Y = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY()), PCB.getRasterSize());
						Szalkereszt.setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						myCircle = new MetricCircle(Touch1X, Touch1Y, MetricCircle.defMetricSugar,
								PCB.defaultVezetosavMetricVastagsag,
								MetricCircle.defKezdoszog,
								MetricCircle.defBefszog,
								MetricCircle.defIsFilled,
								PCBLayer.getAktivLayer());
						myCircle.add();
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						// On release, the circle takes the final snapped position and the board
						// state is logged.
						tempMetricX = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX()), PCB.getRasterSize());
						tempMetricY = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY()), PCB.getRasterSize());
						
						if (myCircle != null)
						{
							myCircle.setPosition(tempMetricX, tempMetricY);
						}
						Szalkereszt.remove();
						TevekenysegNaplo.naploz(PCB.getFullCode());
					}
					break;
				// Rectangle drawing. ACTION_DOWN resets the selection and adds a zero-size
				// rectangle with both corners at the snapped start. Moves reshape it toward the
				// finger, and ACTION_UP finalises it. This mode does not write to the activity
				// log.
				case PCB.PCBMODE.NEGYZET_MOD: // rectangle drawing
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						tempMetricX = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX()), PCB.getRasterSize());
						tempMetricY = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY()), PCB.getRasterSize());
						
						Szalkereszt.setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						Teglalap.modosit(Touch1X,Touch1Y,tempMetricX,tempMetricY);
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						Kijelolo.kijelolesnullaz();
						Touch1X = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX()), PCB.getRasterSize());
						Touch1Y = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY()), PCB.getRasterSize());
						Szalkereszt.setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						Teglalap.add(Touch1X,Touch1Y,Touch1X,Touch1Y);
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						Szalkereszt.remove();
						Teglalap.veglegesit();
					}
					break;
				// Special shapes add one snapped point per ACTION_DOWN, let moves adjust the
				// current point through kpmodosit, and finalise on ACTION_UP.
				case PCB.PCBMODE.SPEC_ALAKZAT_MOD: // special shape drawing
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						tempMetricX = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX()), PCB.getRasterSize());
						tempMetricY = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY()), PCB.getRasterSize());
						
						Szalkereszt.setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						SpecAlakzat.kpmodosit(tempMetricX,tempMetricY);
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						Kijelolo.kijelolesnullaz();
						Touch1X = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX()), PCB.getRasterSize());
						Touch1Y = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY()), PCB.getRasterSize());
						Szalkereszt.setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						SpecAlakzat.add(Touch1X,Touch1Y);
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						Szalkereszt.remove();
						SpecAlakzat.veglegesit();
					}
					break;
				// Moves the current selection by the drag distance from the anchor point.
				case PCB.PCBMODE.MOZGATAS_MOD: // moving the selected elements
					
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						// The offset is snapped, not the finger position, so the selected elements
						// move in the same raster steps used for placement and keep their relative
						// layout.
						float ofsx = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX() - horgonyPontX), PCB.getRasterSize());
						float ofsy = PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY() - horgonyPontY), PCB.getRasterSize());
						
						Szalkereszt.setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						Kijelolo.kijeloltekmozgatasa(PCB.metricToPixel(ofsx), PCB.metricToPixel(ofsy));
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						horgonyPontX = pSceneTouchEvent.getX();
						horgonyPontY = pSceneTouchEvent.getY();
						Szalkereszt.setPosition(horgonyPontX,horgonyPontY);
						// A zero offset at the start of the gesture passes the new anchor to the
						// selection before the first move.
						Kijelolo.kijeloltekmozgatasa(0f,0f);
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						Szalkereszt.remove();
					}
					break;
				// Point editing. ACTION_DOWN looks for element points near the touch and closes
				// the top menu, and moves drag the found point along the raster.
				case PCB.PCBMODE.MODOSITAS_MOD: // modifying an object's points
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						
						tempMetricX = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getX()), PCB.getRasterSize()));
						tempMetricY = PCB.metricToPixel(PCB.pixelRaszterre(PCB.pixelToMetric(pSceneTouchEvent.getY()), PCB.getRasterSize()));
						
						if (Kijelolo.modositando != null)
						{
							Kijelolo.modositandomodosit(tempMetricX,tempMetricY);
							Szalkereszt.setPosition(tempMetricX,tempMetricY);
						}
						
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						float x = pSceneTouchEvent.getX();
						float y = pSceneTouchEvent.getY();
						Kijelolo.pontokmegkeres(x,y);
						PCBHUD.felsomenuzar();
					}
					else if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP)
					{
						// Clearing modositando on release means that later moves do nothing until
						// a new ACTION_DOWN finds another point.
						Kijelolo.modositando = null;
						Szalkereszt.remove();
						TevekenysegNaplo.naploz(PCB.getFullCode());
					}
					break;
				default:
					break;
				}
			}
	}



	/**
	 * super.onCreate runs the engine setup callbacks (onCreateEngineOptions, onCreateEngine,
	 * onSetContentView). Assigning mContext first lets getContext() work inside them, while
	 * mMainActivity is set only after they return.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		mContext = this;
		super.onCreate(pSavedInstanceState);
		Fabric.with(this, new Crashlytics());
		mMainActivity = this;



		// Sends the number of workspace files for each extension, plus a network report. Any
		// exception is logged to Crashlytics and does not stop startup.
		try
		{
			sendNumberOfProjectToAnalytics(FileUtil.getNumberOfProjectInWorkSpace("dpcb"),"dpcb");
            sendNumberOfProjectToAnalytics(FileUtil.getNumberOfProjectInWorkSpace("pdf"),"pdf");
            sendNumberOfProjectToAnalytics(FileUtil.getNumberOfProjectInWorkSpace("png"),"png");
            sendNumberOfProjectToAnalytics(FileUtil.getNumberOfProjectInWorkSpace("jpg"),"jpg");


            sendNetworkStatisticsToAnalytics();
		}
		catch(Exception e)
		{
			Crashlytics.logException(e);
		}
	}

	/**
	 * Path of a file the app was launched to open. The literal "empty" means there is none, and
	 * the splash timer in onCreateScene checks for it.
	 */
	private String fajlmegnyitas = "empty";
	
	public void onStart() 
	{
		super.onStart();
		Intent intent = getIntent();
		// getEncodedPath keeps percent-escapes as they appear in the URI. The raw value goes to
		// FileKezelo.megnyitas.
		if (intent != null) {
			Uri data = intent.getData();
			if (data != null) {
				fajlmegnyitas = data.getEncodedPath();
			}
		}
		
		// On devices without the required GLES2 support, the activity shows a toast and finishes.
		// A background thread then kills the process after 2500 ms, which gives the toast time to
		// appear.
		if (!AndEngine.isDeviceSupported())
		{
			Thread t = new Thread() {
			    public void run() {
			        try {
			            sleep(2500);
			            android.os.Process.killProcess(android.os.Process.myPid());
			        } catch (InterruptedException ie) {
			        }
			    }
			};
			toastOnUIThread("This device does not support GLES2, so Droid PCB will not work. Sorry.");
			finish();
			t.start();
			
		}
	}

	/**
	 * super.onResume is called only once the engine exists. A visible component-adding dialog gets
	 * its buttons refreshed on each resume.
	 */
	@Override
	protected synchronized void onResume() {
		if (mEngine != null)
		{
			super.onResume();
		}


		if (Dialog_AlkatreszHozzadasa.isShowing())
		{
			Dialog_AlkatreszHozzadasa.UIButtonFrissit();
		}
	}
	
	
	/**
	 * The screen size is measured three ways in turn. Each later attempt that succeeds overwrites
	 * the earlier result, so getSize wins when available, and 1280x720 remains only if all three
	 * fail. NoSuchMethodError is caught for display APIs missing on older platforms.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public EngineOptions onCreateEngineOptions() 
	{
		int width=1280;
		int height=720;
		
		try 
		{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
        	width = display.getWidth();
        	height = display.getHeight();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodError e)
		{
			e.printStackTrace();
		}

		try 
		{
			final DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			height = dm.heightPixels;
			width = dm.widthPixels;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodError e)
		{
			e.printStackTrace();
		}
		
		try 
		{
	        Point size = new Point();
	        getWindowManager().getDefaultDisplay().getSize(size);
	        width = size.x;
	        height = size.y;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodError e)
		{
			e.printStackTrace();
		}

		final float cameraWidth = width;
		final float cameraHeight = height;
		// camera height is fixed at 720, the width follows the screen aspect ratio
		kameraszel = cameraWidth / cameraHeight * 720;
		// For example, a 1920x1080 screen gives kameraszel = 1920 / 1080 * 720 = 1280. The camera
		// then shows 1280x720 scene units, and RatioResolutionPolicy keeps the screen's own ratio.
		mZoomCamera = new ZoomCamera(0, 0, kameraszel, 720);
		final EngineOptions engineOptions = new EngineOptions(
				true,
				ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(cameraWidth,
						cameraHeight),
				mZoomCamera);
		// Dithering is turned off for the render surface.
		engineOptions.getRenderOptions().setDithering(false);
		
		
		
		return engineOptions;
	}
	
	
	/**
	 * Autosaves before the activity pauses, so the board survives if the process is killed while
	 * in the background.
	 */
	@Override
	protected void onPause() {
		FileKezelo.AutoSave();
		super.onPause();
	}

	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return super.onCreateEngine(pEngineOptions);
	}

	/**
	 * All textures load from assets under "gfx/". Only the two splash atlases are needed before
	 * the first scene, and unloadSplashResources frees them later.
	 */
	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		splashTextureAtlas1 = new BitmapTextureAtlas(getTextureManager(), 700, 700, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		splashTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas1, this, "s1.png", 0, 0);
		splashTextureAtlas1.load();

		splashTextureAtlas2 = new BitmapTextureAtlas(getTextureManager(), 700, 700, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		splashTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTextureAtlas2, this, "s2.png", 0, 0);
		splashTextureAtlas2.load();

		mainmenu0BitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 600, 80, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The menu button image is split into 2 columns by 1 row, which ButtonSprite uses as its
		// normal and pressed frames. mainmenu5 uses the same layout.
		mainmenu0TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mainmenu0BitmapTextureAtlas, this, "mainmenu0.png", 0, 0, 2, 1);
		mainmenu0BitmapTextureAtlas.load();

		mainmenu5BitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 242, 109, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mainmenu5TextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mainmenu5BitmapTextureAtlas, this, "mainmenu5.png", 0, 0, 2, 1);
		mainmenu5BitmapTextureAtlas.load();

		titleBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 650, 360, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		titleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(titleBitmapTextureAtlas, this, "title.png", 0, 0);
		titleBitmapTextureAtlas.load();
	}


	
	/**
	 * Frees the splash atlases once the menu is up. Any exception is swallowed, so a second call,
	 * which finds the atlases null, does nothing.
	 */
	public void unloadSplashResources()
	{
		try{
		splashTextureAtlas1.unload();
		splashTextureAtlas1 = null;


		splashTextureAtlas2.unload();
		splashTextureAtlas2 = null;
		}
		catch(Exception e)
		{

		}
		
	}
	
	/**
	 * Both splash images are centred in the 720-high camera. splash2 is attached first, so it is
	 * drawn beneath splash1.
	 */
	private void initSplashScene() {
		splashScene = new Scene();
		
		splash1 = new Sprite(0, 0, splashTextureRegion1, mEngine.getVertexBufferObjectManager()){};
		splash1.setScale(1f);
		splash1.setPosition((kameraszel - splash1.getWidth()) * 0.5f, (720 - splash1.getHeight()) * 0.5f);

		splash2 = new Sprite(0, 0, splashTextureRegion2, mEngine.getVertexBufferObjectManager()){};
		splash2.setScale(1f);
		splash2.setPosition((kameraszel - splash2.getWidth()) * 0.5f, (720 - splash2.getHeight()) * 0.5f);

		splashScene.attachChild(splash2);
		splash2.setAlpha(0);
		splashScene.attachChild(splash1);

		// AlphaModifier(1, 0, 1) fades splash2 from transparent to opaque over one second, the
		// same time as the splash timer.
		splash2.registerEntityModifier(
				   new AlphaModifier(1, 0, 1)
		);

		
	}

	/**
	 * Returns the splash scene at once and registers a one-second timer. The timer unregisters
	 * itself on its first tick, so the switch to the menu happens exactly once.
	 */
	@Override
	public Scene onCreateScene() {
		this.initSplashScene();
		mEngine.registerUpdateHandler(new TimerHandler(1f,
				new ITimerCallback() {
					public void onTimePassed(
							final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						// The order matters here: splash textures are freed, then the board and
						// HUD objects are built in loadResources, and only then can loadScenes
						// build the scenes that use them. Only after that can a file be opened
						// into the editor.
						unloadSplashResources();
						loadResources();
						loadScenes();
						splash1.detachSelf();
						splash2.detachSelf();
						jelenetmutat(menuScene,PCBHUD.getMenuhud());
						FormDialogHelper fdh = new FormDialogHelper(MainActivity.this);
						fdh.loadFormDialogAsync(true,1000);
						
						// fajl megnyitas intenrol
						if (!fajlmegnyitas.equals("empty"))
						{
							// A launch path from onStart skips the menu. The file is opened,
							// logged and shown in the editor right away.
							sendOpenWithIntentToAnalytics();
							FileKezelo.megnyitas(fajlmegnyitas);
							TevekenysegNaplo.naploz(PCB.getFullCode());
							jelenetmutat(PCB.mScene,PCBHUD.getHud());
						}
					}
				}));
		return splashScene;
	}

	/**
	 * Creates the board and the HUD, loads the shared resources, and gives the element base class
	 * and the file handler this activity. All of this happens before the board elements and HUD
	 * resources are loaded.
	 */
	public void loadResources() {
		mypcb = new PCB(this, getEngine());
		myPCBHUD = new PCBHUD(this, mZoomCamera);
		ResourceManager.loadResources();
		PCBBaseElement.setActivity(this);
		FileKezelo.setActivity(this);
		mypcb.loadPCBelements();
		myPCBHUD.loadHUDResources();
	}
	
	/**
	 * Builds the white main menu: a title, four buttons in a 2x2 grid with centred labels, a
	 * hidden button for returning to the editor, and a version label.
	 */
	private  void initmenuscene()
	{
		menuScene = new Scene();

		Background mainmenuBackground = new Background(1f, 1f, 1f);
		menuScene.setBackground(mainmenuBackground);
		
		// An empty HUD is set here; jelenetmutat later replaces it with the menu HUD.
		mZoomCamera.setHUD(new HUD());
		final Sprite titlesprite = new Sprite(-2, -2, titleTextureRegion,
				mEngine.getVertexBufferObjectManager());
		titlesprite.setScaleCenter(0, 0);
		titlesprite.setScale(2.05f);
		menuScene.attachChild(titlesprite);

		// A 512x512 font atlas holding the asset font at size 40 in white, loaded once and shared
		// by every menu label.
		Font droidfnt = FontFactory.createFromAsset(getFontManager(),
				getTextureManager(), 512, 512, getAssets(), "fnt/DS.ttf",
				40, true, Color.WHITE);
		droidfnt.load();
		
		// Centres a 640-unit-wide block of two columns. With kameraszel 1280, the first column
		// starts at (1280 - 600 - 40) / 2 = 320 and the second at 320 + 340 = 660.
		final float kezdokoordx = (kameraszel - 600f - 40f) / 2; 
		final float kezdokoordy = 280;
		
		ButtonSprite mainmenu1button = new ButtonSprite(kezdokoordx, kezdokoordy,
				mainmenu0TextureRegion, mEngine.getVertexBufferObjectManager());
		mainmenu1button.setScaleCenter(0, 0);
		mainmenu1button.setScale(2f);
		menuScene.registerTouchArea(mainmenu1button);
		
		mainmenu1button.setOnClickListener(new OnClickListener() {
			
			public void onLongClick(ButtonSprite arg0, float arg1, float arg2) {
			}
			
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				// The new-project dialog opens only if it is not already open and storage
				// permission is held. Without permission, the request result opens it later
				// through onRequestPermissionsResult.
				if (!Dialog_NewProject.isOpen())
				{
					if(isStoragePermissionGrantedFromNewProject())
					{
						Dialog_NewProject.show();	
					}	
				}				
			}
		});

		
		
		menuScene.attachChild(mainmenu1button);

		// The last number is the Text's character capacity. The label is centred on the scaled
		// button: x + (scaled width - text width) / 2, and the same for y.
		Text menu1text = new Text(0, 0, droidfnt, getResources().getString(R.string.MAINMENU_UJPROJEKT),14,
				getVertexBufferObjectManager());
		menu1text.setPosition(mainmenu1button.getX() + (mainmenu1button.getWidthScaled() - menu1text.getWidth()) / 2, 
								mainmenu1button.getY() + (mainmenu1button.getHeightScaled() - menu1text.getHeight()) / 2);
		menuScene.attachChild(menu1text);


		//MEGNYITAS GOMB
		ButtonSprite mainmenu2button = new ButtonSprite(kezdokoordx, kezdokoordy + 80 + 40,
				mainmenu0TextureRegion, mEngine.getVertexBufferObjectManager());
		menuScene.registerTouchArea(mainmenu2button);
		mainmenu2button.setScaleCenter(0, 0);
		mainmenu2button.setScale(2f);
		
		mainmenu2button.setOnClickListener(new OnClickListener() {
			public void onLongClick(ButtonSprite arg0, float arg1, float arg2) {
			}
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Opening a project follows the same rule: the dialog opens only if not already
				// open and with permission, using request code 0x2 when permission is missing.
				if (!Dialog_ProjektMegnyitas.isOpen())
				{
					if(isStoragePermissionGrantedFromOpenProject())
					{
						Dialog_ProjektMegnyitas.show();
					}
				}
				
			}
		});
		
		menuScene.attachChild(mainmenu2button);
		
		Text menu2text = new Text(0, 0, droidfnt, getResources().getString(R.string.MAINMENU_MEGNYITAS),12,
				getVertexBufferObjectManager());
		menu2text.setPosition(mainmenu2button.getX() + (mainmenu2button.getWidthScaled() - menu2text.getWidth()) / 2, 
								mainmenu2button.getY() + (mainmenu2button.getHeightScaled() - menu2text.getHeight()) / 2);
		menuScene.attachChild(menu2text);
		
		ButtonSprite mainmenu3button = new ButtonSprite(kezdokoordx + 300 + 40, kezdokoordy,
				mainmenu0TextureRegion, mEngine.getVertexBufferObjectManager());
		menuScene.registerTouchArea(mainmenu3button);
		mainmenu3button.setScaleCenter(0, 0);
		mainmenu3button.setScale(2f);
		
		mainmenu3button.setOnClickListener(new OnClickListener() {
			
			// A long press on the settings button opens the same dialog as a normal tap.
			public void onLongClick(ButtonSprite arg0, float arg1, float arg2) {
				if (!Dialog_FomenuSettings.isOpen())
				{
					Dialog_FomenuSettings.show();
				}
			}
			
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (!Dialog_FomenuSettings.isOpen())
				{
					Dialog_FomenuSettings.show();
				}
			}
		});
		
		menuScene.attachChild(mainmenu3button);
		
		Text menu3text = new Text(0, 0, droidfnt, getResources().getString(R.string.MAINMENU_BEALLITASOK),12,
				getVertexBufferObjectManager());
		menu3text.setPosition(mainmenu3button.getX() + (mainmenu3button.getWidthScaled() - menu3text.getWidth()) / 2, 
								mainmenu3button.getY() + (mainmenu3button.getHeightScaled() - menu3text.getHeight()) / 2);
		menuScene.attachChild(menu3text);
		
		ButtonSprite mainmenu4button = new ButtonSprite(kezdokoordx + 300 + 40, kezdokoordy + 80 + 40,
				mainmenu0TextureRegion, mEngine.getVertexBufferObjectManager());

		mainmenu4button.setScaleCenter(0, 0);
		mainmenu4button.setScale(2f);
		menuScene.registerTouchArea(mainmenu4button);
		
		mainmenu4button.setOnClickListener(new OnClickListener() {
			public void onLongClick(ButtonSprite arg0, float arg1, float arg2) {
				
			}
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(!Dialog_About.isOpen())
				{
					Dialog_About.show();
				}	
			}
		});

		
		menuScene.attachChild(mainmenu4button);
		
		Text menu4text = new Text(0, 0, droidfnt, getResources().getString(R.string.MAINMENU_INFO),6,
				getVertexBufferObjectManager());
		menu4text.setPosition(mainmenu4button.getX() + (mainmenu4button.getWidthScaled() - menu4text.getWidth()) / 2, 
								mainmenu4button.getY() + (mainmenu4button.getHeightScaled() - menu4text.getHeight()) / 2);
		
		menuScene.attachChild(menu4text);



		// Off screen at x = -1000 until the back key moves it to (kameraszel - 140, 510) after the
		// user has been in the editor.
		mainmenu5button = new ButtonSprite(-1000, 400,
				mainmenu5TextureRegion, mEngine.getVertexBufferObjectManager());
		menuScene.registerTouchArea(mainmenu5button);
		mainmenu5button.setOnClickListener(new OnClickListener()
		{
			public void onLongClick(ButtonSprite arg0, float arg1, float arg2)
			{	
			}

			// Returns to the editor and restores the zoom and centre that the back key saved in
			// PCB.
			public void onClick(ButtonSprite arg0, float arg1, float arg2)
			{
				getEngine().setScene(PCB.getScene());
				if (mZoomCamera != null)
				{		
					mZoomCamera.setZoomFactor(1);
					mZoomCamera.setHUD(PCBHUD.getHud());
					mZoomCamera.setZoomFactor(PCB.camerazoom);
					mZoomCamera.setCenter(PCB.cameracenterx, PCB.cameracentery);
					
					// If general settings changed while in the menu, setting the raster size to
					// its current value applies the change again, and the flag is cleared.
					if (Dialog_GeneralSettings.isGeneralSettingsChanged)
					{
						PCB.setRasterSize(PCB.getRasterSize());
						Dialog_GeneralSettings.isGeneralSettingsChanged = false;
					}
				}
			}
			
		});

		menuScene.attachChild(mainmenu5button);
		
		// The version label sits at a fixed point (900, 580), not one derived from kameraszel.
		Text verziotext = new Text(0, 0, droidfnt, getResources().getString(R.string.app_version),11,
				getVertexBufferObjectManager());
		verziotext.setPosition(900,580);
		menuScene.attachChild(verziotext);

	}

	/**
	 * Builds the menu and editor scenes and initialises the helper classes that the touch handler
	 * relies on. The editor starts in pan-and-zoom mode, and the initial board code is logged.
	 */
	private void loadScenes()
	{
		initmenuscene();
		PCB.initPCB();
		PCB.clearPCBElement();
		PCB.drawPCBasSpriteBatch();
		myPCBHUD.initPCBHUD();
		PCBHUD.initjelolo();
		PCBHUD.initPozicionaloModifiers();
		PCBHUD.setMode(PCB.PCBMODE.NEZOKE_MOD);
		Kijelolo.init(mTracker);
		Vonalzo.init();
		PCB.initSpriteGroups();
		VezetoSav.initAtmenetiVezetoSav();
		MetricTerulet.initAtmenetiVezetoSav();
		MetricText.initMetricText();
		Szalkereszt.init();
		Dialog_GeneralSettings.init();


		MakroKonyvtar.checkLibraryAtProgramStart();
		MakroKonyvtar.init(this);



		TevekenysegNaplo.naploz(PCB.getFullCode());

		// If the pinch detector cannot be built, the field stays null and pan mode falls back to
		// scrolling only.
		try
		{
			mPinchZoomDetector = new PinchZoomDetector(this);
		}
		catch (Exception e)
		{
			mPinchZoomDetector = null;
			e.printStackTrace();
		}

		PCB.initPCBHatarolok();
		
		// All editor touches go to onSceneTouchEvent. The scroll detector reports to this
		// activity's onScroll callbacks.
		PCB.getScene().setOnSceneTouchListener(this);
		mScrollDetector = (SurfaceScrollDetector) new SurfaceScrollDetector(this);

        // An autosaved board is looked for only when write permission is already held on API 23
        // and up. On older APIs permission is granted at install.
        if(Build.VERSION.SDK_INT>=23){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                FileKezelo.checkForAutoSavedFile();
            }
        }
        else
        {
            FileKezelo.checkForAutoSavedFile();
        }


	}

	
	/**
	 * Records the zoom factor at the start of a pinch as the base for onPinchZoom.
	 */
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent) {
		mPinchZoomStartedCameraZoomFactor = mZoomCamera.getZoomFactor();
	}

	/**
	 * The new factor is the start factor times the pinch's total factor. For example, a pinch that
	 * starts at 4 and reaches a gesture factor of 1.5 sets 6. Beyond 5, only a pinch factor below
	 * 1 applies, so 0.9 would give 3.6.
	 */
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {
		if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MAX_ZOOM_VALUE && mZoomCamera.getZoomFactor() > ZOOMCAMERA_MIN_ZOOM_VALUE)
		{
			mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor * pZoomFactor);
		}
		else
		{
			if (mZoomCamera.getZoomFactor() > ZOOMCAMERA_MAX_ZOOM_VALUE)
			{
				if (pZoomFactor < 1)
				{
					mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor * pZoomFactor);
				}
			} else if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MIN_ZOOM_VALUE)
			{
				if (pZoomFactor > 1)
				{
					mZoomCamera.setZoomFactor(mPinchZoomStartedCameraZoomFactor * pZoomFactor);
				}
			}
		}
	}

	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {

	}

	/**
	 * Always returns true, so the scene treats every touch as consumed.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		kepernyomozdulatok(pSceneTouchEvent);
		return true;
	}
	
	
	/**
	 * Dividing by the zoom factor keeps the content under the finger. At zoom 2, a 100-pixel drag
	 * moves the camera centre 50 units the other way.
	 */
	public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		final float zoomFactor = mZoomCamera.getZoomFactor();
		mZoomCamera.offsetCenter(-pDistanceX / zoomFactor, -pDistanceY / zoomFactor);
	}

	public void onScroll(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		final float zoomFactor = mZoomCamera.getZoomFactor();
		mZoomCamera.offsetCenter(-pDistanceX / zoomFactor, -pDistanceY / zoomFactor);
	}

	public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {

	}
	
	
	
	
	/**
	 * The back key leaves the editor for the menu, or asks how to exit from anywhere else. The
	 * menu key toggles the lower menu. Q or keypad plus zooms in by 5%, and A or keypad minus
	 * zooms out by 5%, with the same bounds as pinch zoom.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			PCBHUD.finishedbuttonzar();
			PCBHUD.pozicionalozar();


			// The camera centre and zoom are stored in PCB before the camera is reset, so the
			// resume button can restore the same view.
			if (mEngine.getScene() == PCB.mScene)
			{
				if(mZoomCamera!=null)
				{
					PCB.cameracenterx = mZoomCamera.getCenterX();
					PCB.cameracentery = mZoomCamera.getCenterY();
					PCB.camerazoom = mZoomCamera.getZoomFactor();
				}

				// Leaving the editor is what reveals the resume button.
				if(mainmenu5button!=null) {
					mainmenu5button.setPosition(kameraszel - 140, 510);
				}

				// The menu is laid out for zoom 1 and a camera at (0, 0, kameraszel, 720), so the
				// camera is reset before the menu is shown.
				if(mZoomCamera!=null) {
					mZoomCamera.setZoomFactor(1);
					mZoomCamera.set(0, 0, kameraszel, 720);
				}


				if(menuScene!=null)
				{
					jelenetmutat(menuScene,PCBHUD.getMenuhud());
				}
			}
			else
			{
					// The dialog cannot be cancelled by touching outside it. The three buttons
					// are: save and exit, exit without saving, and stay.
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);

					Drawable kepike = MainActivity.getContext().getResources().getDrawable(R.drawable.ic_launcher);
					builder.setIcon(kepike);
					builder.setTitle(MainActivity.getContext().getResources().getString(R.string.EXIT_CIM))
							.setMessage(MainActivity.getContext().getResources().getString(R.string.EXIT_KERDES))
							.setCancelable(false)
							.setPositiveButton(MainActivity.getContext().getResources().getString(R.string.KILEPES_BUTTON_MENTESESKILEPES),
									new DialogInterface.OnClickListener() {
										// Reports the element count and board size, clears the
										// activity log, deletes the autosave, saves to the board's
										// file location, and ends the process with System.exit.
										public void onClick(final DialogInterface dialog, final int id) {
											if(PCB.pcbelementlist!=null) {
												sendCloseToAnalytics(PCB.pcbelementlist.size());
											}
											sendBoardParamToAnalytics(PCB.getSizeX(),PCB.getSizeY(),PCB.getRasterSize());
											TevekenysegNaplo.torol();
											FileKezelo.deleteAutosave();
											FileKezelo.mentes(PCB.filelocation,false);
                                            System.exit(0);
										}
									})
							.setNeutralButton(MainActivity.getContext().getResources().getString(R.string.KILEPES_BUTTON_KILEPESMENTESNELKUL),
									new DialogInterface.OnClickListener() {
										// Same as saving except that nothing is saved. The
										// autosave is still deleted, so the unsaved board is lost.
										public void onClick(final DialogInterface dialog, final int id) {

											if(PCB.pcbelementlist!=null) {
												sendCloseToAnalytics(PCB.pcbelementlist.size());
											}

											TevekenysegNaplo.torol();
											FileKezelo.deleteAutosave();
                                            System.exit(0);
										}
									})
							.setNegativeButton(MainActivity.getContext().getResources().getString(R.string.KILEPES_BUTTON_MEGSE),
									new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int id) {
											dialog.cancel();
										}
									});
					final AlertDialog alert = builder.create();
					alert.show();
			}
		} 
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			PCBHUD.finishedbuttonzar();
			PCBHUD.pozicionalozar();
			PCBHUD.alsomenukapcsol();
		}
		else if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD || keyCode == KeyEvent.KEYCODE_Q)
		{
			if (mEngine.getScene() == PCB.mScene)
			{
				// The step multiplies by 1.05. For example, 4.9 becomes 5.145. Above 5, further
				// zoom-in presses are ignored, but one zoom-out press brings it to about 4.89.
				float pZoomFactor = 1.05f;
				if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MAX_ZOOM_VALUE && mZoomCamera.getZoomFactor() > ZOOMCAMERA_MIN_ZOOM_VALUE)
				{
					mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
				}
				else
				{
					if (mZoomCamera.getZoomFactor() > ZOOMCAMERA_MAX_ZOOM_VALUE)
					{
						if (pZoomFactor < 1)
						{
							mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
						}
					} else if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MIN_ZOOM_VALUE)
					{
						if (pZoomFactor > 1)
						{
							mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
						}
					}
				}
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT || keyCode == KeyEvent.KEYCODE_A)
		{
			if (mEngine.getScene() == PCB.mScene)
			{
				float pZoomFactor = 0.95f;
				if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MAX_ZOOM_VALUE && mZoomCamera.getZoomFactor() > ZOOMCAMERA_MIN_ZOOM_VALUE)
				{
					mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
				}
				else
				{
					if (mZoomCamera.getZoomFactor() > ZOOMCAMERA_MAX_ZOOM_VALUE)
					{
						if (pZoomFactor < 1)
						{
							mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
						}
					} else if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MIN_ZOOM_VALUE)
					{
						if (pZoomFactor > 1)
						{
							mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
						}
					}
				}
			}
		}
		// The superclass is never called, and every key is reported as unhandled.
		return false;
	}
	
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	
	/**
	 * Builds the content view by hand so the render surface can receive generic motion events. The
	 * surface is centred in a full-screen RelativeLayout, and an empty FrameLayout is layered
	 * above it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
	    final RelativeLayout relativeLayout = new RelativeLayout(this);
	    final FrameLayout.LayoutParams relativeLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	    
	    this.mRenderSurfaceView = new RenderSurfaceView(this);
	    this.mRenderSurfaceView.setRenderer(mEngine, this);
	    this.mRenderSurfaceView.setOnGenericMotionListener( this );
	    
	    final android.widget.RelativeLayout.LayoutParams surfaceViewLayoutParams = new RelativeLayout.LayoutParams(BaseGameActivity.createSurfaceViewLayoutParams());
		surfaceViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

	    relativeLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);

	    final FrameLayout frameLayout = new FrameLayout(this);

	    relativeLayout.addView(frameLayout);

	    this.setContentView(relativeLayout, relativeLayoutLayoutParams);
	}

	/**
	 * Only mouse events are handled here. A vertical wheel step below 0 zooms out by 5%, and any
	 * other scroll value zooms in by 5%, but only while the editor is showing. Wheel events return
	 * false, and other events go to the superclass.
	 */
	@Override
	public boolean onGenericMotion(View v, MotionEvent event) 
	{
		boolean handled;
		// Check that the event came from a pointing device
		if ( (event.getSource() & InputDevice.SOURCE_MOUSE) != 0 )
		{ 	
			if (event.getAction() == MotionEvent.ACTION_SCROLL)
			{
				if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f)
				{
					// Scroll down
					if (mEngine.getScene() == PCB.mScene)
					{
						float pZoomFactor = 0.95f;
						if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MAX_ZOOM_VALUE && mZoomCamera.getZoomFactor() > ZOOMCAMERA_MIN_ZOOM_VALUE)
						{

							mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
						}
						else
						{
							if (mZoomCamera.getZoomFactor() > ZOOMCAMERA_MAX_ZOOM_VALUE)
							{
								if (pZoomFactor < 1)
								{
									mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
								}
							} else if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MIN_ZOOM_VALUE)
							{
								if (pZoomFactor > 1)
								{
									mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
								}
							}
						}
					}
				}
				else 
				{
					// Scroll up
					if (mEngine.getScene() == PCB.mScene)
					{
						float pZoomFactor = 1.05f;
						if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MAX_ZOOM_VALUE && mZoomCamera.getZoomFactor() > ZOOMCAMERA_MIN_ZOOM_VALUE)
						{
							mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
						}
						else
						{
							if (mZoomCamera.getZoomFactor() > ZOOMCAMERA_MAX_ZOOM_VALUE)
							{
								if (pZoomFactor < 1)
								{
									mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
								}
							} else if (mZoomCamera.getZoomFactor() < ZOOMCAMERA_MIN_ZOOM_VALUE)
							{
								if (pZoomFactor > 1)
								{
									mZoomCamera.setZoomFactor(mZoomCamera.getZoomFactor() * pZoomFactor);
								}
							}
						}
					}
				}
				handled = false;
			}
			else
			{
				handled = super.onGenericMotionEvent(event);
			}
		}
		else
		{
			handled = super.onGenericMotionEvent(event);
		}
		return handled;
	}
	
	
	public static Context getContext()
	{
		return mContext;
	}

	/**
	 * Opens the terms and conditions screen from the context of the View passed in.
	 */
	public void startTnCActivity(View v) 
	{
        Intent i = new Intent(v.getContext(), TermsAndConditionsActivity.class);
		v.getContext().startActivity(i);
    }
	
	/**
	 * Each time the window regains focus, it fetches the application's shared tracker, enables
	 * advertising-id collection, and sends a screen view named after the current scene. Failures
	 * only print a stack trace.
	 */
	@Override
	public synchronized void onWindowFocusChanged(boolean pHasWindowFocus)
    {
    	super.onWindowFocusChanged(pHasWindowFocus);
    	if(pHasWindowFocus)
    	{
	    	try
	    	{
	    		// Obtain the shared Tracker instance.
	    		PelmeRenApplication application = (PelmeRenApplication) getApplication();
	    		mTracker = application.getTracker();
	    		mTracker.enableAdvertisingIdCollection(true);
	    		if (isInEditor())
	    		{
	                mTracker.setScreenName(editorname);
	            }
	            else
	            {
	            	mTracker.setScreenName(menuname);
	            }
	    		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    	} 
	    	catch(Exception e) 
	    	{
	    		e.printStackTrace();
	    	}
    	}
    }
	
	/**
	 * True when the engine is showing the editor scene, not the menu or the splash.
	 */
	private boolean isInEditor() {
		return mEngine.getScene() == PCB.getScene();
	}

	/**
	 * Event for a file opened from another app, sent from the splash timer. Each send method below
	 * catches its own exceptions, so a missing tracker does not stop the caller.
	 */
	private void sendOpenWithIntentToAnalytics()
	{
		try
		{
			// Send Open with another app intent to Analytics, begin
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Event")
					.setAction("Megnyitas")
					.setLabel("Fajlkezelobol")
					.build());
			// Send Open with another app intent to Analytics, end
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Sends the element count at exit, which both exit buttons use.
	 */
	private void sendCloseToAnalytics(int list_size) {
		try
		{
			// Close event Analytics, begin
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("App")
					.setAction("Close")
					.setLabel("ElementList")
					.setValue(list_size)
					.build());
			// Close event Analytics, end
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * One event per file extension, with the count as its value.
	 */
	private void sendNumberOfProjectToAnalytics(long list_size,String extension) {
		try
		{
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Workspace")
					.setAction("Count")
					.setLabel(extension)
					.setValue(list_size)
					.build());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sizes are scaled by 1000 and rounded, assuming they are in millimetres, as the labels state.
	 * A 100 x 80 board with a 2.54 grid sends 100000, 80000 and 2540, and its area x * y sends
	 * 8000.
	 */
	private void sendBoardParamToAnalytics(float x,float y,float grid) {
		try
		{
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Board")
					.setAction("Width")
					.setLabel("ParamInMicroMeter")
					.setValue(Math.round(x*1000))
					.build());
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Board")
					.setAction("Height")
					.setLabel("ParamInMicroMeter")
					.setValue(Math.round(y*1000))
					.build());
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Board")
					.setAction("RaterSize")
					.setLabel("ParamInMicroMeter")
					.setValue(Math.round(grid*1000))
					.build());
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Board")
					.setAction("Area")
					.setLabel("ParamInSquareMiliMeter")
					.setValue(Math.round(x*y))
					.build());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reports the connection type when online. Offline launches are counted in shared preferences,
	 * and the next online launch reports and resets that count.
	 */
	private void sendNetworkStatisticsToAnalytics()
	{
		ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int offlineCounter = prefs.getInt("offlineCounter", 0);
		// if null, no network configured, it is offline
		if(activeNetwork != null)
		{
			// if wifi
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
			{
				sendConnectedEventToAnalytics("WIFI");
			}
			// if mobile network - report its type
			else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
			{
                TelephonyManager teleMan = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = teleMan.getNetworkType();

                sendMobileNetworkToAnalytics(networkType);
			}
			// if it was offline before, report how many times
			if(offlineCounter > 0)
			{
				sendNotConnectedEventToAnalytics("NOT CONNECTED", offlineCounter);

				// reset offline counter
				prefs.edit().putInt("offlineCounter", 0).apply();
			}
		} // if no network
		else
		{
			// increment offline counter
			offlineCounter++;
			prefs.edit().putInt("offlineCounter", offlineCounter).apply();
		}
	}

	/**
	 * Maps the telephony network type code to the label written in each case. Codes outside 0 to
	 * 15 send nothing.
	 */
	private void sendMobileNetworkToAnalytics(int networkType) {
		switch (networkType) {
			case 0:
				sendConnectedEventToAnalytics("Unknown");
				break;
			case 1:
				sendConnectedEventToAnalytics("GPRS");
				break;
			case 2:
				sendConnectedEventToAnalytics("EDGE");
				break;
			case 3:
				sendConnectedEventToAnalytics("UMTS");
				break;
			case 4:
				sendConnectedEventToAnalytics("CDMA");
				break;
			case 5:
				sendConnectedEventToAnalytics("EVDO rev. 0");
				break;
			case 6:
				sendConnectedEventToAnalytics("EVDO rev. A");
				break;
			case 7:
				sendConnectedEventToAnalytics("1xRTT");
				break;
			case 8:
				sendConnectedEventToAnalytics("HSDPA");
				break;
			case 9:
				sendConnectedEventToAnalytics("HSUPA");
				break;
			case 10:
				sendConnectedEventToAnalytics("HSPA");
				break;
			case 11:
				sendConnectedEventToAnalytics("iDen");
				break;
			case 12:
				sendConnectedEventToAnalytics("EVDO rev. B");
				break;
			case 13:
				sendConnectedEventToAnalytics("LTE");
				break;
			case 14:
				sendConnectedEventToAnalytics("eHRPD");
				break;
			case 15:
				sendConnectedEventToAnalytics("HSPA+");
				break;
			default:
				break;
		}
	}

	/**
	 * Every connection event has value 1, so the label carries the information.
	 */
	private void sendConnectedEventToAnalytics(String label)
	{
		try
		{
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Network")
					.setAction("Connected")
					.setLabel(label)
					.setValue(1)
					.build());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The value is the number of offline launches since the last connected one.
	 */
	private void sendNotConnectedEventToAnalytics(String label, int offlineCounterCount)
	{
		try
		{
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Network")
					.setAction("NotConnected")
					.setLabel(label)
					.setValue(offlineCounterCount)
					.build());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * On API 23 and up, it returns false and requests permission with code 0x1 when permission is
	 * missing. onRequestPermissionsResult then opens the new-project dialog once the user grants
	 * it.
	 */
	public  boolean isStoragePermissionGrantedFromNewProject() {
		final int newProjectCode = 0x1;
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, newProjectCode);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

	/**
	 * Same check with code 0x2, which opens the project-open dialog after the permission is
	 * granted.
	 */
	public  boolean isStoragePermissionGrantedFromOpenProject() {
		final int openProjectCode = 0x2;
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {

				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, openProjectCode);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

    /**
     * Routes the result by request code to the dialog that asked for permission. An empty result
     * array, which happens when the request is interrupted, counts as a denial and shows the error
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 0x1:{
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    Dialog_NewProject.show();
                }
                else
                {
                    showStoragePermissionDenyDialog();
                }
                break;
            }
			case 0x2:{
				if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
					Dialog_ProjektMegnyitas.show();
				}
				else
				{
					showStoragePermissionDenyDialog();
				}
				break;
			}
        }
    }

	/**
	 * Explains that storage permission is missing. The only button closes the dialog.
	 */
	public void showStoragePermissionDenyDialog(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Storage error");
		alertDialogBuilder.setMessage("The app does not have critical permissions needed to run. Please check your permissions settings.")
				.setNegativeButton("DISMISS",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}
}
