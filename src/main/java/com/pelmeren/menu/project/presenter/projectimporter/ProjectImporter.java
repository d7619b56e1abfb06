/*
 * Imports a picked project file: the old-format project is read from the Uri, serialized to JSON,
 * wrapped in a new ProjectModel named after the last Uri path segment, saved through the
 * ProjectRepository singleton, and then queued for a preview image. Any exception along the way is
 * printed and reported as a false return; a failure after the save still leaves the saved project
 * in place.
 */
package com.pelmeren.menu.project.presenter.projectimporter;

import android.content.Context;
import android.net.Uri;

import com.pelmeren.exporter.commons.LayerSelection;
import com.pelmeren.exporter.imgexporter.config.ImgExporterConfig;
import com.pelmeren.exporter.imgexporter.config.ImgExporterRasterConfig;
import com.pelmeren.exporter.imgexporter.smartpreviewimagegenerator.SmartPreviewImageGenerator;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.menu.project.presenter.ProjectRepository;
import com.evlevo.droidpcb.pcbelemek.utils.MetricKoordinata;
import com.evlevo.droidpcb.pcbelemek.utils.PCBProject;

import java.util.Date;

public class ProjectImporter {

    public static boolean importProject(Context ctx, Uri uri){

        boolean success = true;
        try{

            PCBProject projectOldFormat = ProjectReader.readOldPCBProject(uri);
            String displayedName = ProjectReader.getFileNameFromURI(uri);
            // Both date arguments are set to the moment of import, and the content argument is the
            // old project's toJson(false) output.
            ProjectModel newProject = new ProjectModel(null, displayedName, "imported project",
                    projectOldFormat.toJson(false).toString(), "Imported project", null, new Date(), new Date(), null, 1);

            // saved directly to the db through the repository singleton
            ProjectRepository.getInstance().saveToDbAndIncrementVersion(newProject, true);

            ImgExporterConfig defaultConfig = ProjectImporter.getDefaultImgExporterConfigForProjectPreview();

            SmartPreviewImageGenerator.getInstance().add(newProject, defaultConfig);

        }catch(Exception e){
            success = false;
            e.printStackTrace();
        }

        return success;
    }

    static ImgExporterConfig getDefaultImgExporterConfigForProjectPreview(){
        ImgExporterRasterConfig rasterConfig = new ImgExporterRasterConfig(1.27f, new MetricKoordinata(0f, 0f));

        // All ten layer flags are set, so every layer is drawn into the preview.
        LayerSelection layerSelection = new LayerSelection(true, true, true, true, true, true, true, true, true, true );
        ImgExporterConfig imgExporterConfig =  new ImgExporterConfig("preview", ImgExporterConfig.IMGFORMAT.PNG, false, false, 400, layerSelection, ImgExporterConfig.ExportedPCBType.PCB_COLORED, rasterConfig);

        return imgExporterConfig;
    }
}
