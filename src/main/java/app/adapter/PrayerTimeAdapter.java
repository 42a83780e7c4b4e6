/*
 * Lists day and time labels in one list, using a day-row layout or a time-row layout for each
 * item. The item's count is the view type, so the list recycles each row only into a slot of the
 * same type, and the tagged holder always matches its layout. Each holder finds only the text view
 * its layout is used for, on first access.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalix.appam.R;
import com.vellalix.appam.model.LabeledCount;

import java.util.List;

/**
 * <p>
 * Adapter for day and time rows; the item's count selects the row type.
 */
public class PrayerTimeAdapter extends ArrayAdapter<LabeledCount> {

    private LayoutInflater inflater;
    private List<LabeledCount> items;

    public PrayerTimeAdapter(Context context, List<LabeledCount> items) {
        super(context, R.layout.layout_arathanai_day_row, items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LabeledCount getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 or 1: the list requires every type to lie below getViewTypeCount, and only
        // these two values get a layout in getView.
        return items.get(position).getCount();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            int rowType = getItemViewType(position);
            RowHolder row;
            // Inflation and holder creation happen once per new row, and the type read above picks
            // which layout is inflated.
            if (view == null) {
                row = null;
                switch (rowType) {
                    case 0:
                        view = inflater.inflate(R.layout.layout_arathanai_day_row, parent, false);
                        row = new RowHolder(view);
                        view.setTag(row);
                        break;
                    case 1:
                        view = inflater.inflate(R.layout.layout_arathanai_time_row, parent, false);
                        row = new RowHolder(view);
                        view.setTag(row);
                        break;
                }
            } else {
                row = (RowHolder) view.getTag();
            }
            TextView textView;
            // A day row fills its day view and a time row its time view, each with the item's
            // label, so the other lookup is never made for that row.
            switch (rowType) {
                case 0:
                    textView = row.getDayView();
                    textView.setText(items.get(position).getLabel());
                    break;
                case 1:
                    textView = row.getTimeView();
                    textView.setText(items.get(position).getLabel());
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    private class RowHolder {
        private View rowView;
        private TextView timeView;
        private TextView dayView;

        private RowHolder(View rowView) {
            this.rowView = rowView;
        }


        private TextView getDayView() {
            if (dayView == null) {
                dayView = rowView.findViewById(R.id.txt_day);
            }
            return dayView;
        }

        private TextView getTimeView() {
            if (timeView == null) {
                timeView = rowView.findViewById(R.id.txt_time);
            }
            return timeView;
        }
    }

}
