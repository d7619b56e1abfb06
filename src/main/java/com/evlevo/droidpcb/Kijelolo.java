/*
 * Handles selection and bulk editing of board elements in the PCB editor. setStart and setEnd
 * stretch a translucent sprite over the dragged rectangle, and megkeres then flags the elements
 * inside it or under a tap; remove hides the rectangle again. The other methods act on every
 * flagged element of the shared PCB.pcbelementlist: they group, ungroup, move, rotate, mirror,
 * delete, duplicate or resize, and most of them end by logging the full board code through
 * TevekenysegNaplo.naploz. ertelmez and csoportertelmez rebuild elements from a pipe-separated
 * code whose nesting levels are marked by numbered tags. init must run first so the sprite and
 * analytics tracker exist.
 */
package com.evlevo.droidpcb;

import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.editor.PCB;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;

/**
 * All state is static, so one selection session exists per process, and every method reads and
 * changes PCB.pcbelementlist in place rather than working on a copy.
 */
public class Kijelolo {
    /**
     * Start and end corners of the current drag, in the coordinates passed to setStart and setEnd;
     * megkeres compares them to tell a tap from an area selection.
     */
    private static float kezdX, kezdY, befX,befY;
    /**
     * Translucent square scaled from its top-left corner to cover the dragged area; every use is
     * guarded against it being null.
     */
    private static Sprite alphasprite;
    /**
     * Analytics tracker handed in by init; only sendEventToAnalytics uses it.
     */
    private static Tracker mTracker;

    /**
     * Point index returned by hanyadikPontja for modositando; modositandomodosit edits the point
     * only when this is zero or more.
     */
    private static int modositandosorszam;
    /**
     * Selected element that pontokmegkeres last found with a point at the touched position;
     * modositandomodosit works on it.
     */
    static PCBelement modositando;

    /**
     * Creates the rectangle sprite and stores the tracker; setStart, setEnd and megkeres depend on
     * both being set up here.
     */
    public static void init(Tracker tracker) {
        mTracker = tracker;
        alphasprite = new Sprite(0, 0, ResourceManager.alphasquareTextureRegion, PCB.getActivity().getVertexBufferObjectManager());
        if (alphasprite!=null) {
            // With the scale centre at the top-left corner, scaling in setEnd stretches the sprite
            // away from the start point instead of around its middle.
            alphasprite.setScaleCenter(0, 0);
            // The attach is posted to the engine's update thread so the scene's children change
            // there and not on the caller's thread; the scene child at index 6 receives the
            // sprite.
            PCB.activity.getEngine().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    PCB.getScene().getChildByIndex(6).attachChild(alphasprite);
                }
            });
            // Runs at once, possibly before the posted attach, so the sprite stays hidden until
            // setEnd first scales it.
            alphasprite.setVisible(false);
        }
    }

    /**
     * Anchors the rectangle at the touch point, records the start corner and opens the positioning
     * HUD, which remove closes again.
     */
    public static void setStart(float x, float y) {
        if (alphasprite!=null) alphasprite.setPosition(x, y);
        kezdX = x;
        kezdY = y;
        PCBHUD.pozicionalonyit();
    }

    /** A kijelolo negyzetet a kezdoponttol x,y-ig nyujtja. */
    public static void setEnd(float x, float y) {
        // The scale factor is the drag distance over the texture size: with a 32 px wide texture,
        // a start x of 100 and an end x of 260 give a scale of 5, so 160 px. Dragging up or left
        // gives a negative scale that flips the sprite about its start corner, so it still spans
        // both points.
        if (alphasprite!=null) {
            alphasprite.setScaleCenter(0, 0);
            alphasprite.setScale((x - alphasprite.getX())/ResourceManager.alphasquareTextureRegion.getWidth(),
                    (y - alphasprite.getY())/ResourceManager.alphasquareTextureRegion.getHeight());
            alphasprite.setVisible(true);
        }
        // The end corner is stored even when there is no sprite, so megkeres can still tell a tap
        // from a drag.
        befX = x;
        befY = y;
    }

    /**
     * Hides the rectangle and closes the positioning HUD opened by setStart; the stored corners
     * are left as they are.
     */
    public static void remove() {
        if (alphasprite!=null) {
            alphasprite.setVisible(false);
        }
        PCBHUD.pozicionalozar();
    }

    /** Megnezzi az osszes elemet, sorban kijeloli a negyzet (vagy koppintas) alatt levoket. */
    public static void megkeres() {
        // The time value is read but not kept.
        System.currentTimeMillis();
        boolean vanetalalat = false;
        String action;
        final float ELMOZDULASKOPPINTASNAKTEKINTHETO = 10;
        // Both axes must move by more than 10 for an area selection: a drag from (100,100) to
        // (300,105) moves only 5 vertically, so it counts as a tap at the start point (100,100).
        // Nothing is deselected here, so hits are added to any selection that already exists.
        if (Math.abs(kezdX-befX)>ELMOZDULASKOPPINTASNAKTEKINTHETO && Math.abs(kezdY-befY)>ELMOZDULASKOPPINTASNAKTEKINTHETO) {
            action = "Terulet";
            if (PCB.pcbelementlist!=null && PCB.pcbelementlist.size()>0) {
                for(PCBelement d:PCB.pcbelementlist) {
                    // Corners are passed in drag order, not as normalised min and max values, so
                    // the element's own test decides how reversed corners are handled.
                    if (d.adottNegyzetenbelulvane(kezdX, kezdY, befX, befY)) {
                        d.kijeloles();
                        vanetalalat = true;
                    }
                }
            }
        } else {
            action = "Koppintas";
            if (PCB.pcbelementlist.size()>0) {
                for(PCBelement d:PCB.pcbelementlist) {
                    // A tap tests only the start point, so every element containing it is flagged,
                    // not just the topmost.
                    if (d.contains(kezdX, kezdY)) {
                        d.kijeloles();
                        vanetalalat = true;
                    }
                }
            }
        }
        // The top menu is opened only when this pass hit something; an earlier selection alone
        // does not open it.
        if (vanetalalat == true) PCBHUD.felsomenunyit();

        // The count covers every flagged element, including ones selected before this pass, so the
        // toast and the analytics value report the whole selection.
        int db = 0;
        for(PCBelement d:PCB.pcbelementlist) {
            if (d.isKivanejelolve()) db++;
        }

        if (db>0) {
            // One selected element gives "Selected: 1 item"; three give "Selected: 3 items".
            Ertesito.ShortToastotDob(MainActivity.getContext(), "Selected: " + Integer.toString(db) + (db==1?" item":" items"));
            sendEventToAnalytics(action, db);
        } else sendEventToAnalytics("Felrenyomott", 0);
    }

    /** Eltavolitja mindenkitol a kijeloles flagot. */
    public static void kijelolesnullaz() {
        // The top menu is closed only when the list has elements; with an empty list nothing
        // happens at all.
        if (PCB.pcbelementlist.size()>0) {
            for(PCBelement d:PCB.pcbelementlist) {
                if (d.isKivanejelolve()) d.kijelolesleall();
            }
            PCBHUD.felsomenuzar();
        }
    }

    /** Megmondja, van-e kijelolt elem. */
    public static boolean getVanekijeloltelem() {
        // Returns at the first flagged element, so the cost depends on how early the first
        // selected element sits in the list.
        if (PCB.pcbelementlist.size()>0) {
            for(PCBelement d:PCB.pcbelementlist) {
                if (d.isKivanejelolve()) return true;
            }
        }
        return false;
    }

    /** Megnezi a MainScene-ben a kijelolt elemek listajat, e listara csoportot helyez.
     * Input,output nelkul.*/
    public static void osszezar() {
        // The group is created before any check, and the steps that add it to the list and select
        // it sit outside the size check; with an empty list or no selection, an empty group is
        // added and selected.
        ElementGroup csoport=new ElementGroup();  // MainScene-ben levo jelenlegi osszezart csoport

        if (PCB.pcbelementlist.size()>0)  {
            final ArrayList<PCBelement> kijeloltlist = new ArrayList<PCBelement>();
            for(PCBelement d:PCB.pcbelementlist) {
                if (d.isKivanejelolve()) kijeloltlist.add(d);
            }

            // Ha egyetlen kijelolt elem van, es az csoport, akkor nem zarunk ossze.
            if (kijeloltlist.size()==1 && kijeloltlist.get(0) instanceof ElementGroup) {
                return;
            }

            // Selected elements go into the group in list order.
            for(PCBelement d:PCB.pcbelementlist) {
                if (d.isKivanejelolve()) csoport.addToGroup(d); // beletesszuk a csoportba az elemet.
            }

            // Kijelolt, most mar csoportban levo elemeket eltavolit a fooldali elem listabol
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    final PCBelement atm=PCB.pcbelementlist.get(i);
                    PCB.pcbelementlist.remove(atm);
                    atm.kijelolesleall();
                    i--;
                }
            }
        }

        PCB.pcbelementlist.add(csoport);
        csoport.kijeloles(); // Az uj csoport automatikusan be legyen jelolve.

        // The full board code is logged after the group is in place, so that state is what gets
        // recorded.
        TevekenysegNaplo.naploz(PCB.getFullCode()); // naploz
    }

    /**
     * Groups exactly the given elements, whatever their selection flags. osszezarlista holds the
     * group at index 0 followed by the inputs, which is why the removal loop starts at 1. Unlike
     * the other overload, the new group is not selected, and an empty input adds an empty group.
     */
    public static void osszezar(List<PCBelement> osszezarandoelemeklista) {
        final ElementGroup csoport=new ElementGroup();  // MainScene-ben levo jelenlegi osszezart csoport
        final List<PCBelement> osszezarlista = new ArrayList<PCBelement>();
        osszezarlista.add(csoport);

        if (osszezarandoelemeklista.size()>0) {
            for (int i=0;i<osszezarandoelemeklista.size();i++) {
                osszezarlista.add(osszezarandoelemeklista.get(i));
                csoport.addToGroup(osszezarandoelemeklista.get(i));
            }
        }

        // A csoportba tett elemeket eltavolitja a fooldali elem listabol
        if (osszezarandoelemeklista.size()>0) {
            int i=1;
            while (i<osszezarlista.size()) {
                final PCBelement atm=osszezarlista.get(i);
                PCB.pcbelementlist.remove(atm);
                atm.kijelolesleall();
                i++;
            }
        }
        PCB.pcbelementlist.add(csoport);
        TevekenysegNaplo.naploz(PCB.getFullCode()); // naploz
    }

    /** Kijeloltekbol 1 szintu lebontas. Es visszateriti a kinyitott elemek listajat. */
    public static ArrayList<PCBelement> kinyit() {
        ArrayList<PCBelement> kinyitottlista = new ArrayList<PCBelement>();
        ArrayList<PCBelement> kinyitandolista = new ArrayList<PCBelement>();

        if (PCB.pcbelementlist.size()>0) {
            for(PCBelement elem : PCB.pcbelementlist) {
                if (elem.isKivanejelolve()) kinyitandolista.add(elem);
            }
        }

        if (kinyitandolista.size()>0) {
            for(PCBelement elem: kinyitandolista ) {
                try {
                    kinyitottlista.addAll(elem.kinyit());
                    elem.kijelolesleall();
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
        return kinyitottlista;
    }

    /** Kijelolt elemeket rendre meghivja igazit(). */
    public static void kijeloltekigazitasa() {
        if (PCB.pcbelementlist.size()>0) {
            // The bound is read once before the loop, so elements appended while igazit runs are
            // not visited.
            int meddig = PCB.pcbelementlist.size();
            for (int i=0;i<meddig;i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    PCB.pcbelementlist.get(i).kijelolesleall();
                    PCB.pcbelementlist.get(i).kijeloles();   // Az igazit utan is kijelolve maradjon.
                    PCB.pcbelementlist.get(i).igazit();
                }
            }
        }
        TevekenysegNaplo.naploz(PCB.getFullCode()); // naploz
    }

    /** Kijelolt elemeket rendre meghivja igazit(). */
    public static void kijeloltekigazitasaNaplozasnelkul() {
        if (PCB.pcbelementlist.size()>0) {
            int meddig = PCB.pcbelementlist.size();
            for (int i=0;i<meddig;i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    PCB.pcbelementlist.get(i).kijelolesleall();
                    PCB.pcbelementlist.get(i).kijeloles();   // Az igazit utan is kijelolve maradjon.
                    PCB.pcbelementlist.get(i).igazit();
                }
            }
        }

    }

    /** Kitorli az osszes kijeloltet. */
    public static void kijeloltektorlese() {
        if (PCB.pcbelementlist.size()>0) {
            // Targets are gathered first, so the list is not changed while the for-each loop walks
            // it. Each one is deselected, then deleted, then removed from the list, and a single
            // log entry follows only when the list had elements.
            final List<PCBelement> torlendok = new ArrayList<PCBelement>();
            for (PCBelement elem:PCB.pcbelementlist) if (elem.isKivanejelolve()) torlendok.add(elem);

            for(PCBelement torlendoelem: torlendok) {
                torlendoelem.kijelolesleall();
                torlendoelem.delete();
                PCB.pcbelementlist.remove(torlendoelem);
            }
            TevekenysegNaplo.naploz(PCB.getFullCode());
        }
    }

    /** A kijelolteket mozgatja offsetx,offsety-nal. */
    public static void kijeloltekmozgatasa(final float offsetx, final float offsety) {
        if (PCB.pcbelementlist.size()>0) {
            for(PCBelement d : PCB.pcbelementlist) {
                if (d.isKivanejelolve()) d.mozgat(offsetx, offsety);
            }
        }
    }

    /** Minden kijeloltre meghivja a mozgatokez()-t. Akkor alkalmazzuk miutan a felhasznalo
     * befejezte a mozgatast. */
    public static void kijeloltmozgatokez() {
        // mozgatokez runs for every selected element first, and one log entry then covers the
        // whole move.
        if (PCB.pcbelementlist.size()>0) {
            for (PCBelement d:PCB.pcbelementlist) {
                if (d.isKivanejelolve()) d.mozgatokez();
            }
            TevekenysegNaplo.naploz(PCB.getFullCode());
        }
    }

    /** Minden kijeloltre meghivja a mozgatokez()-t.
     * Ez az undo redo altal hivott valtozat, alternativ naplozassal.*/
    public static void kijeloltmozgatokezundoredobuttoneseten() {
        // Same as kijeloltmozgatokez, except the entry goes through
        // naplozalternativnaplotorlesenelkul instead of naploz.
        if (PCB.pcbelementlist.size()>0) {
            for (PCBelement d:PCB.pcbelementlist) {
                if (d.isKivanejelolve()) d.mozgatokez();
            }
            TevekenysegNaplo.naplozalternativnaplotorlesenelkul(PCB.getFullCode());
        }
    }

    /** Mint a kijeloltmozgatokez(), csak nem tortenik
     * naplozas. */
    public static void kijeloltmozgatokezNaplozasnelkul() {
        // Finishes the move of each flagged element and writes nothing to the log.
        if (PCB.pcbelementlist.size()>0) {
            for (PCBelement d:PCB.pcbelementlist) {
                if (d.isKivanejelolve()) d.mozgatokez();
            }
        }
    }

    /** A kijelolt elemek macro kodjat adja vissza, a bal felso sarokhoz eltolva.
     * A kijeloles megszunik. */
    public static String kodotkermacrohoz() {
        // The selected elements are moved into a temporary group, taken out of the main list and
        // replaced by the group, so the group's extent covers the whole selection.
        final ElementGroup csoport=new ElementGroup();  // MainScene-ben levo jelenlegi osszezart csoport

        if (PCB.pcbelementlist.size()>0) {
            for(PCBelement d:PCB.pcbelementlist) {
                if (d.isKivanejelolve()) csoport.addToGroup(d); // beletesszuk a csoportba az elemet.
            }
        }

        if (PCB.pcbelementlist.size()>0) {
            // Same shift-back removal as in osszezar: i-- re-checks the slot a later entry moved
            // into after each removal.
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    final PCBelement atm=PCB.pcbelementlist.get(i);
                    PCB.pcbelementlist.remove(atm);
                    atm.kijelolesleall();
                    i--;
                }
            }
        }
        PCB.pcbelementlist.add(csoport);

        // The negated leftmost x and topmost y move the extent's corner to the origin: a selection
        // starting at x 12.5 and y 3 is coded with offsets -12.5 and -3.
        final Float eltolasx = csoport.getLegBalraLevobbXertek();
        final Float eltolasy = csoport.getLegFelsoYkoordnata();
        final String visszateresi = csoport.getCodeMacrohoz(-eltolasx, -eltolasy);

        // The group is opened again after its code is taken; the elements' selection flags were
        // cleared during removal and are not set again.
        csoport.kinyit();

        return visszateresi;
    }

    /** megduplazza a kijeloltet. */
    public static void kijeloltduplaz() {
        // The code strings of the selected elements are taken in list order. The selection is then
        // cleared and each string is parsed back by ertelmez, which adds the new elements to the
        // board.
        final List<PCBelement> aktivelementlist = PCB.pcbelementlist;
        final List<String> stringmasolatlista = new ArrayList<String>();

        for(PCBelement elem : aktivelementlist) {
            if (elem.isKivanejelolve()) stringmasolatlista.add(elem.getCode());
        }

        Kijelolo.kijelolesnullaz();

        // The toast uses "item" for zero or one copy and "items" for more.
        Ertesito.ShortToastotDob(MainActivity.getContext(), "Duplicated "+Integer.toString(stringmasolatlista.size())+(stringmasolatlista.size()>1?" items":" item"));

        for(String k:stringmasolatlista) Kijelolo.ertelmez(k);

        if (stringmasolatlista.size()>0) {
            // Selects the last n list entries as the copies, which counts on each parsed string
            // adding exactly one entry at the end: with 3 copies, the entries at size-1, size-2
            // and size-3 are selected.
            for(int i=0;i<stringmasolatlista.size();i++) {
                PCB.pcbelementlist.get(PCB.pcbelementlist.size()-i-1).kijeloles();
            }
        }

        // Switches to move mode, so the next drag acts on the freshly selected copies.
        PCBHUD.setMode(PCB.PCBMODE.MOZGATAS_MOD);
    }

    /** Kijelolt elemeket a kozos kozeppontjuk korul PCB.forgatasszog szoggel forgatja, majd naploz. */
    public static void kijeloltekforgatasa() {
        // Rotates about the centre of the selection's extent: x from 10 to 30 and y from 5 to 25
        // give the pivot (20,15). The start values 1E06 and -50000 are limits that the first
        // selected element replaces.
        final List<PCBelement> forditottak = new ArrayList<PCBelement>();

        // Balra minima megkeresese az osszes kijelolttol
        float legbaloldalibb = 1E06F;
        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                        if (PCB.pcbelementlist.get(i).getLegBalraLevobbXertek()<legbaloldalibb) {
                            legbaloldalibb = PCB.pcbelementlist.get(i).getLegBalraLevobbXertek();
                        }
                }
            }
        }

        // Jobbra maxima megkeresese az osszes kijelolttol
        float legjobboldalibb = -50000.0F;
        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    if (PCB.pcbelementlist.get(i).getLegJobbraLevoXertek()>legjobboldalibb) {
                        legjobboldalibb = PCB.pcbelementlist.get(i).getLegJobbraLevoXertek();
                    }
                }
            }
        }

        // Horizontal centre of the extent, halfway between its leftmost and rightmost x.
        float atlagx = (legbaloldalibb+legjobboldalibb)/2;

        // legfelso pont
        float legfelso = 1E06F;
        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    if (PCB.pcbelementlist.get(i).getLegFelsoYkoordnata()<legfelso) {
                        legfelso = PCB.pcbelementlist.get(i).getLegFelsoYkoordnata();
                    }
                }
            }
        }

        // legalso pont
        float legalso = -50000.0F;
        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    if (PCB.pcbelementlist.get(i).getLegAlsobbYkoordinata()>legalso) {
                        legalso = PCB.pcbelementlist.get(i).getLegAlsobbYkoordinata();
                    }
                }
            }
        }
        // Vertical centre of the extent, halfway between its top and bottom y.
        float atlagy=(legalso+legfelso)/2;

        // A kijelolteket forgatja az (atlagx, atlagy) pont korul, utana ujra kijeloli oket.
        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    forditottak.add(PCB.pcbelementlist.get(i));
                    if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                        // Each element is deselected before forgat and selected again after it, so
                        // it leaves the loop still selected, in its rotated place.
                        PCB.pcbelementlist.get(i).kijelolesleall();
                    }
                    // PCB.forgatasszog supplies the angle; this method does not set it.
                    PCB.pcbelementlist.get(i).forgat(atlagx,atlagy,PCB.forgatasszog);
                    if (!PCB.pcbelementlist.get(i).isKivanejelolve()) {
                        PCB.pcbelementlist.get(i).kijeloles();
                    }
                }
            }
        }
        // One log entry is written after every selected element has been rotated.
        TevekenysegNaplo.naploz(PCB.getFullCode());
    }

    /** Kijelolt elemeket fuggoleges tengelyre tukrozi, majd naploz.
     * az atlagx az elemek vizszintes kozepe. */
    public static void tukrozfuggolegestengelyre() {
        // The mirror axis is the vertical line through the middle of the selection's extent: a
        // leftmost x of 10 and a rightmost x of 50 put it at x = 30.
        final List<PCBelement> tukrozottelemeklista = new ArrayList<PCBelement>();
        float legbaloldalibb = 1E06F;
        float legjobboldalibb = -5000.0F;
        float atlagx;

        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    if (PCB.pcbelementlist.get(i).getLegBalraLevobbXertek()<legbaloldalibb) {
                        legbaloldalibb = PCB.pcbelementlist.get(i).getLegBalraLevobbXertek();
                    }
                }
            }
        }

        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    if (PCB.pcbelementlist.get(i).getLegJobbraLevoXertek()>legjobboldalibb) {
                        legjobboldalibb = PCB.pcbelementlist.get(i).getLegJobbraLevoXertek();
                    }
                }
            }
        }

        atlagx = (legbaloldalibb + legjobboldalibb)/2;

        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    // Every element is mirrored about the same shared axis, not its own centre, so
                    // the selection keeps its layout as a whole.
                    PCB.pcbelementlist.get(i).tukrozFuggolegesTengelyre(atlagx);
                    tukrozottelemeklista.add(PCB.pcbelementlist.get(i));
                    PCB.pcbelementlist.get(i).kijeloles();
                    }
            }
        }

        final List<Float> adatok = new ArrayList<Float>();
        adatok.add(atlagx);
        // Logging waits until every selected element has been mirrored, so a single entry covers
        // the operation.
        TevekenysegNaplo.naploz(PCB.getFullCode()); // naploz csak az algoritmus utan
    }

    /** Kijelolt elemeket vizszintes tengelyre tukrozi, majd naploz. */
    public static void tukrozvizszintestengelyre() {
        // Same steps as tukrozfuggolegestengelyre on the vertical extent; atlagx here holds the
        // midpoint between the top and bottom y, which is the horizontal axis.
        final List<PCBelement> tukrozottelemeklista = new ArrayList<PCBelement>();
        float legfelso = 1E06F;
        float legalso = -5000.0F;
        float atlagx;

        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    if (PCB.pcbelementlist.get(i).getLegFelsoYkoordnata()<legfelso) {
                        legfelso = PCB.pcbelementlist.get(i).getLegFelsoYkoordnata();
                    }
                }
            }
        }

        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    if (PCB.pcbelementlist.get(i).getLegAlsobbYkoordinata()>legalso) {
                        legalso = PCB.pcbelementlist.get(i).getLegAlsobbYkoordinata();
                    }
                }
            }
        }

        // A top of 4 and a bottom of 20 put the axis at y = 12.
        atlagx = (legalso+legfelso)/2;

        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    PCB.pcbelementlist.get(i).tukrozVizszintesTengelyre(atlagx);
                    tukrozottelemeklista.add(PCB.pcbelementlist.get(i));
                    PCB.pcbelementlist.get(i).kijeloles();
                }
            }
        }

        final List<Float> adatok = new ArrayList<Float>();
        adatok.add(atlagx);
        TevekenysegNaplo.naploz(PCB.getFullCode()); // naploz csak az algoritmus utan
    }

    /** Megkeresi, melyik kijelolt elem melyik pontja van pixX,pixY-nal. */
    public static void pontokmegkeres(float pixX,float pixY){
        // Every selected element is checked and later matches overwrite earlier ones, so the last
        // match in list order wins; when nothing matches, modositando and its index keep their
        // earlier values.
        if (PCB.pcbelementlist.size()>0) {
            for (int i=0;i<PCB.pcbelementlist.size();i++) {
                if (PCB.pcbelementlist.get(i).isKivanejelolve()) {
                    if (PCB.pcbelementlist.get(i).vaneIlyenPontja(pixX, pixY)) {
                        modositando = PCB.pcbelementlist.get(i);
                        modositandosorszam = PCB.pcbelementlist.get(i).hanyadikPontja(pixX ,pixY );
                    }

                }
            }
        }
    }

    /** Ha letezik modositando torespont, akkor modositja azt. */
    public static void modositandomodosit(float pont1,float pont2) {
        modositando.kijelolesleall();
        try {
            if (modositandosorszam>=0) {
                modositando.torespontotModosit(modositandosorszam, PCB.pixelToMetric(pont1), PCB.pixelToMetric(pont2));
            }
        } catch (Exception e) {}
        modositando.kijeloles();
    }

    /** A kodbol letrehozza az elemeket, es visszaadja az utoljara letrehozottat. */
    public static PCBelement ertelmez(String kod){
        int i;
        final int szint=0;
        final String[] temp = kod.split("</"+Integer.toString(szint)+">");

        PCBelement visszateresi = null;

        for(i=0;i<temp.length;i++) temp[i] = temp[i].replace("<"+Integer.toString(szint)+">", "");
        for(i=0;i<temp.length;i++) {
            String[] elemdarab = temp[i].split("\\|");
            // For a pad, fields 1 and 2 are a metric position converted to pixels, and 3 to 5 go
            // in unchanged. An optional seventh field defaults to false when absent, so shorter
            // codes still parse. The position is set again after add().
            if(elemdarab[0].equals("f")) {
                final MetricForrpont mf = new MetricForrpont(
                        PCB.metricToPixel(Float.parseFloat(elemdarab[1])),
                        PCB.metricToPixel(Float.parseFloat(elemdarab[2])),
                        /*kulsoatmero, furatatmero*/
                        Float.parseFloat(elemdarab[3]),
                        Float.parseFloat(elemdarab[4]),
                        /*rétegek*/
                        Integer.parseInt(elemdarab[5]),
                    /*foliafurat*/
                    elemdarab.length>6?Boolean.parseBoolean(elemdarab[6]):false
                );
                mf.add();
                mf.setPosition(PCB.metricToPixel(Float.parseFloat(elemdarab[1])), PCB.metricToPixel(Float.parseFloat(elemdarab[2])));
                visszateresi = mf ;
            }
            // Text fields are passed through unconverted, with the string itself in field 1.
            if(elemdarab[0].equals("t")) {
                final MetricText mtxt = new MetricText(
                        elemdarab[1],
                        Float.parseFloat(elemdarab[2]),
                        Float.parseFloat(elemdarab[3]),
                        Float.parseFloat(elemdarab[4]),
                        Integer.parseInt(elemdarab[5]),
                        Float.parseFloat(elemdarab[6]),
                        Integer.parseInt(elemdarab[7])
                );
                mtxt.add();
                visszateresi = mtxt ;
            }
            if (elemdarab[0].equals("c")) {
                final boolean kitoltve;
                // Field 7 becomes the filled flag, where any nonzero value means filled, and field
                // 8 is passed as the last constructor argument.
                if (Integer.parseInt(elemdarab[7])==0) kitoltve = false;
                else kitoltve = true;
                final MetricCircle circle = new MetricCircle(Float.parseFloat(elemdarab[1]),
                        Float.parseFloat(elemdarab[2]),
                        Float.parseFloat(elemdarab[3]),
                        Float.parseFloat(elemdarab[4]),
                        Float.parseFloat(elemdarab[5]),
                        Float.parseFloat(elemdarab[6]),
                        kitoltve,
                        Integer.parseInt(elemdarab[8]));
                circle.add();
                visszateresi = circle ;
            }
            if (elemdarab[0].equals("s")) {
                final SMDPad pad = new SMDPad(
                        Float.parseFloat(elemdarab[1]),
                        Float.parseFloat(elemdarab[2]),
                        Float.parseFloat(elemdarab[3]),
                        Float.parseFloat(elemdarab[4]),
                        Float.parseFloat(elemdarab[5]),
                        Integer.parseInt(elemdarab[6])
                );
                pad.add();
                visszateresi = pad ;
            }
            if (elemdarab[0].equals("l")) {
                // All fields between the type letter and the last two are coordinates:
                // "l|0|0|5|0|0.3|1" has 7 fields, giving the four points {0,0,5,0}, a width of 0.3
                // and layer 1.
                float[] pontok  = new float[elemdarab.length-3];
                for ( int j = 0; j<elemdarab.length-3; j++ ) pontok[j] = Float.parseFloat(elemdarab[j+1]);
                final float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2]);
                final int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
                final VezetoSav vs = new VezetoSav(pontok,vastagsag,layer);
                vs.add();
                visszateresi = vs ;
            }
            if (elemdarab[0].equals("a")) {
                // Uses the same layout as the "l" branch: coordinates first, then width and layer
                // in the last two fields.
                float[] pontok = new float[elemdarab.length-3];
                for ( int j = 0; j<elemdarab.length-3; j++ ) pontok[j] = Float.parseFloat(elemdarab[j+1]);
                final float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2]);
                final int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
                final MetricTerulet mt = new MetricTerulet(pontok,vastagsag,layer);
                mt.add();
                visszateresi = mt ;
            }

            if (elemdarab[0].equals("g")) {
                // The whole item goes to csoportertelmez at level 1, where inner tags carry the
                // number 1, so the level-0 split leaves them intact. The group is then added to
                // the main list here, because csoportertelmez does not add it.
                visszateresi = csoportertelmez(temp[i],1);
                PCB.pcbelementlist.add(visszateresi);
            }
        }
        return visszateresi; // Utolso elem
    }

    /** A kodbol letrejovo elemeket a csoportba teszi, es a csoportot adja vissza. */
    private static ElementGroup csoportertelmez(String kod, int szint) {
        // Removes the first "g|" and splits on this level's closing tag; each deeper group uses a
        // number one higher, so its own pieces survive this split.
        final String[] temp = kod.replaceFirst("g\\|","").split("</"+Integer.toString(szint)+">");

        for (int i=0;i<temp.length;i++) temp[i] = temp[i].replace("<"+Integer.toString(szint)+">", "");

        final ElementGroup group = new ElementGroup();

        // Each branch decodes fields the same way as in ertelmez but hands the element to the
        // group; unknown type letters are skipped.
        for (int i=0;i<temp.length;i++) {
            final String[] elemdarab = temp[i].split("\\|");
            if(elemdarab[0].equals("f")) {
                final MetricForrpont mf = new MetricForrpont(
                        PCB.metricToPixel(Float.parseFloat(elemdarab[1])),
                        PCB.metricToPixel(Float.parseFloat(elemdarab[2])),
                        /*kulsoatmero, furatatmero*/
                        Float.parseFloat(elemdarab[3]),
                        Float.parseFloat(elemdarab[4]),
                        /*rétegek*/
                        Integer.parseInt(elemdarab[5]),
                    /*foliafurat*/
                    elemdarab.length>6?Boolean.parseBoolean(elemdarab[6]):false
                );
                mf.add(); // az add() a fooldali listaba is beteszi, ezert onnan kivesszuk
                mf.setPosition(PCB.metricToPixel(Float.parseFloat(elemdarab[1])), PCB.metricToPixel(Float.parseFloat(elemdarab[2])));
                PCB.pcbelementlist.remove(mf);
                group.addToGroup(mf) ;
            }
            if(elemdarab[0].equals("t")) {
                final MetricText mtxt = new MetricText(
                        elemdarab[1],
                        Float.parseFloat(elemdarab[2]),
                        Float.parseFloat(elemdarab[3]),
                        Float.parseFloat(elemdarab[4]),
                        Integer.parseInt(elemdarab[5]),
                        Float.parseFloat(elemdarab[6]),
                        Integer.parseInt(elemdarab[7])
                        );
                mtxt.add();
                // Taking the element back out of the main list leaves the group as its only
                // holder.
                PCB.pcbelementlist.remove(mtxt);
                group.addToGroup(mtxt);
            }
            if (elemdarab[0].equals("s")) {
                final SMDPad pad = new SMDPad(
                    Float.parseFloat(elemdarab[1]),
                    Float.parseFloat(elemdarab[2]),
                    Float.parseFloat(elemdarab[3]),
                    Float.parseFloat(elemdarab[4]),
                    Float.parseFloat(elemdarab[5]),
                    Integer.parseInt(elemdarab[6])
                );
                pad.add();
                PCB.pcbelementlist.remove(pad);
                group.addToGroup(pad);
            }
            if (elemdarab[0].equals("c")) {
                final boolean kitoltve;
                if (Integer.parseInt(elemdarab[7])==0) kitoltve = false;
                else kitoltve = true;
                final MetricCircle circle = new MetricCircle(
                        Float.parseFloat(elemdarab[1]),
                        Float.parseFloat(elemdarab[2]),
                        Float.parseFloat(elemdarab[3]),
                        Float.parseFloat(elemdarab[4]),
                        Float.parseFloat(elemdarab[5]),
                        Float.parseFloat(elemdarab[6]),
                        kitoltve,
                        Integer.parseInt(elemdarab[8]));
                circle.add();
                PCB.pcbelementlist.remove(circle);
                group.addToGroup(circle);
            }
            if (elemdarab[0].equals("l")) {
                float[] pontok  = new float[elemdarab.length-3];
                for ( int j = 0; j<elemdarab.length-3; j++ ) pontok[j] = Float.parseFloat(elemdarab[j+1]);
                final float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2]);
                final int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
                final VezetoSav vs = new VezetoSav(pontok,vastagsag,layer);
                vs.add();
                PCB.pcbelementlist.remove(vs);
                group.addToGroup(vs);
            }
            if (elemdarab[0].equals("a")) {
                float[] pontok = new float[elemdarab.length-3];
                for ( int j = 0; j<elemdarab.length-3; j++ ) pontok[j] = Float.parseFloat(elemdarab[j+1]);
                final float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2]);
                final int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
                final MetricTerulet mt = new MetricTerulet(pontok,vastagsag,layer);
                mt.add();
                PCB.pcbelementlist.remove(mt);
                group.addToGroup(mt);
            }

            if (elemdarab[0].equals("g")) {
                // Csoportot csoportba
                group.addToGroup(csoportertelmez(temp[i],szint+1));
            }
        }
        return group;
    }


    /** Megmondja, van-e a kijeloltek kozott adott osztalyu elem. */
    public static boolean vanAkijeloltekKozottIlyen(Class c) {
        for(PCBelement d: PCB.pcbelementlist) {
            if (d.isKivanejelolve() && c.getName().equals(d.getClass().getName())) return true;
        }
        return false;
    }

    /** Visszaadja az utolso adott osztalyu kijelolt elemet, vagy null-t. */
    public static PCBelement getLastElementFromType(Class c) {
        PCBelement elem = null;
        for(PCBelement d: PCB.pcbelementlist) {
            if (d.isKivanejelolve() && c.getName().equals(d.getClass().getName())) {
                elem=d;
            }
        }
        return elem;
    }

    /** A kijelolt forrpontokat az uj meretekkel ujra letrehozza, majd naploz es ujra kijeloli oket. */
    public static void modositkijeloltforrpontok(float kulsoD, float furatD, boolean isTroughtPad) {
        final ArrayList<PCBelement> modositandoforrpontlista = new ArrayList<PCBelement>();
        final ArrayList<PCBelement> modositottforrpontlista = new ArrayList<PCBelement>();

        for (PCBelement d:PCB.pcbelementlist) {
            if (d.isKivanejelolve() && d instanceof MetricForrpont) modositandoforrpontlista.add(d);
        }
        if (!modositandoforrpontlista.isEmpty()) {
            for (PCBelement d:modositandoforrpontlista) {
                final float x = ((MetricForrpont)d).getMetricposX();
                final float y = ((MetricForrpont)d).getMetricposY();
                final int reteg = ((MetricForrpont)d).getLayer();
                d.kijelolesleall();
                d.delete();
                PCB.pcbelementlist.remove(d);

                final MetricForrpont mf = new MetricForrpont(PCB.metricToPixel(x), PCB.metricToPixel(y), kulsoD, furatD, reteg, isTroughtPad);
                mf.add();
                modositottforrpontlista.add(mf);
            }
            TevekenysegNaplo.naploz(PCB.getFullCode());
            for (PCBelement d:modositottforrpontlista) d.kijeloles();
            PCBHUD.felsomenunyit();
            PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
        }
    }

    /** A kijelolt SMD padok magassagat es szelesseget modositja.*/
    public static void modositkijeloltsmdpad(float metricmagassag, float metricszeleseg) {
        final ArrayList<PCBelement> lista = new ArrayList<PCBelement>();

        for (PCBelement d:PCB.pcbelementlist) {
            if (d.isKivanejelolve() && d instanceof SMDPad) lista.add(d);
        }
        if (!lista.isEmpty()) {
            for (PCBelement d:lista) {
                d.kijelolesleall();
                d.delete();
                PCB.pcbelementlist.remove(d);
                ((SMDPad)d).setMetricmagassag(metricmagassag);
                ((SMDPad)d).setMetricszelesseg(metricszeleseg);
                d.add();
            }
            TevekenysegNaplo.naploz(PCB.getFullCode());
            for (PCBelement d:lista) d.kijeloles();
            PCBHUD.felsomenunyit();
            PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
        }
    }

    /** A kijelolt vezetosavok vastagsagat modositja. */
    public static void modositkijeloltvezetosav(float vonalvastagsag) {
        final ArrayList<PCBelement> lista = new ArrayList<PCBelement>();

        for (PCBelement d:PCB.pcbelementlist) {
            if (d.isKivanejelolve() && d instanceof VezetoSav) lista.add(d);
        }
        if (!lista.isEmpty()) {
            for (PCBelement d:lista) {
                d.kijelolesleall();
                d.delete();
                PCB.pcbelementlist.remove(d);
                ((VezetoSav)d).setVastagsag(vonalvastagsag);
                d.add();
                d.kijeloles();
            }
            TevekenysegNaplo.naploz(PCB.getFullCode());
            for (PCBelement d:lista) d.kijeloles();
            PCBHUD.felsomenunyit();
            PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
        }
    }

    /** A kijelolt teruletek vonalvastagsagat modositja. */
    public static void modositkijeloltterulet(float vonalvastagsag) {
        final ArrayList<PCBelement> lista = new ArrayList<PCBelement>();

        for (PCBelement d:PCB.pcbelementlist) {
            if (d.isKivanejelolve() && d instanceof MetricTerulet) lista.add(d);
        }
        if (!lista.isEmpty()) {
            for (PCBelement d:lista) {
                d.kijelolesleall();
                d.delete();
                PCB.pcbelementlist.remove(d);
                ((MetricTerulet)d).setVastagsag(vonalvastagsag);
                d.add();
                d.kijeloles();
            }
            TevekenysegNaplo.naploz(PCB.getFullCode());
            for (PCBelement d:lista) d.kijeloles();
            PCBHUD.felsomenunyit();
            PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
        }
    }

    /** A kijelolt koroket az uj tulajdonsagokkal ujra letrehozza, helyuket es reteguket megtartva. */
    public static void modositkijeloltkor(boolean isFilled, float vastagsag, float sugar, float kezdoszog, float befszog) {
        // All selected circles are deleted first, and new ones are built from their metric
        // position and layer. A second pass adds and selects the new ones, so none of them is in
        // the list while the old ones are being removed. The log entry comes last, after the HUD
        // is updated.
        final ArrayList<PCBelement> modositandoKorokListaja= new ArrayList<PCBelement>();
        final ArrayList<PCBelement> modositottKorokListaja = new ArrayList<PCBelement>();

        for (PCBelement d:PCB.pcbelementlist) {
            if (d.isKivanejelolve() && d instanceof MetricCircle) modositandoKorokListaja.add(d);
        }
        if (!modositandoKorokListaja.isEmpty()) {
            for (PCBelement d:modositandoKorokListaja) {
                d.kijelolesleall();
                final float X = ((MetricCircle)d).getMetricPosX();
                final float Y = ((MetricCircle)d).getMetricPosY();
                final int reteg = ((MetricCircle)d).getReteg();
                d.delete();
                PCB.pcbelementlist.remove(d);
                final MetricCircle circ = new MetricCircle(X,Y,sugar,vastagsag,kezdoszog,befszog,isFilled,reteg);
                modositottKorokListaja.add(circ);
            }

            if (!modositottKorokListaja.isEmpty()) {
                for (PCBelement d:modositottKorokListaja) {
                    d.add();
                    d.kijeloles();
                }
            }
            PCBHUD.felsomenunyit();
            PCBHUD.setMode(PCB.PCBMODE.KIJELOLES_MOD);
            TevekenysegNaplo.naploz(PCB.getFullCode());
        }
    }

    /** Kijelolesi esemenyt kuld az analitikanak. */
    private static void sendEventToAnalytics(String action, int s) {
        try {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Kijeloles")
                    .setAction(action)
                    .setValue(s)
                    .build());
        } catch (Exception e) { e.printStackTrace();}
    }

}
