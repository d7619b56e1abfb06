/*
 * Adapts an array of `DrcError` objects to list rows. Each row shows a 1-based number, the error
 * name, and the formatted reference and result values.
 */
package com.evlevo.droidpcb.dialogok.drc_errors;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlevo.droidpcb.R;
import com.evlevo.droidpcb.drc_check.dto.DrcError;

public class DrcErrorAdapterItem extends ArrayAdapter<DrcError> {

	int layoutResourceId;
	/**
	 * Must be an `Activity`, because `getView` casts it to one to get an inflater.
	 */
	Context mContext;
	DrcError[] errorArray = null;
	
	public DrcErrorAdapterItem(Context context, int layoutResourceId, DrcError[] data){
		
		super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
		this.mContext = context;
		this.errorArray = data;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        View row = convertView;
        
        // A recycled row is reused as is, and only a null `convertView` causes inflation. Every
        // text view is rewritten below, so old values don't leak between rows.
        if(row == null){
        	
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            // Passing false leaves attaching the row to the `ListView`, while the parent still
            // supplies the layout params.
            row = inflater.inflate(layoutResourceId, parent, false);
        }
        
        DrcError item = errorArray[position];

        TextView tviewNr = (TextView)row.findViewById(R.id.tv_nr_error);
        // The display number is 1-based, so position 0 shows "1".
        tviewNr.setText(Integer.toString(position + 1));

        TextView tviewErrorName = (TextView)row.findViewById(R.id.tv_name_error);
        tviewErrorName.setText(item.getErrorName());

        TextView tviewErrorReference = (TextView)row.findViewById(R.id.tv_error_reference);
        tviewErrorReference.setText(item.getReferenceValueFormatted());

        TextView tviewErrorResult = (TextView)row.findViewById(R.id.tv_error_result);
        tviewErrorResult.setText(item.getResultValueFormatted());

        return row;
    }
}
