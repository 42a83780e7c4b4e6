/*
 * Binds a list of PastorItem rows to a list view, each row showing a name and a circular image
 * loaded by Glide. Rows are recycled: a view holder is stored in the row's tag and finds its child
 * views lazily, once per row view. Each row's divider view carries the row's position as its id. A
 * click on it reports that position to the ItemClickListener given at construction.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.vellalix.appam.R;
import com.vellalix.appam.model.PastorItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class PastorAdapter extends ArrayAdapter<PastorItem> {
    /**
     * Same list handed to the superclass; getCount and getItem read this reference directly.
     */
    private List<PastorItem> items;
    protected Context context;
    private LayoutInflater inflater;
    private ItemClickListener listener;

    public PastorAdapter(Context context, List<PastorItem> items,ItemClickListener listener) {
        super(context, R.layout.pastor_row, items);
        this.context = context;
        this.listener=listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PastorItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            final PastorViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pastor_row, parent, false);
                holder = new PastorViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PastorViewHolder) convertView.getTag();
            }
            // Storing the position as the view id is how the click handler below learns which row
            // was tapped. A recycled row has it overwritten on each bind, so a reused view reports
            // its new position, not its old one.
            holder.getDividerView().setId(position);
            holder.getNameView().setText(items.get(position).getName());
            // Glide circle-crops the bitmap and loads it into this holder's ImageView. The custom
            // target then wraps the result in a circular drawable.
            Glide.with(context)
                    .asBitmap()
                    .load(items.get(position).getImage())
                    .apply(RequestOptions.circleCropTransform())
                    .into(new BitmapImageViewTarget(holder.getImageView())
                    {
                        @Override
                        protected void setResource(Bitmap bitmap)
                        {
                            // The superclass shows the plain bitmap first; the circular drawable
                            // set below then replaces it.
                            super.setResource(bitmap);
                            // Wrap the loaded bitmap in a rounded drawable before showing it
                            RoundedBitmapDrawable drawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            drawable.setCircular(true);
                            holder.getImageView().setImageDrawable(drawable);
                        }
                    });
            holder.getDividerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener !=null)
                    {
                        // view.getId() is the row position set during binding, not a resource id.
                        listener.onItemClick(view.getId());
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only logged, and the view is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches a row's child views; each getter calls findViewById only on first use and returns the
     * stored reference after that.
     */
    private static class PastorViewHolder {
        private View rootView;
        private ImageView imageView;
        private View dividerView;

        private TextView nameView;

        private PastorViewHolder(View view) {
            rootView = view;
        }

        private ImageView getImageView() {
            if (imageView == null) {
                imageView = rootView.findViewById(R.id.image_view);
            }
            return imageView;
        }

        private View getDividerView() {
            if (dividerView == null) {
                dividerView = rootView.findViewById(R.id.view_line);
            }

            return dividerView;
        }
        private TextView getNameView() {
            if (nameView == null) {
                nameView = rootView.findViewById(R.id.txt_name);
            }
            return nameView;
        }

    }
    /**
     * The int passed is a list position, so it can be used with getItem.
     */
    public interface ItemClickListener {
        void onItemClick(int id);

    }
}
