/*
 * Binds a list of DrFreqModel items to list rows, showing each item's name in upper case with its
 * visit and frequency counts. The inflater is fetched lazily from the activity on the first
 * getView call. Rows passed back for reuse are refilled rather than inflated again.
 */
package com.application.bmc.haskanofflineplanner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DrFreqAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<DrFreqModel> Items;

    public DrFreqAdapter(Activity activity, List<DrFreqModel> Items) {
        this.activity = activity;
        this.Items = Items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever Items changes order or size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.custom_drfreq_list, null);

        TextView drname=convertView.findViewById(R.id.drname);
        TextView drvisit = convertView.findViewById(R.id.drvisit);
        TextView drfreq = convertView.findViewById(R.id.drfreq);
        DrFreqModel m = Items.get(position);

        drname.setText(m.getDrName().toUpperCase());
        // Appending "" turns the int into text; setText with a bare int would be read as a string
        // resource id.
        drvisit.setText(m.getDrVisit()+"");
        drfreq.setText(m.getDrFreq()+"");

        return convertView;
    }

}
