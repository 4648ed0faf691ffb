/*
 * Feeds picker rows to a list view. Each TimePeriodElement becomes a row that shows its label,
 * coloured by its checked flag, and one footer row is always appended after the items. getCount
 * and getItemViewType together reserve the last position for the footer. getView inflates the
 * layout for the row's type and binds data only for normal rows.
 */
package com.lorrera.lorrera.View.CustomView.TimePeriodPicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

import java.util.ArrayList;
import java.util.List;

public class TimePeriodElementAdapter extends ArrayAdapter<TimePeriodElement> {


    /**
     * View type ids must stay within 0 to MAX_VIEW_TYPE_COUNT-1, as ListView requires for
     * recycling by type.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NORMAL = 0;
    private static final int FOOTER     = 1;
    private static final int MAX_VIEW_TYPE_COUNT = 2;
    private int              _selectedItem;
    private Context             _context;
    private LayoutInflater      _inflater;

    private List<TimePeriodElement> _items;


    public TimePeriodElementAdapter(Context context, int resource, int selectedItem) {
        super(context, resource);

        _context        = context;
        _selectedItem   = selectedItem;
        _items          = new ArrayList<>();
        _inflater       = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes to it show on the next
     * getView.
     */
    public void setItems(List<TimePeriodElement> items){
        _items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        int viewType = getItemViewType(position);

        // Views are built only when convertView is null; normal rows, new or recycled, are then
        // bound to the data for this position.
        if(convertView == null){
            switch (viewType){
                case TYPE_NORMAL:
                    convertView = _inflater.inflate(R.layout.item_period_picker, parent, false);
                    break;
                case TYPE_FOOTER:
                    convertView = _inflater.inflate(R.layout.item_period_picker_footer, parent, false);
                    break;
            }
        }

        // ListView recycles per view type, so a reused convertView matches viewType, and footer
        // rows hold no element to bind.
        if(viewType == TYPE_NORMAL)
            bindData(convertView, position);

        return convertView;
    }

    private void bindData(View convertView, int position) {
        // position is below _items.size() here because only the last position is the footer.
        final TimePeriodElement item = _items.get(position);
        final TextViewCustomLightFont _tvTitle;
        final ImageView _ivCheck;

        _tvTitle = (TextViewCustomLightFont) convertView.findViewById(R.id.item_title_textview);
        _ivCheck = (ImageView) convertView.findViewById(R.id.item_check_imageview);

        _tvTitle.setText(item.getLabel());
        _tvTitle.setTextColor(getCheckColor(item.isChecked()));
    }

    /**
     * Checked rows get the blue_line colour and unchecked rows get white, and the resource id is
     * turned into a colour int through the context.
     */
    private int getCheckColor(boolean isChecked) {
        int color = R.color.blue_line;
        if(isChecked)
            color = R.color.blue_line;
        else
            color = R.color.white;

        return ContextCompat.getColor(_context, color);
    }

    private Drawable getCheckboxDrawable(boolean isChecked) {
        int checkDrawable = R.drawable.graph_dropdown_unchecked;
        if(isChecked)
            checkDrawable = R.drawable.graph_dropdown_checked;
        else
            checkDrawable = R.drawable.graph_dropdown_unchecked;

        return ContextCompat.getDrawable(_context, checkDrawable);
    }

    /**
     * With three items getCount is 4, so positions 0 to 2 are normal and position 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
            return position != getCount()-1 ? TYPE_NORMAL : TYPE_FOOTER;
    }

    /**
     * One slot past the items for the footer, so an empty list still yields a single footer row.
     */
    @Override
    public int getCount() {
        return _items.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPE_COUNT;
    }

    public void setSelecteItem(int position){
        _selectedItem = position;
    }
}
