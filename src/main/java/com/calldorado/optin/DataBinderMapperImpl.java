/*
 * Resolves data-binding classes for this module's three layouts. A layout resource id maps to a
 * local index from 1 to 3. getDataBinder then requires the root view's tag to equal that layout's
 * tag string before it builds the matching binding. getLayoutId turns such a tag back into a
 * layout id, and ids or tags outside the tables yield null or 0. collectDependencies adds the base
 * adapters mapper alongside this one.
 */
package com.calldorado.optin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.databinding.ActivityOverlayGuideBindingImpl;
import com.calldorado.optin.databinding.PageGenericBindingImpl;
import com.calldorado.optin.databinding.PageWelcomeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so the local indexes start at 1 to keep 0
     * meaning "not ours".
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(3);

    static {
        layoutIds.put(R.layout.activity_overlay_guide, 1);
        layoutIds.put(R.layout.page_generic, 2);
        layoutIds.put(R.layout.page_welcome, 3);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // Only layouts from the table are handled; any other id falls through to null.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A view without a tag cannot be matched to a layout, so this throws instead of
            // returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // Tags take the form layout/<name>_0. A tag from another layout or variant
                    // throws IllegalArgumentException.
                    if ("layout/activity_overlay_guide_0".equals(tag)) {
                        return new ActivityOverlayGuideBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_overlay_guide is invalid. Received: " + tag);
                case 2:
                    if ("layout/page_generic_0".equals(tag)) {
                        return new PageGenericBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for page_generic is invalid. Received: " + tag);
                case 3:
                    if ("layout/page_welcome_0".equals(tag)) {
                        return new PageWelcomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for page_welcome is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // For a multi-root lookup, a null or empty array gives null, and a known layout whose
        // first view lacks a tag throws. Every other case also returns null.
        if (views == null || views.length == 0) {
            return null;
        }
        if (layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The reverse of the layout table: a null or unknown tag gives 0.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = InnerLayoutIdLookup.idMap.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name here; any other id gives null from the SparseArray.
        return InnerBrLookup.brNames.get(localId);
    }

    private static class InnerBrLookup {
        static final SparseArray<String> brNames = new SparseArray<>(2);

        static {
            brNames.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> idMap = new HashMap<>(3);

        static {
            idMap.put("layout/activity_overlay_guide_0", R.layout.activity_overlay_guide);
            idMap.put("layout/page_generic_0", R.layout.page_generic);
            idMap.put("layout/page_welcome_0", R.layout.page_welcome);
        }
    }
}
