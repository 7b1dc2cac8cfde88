/*
 * Maps layout resource ids and layout tag strings to the generated binding classes for nine
 * layouts. getDataBinder first turns a layout resource id into a small internal number (1 to 9)
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the one expected
 * string for that layout before constructing the binding. getLayoutId goes the other way, from tag
 * string to resource id, through InnerLayoutIdLookup, and convertBrIdToString reads InnerBrLookup.
 * Unknown ids and tags give null or 0 rather than an exception.
 */
package com.briverel.kids_dr;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.briverel.kids_dr.databinding.ActivityAboutBindingImpl;
import com.briverel.kids_dr.databinding.ActivityCallBindingImpl;
import com.briverel.kids_dr.databinding.ActivityCenterBindingImpl;
import com.briverel.kids_dr.databinding.ActivityMainBindingImpl;
import com.briverel.kids_dr.databinding.ActivityVoiceManagerBindingImpl;
import com.briverel.kids_dr.databinding.DialogRecordVoiceBindingImpl;
import com.briverel.kids_dr.databinding.FragmentCopyVoiceListBindingImpl;
import com.briverel.kids_dr.databinding.FragmentMyVoiceListBindingImpl;
import com.briverel.kids_dr.databinding.ItemRecordAudioFileBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * only mean an unregistered layout.
     */
    private static final int LAYOUT_ACTIVITYABOUT = 1;
    private static final int LAYOUT_ACTIVITYCALL = 2;
    private static final int LAYOUT_ACTIVITYCENTER = 3;
    private static final int LAYOUT_ACTIVITYMAIN = 4;
    private static final int LAYOUT_ACTIVITYVOICEMANAGER = 5;
    private static final int LAYOUT_DIALOGRECORDVOICE = 6;
    private static final int LAYOUT_FRAGMENTCOPYVOICELIST = 7;
    private static final int LAYOUT_FRAGMENTMYVOICELIST = 8;
    private static final int LAYOUT_ITEMRECORDAUDIOFILE = 9;
    /**
     * Filled with nine entries by the static block below; no other code in this class writes to
     * it.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP =
            new SparseIntArray(9);

    /**
     * Resolves layoutId to an internal number, then builds the binding only if the root view's tag
     * equals the exact string for that layout. Example: R.layout.activity_call gives 2, and a tag
     * of "layout/activity_call_0" yields a new ActivityCallBindingImpl; the same layout with any
     * other tag throws IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component,
                                         View view, int layoutId) {
        int intLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A result of 0 means the layout is not one of the nine, so the method skips to return
        // null without reading the view's tag.
        if (intLayoutId > 0) {
            Object value = view.getTag();
            // A missing tag raises a RuntimeException before any case runs, since there is nothing
            // to match against.
            if (value == null) {
                throw new RuntimeException(
                        "view must have a tag");
            }

            switch (intLayoutId) {
                case LAYOUT_ACTIVITYABOUT: {
                    // With the constant as receiver, a tag that is not a String just fails the
                    // match and reaches the throw instead of causing a ClassCastException.
                    if ("layout/activity_about_0".equals(value)) {
                        return new ActivityAboutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_about is invalid. Received: " + value);
                }
                case LAYOUT_ACTIVITYCALL: {
                    if ("layout/activity_call_0".equals(value)) {
                        return new ActivityCallBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_call is invalid. Received: " + value);
                }
                case LAYOUT_ACTIVITYCENTER: {
                    if ("layout/activity_center_0".equals(value)) {
                        return new ActivityCenterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_center is invalid. Received: " + value);
                }
                case LAYOUT_ACTIVITYMAIN: {
                    if ("layout/activity_main_0".equals(value)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_main is invalid. Received: " + value);
                }
                case LAYOUT_ACTIVITYVOICEMANAGER: {
                    if ("layout/activity_voice_manager_0".equals(value)) {
                        return new ActivityVoiceManagerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_voice_manager is invalid. Received: " + value);
                }
                case LAYOUT_DIALOGRECORDVOICE: {
                    if ("layout/dialog_record_voice_0".equals(value)) {
                        return new DialogRecordVoiceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for dialog_record_voice is invalid. Received: " + value);
                }
                case LAYOUT_FRAGMENTCOPYVOICELIST: {
                    if ("layout/fragment_copy_voice_list_0".equals(value)) {
                        return new FragmentCopyVoiceListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_copy_voice_list is invalid. Received: " + value);
                }
                case LAYOUT_FRAGMENTMYVOICELIST: {
                    if ("layout/fragment_my_voice_list_0".equals(value)) {
                        return new FragmentMyVoiceListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_my_voice_list is invalid. Received: " + value);
                }
                case LAYOUT_ITEMRECORDAUDIOFILE: {
                    if ("layout/item_record_audio_file_0".equals(value)) {
                        return new ItemRecordAudioFileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for item_record_audio_file is invalid. Received: " + value);
                }
            }
        }
        // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP, because every case
        // above either returns or throws.
        return null;
    }

    /**
     * Handles bindings over several root views and reads the tag from the first view only.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component,
                                         View[] views, int layoutId) {
        // A null or empty array returns null before views[0] would be read.
        if (views == null || views.length == 0) {
            return null;
        }
        int intLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (intLayoutId > 0) {
            Object value = views[0].getTag();
            if (value == null) {
                throw new RuntimeException("view must have a tag");
            }

            // This switch has no cases, so a registered layout with a tagged first view still ends
            // at return null.
            switch (intLayoutId) {
            }
        }
        return null;
    }

    /**
     * Turns a tag such as "layout/activity_main_0" into its layout resource id; null and
     * unrecognised tags both give 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // HashMap.get returns null for an unknown tag, so the check on the next line keeps the
        // unboxing from throwing.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Only id 0 ("_all") is registered, and SparseArray.get returns null for any other id.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Builds a new one-element list on each call, holding a fresh base-adapters
     * DataBinderMapperImpl from the androidx data binding library.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    static {
        // Runs once during class initialization, after INTERNAL_LAYOUT_ID_LOOKUP has been
        // constructed, since static initializers run in textual order. Each internal number here
        // must match a case in getDataBinder.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call, LAYOUT_ACTIVITYCALL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_center, LAYOUT_ACTIVITYCENTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_voice_manager, LAYOUT_ACTIVITYVOICEMANAGER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_record_voice, LAYOUT_DIALOGRECORDVOICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_copy_voice_list, LAYOUT_FRAGMENTCOPYVOICELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_voice_list, LAYOUT_FRAGMENTMYVOICELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_record_audio_file, LAYOUT_ITEMRECORDAUDIOFILE);
    }

    /**
     * Holder class whose table is built on first access from convertBrIdToString, not when the
     * outer class loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys =
                new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Holder class initialized on the first getLayoutId call. Its nine keys must be the same
     * strings getDataBinder compares tags against, or a layout found by tag would fail the tag
     * check.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys =
                new HashMap<String, Integer>(9);

        static {
            sKeys.put("layout/activity_about_0", R.layout.activity_about);
            sKeys.put("layout/activity_call_0", R.layout.activity_call);
            sKeys.put("layout/activity_center_0", R.layout.activity_center);
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            sKeys.put("layout/activity_voice_manager_0", R.layout.activity_voice_manager);
            sKeys.put("layout/dialog_record_voice_0", R.layout.dialog_record_voice);
            sKeys.put("layout/fragment_copy_voice_list_0", R.layout.fragment_copy_voice_list);
            sKeys.put("layout/fragment_my_voice_list_0", R.layout.fragment_my_voice_list);
            sKeys.put("layout/item_record_audio_file_0", R.layout.item_record_audio_file);
        }
    }
}
