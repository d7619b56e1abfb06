/*
 * Robolectric tests of the Excellon drill text that ExcellonProcessor writes for a 50 x 40 mm
 * metric board. They check the tool table, holes grouped by tool with Y flipped, ASCII digits
 * under an Arabic-digit locale, and a fixed 3.3 drill format whatever the global coordinate
 * format. CoordinateFormatter's format is process-wide, so each test sets it before building
 * coordinates.
 */
package brivivio.excellon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brivivio.common.CoordinateConfig;
import brivivio.common.CoordinateFormatter;
import brivivio.common.GerberCoordinate;
import brivivio.excellon.processor.ExcellonProcessor;
import brivivio.excellon.processor.ToolDictionary;
import brivivio.gerber.exporter.config.GerberSettings;

import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DrillFileTest {

    @Test
    public void drillFileListsToolsAndHolesWithTheYAxisFlipped() throws Exception {
        // the board as the project JSON stores it
        PCBBoard board = new PCBBoard(new JSONObject(
                "{\"width\":50,\"height\":40,\"raster_size\":1.27,\"type\":\"GRIDRASTER\",\"units\":\"METRIC\"}"));
        GerberSettings settings = new GerberSettings.GerberSettingsBuilder().setTitle("t").setCreator("c")
                .setCreatorAppication("a").setDate(new Date(0)).build();
        ExcellonProcessor processor = new ExcellonProcessor(settings, board);
        ToolDictionary tools = processor.getToolDictionary();
        tools.addIfNew(0.8f);
        tools.addIfNew(1.2f);
        // Adding 0.8 again keeps a single tool, hence getSize is 2; the header lists 0.8 as T01
        // and 1.2 as T02.
        tools.addIfNew(0.8f);
        CoordinateFormatter.setActualFormat(CoordinateConfig.Format.FORMAT_3_3);
        // Worked through the asserts: the 1.2 mm hole at (10, 5) gives Y 40 - 5 = 35, and 3.3
        // writes millimetres times 1000 in six digits, so X010000Y035000. The 0.8 mm hole at (2.5,
        // 30) gives Y 40 - 30 = 10, so X002500Y010000.
        processor.getExcellonDrills().add(new ExcellonDrill(new GerberCoordinate(10f, 5f, board),
                tools.getDictionaryItemByDrillDiameter(1.2f)));
        processor.getExcellonDrills().add(new ExcellonDrill(new GerberCoordinate(2.5f, 30f, board),
                tools.getDictionaryItemByDrillDiameter(0.8f)));

        String drill = processor.getProcessedExcellonII();

        assertEquals(2, tools.getSize());
        assertTrue(drill, drill.contains("M48\nMETRIC\nT01C0.800\nT02C1.200\n%\nG05\nG90\n"));
        // holes grouped by tool, Y measured from the top edge
        assertTrue(drill, drill.contains("T01\nX002500Y010000\nT02\nX010000Y035000\nM30\n"));
    }

    @Test
    public void drillFileKeepsAsciiDigitsOnADeviceWithArabicDigits() throws Exception {
        Locale previous = Locale.getDefault();
        // A default locale that asks for Arabic digits. The asserts expect the same ASCII text as
        // the first test, and finally restores the previous default so later tests see their usual
        // locale.
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
        try {
            String drill = oneHoleDrillFile(CoordinateConfig.Format.FORMAT_3_3);

            assertTrue(drill, drill.contains("\nT01C0.800\n"));
            assertTrue(drill, drill.contains("\nT01\nX002500Y010000\n"));
        } finally {
            Locale.setDefault(previous);
        }
    }

    @Test
    public void drillFileWritesItsDeclaredFormatWhileTheGerberFormatIsTheDefault() throws Exception {
        // The global format is 3.4 while the file is made, yet the file declares and writes 3.3
        // (X002500, not a seven-digit X), and the global format is still 3.4 afterwards.
        String drill = oneHoleDrillFile(CoordinateConfig.Format.FORMAT_3_4);

        assertTrue(drill, drill.contains(";Format: 3.3 (000.000)\n"));
        assertTrue(drill, drill.contains("\nT01\nX002500Y010000\n"));
        assertEquals(CoordinateConfig.Format.FORMAT_3_4, CoordinateFormatter.getActualFormat());
    }

    /** A 50 x 40 mm board with one 0.8 mm hole at (2.5, 30), made while the global format is the given one. */
    private static String oneHoleDrillFile(CoordinateConfig.Format format) throws Exception {
        PCBBoard board = new PCBBoard(new JSONObject(
                "{\"width\":50,\"height\":40,\"raster_size\":1.27,\"type\":\"GRIDRASTER\",\"units\":\"METRIC\"}"));
        ExcellonProcessor processor = new ExcellonProcessor(new GerberSettings.GerberSettingsBuilder()
                .setTitle("t").setCreator("c").setCreatorAppication("a").setDate(new Date(0)).build(), board);
        processor.getToolDictionary().addIfNew(0.8f);
        CoordinateFormatter.setActualFormat(format);
        processor.getExcellonDrills().add(new ExcellonDrill(new GerberCoordinate(2.5f, 30f, board),
                processor.getToolDictionary().getDictionaryItemByDrillDiameter(0.8f)));
        return processor.getProcessedExcellonII();
    }

    @Test(expected = CoordinateFormatter.CoordinateFormatterException.class)
    public void aCoordinateWiderThanTheFormatIsRefused() {
        // In 2.4 the integer part has two digits, so 123.4 needs three and getAsGerberString
        // throws CoordinateFormatterException.
        CoordinateFormatter.setActualFormat(CoordinateConfig.Format.FORMAT_2_4);
        new GerberCoordinate(123.4f, 1f).getAsGerberString();
    }
}
