/*
 * Lists the reminders of a ReminderStore in a RecyclerView, followed by one trailing placeholder
 * row. The placeholder sits at position r.size() with view type 1. It reuses the reminder layout
 * with every child hidden and is never bound. Reminder rows show a colored oval, a title, a time
 * and a date, and report row and delete taps to a ReminderActionListener by adapter position. New
 * reminders are prepended to the store, which persists them, and are announced as inserted at
 * position 0.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.StringUtil;
import com.calldorado.util.ViewUtil;

import androidx.core.graphics.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReminderAdapter extends RecyclerView.Adapter {

    private ReminderStore r;
    private Context context;
    private ReminderActionListener listener;

    public ReminderAdapter(Context context, ReminderStore r, ReminderActionListener listener) {
        this.r = r;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns null for the placeholder position and for any index outside the store, so callers
     * must check the result.
     */
    public final ReminderItem getItem(int position) {
        if (position >= 0 && position < r.size()) {
            return (ReminderItem) r.get(position);
        }
        return null;
    }

    /**
     * The store inserts at index 0, so the notified position matches, and existing rows shift down
     * by one.
     */
    public final void addItem(ReminderItem item) {
        r.prependAndSave(item);
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {

        // Example: 3 reminders give 4 rows, the last one being the placeholder; an empty store
        // still shows the single placeholder row, and a null store shows none.
        if (r != null) {
            if (r.size() == 0) {
                return 1; // +1 for the placeholder
            }
            return r.size() + 1; // +1 for the placeholder
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row, at index r.size(), is the placeholder; every other row uses the default
        // type 0.
        if (position == r.size()) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderAdapter.ReminderViewHolder vh = (ReminderAdapter.ReminderViewHolder) holder;

        // The placeholder row is left unbound, because binding it would read one past the end of
        // the store.
        if (position != r.size()) {

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);

            gd.setColor(((ReminderItem) (r.get(position))).getColor());
            vh.colorView.setBackground(gd);
            vh.titleView.setText(((ReminderItem) (r.get(position))).getTitle());

            // Formats the stored millisecond date as 24-hour HH:mm in the default locale; for
            // example, a reminder at 2:05 pm shows 14:05.
            vh.timeView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(((ReminderItem) (r.get(position))).getDate())));
            vh.dateView.setText(StringUtil.formatDate(context, ((ReminderItem) (r.get(position))).getDate()));

            // The listeners are set on every bind, so a recycled holder replaces the handlers of
            // the row it showed before.
            vh.rootLayout.setOnClickListener((v) -> handleRowClick(vh, v));
            ViewUtil.applyIconStyle(context, vh.deleteIcon, true);
            vh.deleteIcon.setOnClickListener((v) -> handleDeleteClick(vh, v));
        }
    }

    private void handleRowClick(ReminderViewHolder vh, View v) {
        // getAdapterPosition gives the row's index at click time, which stays correct after
        // insertions shift the rows.
        listener.onRowClicked(vh.getAdapterPosition());
    }

    private void handleDeleteClick(ReminderViewHolder vh, View v) {
        listener.onDeleteClicked(vh.getAdapterPosition());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReminderAdapter.ReminderViewHolder vh;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = null;
        if (layoutInflater != null) {
            // Both view types inflate the same layout; the placeholder holder hides its children
            // rather than using a separate layout.
            if (viewType == 1) {
                itemView =
                        layoutInflater.inflate(R.layout.cdo_reminder_page_adapter_item,
                                parent, false);

                return new ReminderAdapter.PlaceholderViewHolder(itemView);
            } else {

                itemView =
                        layoutInflater.inflate(R.layout.cdo_reminder_page_adapter_item,
                                parent, false);
            }
        }

        vh = new ReminderAdapter.ReminderViewHolder(itemView);
        return vh;
    }

    public interface ReminderActionListener {
        void onRowClicked(int position);

        void onDeleteClicked(int position);
    }

    public class ReminderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView dateView;
        private ImageView colorView;
        private ConstraintLayout rootLayout;
        private ImageView deleteIcon;
        private AppCompatImageView timeIcon;
        private AppCompatImageView dateIcon;

        public ReminderViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.cdo_reminder_page_adapter_title);
            timeView = itemView.findViewById(R.id.cdo_reminder_adapter_time_text);
            dateView = itemView.findViewById(R.id.cdo_reminder_adapter_date_text);
            colorView = itemView.findViewById(R.id.cdo_reminder_page_adapter_color);
            rootLayout = itemView.findViewById(R.id.root);
            deleteIcon = itemView.findViewById(R.id.cdo_reminder_adapter_delete_ic);
            timeIcon = itemView.findViewById(R.id.cdo_reminder_adapter_time_icon);
            dateIcon = itemView.findViewById(R.id.cdo_reminder_adapter_date_icon);

            // Uses the customized text color for the title. Time, date and icons get alpha 95 of
            // 255, about 37 percent opacity, so they look dimmer than the title.
            int color = CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor();

            titleView.setTextColor(color);
            timeView.setTextColor(ColorUtils.setAlphaComponent(color, 95));
            dateView.setTextColor(ColorUtils.setAlphaComponent(color, 95));

            deleteIcon.setColorFilter(ColorUtils.setAlphaComponent(color, 95));
            timeIcon.setColorFilter(ColorUtils.setAlphaComponent(color, 95));
            dateIcon.setColorFilter(ColorUtils.setAlphaComponent(color, 95));
        }
    }

    public final class PlaceholderViewHolder extends ReminderViewHolder {
        private Space spacer;

        /**
         * Hides every child, including the root layout, so the row shows none of the reminder
         * content.
         */
        public PlaceholderViewHolder(View itemView) {
            super(itemView);

            super.titleView.setVisibility(View.GONE);
            super.timeView.setVisibility(View.GONE);
            super.dateView.setVisibility(View.GONE);
            super.colorView.setVisibility(View.GONE);
            super.rootLayout.setVisibility(View.GONE);
            super.deleteIcon.setVisibility(View.GONE);
            super.timeIcon.setVisibility(View.GONE);
            super.dateIcon.setVisibility(View.GONE);

            spacer = new Space(context);
            spacer.setMinimumHeight(CustomizationUtil.dpToPx(15, context));
        }
    }
}
