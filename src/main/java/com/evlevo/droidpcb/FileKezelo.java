/*
 * Loads and saves the PCB editor's board as one text string, and manages an autosave file. Saving
 * builds header fields, a "p" record with board size and raster, and each element's code from
 * PCB.pcbelementlist, then writes it with writeUTF. Opening reads it back with readUTF, takes the
 * last line and splits it on "%", rebuilds the board from the "p" record and passes the element
 * part to ertelmez. ertelmez creates elements by their leading tag and calls csoportertelmez
 * recursively for groups. Opening shows a blocking dialog on the UI thread while parsing runs on
 * the activity's update thread.
 */
package com.evlevo.droidpcb;

import com.evlevo.droidpcb.hud.PCBHUD;
import com.evlevo.droidpcb.editor.PCB;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

import com.evlevo.droidpcb.dialogok.Dialog_SaveAs;
import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.util.Calendar;
import java.util.Locale;

public class FileKezelo {
    private static Activity activity;
    /**
     * Progress dialog shared by the two UI-thread runnables in megnyitas: the first creates and
     * shows it, the last one posted dismisses it.
     */
    static Dialog filedialog;

    public static void setActivity(Activity act){
        activity = act;
    }

    /**
     * Opens the file at a URL-encoded location. The decoded path is stored in PCB.filelocation, a
     * non-cancelable dialog is shown, and the read and parse run on the update thread. The read,
     * parse, logging, HUD reset and dismiss sit in separate try blocks, so a null file or a short
     * parse result is printed and skipped rather than stopping the later steps.
     */
    public static void megnyitas(String filelocation){

        try {
            // If decoding fails, PCB.filelocation keeps its earlier value and the reader below
            // opens that path instead.
            PCB.filelocation = URLDecoder.decode(filelocation, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        PCB.activity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                AlertDialog.Builder alert = new AlertDialog.Builder(PCB.activity);
                LayoutInflater inflater = (LayoutInflater)MainActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View fileopenview = inflater.inflate(R.layout.fileopeninbackground, null);
                alert.setView(fileopenview);
                filedialog = alert.create();
                // Not cancelable, so it stays up until the dismiss posted at the end of loading.
                filedialog.setCancelable(false);
                filedialog.show();
            }
        });

        //Loading runs on the update thread
        PCB.activity.runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                RandomAccessFile sfile = null;
                try {
                    // Opening with "r" fails if the file is missing, so sfile stays null and
                    // beolvasas stays empty.
                    try { sfile = new RandomAccessFile(PCB.filelocation,"r");
                    } catch (FileNotFoundException e) {e.printStackTrace();
                    } catch (Exception e) { e.printStackTrace(); }
                } catch (NullPointerException e) {e.printStackTrace();}
                // Stays empty unless readUTF succeeds; readUTF reads a two-byte length and then
                // that many bytes of modified UTF-8, the form mentes writes, so any bytes after
                // that block are ignored.
                String beolvasas = "";
                try {
                    try { beolvasas = sfile.readUTF();
                    } catch (IOException e1) { e1.printStackTrace();
                    } catch (Exception e1) { e1.printStackTrace(); }
                } catch (NullPointerException e) {e.printStackTrace();}
                try {
                    String[] elemek = null;
                    String[] elemdarab = null;
                    try {

                        // These splits rely on the text mentes writes: header lines end in "%\n",
                        // and the last line is "p|sizeX|sizeY|raster%" followed by all element
                        // codes. For a last line "p|100.0|80.0|2.54%X", elemek is
                        // ["p|100.0|80.0|2.54", "X"] and elemdarab is ["p","100.0","80.0","2.54"];
                        // with no elements the trailing "%" yields no empty entry, so elemek has
                        // one item.
                        String[] sorok = beolvasas.trim().split("\\r\\n|\\r|\\n");
                        elemek = sorok[sorok.length-1].split("%");
                        elemdarab = elemek[0].split("\\|");

                    } catch (Exception e) {
                        e.printStackTrace();}
                    try {
                        if (elemdarab[0].equals("p")) {
                            // ujPCB gets width, height and raster in the order mentes writes them;
                            // a missing or non-numeric field throws before the call, so ujPCB is
                            // not reached.
                            PCB.ujPCB(Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]));
                        }
                    } catch (RuntimeException e) { e.printStackTrace(); }

                    // FileParser.eloolvas sees the element part before ertelmez builds elements
                    // from it; when the file holds no elements, elemek's last item is the "p"
                    // record itself, which matches no tag in ertelmez.
                    try {
                       //Ez az a sor, amivel az összes elem, kivéve a physical pcb méretek listáját, kezdődhet
                        FileParser.eloolvas(elemek[elemek.length-1]);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    try {
                        ertelmez(elemek[elemek.length-1]);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    try {
                        sfile.close();
                    } catch (IOException e) { e.printStackTrace(); }



                } catch (NullPointerException e) {e.printStackTrace();}
                try {
                    // TevekenysegNaplo receives the loaded board's full code, the same call mentes
                    // makes after a manual save.
                    TevekenysegNaplo.naploz(PCB.getFullCode());
                } catch (NullPointerException e) {e.printStackTrace();}
                try {
                    PCBHUD.alaphelyzet();
                } catch (NullPointerException e) {e.printStackTrace();}
                try {
                    // Posted through runOnUiThread like the show at the start; that show has
                    // either already run or was queued earlier, so filedialog is set when this
                    // runs.
                    PCB.activity.runOnUiThread(new Runnable() { @Override public void run() { filedialog.dismiss(); } });
                } catch (NullPointerException e) {e.printStackTrace();}


            }
        });
    }

    /**
     * Rebuilds the board from an in-memory string in the saved format: every current element is
     * deleted and the list cleared, then the "p" record and element part are parsed as in
     * megnyitas. Unlike megnyitas it runs on the caller's thread, skips FileParser.eloolvas and
     * has no catch around ujPCB or ertelmez, so a bad "p" record or a null elemek throws to the
     * caller.
     */
    static void betolt(String beolvasas) {
        if (PCB.pcbelementlist.size() != 0) {

            for (PCBelement d : PCB.pcbelementlist) { d.delete(); }
            PCB.pcbelementlist.clear();
        }

        String[] elemek = null;
        String[] elemdarab = null;
        try {

                    String[] sorok = beolvasas.trim().split("\\r\\n|\\r|\\n");
                    elemek = sorok[sorok.length-1].split("%");
                    elemdarab = elemek[0].split("\\|");

        } catch (Exception e) {e.printStackTrace();}
        if (elemdarab[0].equals("p")) PCB.ujPCB(Float.parseFloat(elemdarab[1]),Float.parseFloat(elemdarab[2]),Float.parseFloat(elemdarab[3]));

        ertelmez(elemek[elemek.length-1]);
    }

    /**
     * Builds elements from the element part of a saved file. Level-0 items are separated by "</0>"
     * with "<0>" markers removed, then each item is split on "|" and its first field selects the
     * element type. Each type sits in its own try, so a malformed item is printed and skipped
     * while the loop goes on. Only "f" converts its metric coordinates with PCB.metricToPixel; the
     * other types pass their parsed fields on directly.
     */
    static void ertelmez(String kod) {
        int szint = 0;
        String[] temp = null;
        /*SzöveggelKódoltElemMűvelet*/
        try {
            // For "<0>A</0><0>B</0>" the split gives ["<0>A", "<0>B"] and the replace leaves ["A",
            // "B"]. A null kod leaves temp null, and the loop below then throws on temp.length.
            temp = kod.split("</"+Integer.toString(szint)+">");
            for (int i = 0; i < temp.length; i++) {
                temp[i] = temp[i].replace("<"+Integer.toString(szint)+">", "");
            }
        } catch (Exception e) { e.printStackTrace(); }

        for (int i = 0; i < temp.length; i++) {
            String[] elemdarab = null;
            try {
                elemdarab = temp[i].split("\\|");
            } catch (Exception e) { e.printStackTrace(); }
            try {
                if (elemdarab[0].equals("f")) {
                    MetricForrpont mf;

                    // Fields 1 and 2 are metric x and y, 3 and 4 floats, 5 an int, and an optional
                    // sixth field is a boolean that defaults to false for shorter records.
                    mf = new MetricForrpont(PCB.metricToPixel(Float.parseFloat(elemdarab[1])), PCB.metricToPixel(Float.parseFloat(elemdarab[2])), Float.parseFloat(elemdarab[3]),Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]), (elemdarab.length > 6)?Boolean.parseBoolean(elemdarab[6]):false);


                    mf.add();
                    mf.setPosition(PCB.metricToPixel(Float.parseFloat(elemdarab[1])), PCB.metricToPixel(Float.parseFloat(elemdarab[2])));
                }
            } catch (Exception e) { e.printStackTrace(); }
            try {
                if (elemdarab[0].equals("t")) { //(String absztext, float absztextsize, float abszx, float abszy, int abszszog, float absztranslationoffsetx, int absztranslationoffsety)
                    MetricText mtxt = new MetricText(elemdarab[1], Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]), Float.parseFloat(elemdarab[6]), Integer.parseInt(elemdarab[7]));
                    mtxt.add();

                }
            } catch (Exception e) { e.printStackTrace(); }
            try {
                if (elemdarab[0].equals("c")) {
                    // Field 7 is an int flag where 0 gives false and any other value true; field 8
                    // is an int.
                    MetricCircle circle = new MetricCircle(Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Float.parseFloat(elemdarab[5]), Float.parseFloat(elemdarab[6]), Integer.parseInt(elemdarab[7])!=0, Integer.parseInt(elemdarab[8]));
                    circle.add();
                }
            } catch (Exception e) { e.printStackTrace(); }
            try {
                if (elemdarab[0].equals("s")) {
                    SMDPad pad = new SMDPad(Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Float.parseFloat(elemdarab[5]), Integer.parseInt(elemdarab[6]));
                    pad.add();
                }
            } catch (Exception e) { e.printStackTrace(); }
            try {
                if (elemdarab[0].equals("l")) {
                    // Points take every field between the tag and the last two, which are
                    // thickness and layer. For "l|1|2|3|4|0.3|1" the length is 7, so pontok is
                    // [1,2,3,4], vastagsag 0.3 and layer 1. A record with fewer than three fields
                    // gives a negative array size and is skipped by the catch.
                    float[] pontok = new float[elemdarab.length - 3];
                    for (int j = 0; j < elemdarab.length - 3; j++) {
                        pontok[j] = Float.parseFloat(elemdarab[j + 1]);
                    }
                    float vastagsag = Float.parseFloat(elemdarab[elemdarab.length - 2]);
                    int layer = Integer.parseInt(elemdarab[elemdarab.length - 1]);
                    VezetoSav vs = new VezetoSav(pontok, vastagsag, layer);

                    vs.add();
                }
            } catch (Exception e) { e.printStackTrace(); }
            try {
                if (elemdarab[0].equals("a")) {
                    // Same field layout as "l", building a MetricTerulet instead of a VezetoSav.
                    float[] pontok = new float[elemdarab.length - 3];
                    for (int j = 0; j < elemdarab.length - 3; j++) {
                        pontok[j] = Float.parseFloat(elemdarab[j + 1]);
                    }
                    float vastagsag = Float.parseFloat(elemdarab[elemdarab.length - 2]);
                    int layer = Integer.parseInt(elemdarab[elemdarab.length - 1]);
                    MetricTerulet mt = new MetricTerulet(pontok, vastagsag, layer);

                    mt.add();
                }
            } catch (Exception e) {e.printStackTrace(); }
            try {
                if (elemdarab[0].equals("g")) {
                    // The group item goes whole to csoportertelmez at level 1 and the returned
                    // ElementGroup is appended to pcbelementlist directly; any exception inside
                    // the group drops the whole group.
                    PCB.pcbelementlist.add(csoportertelmez(temp[i],1));
                }
            } catch (Exception e) {e.printStackTrace(); }
            // Runs after every item, including ones that failed or matched no tag.
            PCB.spritegroupfrissithakell();
        }
    }

    /**
     * Looks for workspace/DROIDPCB_AUTOSAVE.dpcb under external storage when it is mounted,
     * read-write or read-only, and under the root directory otherwise. If the file exists, a
     * dialog shows its modification time and offers either to open it and then show the save-as
     * dialog, or to delete it. If it does not exist, AutoSave writes a new one at once.
     */
    public static void checkForAutoSavedFile(){
        File fileSelectorFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            fileSelectorFile = Environment.getExternalStorageDirectory();
        } else {
            fileSelectorFile = Environment.getRootDirectory();
        }
        // AutoSave and deleteAutosave repeat this directory choice and file name; all three must
        // build the same path.
        String autosavefilehelye = fileSelectorFile.toString() + "/workspace/DROIDPCB_AUTOSAVE.dpcb";
        if ((new File(autosavefilehelye)).exists()) {
            PCB.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.getContext());
                    // lastModified gives milliseconds since the epoch, and toGMTString prints that
                    // moment in GMT, not local time.
                    Date d = new Date((new File(autosavefilehelye)).lastModified());
                    String kiirandodatum = d.toGMTString();
                    alertDialogBuilder.setTitle("Обнаружено автосохранение");
                    alertDialogBuilder.setIcon(MainActivity.getContext().getResources().getDrawable(R.drawable.ic_launcher));
                    alertDialogBuilder.setMessage("Обнаружен автосохранённый файл .dpcb.\nВременная метка:\n" + kiirandodatum + "\n\nОткрыть и сохранить файл?");
                    alertDialogBuilder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity.fajltmutat(autosavefilehelye);
                            Dialog_SaveAs.show();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            deleteAutosave();
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        } else {
            // With no autosave present, one is written immediately from the current board.
            AutoSave();
        }
    }
    /**
     * Writes the current board to the autosave path through mentes with isAutoSave true, which
     * keeps the activity log but still adds the path to LastUsedFileList; the boolean result is
     * not used.
     */
    public static void AutoSave(){
        File fileSelectorFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            fileSelectorFile = Environment.getExternalStorageDirectory();
        } else {
            fileSelectorFile = Environment.getRootDirectory();
        }
        FileKezelo.mentes(fileSelectorFile.toString() + "/workspace/DROIDPCB_AUTOSAVE.dpcb", true);
    }
    /**
     * Does nothing when the file is absent, and the result of delete() is not checked.
     */
    public static void deleteAutosave(){
        File fileSelectorFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            fileSelectorFile = Environment.getExternalStorageDirectory();
        } else {
            fileSelectorFile = Environment.getRootDirectory();
        }
        String autosavefilehelye = fileSelectorFile.toString() + "/workspace/DROIDPCB_AUTOSAVE.dpcb";
        File f = new File(autosavefilehelye);
        if (f.exists()) {
            // The file is deleted at once, so the prompt does not return on the next start.
            f.delete();
        }
    }


    /**
     * Builds an ElementGroup from a "g" item at nesting level szint: the first "g|" is stripped,
     * children are split on "</szint>" with "<szint>" removed, and each child is built by the same
     * tag rules as ertelmez. A nested "g" recurses with szint+1, so level-1 markers separate a
     * top-level group's children and level-2 markers those of a group inside it. Nothing is caught
     * here, so any bad child throws out to the caller.
     */
    private static ElementGroup csoportertelmez(String kod,int szint) {
        String[] temp = kod.replaceFirst("g\\|","").split("</"+Integer.toString(szint)+">");
        for (int i = 0; i< temp.length; i++) {
            temp[i]=temp[i].replace("<"+Integer.toString(szint)+">","");
        }
        for (int i = 0; i< temp.length; i++) {
        }
        ElementGroup group = new ElementGroup();

        for (int i = 0; i< temp.length; i++) {

            String[] elemdarab = temp[i].split("\\|");
            if (elemdarab[0].equals("f")) {
                MetricForrpont mf;

                mf = new MetricForrpont(PCB.metricToPixel(Float.parseFloat(elemdarab[1])), PCB.metricToPixel(Float.parseFloat(elemdarab[2])), Float.parseFloat(elemdarab[3]),Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]), (elemdarab.length > 6)?Boolean.parseBoolean(elemdarab[6]):false);

                // As for each element type below, add() runs first and remove() then takes the
                // element off PCB.pcbelementlist, so it is reached there only through its group.
                mf.add();
                mf.setPosition(PCB.metricToPixel(Float.parseFloat(elemdarab[1])), PCB.metricToPixel(Float.parseFloat(elemdarab[2])));
                PCB.pcbelementlist.remove(mf);
                group.addToGroup(mf);
            }
            if (elemdarab[0].equals("t")) { //(String absztext, float absztextsize, float abszx, float abszy, int abszszog, float absztranslationoffsetx, int absztranslationoffsety)
                MetricText mtxt = new MetricText(elemdarab[1], Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Integer.parseInt(elemdarab[5]), Float.parseFloat(elemdarab[6]), Integer.parseInt(elemdarab[7]));

                mtxt.add();
                PCB.pcbelementlist.remove(mtxt);
                group.addToGroup(mtxt);
            }
            if (elemdarab[0].equals("c")) {
                boolean kitoltve;
                // Same flag rule as in ertelmez: 0 gives false, anything else true.
                if (Integer.parseInt(elemdarab[7])==0) {
                    kitoltve=false;
                } else {
                    kitoltve=true;
                }
                MetricCircle circle = new MetricCircle(Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Float.parseFloat(elemdarab[5]), Float.parseFloat(elemdarab[6]), kitoltve, Integer.parseInt(elemdarab[8]));

                circle.add();
                PCB.pcbelementlist.remove(circle);
                group.addToGroup(circle);
            }
            if (elemdarab[0].equals("s")) {
                SMDPad pad = new SMDPad(Float.parseFloat(elemdarab[1]), Float.parseFloat(elemdarab[2]), Float.parseFloat(elemdarab[3]), Float.parseFloat(elemdarab[4]), Float.parseFloat(elemdarab[5]), Integer.parseInt(elemdarab[6]));

                pad.add();
                PCB.pcbelementlist.remove(pad);
                group.addToGroup(pad);
            }
            if (elemdarab[0].equals("l")) {
                float[] pontok = new float[elemdarab.length-3];
                for (int j = 0; j<elemdarab.length-3; j++) {
                    pontok[j] = Float.parseFloat(elemdarab[j+1]);
                }
                float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2]);
                int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
                VezetoSav vs = new VezetoSav(pontok, vastagsag, layer);

                vs.add();
                PCB.pcbelementlist.remove(vs);

                group.addToGroup(vs);
            }
            if (elemdarab[0].equals("a")) {
                float[] pontok = new float[elemdarab.length-3];
                for (int j = 0; j<elemdarab.length-3; j++) {
                    pontok[j] = Float.parseFloat(elemdarab[j+1]);
                }
                float vastagsag = Float.parseFloat(elemdarab[elemdarab.length-2]);
                int layer = Integer.parseInt(elemdarab[elemdarab.length-1]);
                MetricTerulet mt = new MetricTerulet(pontok, vastagsag, layer);

                mt.add();
                PCB.pcbelementlist.remove(mt);
                group.addToGroup(mt);
            }
            if (elemdarab[0].equals("g")) {
                // A nested group is never added to pcbelementlist; the returned group goes
                // straight into this one.
                group.addToGroup(csoportertelmez(temp[i],szint+1));
            }

        }




        return group;
    }



    /**
     * Writes the current board to a URL-encoded location and returns whether the write and close
     * succeeded. The text is five header fields, each ended by "%\n", then the "p" record and
     * every element's getCode() appended without separators, all sent in one writeUTF call.
     */
    public static boolean mentes(String filelocation, boolean isAutoSave) {

        //decode
        String fl = null;
        try {
            fl = URLDecoder.decode(filelocation, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return false;
        }
        RandomAccessFile sfile;
        // Mode "rw" does not shorten an existing file, but readUTF reads only the length-prefixed
        // block, so older trailing bytes are never parsed.
        try { sfile = new RandomAccessFile(fl,"rw");
        } catch (FileNotFoundException e) { e.printStackTrace(); return false;
        }
        Calendar c = Calendar.getInstance();
        String kiirando = "";
        kiirando = kiirando + "DPCB_VERSIONCODE|"+ Integer.toString(1035)+"%\n";
        kiirando = kiirando + "DPCB_VERSIONNAME|2.0.8%\n";
        kiirando = kiirando + "DPCB_FILE_VERSION|1%\n";
        // Calendar.MONTH counts from 0, so January is written as 0.
        kiirando = kiirando + "DPCB_LAST_MODIFICATED|"+Integer.toString(c.get(Calendar.YEAR))+"|"+Integer.toString(c.get(Calendar.MONTH))+"|"+Integer.toString(c.get(Calendar.DAY_OF_MONTH))+"|"+Integer.toString(c.get(Calendar.HOUR_OF_DAY))+"|"+Integer.toString(c.get(Calendar.MINUTE))+"|"+Integer.toString(c.get(Calendar.SECOND))+"%\n";
        kiirando = kiirando + "DPCB_LANG"+"|"+Locale.getDefault().getLanguage()+"%\n";

        // The "p" record and the element codes must stay on the last line, since megnyitas and
        // betolt parse only that line and split it on "%".
        kiirando = kiirando + "p|"+Float.toString(PCB.getSizeX())+"|"+Float.toString(PCB.getSizeY())+"|"+Float.toString(PCB.getRasterSize());
        kiirando = kiirando + "%";
        if(PCB.pcbelementlist.size() != 0) {
            for (int i = 0; i<PCB.pcbelementlist.size(); i++) {
                kiirando = kiirando + PCB.pcbelementlist.get(i).getCode();
            }
        }
        // writeUTF puts a two-byte length before the modified UTF-8 bytes, so the encoded text
        // must fit in 65535 bytes; longer text raises an IOException and the method returns false.
        try { sfile.writeUTF(kiirando);
        } catch (IOException e1) { e1.printStackTrace();
            try { sfile.close(); } catch (IOException e2) { e2.printStackTrace(); }
            return false;
        }
        try { sfile.close();
        } catch (IOException e) { e.printStackTrace(); return false; }
        // LastUsedFileList gets the location as passed in, not the decoded fl.
        LastUsedFileList.addtoeleres(filelocation);
        // After a manual save the activity log is cleared and restarted with the saved code;
        // autosaves leave it untouched.
        if (!isAutoSave) {
            TevekenysegNaplo.torol();
            TevekenysegNaplo.naploz(PCB.getFullCode());
        }

        return true;
    }

    /**
     * Returns true only for a non-empty name free of the characters ", *, <, >, #, newline and |.
     * The checks run in that order and stop at the first hit, showing one toast: the empty-name
     * warning for "" and the invalid-character warning otherwise. fajlnev must not be null, as
     * length() is called on it first.
     */
    public static boolean fajlnevrendbenvane(String fajlnev) {
        boolean hibatlan = false;
        if (fajlnev.length()==0) {
            Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_URESMEZONEV));
        } else {
            if (fajlnev.contains("\"")) {
                Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
            } else {
                if (fajlnev.contains("*")) {
                    Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
                } else {
                    if (fajlnev.contains("<")) {
                        Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
                    } else {
                        if (fajlnev.contains(">")) {
                            Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
                        } else {
                            if (fajlnev.contains("#")) {
                                Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
                            } else {
                                if (fajlnev.contains("\n")) {
                                    Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
                                } else {
                                    if (fajlnev.contains("|")) {
                                        Ertesito.ToastotDobCsakEgyszer(MainActivity.getContext(), MainActivity.getContext().getResources().getString(R.string.TOASTWARNING_INVALIDCHAR));
                                    } else {
                                        hibatlan=true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return hibatlan;
    }
}
