/*
 * Holds the string constants that become the arguments to `AnalyticsHelper.send`.
 * `category_button` and `action_click` are passed as category and action, and the `label_`
 * constants are meant as the third argument. `send` records that third argument as the event's
 * content type, so the recorded text comes from each constant's value, not its name. Callers can
 * also pass label strings of their own, as `AboutFragment` does for its Facebook and Twitter
 * buttons.
 */
package com.pelmeren.menu.analytics;

public class AnalyticsConstats {
    /**
     * `send` puts this value into the event's item-name parameter.
     */
    public static final String action_click = "Click";
    /**
     * `send` puts this value into the event's item-category parameter.
     */
    public static final String category_button = "Button";

    public static final String label_ = "label_";
    /**
     * The value of each label below is the exact text recorded. Changing one splits that button's
     * recorded history into an old value and a new one.
     */
    public static final String label_FelsoMenu_CsoportKinyit = "FelsoMenu_CsoportKinyit";
    public static final String label_FelsoMenu_CsoportbaZar = "FelsoMenu_CsoportbaZar";
    public static final String label_SMD_pad = "SMD_pad";
    public static final String label_Vezetosav = "Vezetosav";
    public static final String label_Forrpont = "Forrpont";
    public static final String label_Nezoke = "Nezoke";
    public static final String label_Vonalzo = "Ruler";
    public static final String label_Kijeloles = "Kijeloles";
    public static final String label_RubberWire = "RubberWire";
    public static final String label_LayerInfo = "LayerInfo";
    public static final String label_Makro = "Makro";
    public static final String label_Text = "Text";
    public static final String label_ConnectionTest = "ConnectionTest";
    public static final String label_EditorSettings = "EditorSettings";
    public static final String label_AutoRoute = "AutoRoute";
    public static final String label_Undo = "Undo";
    public static final String label_Redo = "Redo";
    public static final String label_Kor = "Kor";
    public static final String label_Terulet = "Terulet";
    public static final String label_Polygon = "Polygon";
    public static final String label_Teglalap = "Teglalap";
    public static final String label_AlsoMenu_SaveAs = "AlsoMenu_SaveAs";
    public static final String label_AlsoMenu_Save = "AlsoMenu_Save";
    public static final String label_AlsoMenu_Nyito = "AlsoMenu_Nyito";
    public static final String label_AlsoMenu_Info = "AlsoMenu_Info";
    public static final String label_FelsoMenu_AddToMacro = "FelsoMenu_AddToMacro";
    public static final String label_Exit = "Exit";
    public static final String label_AlsoMenu_PDFExport = "AlsoMenu_PDFExport";

    /**
     * These labels follow the same `AlsoMenu_` value prefix as the save, open and PDF export
     * labels above.
     */
    public static final String label_AlsoMenu_DRCCheck = "AlsoMenu_DRCCheck";
    public static final String label_AlsoMenu_IMGExport = "AlsoMenu_IMGExport";
    public static final String label_AlsoMenu_GERBERExport = "AlsoMenu_GERBERExport";


    /**
     * Every label in this group has a value starting with `FelsoMenu_`, the same prefix as the
     * three other `FelsoMenu_` labels above.
     */
    public static final String label_FelsoMenu_RaszterreIgazitas = "FelsoMenu_RaszterreIgazitas";
    public static final String label_FelsoMenu_Mozgatas = "FelsoMenu_Mozgatas";
    public static final String label_FelsoMenu_Forgatas = "FelsoMenu_Forgatas";
    public static final String label_FelsoMenu_TukrozesVizszintes = "FelsoMenu_TukrozesVizszintes";
    public static final String label_FelsoMenu_TukrozesFuggoleges = "FelsoMenu_TukrozesFuggoleges";
    public static final String label_FelsoMenu_Torles = "FelsoMenu_Torles";
    public static final String label_FelsoMenu_Duplikalas = "FelsoMenu_Duplikalas";
    public static final String label_FelsoMenu_Modositas = "FelsoMenu_Modositas";
}
