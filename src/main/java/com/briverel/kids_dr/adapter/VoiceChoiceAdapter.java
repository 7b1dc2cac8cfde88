/*
 * Shows a single-choice list of voices, marking the selected row with a white check image and the
 * selected state on its root view. A tap moves the selection, rebinds the old and new rows, and
 * reports the position to the listener. The adapter keeps its own copy of the voice list; update
 * replaces it and clamps the selection to a valid index.
 */
package com.briverel.kids_dr.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.kids_dr.R;
import com.briverel.kids_dr.bean.AgentInfo;

import java.util.ArrayList;
import java.util.List;

public class VoiceChoiceAdapter
        extends RecyclerView.Adapter<VoiceChoiceAdapter.ViewHolder> {

    // Reports the selected position to the caller
    public interface OnChoiceSelectedListener {
        void onSelected(int position);
    }

    /**
     * A private copy, so later changes to the caller's list do not reach the adapter.
     */
    private final List<AgentInfo.Voices> items = new ArrayList<>();
    /**
     * Taken unchecked from the constructor and clamped in update. getSelectedItem indexes items
     * with it directly.
     */
    private int selectedIndex;   // index of the selected item
    private final OnChoiceSelectedListener listener;

    /**
     * A null list leaves the adapter empty.
     */
    public VoiceChoiceAdapter(List<AgentInfo.Voices> list, int initialIndex, OnChoiceSelectedListener listener) {
        if (list != null) {
            items.addAll(list);
        }
        this.selectedIndex = initialIndex;
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public AgentInfo.Voices getSelectedItem() {
        // ArrayList.get throws IndexOutOfBoundsException when the list is empty or the index is
        // out of range.
        return items.get(selectedIndex);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio_choice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean isSelected = selectedIndex == position;

        holder.tvText.setText(items.get(position).getName());

        // The selected row shows the white check; other rows show the radio-circle selector image.
        holder.ivCheck.setImageResource(
                isSelected ? R.drawable.ic_check_white
                        : R.drawable.radio_circle_selector);

        // Sync the selected state to item_root
        holder.item_root.setSelected(isSelected);

        // Only the old and new rows are notified, so just those two rebind; e.g. moving from 2 to
        // 5 redraws rows 2 and 5. Tapping the selected row notifies it twice and still calls the
        // listener.
        holder.itemView.setOnClickListener(v -> {
            int old = selectedIndex;
            selectedIndex = position;

            notifyItemChanged(old);
            notifyItemChanged(selectedIndex);

            if (listener != null) {
                listener.onSelected(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;
        ImageView ivCheck;
        LinearLayout item_root;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_text);
            ivCheck = itemView.findViewById(R.id.iv_check);
            item_root = itemView.findViewById(R.id.item_root);
        }

    }

    /**
     * Replaces the items; the selection falls back to 0 when the index is out of range.
     */
    public void update(List<AgentInfo.Voices> newItems, int newSelectedIndex) {
        // A null or empty list is ignored, keeping the current items and selection.
        if (newItems == null || newItems.isEmpty()) return;

        Log.d("Adapter", "update: newItems size=" + newItems.size() +
                ", selected=" + selectedIndex);

        items.clear();
        items.addAll(newItems);

        // E.g. with 4 new items, an index of 7 or -1 selects 0, while 3 is kept.
        selectedIndex = (newSelectedIndex >= 0 && newSelectedIndex < items.size())
                ? newSelectedIndex : 0;

        Log.d("Adapter", "update: size=" + items.size() + ", selected=" + selectedIndex);

        notifyDataSetChanged();
    }
}
