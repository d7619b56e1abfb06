/*
 * Builds and drives the editor's AndEngine HUD: four touch strips that pan the ZoomCamera, side
 * columns of PCBMenuButtons that switch the editing mode or open settings dialogs, a sliding
 * bottom row for saving, exporting, DRC and ordering, and a sliding felsomenu of actions on the
 * selection. All state is held in static fields. The static helpers therefore work only after one
 * instance has run its constructor, loadHUDResources, initPCBHUD and initjelolo, in that order,
 * and initPozicionaloModifiers has run before the strips are opened or closed. Mode holds the
 * active PCB.PCBMODE value, and jeloloSprite shows it. Leaving a mode commits any VezetoSav or
 * MetricTerulet that EditorBaseActivity still flags as pending, recording it as an ADD step in
 * UndoManager.
 */
package com.evlevo.droidpcb.hud;

import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.config.ImgExporterRasterConfig;
import com.pelmeren.library_detail.ComponentSelectorActivity;
import com.pelmeren.menu.profile.model.UserBundleHelper;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleManager;
import com.pelmeren.menu.profile.model.local_rules.LocalRuleUIHandler;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.projecthandler.DialogHelper;
import com.pelmeren.pcborder.PCBOrderActivity;
import com.pelmeren.util.PcbIntentHelper;
import com.evlevo.droidpcb.EditorActivity;
import com.evlevo.droidpcb.EditorBaseActivity;
import com.evlevo.droidpcb.Ertesito;
import com.evlevo.droidpcb.LayerColor;
import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.andengineui.AECoord;
import com.evlevo.droidpcb.andengineui.OnMenuButtonPressListener;
import com.evlevo.droidpcb.andengineui.PCBMenuButton;
import com.evlevo.droidpcb.connection_check.ElementFinder;
import com.evlevo.droidpcb.dialogok.PCBAdvancedSettingsDialog;
import com.evlevo.droidpcb.dialogok.PCBSettingsDialog;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_AutoRoute;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_DRC;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_Forgatas;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_MetricCircle;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_MetricForrpont;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_MetricTerulet;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_MetricText;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_SMDPad;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_SpecAlakzat;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_Tegalap;
import com.evlevo.droidpcb.dialogok.settingsdialogok.SettingsDialog_VezetoSav;
import com.evlevo.droidpcb.drc_check.ui.DRCProcessorHandler;
import com.evlevo.droidpcb.drc_check.ui.DrcErrorMaskHandler;
import com.evlevo.droidpcb.editor.PCB;
import com.evlevo.droidpcb.editortutorial.TutorialEntity;
import com.evlevo.droidpcb.macro.MacroCreator;
import com.evlevo.droidpcb.measurementutils.Crosshair;
import com.evlevo.droidpcb.measurementutils.Ruler;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.SpecAlakzat;
import com.evlevo.droidpcb.pcbelemek.complexelements.Teglalap;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.rubberwire.RubberWireHandler;
import com.evlevo.droidpcb.selector.ContainerRectangle;
import com.evlevo.droidpcb.selector.Selector;
import com.evlevo.droidpcb.undo_redo.AutosaveManager;
import com.evlevo.droidpcb.undo_redo.Step;
import com.evlevo.droidpcb.undo_redo.UndoManager;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Every field except three texture regions is static. Constructing a second instance replaces
 * activity, mZoomCamera and mScreenConfiguration for every static method, and a second initPCBHUD
 * call replaces the HUD, menus and buttons that those methods move.
 */
public class PCBHUD {
    /**
     * Set by the constructor. It supplies the texture manager, the vertex buffer object manager
     * and string resources to every sprite and button built here.
     */
    private static SimpleBaseGameActivity activity;
    /**
     * Created in initPCBHUD and attached after the menu containers, so its children draw above the
     * buttons. initjelolo puts jeloloSprite and the read-only sign on it and fails if it runs
     * before initPCBHUD has assigned this field.
     */
    public static Entity menuOverLay;
    private static HUD hud;
    /**
     * When kelleFelsomenutMutatni is true and Mode is MOZGATAS_MOD or MODOSITAS_MOD, opening the
     * strips hides felsomenu and closing them shows it again. Only the duplazas button sets it to
     * true; nearly every other handler clears it. alsomenuIsOpen is the state that alsomenukapcsol
     * reads to choose between opening and closing alsomenu.
     */
    public static boolean kelleFelsomenutMutatni, alsomenuIsOpen;
    /**
     * upperMenuIsOpen and finishButtonIsOpen make the slide methods idempotent: a second open or
     * close call is skipped instead of replaying a move from the wrong start position.
     * pozicionaloIsOpen is written only inside the update-thread runnables.
     */
    private static boolean pozicionaloIsOpen, upperMenuIsOpen, finishButtonIsOpen;
    /**
     * Although the constructor assigns it through this, the field is static. Each pan step,
     * zoomCameraToContainerRectangle and the final setHUD call in initPCBHUD use this single
     * camera.
     */
    public static ZoomCamera mZoomCamera;
    /**
     * The four button sprites are the touch strips built in initPozicionalok, and the four nyil
     * sprites sit beside them and move with them. jeloloSprite is created in initjelolo and
     * repositioned by setModeSign and both setjelolo overloads.
     */
    private static Sprite buttonupSprite, buttondownSprite, buttonrightSprite, buttonleftSprite, nyilupSprite, nyildownSprite, nyilleftSprite, nyilrightSprite, jeloloSprite;
    private static TextureRegion readonlyTextureRegion;
    private static TextureRegion jeloloTextureRegion;
    /**
     * These are instance fields, unlike the others. initPozicionalok and the PCBMenuButton setup
     * read them from this, so loadHUDResources must run on the same object before initPCBHUD.
     */
    private TextureRegion nyilTextureRegion, buttontestTextureRegion, menuopenerTextureRegion;
    private static BitmapTextureAtlas nyilBitmapTextureAtlas, buttontestBitmapTextureAtlas;
    private static BitmapTextureAtlas readonlyBitmapTextureAtlas;
    private static BitmapTextureAtlas jeloloBitmapTextureAtlas;
    /**
     * Each pair is built once and reused: its nyito and zaro members have swapped start and end
     * values. Each use re-registers the same object and then resets it.
     */
    private static MoveYModifier felsoNyitoModifier, felsoZaroModifier, felsonyilnyito, felsonyilzaro, alsoNyitoModifier, alsoZaroModifier, alsonyilnyito, alsonyilzaro;
    private static MoveXModifier jobbNyitoModifier, jobbZaroModifier, jobbnyilzaro, jobbnyilnyito, balnyito, balzaro, balnyilnyito, balnyilzaro, felso1gombnyito, felso1gombzaro;
    /**
     * finishedButton is kept here so that finishedbuttonnyit and finishedbuttonzar can slide it
     * from any call site.
     */
    private static PCBMenuButton redoSprite, undoSprite, finishedButton;
    /**
     * These are container entities. Sliding one with a single MoveYModifier moves every
     * PCBMenuButton built with it as parent, so the buttons keep their relative layout.
     */
    private static Entity felsomenu, alsomenu;
    /**
     * Built from the camera size at construction time. It supplies the felsomenu slide distance
     * and the coordinates of the nine felsomenu buttons.
     */
    private static ScreenConfiguration mScreenConfiguration;
    /**
     * Current editor mode, one of the PCB.PCBMODE values; MOZGATAS_MOD (32) is the move mode.
     */
    private static int Mode;

    /**
     * The camera width and height are read once here. A later change in camera size does not
     * update mScreenConfiguration.
     */
    public PCBHUD(SimpleBaseGameActivity gameActivity, ZoomCamera kamerahandler) {
        activity = gameActivity;
        this.mZoomCamera = kamerahandler;
        this.mScreenConfiguration = new ScreenConfiguration(mZoomCamera.getWidth(), mZoomCamera.getHeight());
    }

    /**
     * Returns the raw mode value. Callers compare it against PCB.PCBMODE constants.
     */
    public static int getMode() {
        return Mode;
    }

    /**
     * This stores the value and nothing else. It does not move jeloloSprite or commit pending
     * drawings, so callers pair it with setjelolo or setModeSign.
     */
    public static void setMode(int mode) {
        Mode = mode;
    }

    public static HUD getHud() {
        return hud;
    }

    /**
     * initPCBHUD is the only caller, so every HUD reference handed out by getHud comes from the
     * latest initPCBHUD run.
     */
    private static void setHud(HUD hud1) {
        hud = hud1;
    }


    /**
     * With a duration of 0.000001 s, each modifier passes its end value on the first engine
     * update, so the strips snap into place instead of sliding. kameraszel is read when this
     * method runs, so the right-hand values follow the camera width at that moment. This method
     * must run before pozicionalonyit or pozicionalozar, because those methods register these
     * fields directly.
     */
    public static void initPozicionaloModifiers() {
        felsoNyitoModifier = new MoveYModifier(0.000001f, -300, -80);
        felsoZaroModifier = new MoveYModifier(0.000001f, -80, -300);
        felsonyilnyito = new MoveYModifier(0.000001f, -300, 5);
        felsonyilzaro = new MoveYModifier(0.000001f, 5, -300);
        alsoNyitoModifier = new MoveYModifier(0.000001f, 1020, 800);
        alsoZaroModifier = new MoveYModifier(0.000001f, 800, 1020);
        alsonyilnyito = new MoveYModifier(0.000001f, 1020, 679);
        alsonyilzaro = new MoveYModifier(0.000001f, 679, 1020);
        // Example with a kameraszel of 1280: jobbNyitoModifier moves from 1580 to 1280, and
        // jobbnyilnyito moves from 1580 to 1280 - 121 = 1159.
        jobbNyitoModifier = new MoveXModifier(0.000001f, EditorBaseActivity.kameraszel + 300, EditorBaseActivity.kameraszel - 0);
        jobbZaroModifier = new MoveXModifier(0.000001f, EditorBaseActivity.kameraszel - 0, EditorBaseActivity.kameraszel + 300);
        jobbnyilnyito = new MoveXModifier(0.000001f, EditorBaseActivity.kameraszel + 300, EditorBaseActivity.kameraszel - 41 - 80);
        jobbnyilzaro = new MoveXModifier(0.000001f, EditorBaseActivity.kameraszel - 41 - 80, EditorBaseActivity.kameraszel + 300);
        balnyito = new MoveXModifier(0.000001f, -300, 0);
        balzaro = new MoveXModifier(0.000001f, 0, -300);
        balnyilnyito = new MoveXModifier(0.000001f, -300, 85);
        balnyilzaro = new MoveXModifier(0.000001f, 85, -300);
        felso1gombnyito = new MoveXModifier(0.000001f, EditorBaseActivity.kameraszel - 80 - 80, EditorBaseActivity.kameraszel - 80);
        felso1gombzaro = new MoveXModifier(0.000001f, EditorBaseActivity.kameraszel - 80, EditorBaseActivity.kameraszel - 80 - 80);
    }

    /**
     * Shows the four strips and their nyil sprites. If felsomenu is marked to be shown, it is
     * hidden first, but only in MOZGATAS_MOD or MODOSITAS_MOD. If any of the eight sprites is
     * null, or the editor activity is gone, nothing happens.
     */
    public static void pozicionalonyit() {
        if (kelleFelsomenutMutatni) {
            if (Mode == PCB.PCBMODE.MOZGATAS_MOD || Mode == PCB.PCBMODE.MODOSITAS_MOD) {
                felsomenuzar();
            }
        }
        if (buttonupSprite != null && buttondownSprite != null && buttonrightSprite != null && buttonleftSprite != null && nyilupSprite != null && nyildownSprite != null && nyilleftSprite != null && nyilrightSprite != null) {
            // buttonleftSprite starts at x -130 and balzaro ends at -300. Both pass the < -129
            // test, while the open position 0 fails it, so calling this while the strips are
            // already open does not restart the open moves.
            if (buttonleftSprite.getX() < -129) {
                if (EditorActivity.getActivity() == null) {
                    return;
                }
                // The moves are registered on the engine update thread, where AndEngine processes
                // entity modifiers. pozicionaloIsOpen changes only when the runnable runs, not
                // when this method returns.
                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        // Registering first and then resetting restarts a modifier that already
                        // finished during an earlier opening. Without the reset, the reused object
                        // would not move the sprite again.
                        buttonupSprite.registerEntityModifier(felsoNyitoModifier);
                        felsoNyitoModifier.reset();
                        nyilupSprite.registerEntityModifier(felsonyilnyito);
                        felsonyilnyito.reset();

                        buttondownSprite.registerEntityModifier(alsoNyitoModifier);
                        alsoNyitoModifier.reset();
                        nyildownSprite.registerEntityModifier(alsonyilnyito);
                        alsonyilnyito.reset();

                        buttonrightSprite.registerEntityModifier(jobbNyitoModifier);
                        jobbNyitoModifier.reset();
                        nyilrightSprite.registerEntityModifier(jobbnyilnyito);
                        jobbnyilnyito.reset();

                        buttonleftSprite.registerEntityModifier(balnyito);
                        balnyito.reset();
                        nyilleftSprite.registerEntityModifier(balnyilnyito);
                        balnyilnyito.reset();
                        pozicionaloIsOpen = true;
                    }
                });
            }
        }
    }

    /**
     * Hides the strips. Unlike pozicionalonyit, there is no position test, so a call while the
     * strips are already closed still schedules the close moves. Each close move ends at the
     * closed position, so the result is the same. felsomenu is shown again under the same flag and
     * mode condition that pozicionalonyit uses to hide it.
     */
    public static void pozicionalozar() {
        if (kelleFelsomenutMutatni) {
            if (Mode == PCB.PCBMODE.MOZGATAS_MOD || Mode == PCB.PCBMODE.MODOSITAS_MOD) {
                felsomenunyit();
            }
        }
        if (buttonupSprite != null && buttondownSprite != null && buttonrightSprite != null && buttonleftSprite != null && nyilupSprite != null && nyildownSprite != null && nyilleftSprite != null && nyilrightSprite != null) {
            if (EditorActivity.getActivity() == null) {
                return;
            }
            EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    buttonupSprite.registerEntityModifier(felsoZaroModifier);
                    felsoZaroModifier.reset();
                    nyilupSprite.registerEntityModifier(felsonyilzaro);
                    felsonyilzaro.reset();
                    buttondownSprite.registerEntityModifier(alsoZaroModifier);
                    alsoZaroModifier.reset();
                    nyildownSprite.registerEntityModifier(alsonyilzaro);
                    alsonyilzaro.reset();
                    buttonrightSprite.registerEntityModifier(jobbZaroModifier);
                    jobbZaroModifier.reset();
                    nyilrightSprite.registerEntityModifier(jobbnyilzaro);
                    jobbnyilzaro.reset();
                    buttonleftSprite.registerEntityModifier(balzaro);
                    balzaro.reset();
                    nyilleftSprite.registerEntityModifier(balnyilzaro);
                    balnyilzaro.reset();
                    pozicionaloIsOpen = false;
                }
            });

        }
    }

    /**
     * The finished button slides from y 0 to -80 in 0.1 s. The flag check turns repeated calls
     * into no-ops, and a new modifier is created for each slide.
     */
    public static void finishedbuttonzar() {
        if ((finishButtonIsOpen == true) && (finishedButton != null)) {
            MoveYModifier finishedButtonZaroModifier = new MoveYModifier(0.1f, 0, -80);
            finishedButton.registerEntityModifier(finishedButtonZaroModifier);
            finishButtonIsOpen = false;
        }
    }

    /**
     * The reverse slide from -80 to 0. finishedButton is built at y -80 (plus offsTop), which
     * matches the initial false value of finishButtonIsOpen.
     */
    public static void finishedbuttonnyit() {
        if ((finishButtonIsOpen == false) && (finishedButton != null)) {
            MoveYModifier finishedButtonNyitoModifier = new MoveYModifier(0.1f, -80, 0);
            finishedButton.registerEntityModifier(finishedButtonNyitoModifier);
            finishButtonIsOpen = true;
        }
    }

    /**
     * felsomenu sits at y 0 when closed and at getUpperMenuHeigth() when open. Closing moves it
     * back to 0 in 0.1 s, and calling it while already closed does nothing.
     */
    public static void felsomenuzar() {
        if ((upperMenuIsOpen == true) && (felsomenu != null)) {
            MoveYModifier felsomenuZaroModifier = new MoveYModifier(0.1f, mScreenConfiguration.getUpperMenuHeigth(), 0);
            felsomenu.registerEntityModifier(felsomenuZaroModifier);
            upperMenuIsOpen = false;
        }
    }

    /**
     * Opens felsomenu by moving it down by getUpperMenuHeigth(). The upperMenuIsOpen check stops a
     * second open from restarting the slide at 0.
     */
    public static void felsomenunyit() {
        if ((upperMenuIsOpen == false) && (felsomenu != null)) {
            MoveYModifier felsomenuNyitoModifier = new MoveYModifier(0.1f, 0, mScreenConfiguration.getUpperMenuHeigth());
            felsomenu.registerEntityModifier(felsomenuNyitoModifier);
            upperMenuIsOpen = true;
        }
    }

    /**
     * This is the only public way to move alsomenu. The menu button's press and long press both
     * route here.
     */
    public static void alsomenukapcsol() {
        if (alsomenuIsOpen == false) {
            alsomenunyit();
        } else {
            alsomenuzar();
        }
    }

    /**
     * Lifts alsomenu by 72 in 0.1 s, so bottom-row buttons built at y 720 end up at 648. 72 is
     * also the spacing of those buttons.
     */
    private static void alsomenunyit() {
        if ((alsomenuIsOpen == false) && (alsomenu != null)) {
            MoveYModifier alsomenuNyitoModifier = new MoveYModifier(0.1f, 0, -72);
            alsomenu.registerEntityModifier(alsomenuNyitoModifier);
            alsomenuIsOpen = true;
        }
    }

    /**
     * Returns alsomenu from -72 to 0. It is skipped when the menu is already closed or has not
     * been built.
     */
    private static void alsomenuzar() {
        if ((alsomenuIsOpen == true) && (alsomenu != null)) {
            MoveYModifier alsomenuZaroModifier = new MoveYModifier(0.1f, -72, 0);
            alsomenu.registerEntityModifier(alsomenuZaroModifier);
            alsomenuIsOpen = false;
        }
    }


    /**
     * Mode is set before setjelolo runs, so the MOZGATAS_MOD test inside setjelolo sees
     * NEZOKE_MOD, and kijeloltmozgatokez is not called from there. setjelolo still commits any
     * pending VezetoSav or MetricTerulet and clears the selection.
     */
    public static void alaphelyzet() {
        felsomenuzar();
        pozicionalozar();
        setMode(PCB.PCBMODE.NEZOKE_MOD);
        setjelolo(PCB.PCBMODE.NEZOKE_MOD);
    }

    /**
     * Needs jeloloTextureRegion and readonlyTextureRegion from loadHUDResources, and menuOverLay
     * and the HUD from initPCBHUD. jeloloSprite starts on the NEZOKE_MOD slot at (kameraszel - 80,
     * 80) without offsTop. It is never registered as a touch area, so it receives no clicks.
     */
    public static void initjelolo() {
        jeloloSprite = new ButtonSprite(0, 0, jeloloTextureRegion,
                activity.getVertexBufferObjectManager());
        menuOverLay.attachChild(jeloloSprite);
        jeloloSprite.setPosition(EditorBaseActivity.kameraszel - 80, 80);

        // read-only sign; moved off screen unless the project is read-only
        ButtonSprite Read_only_sign = new ButtonSprite(0, 0, readonlyTextureRegion,
                activity.getVertexBufferObjectManager());
        menuOverLay.attachChild(Read_only_sign);
        // Unlike the buttons, the sign stays at the origin when the project is read-only and is
        // shifted by -300000 in y otherwise.
        AECoord pos = offsReadOnlySign();
        getHud().registerTouchArea(Read_only_sign);
        Read_only_sign.setPosition(pos.getX(), pos.getY());
        Read_only_sign.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Android dialogs must be shown from the UI thread, but the click comes from the
                // engine's touch handling, so the dialog call is posted with runOnUiThread.
                EditorBaseActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EditorBaseActivity.getActivity().showReadOnlyModeDialog();
                    }
                });
            }


            public void onLongClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
            }
        });
    }

    public static void refreshModeSign() {
        setModeSign(getMode());
    }

    /**
     * Maps a mode to a slot. x is 0 for the left button column or kameraszel - 80 for the right
     * column, and y is the row times 80, matching the button coordinates in initPCBHUD. For
     * example, TEXT_MOD gives (0, 560), the szoveg button's slot at 80 * 7, and LEGKOTES_MOD gives
     * (kameraszel - 80, 400), the rubberWire slot. A mode that is not listed, such as FORRPONT_MOD
     * or MOZGATAS_MOD, falls to (0, 0), which is the forrpont button's slot.
     */
    public static void setModeSign(int newMode) {

        float x = 0, y = 0;
        switch (newMode) {
            case PCB.PCBMODE.NEZOKE_MOD://nezoke
                y = 80;
                x = EditorBaseActivity.kameraszel - 80;
                break;
            case PCB.PCBMODE.VEZETOSAV_MOD://vezetosav
                y = 160;
                break;
            case PCB.PCBMODE.KIJELOLES_MOD://kijeloles
                y = 160;
                x = EditorBaseActivity.kameraszel - 80;
                break;
            case PCB.PCBMODE.SMDPAD_MOD://SMD
                y = 80;
                break;
            case PCB.PCBMODE.TEXT_MOD://text
                y = 560;
                break;
            case PCB.PCBMODE.TERULET_MOD://teruletkitoltes
                y = 480;
                break;
            case PCB.PCBMODE.MAKRO_MOD://makro
                y = 640;
                break;
            case PCB.PCBMODE.VONALZO_MOD://vonalzo
                y = 240;
                x = EditorBaseActivity.kameraszel - 80;
                break;
            case PCB.PCBMODE.KOR_MOD://kor
                y = 240;
                break;
            case PCB.PCBMODE.NEGYZET_MOD://teglalap
                y = 320;
                break;
            case PCB.PCBMODE.TESZT_MOD://tester
                y = 320;
                x = EditorBaseActivity.kameraszel - 80;
                break;
            case PCB.PCBMODE.LEGKOTES_MOD://rubberwire
                y = 400;
                x = EditorBaseActivity.kameraszel - 80;
                break;
            case PCB.PCBMODE.AUTOROUTE_MOD://auttoRoute
                y = 480;
                x = EditorBaseActivity.kameraszel - 80;
                break;
            case PCB.PCBMODE.SPEC_ALAKZAT_MOD://specalakzat
                y = 400;
                break;
            default:
                y = 0;
                break;
        }
        // offsTop is added here, while the buttons use offsLeft or offsRight. In read-only mode
        // the sign is therefore lifted 30000 units, and the buttons are pushed sideways.
        AECoord v = new AECoord(x, y).add(offsTop());
        jeloloSprite.setPosition(v.getX(), v.getY());
    }

    /**
     * Each of the four offset helpers below reads this flag at call time. Buttons built in
     * initPCBHUD keep the offset chosen when they were created.
     */
    private static boolean isReadOnly(){return EditorActivity.getActivity().isReadOnly();}
    /**
     * In read-only mode, buttons in the left column are shifted 30000 units to the left. This
     * applies the same offset pattern as the read-only sign, so they end up outside the area the
     * camera shows.
     */
    private static AECoord offsLeft() {
        if (isReadOnly()) {
            return new AECoord(-30_000, 0);
        } else {
            return new AECoord(0, 0);
        }
    }

    /**
     * This is the right-hand counterpart: in read-only mode, buttons in the right column move
     * 30000 units to the right.
     */
    private static AECoord offsRight() {
        if (isReadOnly()) {
            return new AECoord(30_000, 0);
        } else {
            return new AECoord(0, 0);
        }
    }

    /**
     * Used by the top-row buttons and both marker placements. In read-only mode it lifts them by
     * 30000 units.
     */
    private static AECoord offsTop() {
        if (isReadOnly()) {
            return new AECoord(0, -30_000);
        } else {
            return new AECoord(0, 0);
        }
    }

    /**
     * This is the inverse of the other offsets: the sign is displaced by 300000 units unless the
     * project is read-only.
     */
    private static AECoord offsReadOnlySign() {
        if (isReadOnly()) {
            return new AECoord(0, 0);
        } else {
            return new AECoord(0, -300_000);
        }
    }

    /**
     * Mode-driven variant, used by alaphelyzet and by undo and redo. It commits pending work,
     * moves jeloloSprite with setModeSign, removes the ruler, crosshair and selector, finishes a
     * pending move, clears the whole selection, and closes felsomenu and the strips. Unlike the
     * sprite overload, it always deselects and always closes the strips.
     */
    public static void setjelolo(int newMode) {

        // The pending VezetoSav is committed by clearing the flag, calling destroyatmVezetoSav and
        // recording its JSON as an ADD step. Here the boolean result of destroyatmVezetoSav is
        // ignored, while the other overload records the step only when it returns true.
        if (EditorBaseActivity.vezetosavotteszunke == true) {
            EditorBaseActivity.vezetosavotteszunke = false;
            EditorBaseActivity.myVezetoSav.destroyatmVezetoSav();
            if (EditorBaseActivity.myVezetoSav != null) {
                Step step = new Step(Step.Type.ADD)
                        .add(null, EditorBaseActivity.myVezetoSav.toJson());
                UndoManager.getInstance().addToUndoList(step);
            }
            finishedbuttonzar();
        }
        if (EditorBaseActivity.teruletetteszunke == true) {

            // If the pending MetricTerulet cannot be closed, the method returns at once.
            // teruletetteszunke stays true, and the marker, selection and menus are left as they
            // were, even though callers have usually changed Mode already.
            if (EditorBaseActivity.myMetricTerulet.isAreaValidifClose() == false) {
                return;
            }
            if(EditorBaseActivity.myMetricTerulet.isAreaValidifClose()==false){
                return;
            }
            // Closing the MetricTerulet takes destroyatmVezetoSav, then befvezetosav, then the
            // undo step, and only after that is the flag cleared. The finished button is hidden
            // because nothing remains to finish.
            EditorBaseActivity.myMetricTerulet.destroyatmVezetoSav();
            EditorBaseActivity.myMetricTerulet.befvezetosav();
            if (EditorBaseActivity.myMetricTerulet != null) {
                Step step = new Step(Step.Type.ADD)
                        .add(null, EditorBaseActivity.myMetricTerulet.toJson());
                UndoManager.getInstance().addToUndoList(step);
            }
            EditorBaseActivity.teruletetteszunke = false;
            finishedbuttonzar();
        }

        setModeSign(newMode);
        Ruler.remove();
        Crosshair.removeCrossHair();
        // Mode still holds the value from before this call unless the caller changed it first. The
        // pending move is finished before deSelectAllItems drops the selection that it acts on.
        if (Mode == PCB.PCBMODE.MOZGATAS_MOD) {
            Selector.kijeloltmozgatokez();

        }
        Selector.deSelectAllItems();
        Selector.remove();
        felsomenuzar();
        pozicionalozar();
    }

    /**
     * Button-driven variant. The marker goes to the pressed button's own coordinates plus offsTop,
     * and deselection happens only when pShouldDeselectAll is true. Every call in initPCBHUD
     * passes true. The strips are closed only when a MetricTerulet was pending, and felsomenu is
     * always closed.
     */
    public static void setjelolo(final Sprite pPCBMenuButton, boolean pShouldDeselectAll) {
        if (EditorBaseActivity.vezetosavotteszunke == true) {
            EditorBaseActivity.vezetosavotteszunke = false;
            // The undo step is recorded only when destroyatmVezetoSav reports true. The flag is
            // cleared regardless, so a false result drops the pending VezetoSav without an undo
            // entry.
            if (EditorBaseActivity.myVezetoSav.destroyatmVezetoSav() == true) {
                if (EditorBaseActivity.myVezetoSav != null) {
                    Step step = new Step(Step.Type.ADD)
                            .add(null, EditorBaseActivity.myVezetoSav.toJson());
                    UndoManager.getInstance().addToUndoList(step);
                }
            }
            finishedbuttonzar();
        }
        // This variant does not check isAreaValidifClose. The buttons that call it return earlier
        // through isAnyInvalidPoligon, so in that path the MetricTerulet has already been checked.
        // The undo step depends on befvezetosav returning true.
        if (EditorBaseActivity.teruletetteszunke == true) {
            EditorBaseActivity.myMetricTerulet.destroyatmVezetoSav();
            if (EditorBaseActivity.myMetricTerulet.befvezetosav() == true) {
                if (EditorBaseActivity.myMetricTerulet != null) {
                    Step step = new Step(Step.Type.ADD)
                            .add(null, EditorBaseActivity.myMetricTerulet.toJson());
                    UndoManager.getInstance().addToUndoList(step);
                }
            }
            EditorBaseActivity.teruletetteszunke = false;
            finishedbuttonzar();
            pozicionalozar();
        }
        AECoord v = new AECoord(pPCBMenuButton.getX(), pPCBMenuButton.getY()).add(offsTop());
        jeloloSprite.setPosition(v.getX(), v.getY());
        Ruler.remove();
        Crosshair.removeCrossHair();
        if (Mode == PCB.PCBMODE.MOZGATAS_MOD) {
            Selector.kijeloltmozgatokez();

        }

        if (pShouldDeselectAll) {
            Selector.deSelectAllItems();
        }
        Selector.remove();
        felsomenuzar();
    }

    /**
     * Records one finished element as an ADD step. A null element is skipped, so a mode whose
     * element has not been created yet adds nothing.
     */
    private static void addToUndoManager(PCBelement element) {
        final Step step;
        if (element != null) {
            step = new Step(Step.Type.ADD)
                    .add(null, element.toJson());
            UndoManager.getInstance().addToUndoList(step);
        }
    }

    /**
     * Runs when a finger leaves a pan strip, and before undo or redo in VEZETOSAV_MOD or
     * TERULET_MOD. Clearing kelleFelsomenutMutatni first stops pozicionalozar from reopening
     * felsomenu. The strips and finished button close before the per-mode finishing, so the
     * finishedbuttonzar calls inside the switch find the flag already false and do nothing.
     */
    public static void pozicionalorolFelemel() {
        kelleFelsomenutMutatni = false;

        Crosshair.removeCrossHair();
        pozicionalozar();
        Crosshair.removeCrossHair();
        finishedbuttonzar();
        // Each mode finishes its own pending work. FORRPONT_MOD, SMDPAD_MOD, TEXT_MOD and KOR_MOD
        // record their current EditorBaseActivity element. NEGYZET_MOD and SPEC_ALAKZAT_MOD call
        // veglegesit. LEGKOTES_MOD resets the temporary wire. MOZGATAS_MOD finishes the move and
        // deselects. MODOSITAS_MOD clears the element set with setModositando. The other listed
        // modes do nothing.
        switch (getMode()) {
            case PCB.PCBMODE.NEZOKE_MOD://nezoke
                break;
            case PCB.PCBMODE.FORRPONT_MOD://forrpont
                addToUndoManager(EditorBaseActivity.myMetricForrpont);
                break;
            case PCB.PCBMODE.VEZETOSAV_MOD://vezetosav
                if (EditorBaseActivity.vezetosavotteszunke == true) {
                    EditorBaseActivity.vezetosavotteszunke = false;
                    if (EditorBaseActivity.myVezetoSav.destroyatmVezetoSav() == true) {
                        if (EditorBaseActivity.myVezetoSav != null) {
                            Step step = new Step(Step.Type.ADD)
                                    .add(null, EditorBaseActivity.myVezetoSav.toJson());
                            UndoManager.getInstance().addToUndoList(step);
                        }
                    }
                    finishedbuttonzar();
                }
                break;
            case PCB.PCBMODE.KIJELOLES_MOD:
                // With a selection present, this branch finishes the move and returns. The
                // Selector rebuild below runs only when nothing is selected.
                if (Selector.isAnyItemSelected()) { //Wenn min ein element ausgewählt ist
                    Selector.kijeloltmozgatokez();
                    return;
                }

                Selector.remove();  // Alte elemente entfernen
                Selector.findSelectableItems(); //Suche nach auswählbaren elementen
                break;
            case PCB.PCBMODE.SMDPAD_MOD:
                addToUndoManager(EditorBaseActivity.mySMDPad);
                break;
            case PCB.PCBMODE.TEXT_MOD:
                addToUndoManager(EditorBaseActivity.myMetricText);
                break;
            case PCB.PCBMODE.TERULET_MOD:
                if (EditorBaseActivity.teruletetteszunke == true) {
                    EditorBaseActivity.myMetricTerulet.destroyatmVezetoSav();
                    if (EditorBaseActivity.myMetricTerulet.befvezetosav() == true) {
                        if (EditorBaseActivity.myMetricTerulet != null) {
                            Step step = new Step(Step.Type.ADD)
                                    .add(null, EditorBaseActivity.myMetricTerulet.toJson());
                            UndoManager.getInstance().addToUndoList(step);
                        }
                    }
                    EditorBaseActivity.teruletetteszunke = false;
                    finishedbuttonzar();
                }
                break;
            case PCB.PCBMODE.MAKRO_MOD:
                break;
            case PCB.PCBMODE.VONALZO_MOD://vonalzo
                break;
            case PCB.PCBMODE.KOR_MOD://kor
                addToUndoManager(EditorBaseActivity.myCircle);

                break;
            case PCB.PCBMODE.NEGYZET_MOD://teglalap
                Crosshair.removeCrossHair();
                Teglalap.veglegesit();
                break;
            case PCB.PCBMODE.TESZT_MOD://tester
                break;
            case PCB.PCBMODE.LEGKOTES_MOD://rubberwire
                RubberWireHandler.getInstance().resetTemporaryRubberWire();
                break;
            case PCB.PCBMODE.AUTOROUTE_MOD:
                break;
            case PCB.PCBMODE.SPEC_ALAKZAT_MOD://SpecAlakzat
                SpecAlakzat.veglegesit();
                break;
            case PCB.PCBMODE.MOZGATAS_MOD: //move
                Selector.kijeloltmozgatokez();
                Selector.deSelectAllItems();
                break;
            case PCB.PCBMODE.MODOSITAS_MOD:
                Selector.setModositando(null);
                break;
        }


    }

    /**
     * Every felsomenu button calls this before acting, so a move in progress is finished before
     * the selection is duplicated, deleted, mirrored or regrouped.
     */
    public static void felsomenuOnClick() {
        if (Mode == PCB.PCBMODE.MOZGATAS_MOD) {
            Selector.kijeloltmozgatokez();

        }
    }

    /**
     * setAssetBasePath sets a static value on the factory, so every later createFromAsset call in
     * the process also resolves under gfx/. The atlas sizes match the region sizes used later: the
     * 36x36 nyil texture, the 130x100 buttontest texture, the 80x80 jelolo texture and the 250x250
     * read-only sign. Only the first two use premultiplied bilinear filtering.
     */
    public void loadHUDResources() {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        nyilBitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 36, 36, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.nyilTextureRegion =
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(nyilBitmapTextureAtlas, activity, "nyil.png", 0, 0);
        nyilBitmapTextureAtlas.load();

        buttontestBitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 130, 100, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.buttontestTextureRegion =
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(buttontestBitmapTextureAtlas, activity, "buttontest.png", 0, 0);
        buttontestBitmapTextureAtlas.load();

        jeloloBitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 80, 80);
        this.jeloloTextureRegion =
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(jeloloBitmapTextureAtlas, activity, "jelolo.png", 0, 0);
        jeloloBitmapTextureAtlas.load();

        readonlyBitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 250, 250);
        this.readonlyTextureRegion =
                BitmapTextureAtlasTextureRegionFactory.createFromAsset(readonlyBitmapTextureAtlas, activity, "read_only_sign.png", 0, 0);
        readonlyBitmapTextureAtlas.load();

    }


    /**
     * Each touch event on a strip, whether down, move or up, shifts the camera centre by 10 screen
     * pixels divided by the zoom factor. One step therefore covers the same distance on screen at
     * any zoom; at zoom 2, for example, the centre moves 5 units. Lifting, cancelling or leaving a
     * strip also runs pozicionalorolFelemel, and the handler still pans once on that event.
     */
    private void initPozicionalok() {


        // The 130x100 region is rotated 90 degrees about its top-left corner, so its 100-pixel
        // side lies along the top edge, and setScaleY stretches that side.
        buttonupSprite = new Sprite(mZoomCamera.getWidth() - 50 - 80 + 6, -130, buttontestTextureRegion,
                activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel()) {
                    pozicionalorolFelemel();

                }
                float zoom = mZoomCamera.getZoomFactor();
                mZoomCamera.offsetCenter(0 / zoom, -10 / zoom);
                return true;
            }
        };
        buttonupSprite.setRotationCenter(0, 0);
        buttonupSprite.setRotation(90);
        buttonupSprite.setScaleCenter(0, 0);
        // The stretch factor is (width - 248) / 100, computed in float because getWidth returns a
        // float. With a camera width of 1280 it is 10.32, so the 100-pixel side becomes 1032
        // pixels.
        float scaley = (mZoomCamera.getWidth() - 80 - 80 - 50 - 50 + 12) / 100;
        buttonupSprite.setScaleY(scaley);
        buttonupSprite.setColor((LayerColor.COLOR_INVISIBLE));
        getHud().attachChild(buttonupSprite);
        getHud().registerTouchArea(buttonupSprite);
        // The x position is half the stretched strip length plus 104. 18 is half of the 36-pixel
        // nyil texture, which matches the rotation centre set on the next lines.
        nyilupSprite = new Sprite(buttonupSprite.getHeightScaled() / 2 + 122 - 18, -45, nyilTextureRegion,
                activity.getVertexBufferObjectManager());
        nyilupSprite.setRotationCenter(18, 18);
        nyilupSprite.setRotation(90);
        getHud().attachChild(nyilupSprite);


        // This strip mirrors the top one with a -90 rotation and starts below the camera at height
        // + 130. Its stretch factor uses the same width - 248 formula.
        buttondownSprite = new Sprite(124, mZoomCamera.getHeight() + 80 + 50, buttontestTextureRegion,
                activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel()) {
                    pozicionalorolFelemel();
                }
                float zoom = mZoomCamera.getZoomFactor();
                mZoomCamera.offsetCenter(0 / zoom, 10 / zoom);
                return true;
            }
        };
        buttondownSprite.setRotationCenter(0, 0);
        buttondownSprite.setRotation(-90);
        buttondownSprite.setScaleCenter(0, 0);
        float scaley2 = (mZoomCamera.getWidth() - 80 - 80 - 50 - 50 + 12) / 100;
        buttondownSprite.setScaleY(scaley2);
        getHud().attachChild(buttondownSprite);
        getHud().registerTouchArea(buttondownSprite);
        buttondownSprite.setColor((LayerColor.COLOR_INVISIBLE));
        nyildownSprite = new Sprite(buttondownSprite.getHeightScaled() / 2 + 122 - 18, 729, nyilTextureRegion,
                activity.getVertexBufferObjectManager());
        nyildownSprite.setRotationCenter(18, 18);
        nyildownSprite.setRotation(-90);
        getHud().attachChild(nyildownSprite);


        // Unrotated at x -130, and stretched vertically by height / 100, so its 100-pixel side
        // covers the full camera height.
        buttonleftSprite = new Sprite(-80 - 50, 0, buttontestTextureRegion,
                activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel()) {
                    pozicionalorolFelemel();
                }
                float zoom = mZoomCamera.getZoomFactor();
                // Multiplying the local y by the scale turns it back into a distance from the
                // strip's top. With a camera height of 720 the scale is 7.2, so a touch at local y
                // 5 gives 36, which is below 70, and the camera pans up and left together. Values
                // above 650 pan down and left, and the rest pan straight left.
                if (pTouchAreaLocalY * buttonleftSprite.getScaleY() < 70) {
                    mZoomCamera.offsetCenter(-10 / zoom, -10 / zoom);
                } else if (pTouchAreaLocalY * buttonleftSprite.getScaleY() > 650) {
                    mZoomCamera.offsetCenter(-10 / zoom, 10 / zoom);
                } else {
                    mZoomCamera.offsetCenter(-10 / zoom, 0 / zoom);
                }
                return true;
            }
        };
        buttonleftSprite.setRotationCenter(0, 0);
        buttonleftSprite.setRotation(0);
        buttonleftSprite.setScaleCenter(0, 0);
        buttonleftSprite.setScaleY(mZoomCamera.getHeight() / 100);
        getHud().attachChild(buttonleftSprite);
        getHud().registerTouchArea(buttonleftSprite);
        buttonleftSprite.setColor((LayerColor.COLOR_INVISIBLE));
        nyilleftSprite = new Sprite(-50, mZoomCamera.getHeight() / 2 - 18, nyilTextureRegion,
                activity.getVertexBufferObjectManager());
        nyilleftSprite.setRotationCenter(18, 18);
        nyilleftSprite.setRotation(0);
        getHud().attachChild(nyilleftSprite);


        // Rotated 180 degrees about its top-left corner, this strip extends up and to the left
        // from (width + 130, 720), so its local y grows toward the top of the screen.
        buttonrightSprite = new Sprite(mZoomCamera.getWidth() + 80 + 50, 80 + 640, buttontestTextureRegion,
                activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() || pSceneTouchEvent.isActionCancel()) {
                    pozicionalorolFelemel();
                }
                float zoom = mZoomCamera.getZoomFactor();
                // Because of the 180-degree rotation, a large local y means a touch near the top,
                // so the branches mirror the left strip: above 650 pans up and right, below 70
                // pans down and right. buttonleftSprite's scale equals this strip's own, since
                // both are set to height / 100.
                if (pTouchAreaLocalY * buttonleftSprite.getScaleY() > 650) {
                    mZoomCamera.offsetCenter(10 / zoom, -10 / zoom);
                } else if (pTouchAreaLocalY * buttonleftSprite.getScaleY() < 70) {
                    mZoomCamera.offsetCenter(10 / zoom, 10 / zoom);
                } else {
                    mZoomCamera.offsetCenter(10 / zoom, 0 / zoom);
                }


                return true;
            }
        };
        buttonrightSprite.setRotationCenter(0, 0);
        buttonrightSprite.setRotation(180);
        buttonrightSprite.setScaleCenter(0, 0);
        buttonrightSprite.setScaleY(mZoomCamera.getHeight() / 100);
        getHud().attachChild(buttonrightSprite);
        getHud().registerTouchArea(buttonrightSprite);
        buttonrightSprite.setColor((LayerColor.COLOR_INVISIBLE));
        nyilrightSprite = new Sprite(-50, mZoomCamera.getHeight() / 2 - 18, nyilTextureRegion,
                activity.getVertexBufferObjectManager());
        nyilrightSprite.setRotationCenter(18, 18);
        nyilrightSprite.setRotation(180);
        getHud().attachChild(nyilrightSprite);


    }

    /**
     * Called at the start of most side and bottom button handlers. Because it runs before Mode
     * changes, a move in MOZGATAS_MOD is finished while that mode is still active.
     */
    public void menuelemrolfelemel() {
        if (Mode == PCB.PCBMODE.MOZGATAS_MOD) {
            Selector.kijeloltmozgatokez();

        }


    }

    /**
     * Returns true only when a MetricTerulet is pending and isAreaValidifClose rejects it. Every
     * non-empty handler of the side, top and bottom buttons returns early on true, so the user
     * cannot switch modes or export until that element can be closed. The felsomenu buttons skip
     * this check.
     */
    private boolean isAnyInvalidPoligon() {
        if (!EditorBaseActivity.teruletetteszunke) {
            return false;
        }

        if (EditorBaseActivity.myMetricTerulet.isAreaValidifClose()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Build order fixes the drawing order, because later HUD children draw above earlier ones. The
     * pan strips come first, then alsomenu, felsomenu, jobb_oldaltfedo with the main buttons,
     * menuOverLay with the marker, and extraLayer. The left column holds nine buttons at x 0 in
     * rows 0 to 8, 80 pixels apart. The right column starts at row 1, at x kameraszel - 80. Undo,
     * redo and finished share the top row.
     */
    public void initPCBHUD() {
        setHud(new HUD());
        initPozicionalok();

        this.alsomenu = new Entity();
        this.felsomenu = new Entity();
        Entity jobb_oldaltfedo = new Entity();
        getHud().attachChild(alsomenu);
        getHud().attachChild(felsomenu);
        getHud().attachChild(jobb_oldaltfedo);


        final int menuButtonSize = 80;
        menuOverLay = new Entity();
        getHud().attachChild(menuOverLay);

        Entity extraLayer = new Entity();
        getHud().attachChild(extraLayer);

        // The tutorial receives the HUD after menuOverLay and extraLayer are attached and before
        // any button exists, so anything it attaches now is ordered above those layers and below
        // the buttons' own children.
        TutorialEntity.init(mZoomCamera, getHud());

        AECoord coord;
        coord = new AECoord(EditorBaseActivity.kameraszel - menuButtonSize, 80 * 1).add(offsRight());
        PCBMenuButton nezoke = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, jobb_oldaltfedo, getHud(), "menu_pcb_editor_zoom.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                // setjelolo runs before Mode is set to NEZOKE_MOD, so its MOZGATAS_MOD test still
                // sees the previous mode and finishes a pending move. The strips and finished
                // button are closed again after menuelemrolfelemel, which is harmless because
                // those calls are idempotent.
                if (isAnyInvalidPoligon()) {
                    return;
                }

                setjelolo(pcbMenuButton, true);
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                pozicionalozar();
                finishedbuttonzar();

                PCBHUD.Mode = PCB.PCBMODE.NEZOKE_MOD; //nezoke mode

                sendEventToAnalytics("Nezoke");
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).build();


        // The press selects FORRPONT_MOD, for which setModeSign has no case. Here the marker is
        // placed from the button's own coordinates, which are (0, 0).
        PCBMenuButton forrpont = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 0).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_forrpont.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                PCBHUD.Mode = PCB.PCBMODE.FORRPONT_MOD;//forrpont

                sendEventToAnalytics("Forrpont");


                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                // The settings dialog opens when nothing is selected or the selection includes a
                // MetricForrpont. A selection made only of other types shows a toast and stops.
                // The SMD, circle, text, area, rectangle and polygon long presses use the same
                // three-way rule.
                if (Selector.isAnyItemSelected() && !Selector.vanAkijeloltekKozottIlyen(MetricForrpont.class)) {
                    Ertesito.ToastotDobNoItemSelected(EditorBaseActivity.getContext(), activity.getString(R.string.through_pad));
                    return;
                }
                SettingsDialog_MetricForrpont.show();
                felsomenuzar();
            }
        }).build();

        //balról forrpont

        PCBMenuButton vezetosav = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 2).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_vezetosav.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                felsomenuzar();
                if (EditorBaseActivity.vezetosavotteszunke == true) {
                    if (EditorBaseActivity.myVezetoSav == null) {
                        return;
                    }
                    EditorBaseActivity.vezetosavotteszunke = false;
                    EditorBaseActivity.myVezetoSav.destroyatmVezetoSav();
                    final Step step;
                    step = new Step(Step.Type.ADD)
                            .add(null, EditorBaseActivity.myVezetoSav.toJson());
                    UndoManager.getInstance().addToUndoList(step);
                } else {
                    PCBHUD.Mode = PCB.PCBMODE.VEZETOSAV_MOD;//vezetosav

                    sendEventToAnalytics("Vezetosav");
                    setjelolo(pcbMenuButton, true);
                }
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                // Before the dialog opens, any pending VezetoSav is committed. The dialog receives
                // 0 here, while the area, rectangle and polygon long presses pass 1 or 3 to the
                // same SettingsDialog_VezetoSav.
                if (EditorBaseActivity.vezetosavotteszunke == true && EditorBaseActivity.myVezetoSav != null) {
                    EditorBaseActivity.vezetosavotteszunke = false;
                    EditorBaseActivity.myVezetoSav.destroyatmVezetoSav();
                    final Step step;
                    step = new Step(Step.Type.ADD)
                            .add(null, EditorBaseActivity.myVezetoSav.toJson());
                    UndoManager.getInstance().addToUndoList(step);
                }
                if (Selector.isAnyItemSelected() && !Selector.vanAkijeloltekKozottIlyen(VezetoSav.class)) {
                    Ertesito.ToastotDobNoItemSelected(EditorBaseActivity.getContext(), activity.getString(R.string.line));
                    return;
                }
                SettingsDialog_VezetoSav.show(0);
                felsomenuzar();
            }
        }).build();
        //balról vezetosáv

        coord = new AECoord(EditorBaseActivity.kameraszel - menuButtonSize, 80 * 2).add(offsRight());
        //jobbról kijelöl

        PCBMenuButton kijeloles = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, jobb_oldaltfedo, getHud(), "menu_pcb_editor_select.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                PCBHUD.Mode = PCB.PCBMODE.KIJELOLES_MOD;//kijeloles mode

                sendEventToAnalytics("Kijeloles");


                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).build();
        //jobbrol kijelolo

        PCBMenuButton smd = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 1).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_SMD.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                PCBHUD.Mode = PCB.PCBMODE.SMDPAD_MOD;//smdpad mode


                sendEventToAnalytics("SMDpad");


                // finishedbuttonzar is called before setjelolo, so the finished button is already
                // hidden when setjelolo commits any pending drawing.
                finishedbuttonzar();
                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                finishedbuttonzar();

                if (Selector.isAnyItemSelected() && !Selector.vanAkijeloltekKozottIlyen(SMDPad.class)) {
                    Ertesito.ToastotDobNoItemSelected(EditorBaseActivity.getContext(), activity.getString(R.string.smd_pad));
                    return;
                }

                SettingsDialog_SMDPad.show();
                felsomenuzar();
            }
        }).build();

        //balról smd


        PCBMenuButton szoveg = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 7).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_text.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.TEXT_MOD;//text mode

                sendEventToAnalytics("Text");


                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                finishedbuttonzar();
                // With a selection present, the dialog opens only if exactly one MetricText is
                // selected. Two or more texts give the only-one toast, and a selection without
                // text gives the no-item toast. With nothing selected, the dialog opens for new
                // text.
                if (Selector.isAnyItemSelected()) {
                    if (Selector.vanAkijeloltekKozottIlyen(MetricText.class)) {
                        if (Selector.getNumberOfSelectedText() > 1) {
                            Ertesito.ToastotDobCsakEgyszer(EditorActivity.getActivity(), R.string.select_only_one_text_to_modify);
                            return;
                        }
                        SettingsDialog_MetricText.show();

                        felsomenuzar();
                        return;
                    }
                    Ertesito.ToastotDobNoItemSelected(EditorBaseActivity.getContext(), activity.getString(R.string.text));
                    return;
                }

                SettingsDialog_MetricText.show();

                felsomenuzar();
            }
        }).build();

        //balrol szoveg

        PCBMenuButton randomkitoltes = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 6).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_random.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                // The press toggles. When no MetricTerulet is pending, it enters TERULET_MOD and
                // moves the marker. When one is pending, it closes and records it, clears the
                // flag, and leaves Mode and the marker unchanged. isAnyInvalidPoligon has already
                // confirmed that the pending MetricTerulet can be closed.
                if (EditorBaseActivity.teruletetteszunke == false) {
                    PCBHUD.Mode = PCB.PCBMODE.TERULET_MOD;//teruletkitoltes
                    sendEventToAnalytics("Terulet");
                    setjelolo(pcbMenuButton, true);
                } else {
                    if (EditorBaseActivity.myMetricTerulet == null) {
                        return;
                    }
                    EditorBaseActivity.myMetricTerulet.destroyatmVezetoSav();
                    EditorBaseActivity.myMetricTerulet.befvezetosav();
                    final Step step;
                    step = new Step(Step.Type.ADD)
                            .add(null, EditorBaseActivity.myMetricTerulet.toJson());
                    UndoManager.getInstance().addToUndoList(step);
                    EditorBaseActivity.teruletetteszunke = false;
                }
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                // A pending MetricTerulet is committed before the choice of dialog. A selection
                // containing a MetricTerulet opens SettingsDialog_VezetoSav with 1, and an empty
                // selection opens SettingsDialog_MetricTerulet.
                if (EditorBaseActivity.teruletetteszunke == true && EditorBaseActivity.myMetricTerulet != null) {
                    EditorBaseActivity.myMetricTerulet.destroyatmVezetoSav();
                    EditorBaseActivity.myMetricTerulet.befvezetosav();
                    final Step step;
                    step = new Step(Step.Type.ADD)
                            .add(null, EditorBaseActivity.myMetricTerulet.toJson());
                    UndoManager.getInstance().addToUndoList(step);
                    EditorBaseActivity.teruletetteszunke = false;
                }
                if (Selector.isAnyItemSelected()) {
                    if (Selector.vanAkijeloltekKozottIlyen(MetricTerulet.class)) {
                        SettingsDialog_VezetoSav.show(1);
                        felsomenuzar();
                        return;
                    }
                    Ertesito.ToastotDobNoItemSelected(EditorBaseActivity.getContext(), activity.getString(R.string.area));
                    return;
                }

                SettingsDialog_MetricTerulet.show();

                felsomenuzar();
            }
        }).build();


        //balról randomkitoltes

        PCBMenuButton konyvtar = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 8).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_konyvtar.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.MAKRO_MOD;//makro mode
                sendEventToAnalytics("Makro");
                setjelolo(pcbMenuButton, true);

                // The component selector is started through runOnUiThread so that the Android
                // activity launch runs on the UI thread. This happens after MAKRO_MOD and the
                // marker are set.
                PCB.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PcbIntentHelper.startComponentSelectorForResults(EditorActivity.getActivity(), ComponentSelectorActivity.class);
                    }
                });
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }

                menuelemrolfelemel();
                finishedbuttonzar();
                // The long press sets the same mode and marker as a press but does not open the
                // component selector.
                PCBHUD.Mode = PCB.PCBMODE.MAKRO_MOD;//konyvtar mode
                setjelolo(pcbMenuButton, true);
            }
        }).build();

        //balrôl konyvtar
        coord = new AECoord(EditorBaseActivity.kameraszel - menuButtonSize, 80 * 3).add(offsRight());
        //jobbról vonalzo
        PCBMenuButton vonalzo = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, jobb_oldaltfedo, getHud(), "menu_pcb_editor_vonalzo.png", new OnMenuButtonPressListener() {

            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.VONALZO_MOD;//mérőeszköz
                sendEventToAnalytics("Ruler");

                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).build();
        //balról kor
        PCBMenuButton kor = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 3).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_kor.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.KOR_MOD;//kor mode

                sendEventToAnalytics("Kor");

                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                finishedbuttonzar();
                if (Selector.isAnyItemSelected() && !Selector.vanAkijeloltekKozottIlyen(MetricCircle.class)) {
                    Ertesito.ToastotDobNoItemSelected(EditorBaseActivity.getContext(), activity.getString(R.string.circle));
                    return;
                }
                SettingsDialog_MetricCircle.show();
                felsomenuzar();
            }
        }).build();



        PCBMenuButton tegla = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 4).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_rectangle.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.NEGYZET_MOD;//teglalap mode

                sendEventToAnalytics("Teglalap");

                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                finishedbuttonzar();
                if (Selector.isAnyItemSelected()) {
                    // A selection with VezetoSav or MetricTerulet elements opens
                    // SettingsDialog_VezetoSav with 3. Other selections only show the toast, and
                    // an empty selection opens SettingsDialog_Tegalap. The polygon button below
                    // repeats this rule with SettingsDialog_SpecAlakzat.
                    if (Selector.vanAkijeloltekKozottIlyen(VezetoSav.class) || Selector.vanAkijeloltekKozottIlyen(MetricTerulet.class)) {
                        SettingsDialog_VezetoSav.show(3);
                        felsomenuzar();
                        return;
                    }
                    Ertesito.ToastotDobNoItemSelected(EditorBaseActivity.getContext(), activity.getString(R.string.rectangle));
                    return;
                }
                SettingsDialog_Tegalap.show();
                felsomenuzar();
            }
        }).build();
        //balrol tegla

        coord = new AECoord(EditorBaseActivity.kameraszel - menuButtonSize, 80 * 4).add(offsRight());
        PCBMenuButton conekcioTest = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, jobb_oldaltfedo, getHud(), "menu_pcb_editor_tester.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.TESZT_MOD;//tester mode

                sendEventToAnalytics("ConnectionTest");
                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).build();
        //jobbról konekcio
        coord = new AECoord(EditorBaseActivity.kameraszel - menuButtonSize, 80 * 5).add(offsRight());
        PCBMenuButton rubberWire = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, jobb_oldaltfedo, getHud(), "menu_pcb_editor_rubberwire.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.LEGKOTES_MOD;//rubber wire mode

                sendEventToAnalytics("RubberWire");
                setjelolo(pcbMenuButton, true);
            }

            // The long press does exactly what the press does.
            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.LEGKOTES_MOD;//rubber wire mode

                sendEventToAnalytics("RubberWire");
                setjelolo(pcbMenuButton, true);
            }
        }).build();
        coord = new AECoord(EditorBaseActivity.kameraszel - menuButtonSize, 80 * 6).add(offsRight());
        PCBMenuButton tegla_tipusa = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, jobb_oldaltfedo, getHud(), "menu_pcb_editor_autoroute.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.AUTOROUTE_MOD;//Auto Route Mode

                sendEventToAnalytics("AutoRoute");
                setjelolo(pcbMenuButton, true);
            }

            // The long press makes the same mode switch as a press and then also opens
            // SettingsDialog_AutoRoute.
            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.AUTOROUTE_MOD;//Auto Route Mode

                sendEventToAnalytics("AutoRoute");
                setjelolo(pcbMenuButton, true);
                SettingsDialog_AutoRoute.show();
            }
        }).build();
        PCBMenuButton alakzat = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(0, 80 * 5).add(offsLeft()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_polygon.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.SPEC_ALAKZAT_MOD;//polygon mode

                sendEventToAnalytics("Polygon");
                setjelolo(pcbMenuButton, true);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                finishedbuttonzar();
                if (Selector.isAnyItemSelected()) {
                    if (Selector.vanAkijeloltekKozottIlyen(VezetoSav.class) || Selector.vanAkijeloltekKozottIlyen(MetricTerulet.class)) {
                        SettingsDialog_VezetoSav.show(3);
                        felsomenuzar();
                        return;
                    }
                    Ertesito.ToastotDobNoItemSelected(EditorBaseActivity.getContext(), activity.getString(R.string.polygon));
                    return;
                }
                SettingsDialog_SpecAlakzat.show();
                felsomenuzar();
            }
        }).build();
        //balrol alakzat

        coord = new AECoord(EditorBaseActivity.kameraszel - menuButtonSize, 80 * 8).add(offsRight());
        PCBMenuButton menu = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, jobb_oldaltfedo, getHud(), "menu_pcb_editor_menu.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("AlsoMenuNyito");
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                // The press clears kelleFelsomenutMutatni and the long press does not. Apart from
                // that, both toggle alsomenu without changing Mode or the marker.
                alsomenukapcsol();
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                alsomenukapcsol();
            }
        }).build();
        //jobbról menu

        coord = new AECoord(EditorBaseActivity.kameraszel - menuButtonSize, 80 * 7).add(offsRight());
        PCBMenuButton settings = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, jobb_oldaltfedo, getHud(), "menu_pcb_editor_settings.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("EditorSettings");
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();

                // The marker moves onto the settings button, but Mode is left unchanged. After the
                // dialog, the marker can therefore point at a slot that does not match Mode until
                // refreshModeSign runs.
                setjelolo(pcbMenuButton, true);
                PCBSettingsDialog PCBSettingsDialog = new PCBSettingsDialog();
                PCBSettingsDialog.show(EditorActivity.getActivity().getContext());
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                menuelemrolfelemel();
                setjelolo(pcbMenuButton, true);
                PCBAdvancedSettingsDialog PCBSettingsDialog = new PCBAdvancedSettingsDialog();
                PCBSettingsDialog.show(EditorActivity.getActivity().getContext());
            }
        }).build();
        //jobbról settings

        PCBHudLayerSign.init(activity, settings);
        //jobbról layers

        redoSprite = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(mZoomCamera.getWidth() - 80, 0).add(offsTop()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_forward.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("Redo");
                kelleFelsomenutMutatni = false;
                // Before redo runs, the editor leaves the current editing state. A move is ended
                // with kijeloltmozgatokezundoredobuttoneseten(true), and the editor falls back to
                // NEZOKE_MOD. A modify session falls back to NEZOKE_MOD. A pending VezetoSav or
                // MetricTerulet is committed through pozicionalorolFelemel. The selection is then
                // cleared, and UndoManager.redo runs last.
                if (Mode == PCB.PCBMODE.MOZGATAS_MOD) {
                    Selector.kijeloltmozgatokezundoredobuttoneseten(true);
                    setMode(PCB.PCBMODE.NEZOKE_MOD);
                    setjelolo(PCB.PCBMODE.NEZOKE_MOD);
                } else if (Mode == PCB.PCBMODE.MODOSITAS_MOD) {
                    setMode(PCB.PCBMODE.NEZOKE_MOD);
                    setjelolo(PCB.PCBMODE.NEZOKE_MOD);
                } else if (Mode == PCB.PCBMODE.VEZETOSAV_MOD || Mode == PCB.PCBMODE.TERULET_MOD) {
                    pozicionalorolFelemel();
                }

                felsomenuzar();
                Selector.deSelectAllItems();
                UndoManager.getInstance().redo();
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).build();

        undoSprite = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(mZoomCamera.getWidth() - 160, 0).add(offsTop()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_back.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("Undo");
                kelleFelsomenutMutatni = false;
                // Same preparation as redo, in the same order. A pending drawing is therefore
                // recorded in the undo list before undo() runs.
                if (Mode == PCB.PCBMODE.MOZGATAS_MOD) {
                    Selector.kijeloltmozgatokezundoredobuttoneseten(true);
                    setMode(PCB.PCBMODE.NEZOKE_MOD);
                    setjelolo(PCB.PCBMODE.NEZOKE_MOD);
                } else if (Mode == PCB.PCBMODE.MODOSITAS_MOD) {
                    setMode(PCB.PCBMODE.NEZOKE_MOD);
                    setjelolo(PCB.PCBMODE.NEZOKE_MOD);
                } else if (Mode == PCB.PCBMODE.VEZETOSAV_MOD || Mode == PCB.PCBMODE.TERULET_MOD) {
                    pozicionalorolFelemel();
                }

                felsomenuzar();
                Selector.deSelectAllItems();
                UndoManager.getInstance().undo();
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).build();

        // Built at y -80 (plus offsTop), with finishButtonIsOpen false. It becomes reachable only
        // after finishedbuttonnyit slides it to y 0.
        finishedButton = new PCBMenuButton.PCBMenuButtonBuilder(activity, new AECoord(mZoomCamera.getWidth() - 160 - 80, -80).add(offsTop()), jobb_oldaltfedo, getHud(), "menu_pcb_editor_done.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("FinishButton");
                kelleFelsomenutMutatni = false;

                if (EditorBaseActivity.vezetosavotteszunke == true) {
                    EditorBaseActivity.vezetosavotteszunke = false;
                    if (EditorBaseActivity.myVezetoSav.destroyatmVezetoSav() == true) {
                        if (EditorBaseActivity.myVezetoSav != null) {
                            Step step = new Step(Step.Type.ADD)
                                    .add(null, EditorBaseActivity.myVezetoSav.toJson());
                            UndoManager.getInstance().addToUndoList(step);
                        }
                    }
                    finishedbuttonzar();
                }

                // isAnyInvalidPoligon has already returned false on this path, so this second
                // check passes. The MetricTerulet is closed and recorded, and its flag is cleared.
                if (EditorBaseActivity.teruletetteszunke == true) {

                    if (EditorBaseActivity.myMetricTerulet.isAreaValidifClose() == false) {
                        return;
                    }
                    EditorBaseActivity.myMetricTerulet.destroyatmVezetoSav();
                    if (EditorBaseActivity.myMetricTerulet.befvezetosav() == true) {
                        if (EditorBaseActivity.myMetricTerulet != null) {
                            Step step = new Step(Step.Type.ADD)
                                    .add(null, EditorBaseActivity.myMetricTerulet.toJson());
                            UndoManager.getInstance().addToUndoList(step);
                        }
                    }
                    EditorBaseActivity.teruletetteszunke = false;
                    finishedbuttonzar();
                }
                menuelemrolfelemel();

            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).build();

        // Bottom-row buttons sit at x = 80 + 72 * i and y 720. The drc button (i = 5), for
        // example, is at x 440.
        int size = 72;
        coord = new AECoord(80, 720);
        PCBMenuButton menu_save = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, alsomenu, getHud(), "menu_pcb_editor_save.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("AlsoMenu_Save");
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();


                // Saving goes ahead only when UserBundleHelper allows it, and a toast confirms the
                // save. Otherwise the limit dialog is posted to the UI thread and nothing is
                // saved.
                if (UserBundleHelper.getInstance().canSaveThisProject()) { // Check number of project
                    EditorActivity.saveActualProjectModelWithImage();
                    Ertesito.ToastotDobCsakEgyszer(EditorActivity.getContext(), R.string.project_saved);
                } else {
                    EditorActivity.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showUserReachedMaximumNuberOfProjects(EditorActivity.getContext());
                        }
                    });
                }


            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();
        coord = new AECoord(80 + size * 1, 720);
        PCBMenuButton menu_save_as = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, alsomenu, getHud(), "menu_pcb_editor_save_as.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("AlsoMenu_SaveAs");
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();

                // The project model is taken on the calling thread, before the UI runnable is
                // posted, so the dialog receives the editor contents as they were at the press. An
                // exception from either UserBundleHelper or DialogHelper ends the runnable without
                // a message.
                final ProjectModel projectModel = EditorActivity.getProjectAsProjectModelWithoutImage();

                EditorActivity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (UserBundleHelper.getInstance().canAddNewProject()) { // Check number of project
                                DialogHelper.showProjectSaveAsDialog(EditorActivity.getContext(), projectModel, EditorActivity.getImgExporterConfigFromEditor(), true);
                            } else {
                                DialogHelper.showUserReachedMaximumNuberOfProjects(EditorActivity.getContext());
                            }

                        } catch (Exception ignored) {
                        }
                    }
                });

            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();
        coord = new AECoord(80 + size * 2, 720);
        PCBMenuButton img = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, alsomenu, getHud(), "menu_pcb_editor_img.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("AlsoMenu_IMGExport");
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();

                try {
                    // The full project is saved before the exporter starts with
                    // getActualProjectModel. Both calls share one try block, so if the save
                    // throws, the exporter is not launched. The pdf and gerber buttons follow the
                    // same order.
                    AutosaveManager.getInstance().saveFullProject(EditorActivity.getProjectAsProjectModelWithoutImage());
                    PcbIntentHelper.startImgExporter(EditorActivity.getActivity(), EditorActivity.getActivity().getActualProjectModel());
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();
        coord = new AECoord(80 + size * 3, 720);
        PCBMenuButton pdf = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, alsomenu, getHud(), "menu_pcb_editor_pdf.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("AlsoMenu_PDFExport");
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();

                try {
                    AutosaveManager.getInstance().saveFullProject(EditorActivity.getProjectAsProjectModelWithoutImage());
                    PcbIntentHelper.startPdfExporter(EditorActivity.getActivity(), EditorActivity.getActivity().getActualProjectModel());
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();
        coord = new AECoord(80 + size * 4, 720);
        PCBMenuButton gerber = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, alsomenu, getHud(), "menu_pcb_editor_gbr.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("AlsoMenu_GERBERExport");
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();

                try {
                    AutosaveManager.getInstance().saveFullProject(EditorActivity.getProjectAsProjectModelWithoutImage());
                    PcbIntentHelper.startBriviVio(EditorActivity.getActivity(), EditorActivity.getActivity().getActualProjectModel());
                } catch (Exception ignored) {

                }

            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();
        coord = new AECoord(80 + size * 5, 720);
        PCBMenuButton drc = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, alsomenu, getHud(), "menu_pcb_editor_drc.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                // The marker first moves to the drc button's own slot, and the later setModeSign
                // call moves it on to the NEZOKE_MOD slot. Before the DRC runs, the editor is
                // reset to NEZOKE_MOD with the strips and finished button closed, and the old mask
                // rectangles are cleared.
                setjelolo(pcbMenuButton, true);
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                pozicionalozar();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.NEZOKE_MOD; //nezoke mode
                setModeSign(PCB.PCBMODE.NEZOKE_MOD);
                sendEventToAnalytics("AlsoMenu_DRCCheck");

                DrcErrorMaskHandler.clearCurrentMaskRectangles();


                // If LocalRuleUIHandler denies access under the "drc_check" key, the handler
                // returns without running the DRC. Usage under the same key is counted only after
                // processDRC returns.
                LocalRuleUIHandler drcLimitHandler = new LocalRuleUIHandler(EditorActivity.getActivity(), "drc_check");
                if (!drcLimitHandler.hasAccessTo()) {
                    return;
                }

                DRCProcessorHandler.processDRC(SettingsDialog_DRC.loadDrcConfig());
                LocalRuleManager.getInstance().incUsage("drc_check");


            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                // The long press makes the same reset as a press and then opens the DRC settings
                // dialog. No access check or usage count is involved.
                setjelolo(pcbMenuButton, true);
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();
                pozicionalozar();
                finishedbuttonzar();
                PCBHUD.Mode = PCB.PCBMODE.NEZOKE_MOD; //nezoke mode
                setModeSign(PCB.PCBMODE.NEZOKE_MOD);
                sendEventToAnalytics("AlsoMenu_DRCCheck");
                DrcErrorMaskHandler.clearCurrentMaskRectangles();
                SettingsDialog_DRC.show();
            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        coord = new AECoord(80 + size * 6, 720);
        final PCBMenuButton order = new PCBMenuButton.PCBMenuButtonBuilder(activity, coord, alsomenu, getHud(), "menu_pcb_editor_order.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                if (isAnyInvalidPoligon()) {
                    return;
                }
                sendEventToAnalytics("AlsoMenu_Order");
                kelleFelsomenutMutatni = false;
                menuelemrolfelemel();


                // The result of ElementFinder.findAllBottomLevelElements(1).isEmpty() is passed
                // as-is to PCBOrderActivity as drcSilentErrors.
                boolean drcSilentErrors = ElementFinder.findAllBottomLevelElements(1).isEmpty();

                Integer numberOfDRCErrors = DRCProcessorHandler.checkForPCBOrder().getErrorsCount();

                String errorMessage;
                // The error count selects the message. 0 gives null; 1 gives the singular string;
                // 2 to 25 give the number plus the plural string, such as "7 " followed by it;
                // more than 25 gives "25+ " followed by the plural string. The Integer is unboxed
                // for each comparison.
                if (numberOfDRCErrors == 0) {
                    errorMessage = null;
                } else {
                    if (numberOfDRCErrors == 1) {
                        errorMessage = EditorActivity.getActivity().getString(R.string.drc_error_found_in_project);
                    } else {
                        if (numberOfDRCErrors > 1 && numberOfDRCErrors <= 25) {
                            errorMessage = numberOfDRCErrors.toString() + " " + EditorActivity.getActivity().getString(R.string.drc_errors_found_in_project);
                        } else {
                            errorMessage = "25+ " + EditorActivity.getActivity().getString(R.string.drc_errors_found_in_project);
                        }
                    }
                }
                // The project is saved before PCBOrderActivity starts, so the order screen is
                // opened after the current editor contents have been written.
                AutosaveManager.getInstance().saveFullProject(EditorActivity.getProjectAsProjectModelWithoutImage());

                PCBOrderActivity.start(EditorActivity.getActivity(), EditorActivity.getActivity().getActualProjectModel(), drcSilentErrors, errorMessage);
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();


        PCBMenuButton duplazas = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(0), felsomenu, getHud(), "menu_pcb_editor_duplazo.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                // The duplication runs on the update thread, like most felsomenu actions, so the
                // Selector changes happen where the engine updates entities. This is the only
                // handler that sets kelleFelsomenutMutatni to true.
                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToAnalytics("FelsoMenu_Duplikalas");
                        kelleFelsomenutMutatni = true;
                        felsomenuOnClick();
                        Selector.duplicateSelectedItems();
                    }
                });
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();


        // Unlike its neighbours, this handler runs on the calling thread instead of posting to the
        // update thread.
        PCBMenuButton macrosave = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(1), felsomenu, getHud(), "menu_pcb_editor_macrosave.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                sendEventToAnalytics("FelsoMenu_AddToMacro");
                kelleFelsomenutMutatni = false;
                felsomenuOnClick();
                felsomenuzar();


                LayerSelection selectLayers = new LayerSelection();
                // The image config starts with a raster config built from PCB.getRasterSize() at
                // the origin. After the macro preview has been created, setRasterConfig replaces
                // that with the preview's own raster size and offset.
                ImgExporterRasterConfig rasterConfig = new ImgExporterRasterConfig(PCB.getRasterSize(), new MetricKoordinata(0f, 0f));
                final ImgExporterConfig imgConfig = new ImgExporterConfig("", ImgExporterConfig.IMGFORMAT.PNG,
                        false, false, 300, selectLayers, ImgExporterConfig.ExportedPCBType.PCB_COLORED, rasterConfig);

                // The macro JSON must be built from the selection before deSelectAllItems runs,
                // because it reads Selector.getSelectedElementList().
                final MacroCreator.TemporaryMacroForImagePreview imagePreview = MacroCreator.createMacroJsonFromList(Selector.getSelectedElementList(), PCB.getRasterSize());


                // The board size is fixed at 256 by 256 in MetricKoordinata units, whatever the
                // size of the selected elements.
                imgConfig.setForcedBoardSize(new MetricKoordinata(256f, 256f));
                ImgExporterRasterConfig rasterConfig2 = new ImgExporterRasterConfig(imagePreview.getmRasterSize(), imagePreview.getmRasterOffset());
                imgConfig.setRasterConfig(rasterConfig2);


                Selector.deSelectAllItems();

                PCB.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showSaveMacroDialog(EditorActivity.getContext(), imagePreview, imgConfig);
                    }
                });
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        PCBMenuButton torles = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(2), felsomenu, getHud(), "menu_pcb_editor_trash.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToAnalytics("FelsoMenu_Torles");
                        kelleFelsomenutMutatni = false;
                        felsomenuOnClick();
                        // felsomenu is closed before the selected items are deleted, because after
                        // the deletion nothing remains selected for its actions.
                        felsomenuzar();
                        Selector.deleteSelectedItems();
                    }
                });


            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        PCBMenuButton tukrozesfuggoleges = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(3), felsomenu, getHud(), "menu_pcb_editor_horizontal.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToAnalytics("FelsoMenu_TukrozesFuggoleges");
                        kelleFelsomenutMutatni = false;
                        felsomenuOnClick();
                        Selector.mirrorHorizontal();
                    }
                });

            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                // The long press repeats the press. The same applies to the other mirror button.
                onPress(pcbMenuButton);
            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        PCBMenuButton tukrozesfuggoleges2 = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(4), felsomenu, getHud(), "menu_pcb_editor_vertical.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToAnalytics("FelsoMenu_TukrozesVizszintes");
                        kelleFelsomenutMutatni = false;
                        felsomenuOnClick();
                        Selector.mirrorVertical();
                    }
                });

            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                onPress(pcbMenuButton);
            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        PCBMenuButton csoportbazar = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(5), felsomenu, getHud(), "menu_pcb_editor_lock.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {

                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToAnalytics("FelsoMenu_CsoportbaZar");
                        kelleFelsomenutMutatni = false;
                        felsomenuOnClick();
                        Selector.createGroupFromSelection();

                    }
                });


            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        PCBMenuButton csoportkinyit = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(6), felsomenu, getHud(), "menu_pcb_editor_unlock.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToAnalytics("FelsoMenu_CsoportKinyit");
                        kelleFelsomenutMutatni = false;
                        felsomenuOnClick();
                        Selector.openGroup();
                    }
                });
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        PCBMenuButton raszterreigazit = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(7), felsomenu, getHud(), "menu_pcb_editor_raster.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToAnalytics("FelsoMenu_RaszterreIgazitas");
                        kelleFelsomenutMutatni = false;
                        felsomenuOnClick();
                        Selector.snapSelectedItemsToGrid();


                    }
                });
            }

            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {

            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        PCBMenuButton forgatas = new PCBMenuButton.PCBMenuButtonBuilder(activity, mScreenConfiguration.getCoordForUpperMenu(8), felsomenu, getHud(), "menu_pcb_editor_rotate.png", new OnMenuButtonPressListener() {
            @Override
            public void onPress(PCBMenuButton pcbMenuButton) {
                EditorActivity.getActivity().runOnUpdateThread(new Runnable() {
                    @Override
                    public void run() {
                        sendEventToAnalytics("FelsoMenu_Forgatas");
                        kelleFelsomenutMutatni = false;
                        felsomenuOnClick();
                        Selector.kijeloltekforgatasa();
                    }
                });


            }

            // The long press runs on the calling thread. It finishes a move in MOZGATAS_MOD and
            // then opens the rotation dialog without rotating anything.
            @Override
            public void onLongPress(PCBMenuButton pcbMenuButton) {
                if (Mode == PCB.PCBMODE.MOZGATAS_MOD) {
                    Selector.kijeloltmozgatokez();
                }
                SettingsDialog_Forgatas.show();
            }
        }).setButtonSize(PCBMenuButton.ButtonSize.SMALL).build();

        // The HUD is attached to the camera only after every child and touch area exists.
        mZoomCamera.setHUD(getHud());
    }

    /**
     * The centre is taken from the rectangle before it is enlarged by 1.2, which leaves a margin
     * around the content. The zoom is the smaller of the two axis ratios, so both dimensions fit.
     * Example: with a raw camera of 1280x720 and a scaled rectangle of 640x180 pixels, the ratios
     * are 2 and 4, so the zoom is set to 2.
     */
    public static void zoomCameraToContainerRectangle(ContainerRectangle containerRectangle) {
        MetricKoordinata centerPoint = containerRectangle.getCenterPoint();
        containerRectangle = containerRectangle.scale(1.2f);
        MetricKoordinata widthAndHeight = containerRectangle.getWidthAndHeight();

        float zoomFactorX = mZoomCamera.getWidthRaw() / widthAndHeight.getXAsPixelPoint();
        float zoomFactorY = mZoomCamera.getHeightRaw() / widthAndHeight.getYAsPixelPoint();
        mZoomCamera.setCenter(centerPoint.getXAsPixelPoint(), centerPoint.getYAsPixelPoint());
        mZoomCamera.setZoomFactor(Math.min(zoomFactorX, zoomFactorY));
    }

    private void sendEventToAnalytics(final String eventName) {
    }
}
