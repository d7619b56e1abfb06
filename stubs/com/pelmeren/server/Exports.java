// Stand-in for the app's own server (see PcbServer): the exports made on the server. The SVG
// export (asked for when the device runs out of memory) is rendered by JSVG into the requested
// image (PNG or JPG, of the requested size and dpi) or, for a PDF, into a one-page PDF of the
// requested paper (pdfjet), and stored as the user's downloadable; the Gerber export walks the board's elements of each chosen layer through the
// project's own generator (brivivio) and stores the files as the user's downloadable.
package com.pelmeren.server;

import static com.pelmeren.util.ErrorConstant.*;

import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBaseElement;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBBoard;
import com.evlevo.droidpcb.pcbelemek.baseelements.PCBProjectBase;
import com.pelmeren.server.PcbServer.Call;
import com.pelmeren.server.PcbServer.Reply;

import brivivio.common.CommentUtils;
import brivivio.common.CoordinateConfig;
import brivivio.common.CoordinateFormatter;
import brivivio.excellon.ExcellonDrill;
import brivivio.excellon.processor.ExcellonProcessor;
import brivivio.gerber.commands.Commands;
import brivivio.gerber.commands.PCBCommands;
import brivivio.gerber.exporter.config.BriviVioConfigPackage;
import brivivio.gerber.exporter.config.GerberSettings;
import brivivio.gerber.exporter.config.GerberSettings.Layer;
import brivivio.gerber.exporter.config.LayerSelection;
import brivivio.gerber.gerberitems.gerbertext.database.LetterDatabase;
import brivivio.gerber.processor.ApertureDictionary;
import brivivio.gerber.processor.ApertureDictionaryItem;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.ViewBox;
import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.PDF;
import com.pdfjet.Page;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Exports {

    static final String SVG_EXPORT = "svgexport";
    static final String GERBER_MIME = "application/gerber";

    static void register(PcbServer s) {
        s.route("POST", PcbServer.API + "/project/svgexport", true, Exports::svgExport);
        s.route("POST", PcbServer.API + "/project/gerberExportFull", true, Exports::gerberExportFull);
    }

    /**
     * Within the bundle's period only so many server exports are allowed; past that the error
     * names the limit and when the next one is allowed. Otherwise a PNG or JPG is stored as
     * rendered, a PDF as one page of the paper (another type: the SVG as sent).
     */
    private static Reply svgExport(Call c) throws IOException {
        if (!c.has("svgRaw")) {
            return Reply.error(SVG_NO_INPUT_DATA_IN_CONTROLLER_ERRORCODE, SVG_NO_INPUT_DATA_IN_CONTROLLER_ERRORMESSAGE);
        }
        int hours = c.settings.freeExportDelayInHrs;
        long periodStart = System.currentTimeMillis() - hours * 3600_000L;
        Date oldest = null;
        int inPeriod = 0;
        for (Store.Downloadable d : c.store.downloadables.values()) {
            Date created = Store.parse(d.created);
            if (d.owner == c.user && SVG_EXPORT.equals(d.via) && created != null && created.getTime() > periodStart) {
                inPeriod++;
                if (oldest == null || created.before(oldest)) oldest = created;
            }
        }
        if (inPeriod >= c.settings.freeNoOfExportsWithinPeriod) {
            Date next = oldest == null ? new Date() : new Date(oldest.getTime() + hours * 3600_000L);
            return Reply.error(SVG_MAX_EXPORTS_EXCEEDED_FOR_BUNDLE_ERRORCODE, SVG_MAX_EXPORTS_EXCEEDED_FOR_BUNDLE_ERRORMESSAGE,
                    "no_of_exports_allowed", String.valueOf(c.settings.freeNoOfExportsWithinPeriod),
                    "exporting_period", String.valueOf(hours),
                    "next_allowed_export", Store.format(next));
        }
        String type = c.param("requestedType");
        byte[] svg = c.param("svgRaw").getBytes(StandardCharsets.UTF_8);
        boolean jpg = "JPG".equals(type);
        Store.Downloadable d = "PNG".equals(type) || jpg
                ? store(c, c.param("projectUuid"), name(c.param("projectName")) + (jpg ? ".jpg" : ".png"), jpg ? "image/jpeg" : "image/png",
                        render(svg, jpg, pixels(c, "requestedWidthInMm"), pixels(c, "requestedHeightInMm")))
                : "PDF".equals(type)
                ? store(c, c.param("projectUuid"), name(c.param("projectName")) + ".pdf", "application/pdf",
                        pdf(svg, pixels(c, "requestedWidthInMm"), pixels(c, "requestedHeightInMm")))
                : store(c, c.param("projectUuid"), name(c.param("projectName")) + ".svg", "image/svg+xml", svg);
        d.via = SVG_EXPORT;
        return Reply.ok(null);
    }

    /** The requested side in pixels: millimetres at the requested dpi. */
    private static int pixels(Call c, String mm) {
        return Math.round(Float.parseFloat(c.param(mm)) / 25.4f * Integer.parseInt(c.param("requestedDpi")));
    }

    /** The SVG drawn over the whole image of that size (a JPG on white), encoded. */
    private static byte[] render(byte[] svg, boolean jpg, int width, int height) throws IOException {
        SVGDocument document = new SVGLoader().load(new ByteArrayInputStream(svg), null, LoaderContext.createDefault());
        BufferedImage image = new BufferedImage(width, height, jpg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (jpg) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
        }
        document.render(null, g, new ViewBox(0, 0, width, height));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, jpg ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /** One page of that size in points (the dpi of a PDF is 72), the SVG drawn over it at 300 dpi. */
    private static byte[] pdf(byte[] svg, int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            PDF pdf = new PDF(out);
            Page page = new Page(pdf, new float[]{width, height});
            Image image = new Image(pdf, new ByteArrayInputStream(render(svg, false, width * 300 / 72, height * 300 / 72)), ImageType.PNG);
            image.scaleBy(72 / 300f);
            image.drawOn(page);
            pdf.close();
        } catch (Exception e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    /** The files of the chosen layers (and the drill file), zipped into one when the config asks. */
    private static Reply gerberExportFull(Call c) throws IOException {
        if (!c.settings.freeGerber) {
            return Reply.error(GERBER_NOT_ALOWED_ERRORCODE, GERBER_NOT_ALOWED_ERRORMESSAGE);
        }
        if (!c.has("gerberConfig") || !c.has("data")) {
            return Reply.error(GERBER_NO_INPUT_ERRORCODE, GERBER_NO_INPUT_ERRORMESSAGE);
        }
        BriviVioConfigPackage config;
        PCBProjectBase project;
        try {
            config = new BriviVioConfigPackage(new JSONObject(c.param("gerberConfig")));
            project = new PCBProjectBase(new JSONObject(c.param("data")));
        } catch (Exception e) {
            return Reply.error(GERBER_ERROR_IN_CONFIG_ERRORCODE, GERBER_ERROR_IN_CONFIG_ERRORMESSAGE);
        }
        if (config.getLayerSelection() == null || config.getGerberSettings() == null) {
            return Reply.error(GERBER_ERROR_IN_CONFIG_ERRORCODE, GERBER_ERROR_IN_CONFIG_ERRORMESSAGE);
        }
        Map<String, String> files;
        try {
            files = files(config, project);
        } catch (RuntimeException e) {
            return Reply.error(GERBER_ERROR_WHILE_EXPORTING_ERRORCODE, GERBER_ERROR_WHILE_EXPORTING_ERRORMESSAGE);
        }
        String prefix = name(config.getFilenameTag().isEmpty() ? c.param("name") : config.getFilenameTag());
        if (config.isCompressNeeded()) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (Map.Entry<String, String> f : files.entrySet()) {
                    out.putNextEntry(new ZipEntry(prefix + f.getKey()));
                    out.write(f.getValue().getBytes(StandardCharsets.US_ASCII));
                    out.closeEntry();
                }
            }
            store(c, c.param("uuid"), prefix + ".zip", GERBER_MIME, zip.toByteArray());
        } else {
            for (Map.Entry<String, String> f : files.entrySet()) {
                store(c, c.param("uuid"), prefix + f.getKey(), GERBER_MIME, f.getValue().getBytes(StandardCharsets.US_ASCII));
            }
        }
        return Reply.ok(null);
    }

    /** File name ending -> content: one Gerber file per chosen layer, then the drill file. */
    static Map<String, String> files(BriviVioConfigPackage config, PCBProjectBase project) {
        LayerSelection chosen = config.getLayerSelection();
        Map<String, String> files = new LinkedHashMap<>();
        // the coordinate format is the generator's one global setting
        synchronized (CoordinateFormatter.class) {
            LetterDatabase letters = null;
            Object[][] layers = {
                    {Layer.COPPER_TOP, chosen.isActive_Layer_Copper_Top(), "_copper_top.gtl"},
                    {Layer.COPPER_BOTTOM, chosen.isActive_Layer_Copper_Bottom(), "_copper_bottom.gbl"},
                    {Layer.SILKSCREEN_TOP, chosen.isActive_Layer_SilkScreen_Top(), "_silkscreen_top.gto"},
                    {Layer.SILKSCREEN_BOTTOM, chosen.isActive_Layer_SilkScreen_Bottom(), "_silkscreen_bottom.gbo"},
                    {Layer.OUTLINE, chosen.isActive_Layer_OutLine(), "_outline.gko"},
                    {Layer.SOLDERMASK_TOP, chosen.isActive_Layer_SolderMask_Top(), "_soldermask_top.gts"},
                    {Layer.SOLDERMASK_BOTTOM, chosen.isActive_Layer_SolderMask_Bottom(), "_soldermask_bottom.gbs"},
                    {Layer.SMDMASK_TOP, chosen.isActive_Layer_SMDMask_Top(), "_smdmask_top.gtp"},
                    {Layer.SMDMASK_BOTTOM, chosen.isActive_Layer_SMDMask_Bottom(), "_smdmask_bottom.gbp"},
            };
            for (Object[] l : layers) {
                if ((Boolean) l[1]) {
                    if (letters == null) letters = new LetterDatabase();
                    files.put((String) l[2], gerber((Layer) l[0], config, project, letters));
                }
            }
            if (chosen.isActive_Drillfile()) {
                files.put("_drill.drl", drill(config.getGerberSettings(), project));
            }
        }
        return files;
    }

    /** Header, the apertures the elements use, the elements of the layer, end of file. */
    private static String gerber(Layer layer, BriviVioConfigPackage config, PCBProjectBase project, LetterDatabase letters) {
        GerberSettings settings = config.getGerberSettings();
        PCBBoard board = project.getBoard();
        CoordinateFormatter.setActualFormat(settings.getFormat());
        ApertureDictionary apertures = new ApertureDictionary();
        boolean mask = layer == Layer.SOLDERMASK_TOP || layer == Layer.SOLDERMASK_BOTTOM;
        boolean smdMask = layer == Layer.SMDMASK_TOP || layer == Layer.SMDMASK_BOTTOM;
        float padMask = mask && config.getSolderMaskConfig() != null ? config.getSolderMaskConfig().getOffset_Pad() : 0f;
        float smdPadMask = mask && config.getSolderMaskConfig() != null ? config.getSolderMaskConfig().getOffset_SMD_Pad()
                : smdMask && config.getSMDMaskConfig() != null ? config.getSMDMaskConfig().getOffset_SMDMask() : 0f;
        StringBuilder body = new StringBuilder();
        for (PCBBaseElement e : project.getBaseElements()) {
            if (!smdMask) {
                body.append(PCBCommands.processTroughPad(e, layer, apertures, board, padMask, null));
            }
            body.append(PCBCommands.processSMDPad(e, layer, apertures, board, smdPadMask));
            if (!mask && !smdMask) {
                body.append(PCBCommands.processLine(e, layer, apertures, board));
                body.append(PCBCommands.processCircle(e, layer, apertures, board));
                body.append(PCBCommands.processArea(e, layer, apertures, board));
                body.append(PCBCommands.processText(e, layer, apertures, board, letters));
            }
        }
        StringBuilder out = new StringBuilder();
        out.append(Commands.getCommand_Comment("Creator application: " + settings.getCreatorAppication()));
        out.append(Commands.getCommand_Comment("Title: " + settings.getTitle()));
        out.append(Commands.getCommand_Comment("Creation Date: " + CommentUtils.getFormattedDate(settings.getDate())));
        for (String comment : settings.getGerberComments()) {
            out.append(Commands.getCommand_Comment(comment));
        }
        out.append(Commands.getCommand_FormatSpecification(settings.getZeroOmission(), settings.getCoordinateNotation(), settings.getFormat()));
        out.append(Commands.getCommand_SetUnit(settings.getUnit()));
        out.append(Commands.getCommand_LayerName(layer));
        for (ApertureDictionaryItem a : apertures.getApertureList()) {
            out.append(Commands.getCommand_Amperture_Add(a));
        }
        out.append(Commands.getCommand_SetLevelPolarity(settings.getLevelPolarity()));
        out.append(Commands.getCommand_setInterpolationMode_Linear());
        out.append(body);
        out.append(Commands.getCommand_EndOfFile());
        return out.toString();
    }

    /** The holes of the pads on both copper layers; a double-sided pad is drilled once. */
    private static String drill(GerberSettings settings, PCBProjectBase project) {
        PCBBoard board = project.getBoard();
        CoordinateFormatter.setActualFormat(CoordinateConfig.Format.FORMAT_3_3);
        ExcellonProcessor drills = new ExcellonProcessor(settings, board);
        for (Layer copper : new Layer[]{Layer.COPPER_TOP, Layer.COPPER_BOTTOM}) {
            for (PCBBaseElement e : project.getBaseElements()) {
                PCBCommands.processTroughPad(e, copper, new ApertureDictionary(), board, 0f, drills);
            }
        }
        Set<String> seen = new HashSet<>();
        for (Iterator<ExcellonDrill> i = drills.getExcellonDrills().iterator(); i.hasNext(); ) {
            ExcellonDrill d = i.next();
            if (!seen.add(d.getToolDictionaryItem().getFormattedID() + d.getGerberCoordinate().getAsExcellonString())) {
                i.remove();
            }
        }
        return drills.getProcessedExcellonII();
    }

    private static Store.Downloadable store(Call c, String projectUuid, String name, String mimeType, byte[] content) {
        Store.Downloadable d = new Store.Downloadable();
        d.id = c.store.nextId();
        d.owner = c.user;
        d.projectUuid = projectUuid;
        d.name = name;
        d.mimeType = mimeType;
        d.content = content;
        c.store.downloadables.put(d.uuid, d);
        return d;
    }

    private static String name(String name) {
        return name == null || name.trim().isEmpty() ? "export" : name.trim();
    }
}
