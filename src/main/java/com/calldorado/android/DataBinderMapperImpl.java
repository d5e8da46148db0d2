package com.calldorado.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.databinding.CdoLivenewsItemLayoutBindingImpl;
import com.calldorado.android.databinding.CdoViewpageReminderBindingImpl;
import com.calldorado.android.databinding.CdoViewpageSmsMessageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The after-call SDK's binding mapper, as the binding compiler writes it: its bound layouts by id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each bound layout resource to a local index from 1 to 3. SparseIntArray.get returns 0
     * for any other key, so callers test for > 0.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(3);

    static {
        layoutIds.put(R.layout.cdo_viewpage_reminder, 1);
        layoutIds.put(R.layout.cdo_viewpage_sms_message, 2);
        layoutIds.put(R.layout.cdo_livenews_item_layout, 3);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        // Lets the base adapters' bindings be looked up alongside these three layouts.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // This is 0 when layoutId is not one of these three layouts.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // The binding compiler tags a bound layout's root "layout/<name>_0". An untagged root
            // means the view did not come from that layout.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // A differing tag throws rather than binding views of another shape.
                    if ("layout/cdo_viewpage_reminder_0".equals(tag)) {
                        return new CdoViewpageReminderBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cdo_viewpage_reminder is invalid. Received: " + tag);
                case 2:
                    if ("layout/cdo_viewpage_sms_message_0".equals(tag)) {
                        return new CdoViewpageSmsMessageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cdo_viewpage_sms_message is invalid. Received: " + tag);
                case 3:
                    if ("layout/cdo_livenews_item_layout_0".equals(tag)) {
                        return new CdoLivenewsItemLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cdo_livenews_item_layout is invalid. Received: " + tag);
            }
        }
        // Layouts not in layoutIds give null, so another mapper can handle them.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array gives null, not an exception.
        if (views == null || views.length == 0) {
            return null;
        }
        // Only the first view's tag is checked, and only for these three layouts.
        if (layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means an unknown tag, the same convention as layoutIds.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = InnerLayoutIdLookup.idMap.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 ("_all") is known; any other id gives null.
        return InnerBrLookup.brNames.get(localId);
    }

    private static class InnerBrLookup {
        static final SparseArray<String> brNames = new SparseArray<>(1);

        static {
            brNames.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> idMap = new HashMap<>(3);

        static {
            // Keys must match the tags checked in getDataBinder exactly. For example,
            // "layout/cdo_viewpage_reminder_0" resolves to R.layout.cdo_viewpage_reminder.
            idMap.put("layout/cdo_viewpage_reminder_0", R.layout.cdo_viewpage_reminder);
            idMap.put("layout/cdo_viewpage_sms_message_0", R.layout.cdo_viewpage_sms_message);
            idMap.put("layout/cdo_livenews_item_layout_0", R.layout.cdo_livenews_item_layout);
        }
    }
}
