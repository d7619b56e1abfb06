/*
 * Turns a text element on a board into Gerber code by drawing each character from a letter
 * database. The text is stripped of accents and split into bytes. Each byte selects a
 * GerberLetter, whose actions are grouped into region blocks, moved and rotated to the text's
 * place on the board, and emitted in the order RegionBlock.getOrderedList returns. The text
 * element and the board live in static fields set by the constructor, so the most recently built
 * GerberText decides what every instance draws and positions against.
 */
package brivivio.gerber.gerberitems.gerbertext;

import com.evlevo.droidpcb.pcbelemek.baseelements.MetricTextBase;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;

import brivivio.common.GerberCoordinate;
import brivivio.gerber.gerberitems.gerbertext.database.LetterDatabase;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class GerberText {

    static MetricTextBase mMetricTextBase;
    static PCBBoard board;

    public GerberText(MetricTextBase metricTextBase, PCBBoard board) {
        mMetricTextBase=metricTextBase;
        GerberText.board=board;
    }

    public String getGerberCode(LetterDatabase letterDatabase){
        String res="";
        // getBytes uses the platform default charset, so a character left outside ASCII after
        // deAccent can become several bytes, each looked up on its own.
        byte temp[]=deAccent(mMetricTextBase.getSzoveg()).getBytes();
        int offset=0;
        for(byte b:temp){
            GerberLetter gerberLetter= letterDatabase.getLetterByASCII(b);
            res+=processLetter(gerberLetter,offset);
            // Letters are laid out left to right in unscaled letter units; offset is the sum of
            // the widths of all earlier letters.
            offset+=gerberLetter.getWidth();
        }
        return res;
    }



    /**
     * NFD splits a character such as "é" into "e" plus a combining acute accent, and the pattern
     * then removes the combining marks, leaving "e". Characters with no decomposition pass through
     * unchanged.
     */
    public static String deAccent(String str) {
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }


    private static String processLetter(GerberLetter gerberLetter, int offset) {
        String res="";
        if(gerberLetter.getLetterCommand()==null) {
            return "";
        }
        ArrayList<GerberActionBase> list=gerberLetter.getLetterCommand().getGerberActionBaseList();
        ArrayList<RegionBlock> regionBlocks=new ArrayList<>();
        // Actions after the last REGIONMODE_OFF gather in temp but are never added to
        // regionBlocks, so only blocks closed by an off command are written.
        RegionBlock temp=new RegionBlock();
        // A region block is closed by a REGIONMODE_OFF command
        for(GerberActionBase item:list){
            if(item instanceof GerberCommand) {
                if(((GerberCommand) item).getCommand().equals(GerberCommand.Command.REGIONMODE_OFF)) {
                    temp.add(item);
                    regionBlocks.add(new RegionBlock(temp.getGerberActionBaseArrayList()));
                    temp=new RegionBlock();
                } else {
                    temp.add(item);
                }
            } else if(item instanceof GerberLine) {
                GerberLine line=((GerberLine) item);
                GerberCoordinate coordinate=getPositionedandProcessedGerberCoordinate(line.getGerberCoordinate(),offset);
                // Builds a new GerberLine rather than calling setGerberCoordinate, so the
                // coordinates stored in the GerberLetter are left untouched for the next use of
                // the same letter.
                temp.add(new GerberLine(coordinate,line.getShutterState()));
            } else {
                temp.add(item);
            }
        }

        ArrayList<RegionBlock> processedRegionBlockArrayList=RegionBlock.getOrderedList(regionBlocks);
        for(RegionBlock block:processedRegionBlockArrayList) {
            res+=block.getGerber();
        }

        return res;
    }

    /**
     * Shifts the letter-space point right by offset, scales it by 0.75/1000 of the text height,
     * then adds a base offset built from the text position and board height. With height 10 the
     * scale is 0.0075, so a point at x 100 with offset 500 lands at x 4.5. The base then adds posX
     * minus 2.55 in x and gives y as board height minus posY minus 10.3. The result comes from
     * calling rotateAround on the anchor built from the text position, with the moved point and
     * the negated text angle.
     */
    private static GerberCoordinate getPositionedandProcessedGerberCoordinate(GerberCoordinate gerberCoordinate, float offset) {
        GerberCoordinate local=gerberCoordinate.add(new GerberCoordinate(offset, 0));
        local=local.multiply(0.75f/1000f*(mMetricTextBase.getMetricmagassag()));
        GerberCoordinate mainOffset=new GerberCoordinate(mMetricTextBase.getMetricposX()-(mMetricTextBase.getMetricmagassag()/10f)*2.55f,
                board.getHeight().floatValue()-mMetricTextBase.getMetricposY()-mMetricTextBase.getMetricmagassag()-(mMetricTextBase.getMetricmagassag()/10f)*0.3f);
        GerberCoordinate item=new GerberCoordinate(mMetricTextBase.getMetricposX(),mMetricTextBase.getMetricposY(),board);
        local=local.add(mainOffset);
        item=item.rotateAround(local, -1f * mMetricTextBase.getForgasszog());
        return item;
    }
}
