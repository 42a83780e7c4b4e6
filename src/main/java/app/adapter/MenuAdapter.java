/*
 * Fills a list with menu rows whose items are string resource ids, resolving each id to its text
 * through the context at bind time. Each row keeps a holder in its tag so recycled rows reuse it,
 * and the holder looks up its text view once, on first use.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellalix.appam.R;

import java.util.List;

/**
 * <p>
 * Adapter for menu rows; each item is a string resource id.
 */
public class MenuAdapter extends ArrayAdapter<Integer> {

    private LayoutInflater inflater;
    protected Context context;
    /**
     * The same list passed to the superclass; getCount and getItem read it directly.
     */
    private List<Integer> items;

    public MenuAdapter(Context context, List<Integer> items) {
        super(context, R.layout.layout_menu_row, items);

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Integer getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            MenuRowHolder row;
            // A null view means there is no row to recycle, so a new one is inflated and tagged;
            // otherwise the holder tagged here earlier is reused.
            if (view == null) {
                view = inflater.inflate(R.layout.layout_menu_row, parent, false);
                row = new MenuRowHolder(view);
                view.setTag(row);
            } else {
                row = (MenuRowHolder) view.getTag();
            }
            TextView textView = row.getTextView();
            textView.setText(context.getString(items.get(position)));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    private class MenuRowHolder {
        private View rowView;
        private TextView textView;

        private MenuRowHolder(View rowView) {
            this.rowView = rowView;
        }

        private TextView getTextView() {
            if (textView == null) {
                textView = rowView.findViewById(R.id.txt_menu);
            }
            return textView;
        }
    }

}
