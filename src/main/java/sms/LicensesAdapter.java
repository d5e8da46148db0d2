/*
 * Shows items as single-title rows in a RecyclerView and forwards row taps to a caller-supplied
 * listener. onCreateViewHolder inflates each row and styles it through ViewUtil.A, and
 * onBindViewHolder sets the title from the item's b(). Each holder reports clicks with its current
 * adapter position.
 */
package sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.ViewUtil;

import java.util.List;

public class LicensesAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ROb";
    /**
     * The list is held by reference, so changes to the caller's list show up in getItemCount but
     * still need a notify call to redraw.
     */
    private List<com.calldorado.ui.settings.data_models.T_> items;
    private final OnItemClickListener listener;
    private Context context;
    private CalldoradoApplication application;

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    public static final class LicenseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        private OnItemClickListener listener;

        public LicenseViewHolder(View v, LicensesAdapter.OnItemClickListener listener) {
            super(v);
            v.setOnClickListener(this);
            this.listener = listener;
            titleView = v.findViewById(R.id.license_title);
        }

        @Override
        public final void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a removal is pending
            // layout, and that value is passed on unchanged.
            listener.onClick(v, getAdapterPosition());
        }
    }

    public LicensesAdapter(Context context, List<com.calldorado.ui.settings.data_models.T_> items,
            OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        application = CalldoradoApplication.N(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates LicenseViewHolder instances.
        LicenseViewHolder licenseViewHolder = (LicenseViewHolder) holder;
        licenseViewHolder.titleView.setText(items.get(position).b());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cdo_activity_licenses_list_item, parent, false);
        LicenseViewHolder viewHolder = new LicenseViewHolder(v, listener);

        ViewUtil.A(context, viewHolder.itemView, false, application.G().K(context));

        return viewHolder;
    }
}
