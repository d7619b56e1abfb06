/*
 * Inflates a view for project share metadata and fills five text views from the JSON metadata
 * string of a ProjectModel, all inside the constructor, after which getView hands back the filled
 * view. The JSON is read under a share_origin object holding a user object (name, email), a
 * created timestamp and a project object (name, description). When the model carries no metadata
 * it is reloaded by uuid from the ProjectRepository singleton; if it still has none, or the string
 * is not valid JSON, every text view keeps its inflated content.
 */
package com.pelmeren.menu.project.presenter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.pelmeren.menu.project.model.ProjectModel;
import com.pelmeren.util.ServerUtils;
import com.evlevo.droidpcb.R;

import java.text.ParseException;
import java.util.Date;

public class ProjectMetadataUIBuilder {

    public static final String LOGTAG = "ProjectMetadataUIBuilder";

    public static final String SHARE_ORIGIN = "share_origin";

    public static final String USER = "user";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String CREATED = "created";

    public static final String PROJECT = "project";
    public static final String DESCRIPTION = "description";

    private View view;
    private Context context;

    private ProjectModel projectModel;

    private TextView tvFromUser;
    private TextView tvFromEmail;
    private TextView tvSharedDt;
    private TextView tvName;
    private TextView tvDescription;

    public ProjectMetadataUIBuilder(Context context, ProjectModel projectModel) {
        this.context = context;
        this.projectModel = projectModel;

        // build must run first: it inflates the layout and looks up the text views that
        // loadDataIntoViews writes into.
        build();
        loadDataIntoViews();
    }

    private void build() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.content_dialog_project_metadata, null);

        loadViews();
    }

    private void loadViews() {
        tvFromUser = (TextView) view.findViewById(R.id.tv_projectmeta_from_user);
        tvFromEmail = (TextView) view.findViewById(R.id.tv_projectmeta_from_email);
        tvSharedDt = (TextView) view.findViewById(R.id.tv_projectmeta_proj_shared_dt);
        tvName = (TextView) view.findViewById(R.id.tv_projectmeta_proj_name);
        tvDescription = (TextView) view.findViewById(R.id.tv_projectmeta_proj_description);
    }

    private void loadDataIntoViews(){

        if(projectModel==null){
            return;
        }
        else if(projectModel.getMetaData()==null || projectModel.getMetaData().isEmpty()){

            // metadata missing: try to get the project model with metadata from db
            projectModel = ProjectRepository.getInstance().findByUuid(projectModel.getUuid());
            // The reloaded model replaces the field, so every later read uses the model found in
            // the repository.
            if(projectModel==null || projectModel.getMetaData()==null || projectModel.getMetaData().isEmpty()) {
                return;
            }
        }

        JsonObject jo;
        try {
            JsonParser parser = new JsonParser();
            jo = parser.parse(projectModel.getMetaData()).getAsJsonObject();
        }catch(JsonSyntaxException e){
            return;
        }
        // Each field is read in its own try block, so a missing key or a value of the wrong type
        // leaves only that one view unset while the others are still filled.
        try{
            tvFromUser.setText(jo.get(SHARE_ORIGIN).getAsJsonObject().get(USER).getAsJsonObject().get(NAME).getAsString());
        }catch(Exception e){
        }

        try{
            tvFromEmail.setText(jo.get(SHARE_ORIGIN).getAsJsonObject().get(USER).getAsJsonObject().get(EMAIL).getAsString());
        }catch(Exception e){
        }

        try{
            tvSharedDt.setText(getLocaleFormatedString(jo.get(SHARE_ORIGIN).getAsJsonObject().get(CREATED).getAsString()));
        }catch(Exception e){
        }

        try{
            tvName.setText(jo.get(SHARE_ORIGIN).getAsJsonObject().get(PROJECT).getAsJsonObject().get(NAME).getAsString());
        }catch(Exception e){
        }

        try{
            tvDescription.setText(jo.get(SHARE_ORIGIN).getAsJsonObject().get(PROJECT).getAsJsonObject().get(DESCRIPTION).getAsString());
        }catch(Exception e){
        }

    }

    private String getLocaleFormatedString(String dateString){
        Date date;
        try {
            // The pattern asks for the date, a space, the time with milliseconds, a space, then a
            // zone offset; a string that does not parse is shown unchanged.
            date = ServerUtils.getDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS' 'Z").parse(dateString);
        } catch (ParseException pe) {
            return dateString;
        }
        // The parsed instant is shown as the device locale's long date followed by its time
        // format, joined by one space.
        String sDate = DateFormat.getLongDateFormat(this.context).format(date);
        String sTime = DateFormat.getTimeFormat(this.context).format(date);
        return sDate + " " + sTime;
    }

    public View getView() {
        return view;
    }
}
