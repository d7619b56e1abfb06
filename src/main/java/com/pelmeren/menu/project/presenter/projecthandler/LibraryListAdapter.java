/*
 * Array adapter that shows each LibraryModel's display name in a row, reusing recycled row views
 * through a holder kept in the view's tag.
 */
package com.pelmeren.menu.project.presenter.projecthandler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmeren.menu.libraries.model.pojo.LibraryModel;
import com.evlevo.droidpcb.R;

import java.util.List;

public class LibraryListAdapter extends ArrayAdapter<LibraryModel> {

    public static class LibraryViewHolder{
        public TextView title;

        public LibraryViewHolder(TextView title) {
            this.title = title;
        }
    }

    public LibraryListAdapter(Context context, List<LibraryModel> libraries){
        // The layout passed here is not used by getView, which inflates item_library_list for its
        // rows.
        super(context, R.layout.popup_library_list,libraries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LibraryViewHolder holder = null;

        // A fresh row is inflated and its holder stored as the tag; a recycled row gives its
        // holder back, skipping the findViewById lookup.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_library_list,parent,false);
            holder = new LibraryViewHolder((TextView)convertView.findViewById(R.id.tv_title));
            convertView.setTag(holder);
        }else{
            holder = (LibraryViewHolder)convertView.getTag();
        }

        LibraryModel libraryModel = getItem(position);

        holder.title.setText(libraryModel.getDisplayName());

        return convertView;
    }
}
