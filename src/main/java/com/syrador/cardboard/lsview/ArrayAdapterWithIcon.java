package com.syrador.cardboard.lsview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List rows showing a name with its icon on the left, e.g. the apps in the share dialog. names and
 * icons are matched by position.
 */
public class ArrayAdapterWithIcon extends ArrayAdapter<String> {

    private List<Drawable> mIcons;

    public ArrayAdapterWithIcon(Context context, List<String> names, List<Drawable> icons) {
        super(context, android.R.layout.select_dialog_item, names);
        mIcons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // Icons come at their own sizes; each is drawn 48 dp square.
        int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        Drawable icon = mIcons.get(position);
        icon.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(icon, null, null, null);
        textView.setCompoundDrawablePadding(size / 3);
        return view;
    }
}
