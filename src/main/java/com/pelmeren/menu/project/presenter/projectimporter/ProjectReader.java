/*
 * Parses the old text project format into a PCBProject. The file is read with one readUTF call;
 * its last non-blank line is split on '%', the first part giving a board header
 * p|float|float|float and the last part the element list. Elements are '|'-separated records
 * starting with a type letter, wrapped in <0>...</0> tags at top level, while a g record holds a
 * group whose members use tags one level deeper. Most failing steps are printed and leave that
 * step's result null or empty.
 */
package com.pelmeren.menu.project.presenter.projectimporter;

import android.net.Uri;

import com.evlevo.droidpcb.pcbelemek.MetricCircle;
import com.evlevo.droidpcb.pcbelemek.MetricForrpont;
import com.evlevo.droidpcb.pcbelemek.MetricTerulet;
import com.evlevo.droidpcb.pcbelemek.MetricText;
import com.evlevo.droidpcb.pcbelemek.SMDPad;
import com.evlevo.droidpcb.pcbelemek.VezetoSav;
import com.evlevo.droidpcb.pcbelemek.aebase.PCBelement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.complexelements.ElementGroup;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;
import com.nononsenseapps.filepicker.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ProjectReader {


    /**
     * Takes everything after the last '/', so a path ending in "boards/amp.pcb" gives "amp.pcb";
     * with no '/' the whole string is kept because lastIndexOf returns -1, and a null uri falls
     * back to "Imported project".
     */
    public static String getFileNameFromURI(Uri uri){
        String filename;
        try{
            filename = uri.toString().substring(uri.toString().lastIndexOf('/')+1, uri.toString().length());
        }catch(Exception e){
            filename = "Imported project";
        }
        return filename;
    }

    public static PCBProject readOldPCBProject(Uri uri) {


        RandomAccessFile ra=null;
        PCBBoard pcbboard=null;
        ArrayList<PCBelement> elements = null;
        String strall="";
        String[] sorok,adatok=null,adatok2;

        // If opening fails, ra stays null and the readUTF below lands in the generic catch, so
        // strall stays empty.
        try {
            // Mode "r" opens the file for reading only.
            // the picker hands back a content uri of its file provider: the file it names
            ra = new RandomAccessFile(Utils.getFileForUri(uri),"r");
        } catch (FileNotFoundException fe){
            fe.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            // readUTF reads a two-byte length followed by that many bytes of modified UTF-8, so
            // the whole project must be one such record of at most 65535 bytes.
            strall = ra.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        // the last line holds the board data and the elements, separated by '%'
        try {
            // Trimming first drops trailing blank lines, so the last entry is the last line
            // holding text; all three line-ending styles are accepted.
            sorok=strall.trim().split("\\r\\n|\\r|\\n");
            adatok=sorok[sorok.length-1].split("%");
            // For "p|100|80|2%<0>f|1|2|3|4|1</0>" adatok2 becomes ["p","100","80","2"]; without a
            // '%' the header and the element list are the same string.
            adatok2=adatok[0].split("\\|");
        } catch (Exception e){
            e.printStackTrace();
            adatok2=null;
        }

        try {
            // Only a header starting with "p" gives a board; other letters, too few fields or
            // non-numeric values leave the board null.
            if(adatok2[0].equals("p")) {
                pcbboard=new PCBBoard(Float.parseFloat(adatok2[1]), Float.parseFloat(adatok2[2]), Float.parseFloat(adatok2[3]), "GRIDRASTER", "METRIC");
            } else pcbboard=null;
        } catch (Exception e){
            e.printStackTrace();
            pcbboard=null;
        }

        try {
            // The last '%'-part is parsed as elements, so any parts between the first and last are
            // ignored.
            elements=ertelmez(adatok[adatok.length-1]);
        } catch (Exception e){
            e.printStackTrace();
            elements=null;
        }

        try {
            ra.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The project is built even when the board, the elements or both are null.
        PCBProject pcbproject= new PCBProject(pcbboard, elements);
        return pcbproject;
    }


    /**
     * Splits the top-level element string into records and builds one PCBelement per recognised
     * record, in input order. Each type check sits in its own try block, so a malformed record is
     * printed and skipped while the remaining records are still returned.
     */
    public static ArrayList<PCBelement> ertelmez(String str) {
        int i, depth = 0;
        String[] sorok, adatok;
        PCBelement pcbelement;
        boolean filled = false;
        ArrayList<PCBelement> eredmeny = new ArrayList<PCBelement>();
        try {
            // Splitting on "</0>" and deleting "<0>" turns "<0>f|...</0><0>s|...</0>" into
            // ["f|...", "s|..."]; String.split drops the empty piece after the last closer, and
            // deeper tags such as <1> stay for the group parser.
            sorok = str.split("</" + Integer.toString(depth) + ">");
            for (int j = 0; j < sorok.length; j++) {
                sorok[j] = sorok[j].replace("<" + Integer.toString(depth) + ">", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sorok = null;
        }
        // A null str leaves sorok null, so this loop throws out of the method and
        // readOldPCBProject turns that into null elements.
        for (i = 0; i < sorok.length; i++) {
            try {
                adatok = sorok[i].split("\\|");
            } catch (Exception e) {
                e.printStackTrace();
                adatok = null;
            }

            try {
                if (adatok[0].equals("f")) {
                    // An f record with more than six fields reads field 6 as a boolean; with
                    // exactly six it passes false. Fields 1 to 4 are floats and field 5 an int.
                    if (adatok.length > 6)
                        pcbelement = new MetricForrpont(Float.parseFloat(adatok[1]), Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Integer.parseInt(adatok[5]), Boolean.parseBoolean(adatok[6]));
                    else
                        pcbelement = new MetricForrpont(Float.parseFloat(adatok[1]), Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Integer.parseInt(adatok[5]), false);
                    eredmeny.add(pcbelement);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (adatok[0].equals("t")) {
                    // Field 1 is passed as the string, then fields 2 to 4 as floats, 5 as int, 6
                    // as float and 7 as int.
                    pcbelement = new MetricText(adatok[1], Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Integer.parseInt(adatok[5]), Float.parseFloat(adatok[6]), Integer.parseInt(adatok[7]));
                    eredmeny.add(pcbelement);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (adatok[0].equals("c")) {

                    // Any nonzero int in field 7 sets filled; fields 1 to 6 are floats and field 8
                    // an int.
                    if (Integer.parseInt(adatok[7]) != 0) {
                        filled = true;
                    } else filled = false;
                    pcbelement = new MetricCircle(Float.parseFloat(adatok[1]), Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Float.parseFloat(adatok[5]), Float.parseFloat(adatok[6]), filled, Integer.parseInt(adatok[8]));
                    eredmeny.add(pcbelement);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (adatok[0].equals("s")) {
                    pcbelement = new SMDPad(Float.parseFloat(adatok[1]), Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Float.parseFloat(adatok[5]), Integer.parseInt(adatok[6]));
                    eredmeny.add(pcbelement);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                if (adatok[0].equals("l")) {
                    // Every field between the type letter and the last two is a float:
                    // "l|0|0|10|0|0.5|1" has length 7, giving pontok [0,0,10,0], vastagsagetemp
                    // 0.5 and retegs 1.
                    float[] pontok = new float[adatok.length - 3];
                    for (int j = 0; j < adatok.length - 3; j++) {
                        pontok[j] = Float.parseFloat(adatok[j + 1]);
                    }
                    float vastagsagetemp = Float.parseFloat(adatok[adatok.length-2]);
                    int retegs = Integer.parseInt(adatok[adatok.length-1]);
                    pcbelement = new VezetoSav(pontok, vastagsagetemp,retegs);
                    eredmeny.add(pcbelement);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (adatok[0].equals("a")) {
                    float[] pontok = new float[adatok.length - 3];
                    for (int j = 0; j < adatok.length - 3; j++) {
                        pontok[j] = Float.parseFloat(adatok[j + 1]);
                    }
                    float vastagsagetemp = Float.parseFloat(adatok[adatok.length-2]);
                    int retegs = Integer.parseInt(adatok[adatok.length-1]);
                    pcbelement = new MetricTerulet(pontok, vastagsagetemp,retegs);
                    eredmeny.add(pcbelement);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (adatok[0].equals("g")) {
                    // The whole record, still starting with "g|", goes to the group parser with
                    // depth 1 so it splits on the <1> tags.
                    ElementGroup atmeneti = csoportertelmez(sorok[i],1);
                    eredmeny.add(atmeneti);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return eredmeny;
    }

    /**
     * Parses one group record at the given depth, adding each member to a new ElementGroup and
     * parsing nested g records one depth deeper. Unlike ertelmez there is no per-record try, so
     * one malformed member throws out of the whole group and the caller's catch drops the group.
     */
    private static ElementGroup csoportertelmez(String str,int depth) {
        int i;
        String[] sorok, adatok;
        boolean filled = false;
        PCBelement pcbelement;
        // For "g|<1>f|...</1><1>s|...</1>" this leaves "<1>f|...</1><1>s|...</1>", which the split
        // below turns into ["f|...", "s|..."].
        str = str.replaceFirst("g\\|", "");
        sorok = str.split("</" + Integer.toString(depth) + ">");
        for (int j = 0; j < sorok.length; j++) {
            sorok[j] = sorok[j].replace("<" + Integer.toString(depth) + ">", "");
        }
        ElementGroup eredmeny = new ElementGroup();
        for (i = 0; i < sorok.length; i++) {
            adatok = sorok[i].split("\\|");
            if (adatok[0].equals("f")) {
                if (adatok.length > 6)
                    pcbelement = new MetricForrpont(Float.parseFloat(adatok[1]), Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Integer.parseInt(adatok[5]), Boolean.parseBoolean(adatok[6]));
                else
                    pcbelement = new MetricForrpont(Float.parseFloat(adatok[1]), Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Integer.parseInt(adatok[5]), false);
                eredmeny.addToGroup(pcbelement);
            }
            if (adatok[0].equals("t")) {
                pcbelement = new MetricText(adatok[1], Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Integer.parseInt(adatok[5]), Float.parseFloat(adatok[6]), Integer.parseInt(adatok[7]));
                eredmeny.addToGroup(pcbelement);
            }
            if (adatok[0].equals("c")) {

                if (Integer.parseInt(adatok[7]) != 0) {
                    filled = true;
                } else filled = false;
                pcbelement = new MetricCircle(Float.parseFloat(adatok[1]), Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Float.parseFloat(adatok[5]), Float.parseFloat(adatok[6]), filled, Integer.parseInt(adatok[8]));
                eredmeny.addToGroup(pcbelement);
            }
            if (adatok[0].equals("s")) {
                pcbelement = new SMDPad(Float.parseFloat(adatok[1]), Float.parseFloat(adatok[2]), Float.parseFloat(adatok[3]), Float.parseFloat(adatok[4]), Float.parseFloat(adatok[5]), Integer.parseInt(adatok[6]));
                eredmeny.addToGroup(pcbelement);
            }
            if (adatok[0].equals("l")) {
                float[] pontok = new float[adatok.length - 3];
                for (int j = 0; j < adatok.length - 3; j++) {
                    pontok[j] = Float.parseFloat(adatok[j + 1]);
                }
                float vastagsagetemp = Float.parseFloat(adatok[adatok.length-2]);
                int retegs = Integer.parseInt(adatok[adatok.length-1]);
                pcbelement = new VezetoSav(pontok, vastagsagetemp,retegs);
                eredmeny.addToGroup(pcbelement);
            }
            if (adatok[0].equals("a")) {
                float[] pontok = new float[adatok.length - 3];
                for (int j = 0; j < adatok.length - 3; j++) {
                    pontok[j] = Float.parseFloat(adatok[j + 1]);
                }
                float vastagsagetemp = Float.parseFloat(adatok[adatok.length-2]);
                int retegs = Integer.parseInt(adatok[adatok.length-1]);
                pcbelement = new MetricTerulet(pontok, vastagsagetemp,retegs);
                eredmeny.addToGroup(pcbelement);
            }
            // Tags of depth+1 and deeper survive the split at this depth, so the nested record is
            // split on its own level's tags.
            if (adatok[0].equals("g")) {
                ElementGroup atmeneti = csoportertelmez(sorok[i],depth+1);
                eredmeny.addToGroup(atmeneti);
            }
        }
        return eredmeny;
    }

}
