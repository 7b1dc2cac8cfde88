/*
 * Lists audio files, showing each name with its .wav extension cut off and a time text from
 * FileTimeUtils. Delete, play and clone taps are passed, with the row's File, to a listener the
 * caller supplies. The adapter does no file work itself; updateList swaps in a new list and
 * redraws every row.
 */
package com.briverel.kids_dr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.kids_dr.R;
import com.briverel.kids_dr.utils.FileTimeUtils;

import java.io.File;
import java.util.List;

/**
 * 录音文件列表适配器
 */
public class RecordAudioFileAdapter extends RecyclerView.Adapter<RecordAudioFileAdapter.ViewHolder> {

    /**
     * Kept as given, not copied, and replaced wholesale by updateList.
     */
    private List<File> files;
    /**
     * May be null, in which case the three buttons do nothing.
     */
    private OnItemActionListener listener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFileName;
        TextView tvTime;
        Button btnDelete;
        ImageView ivPlay;
        Button btnClone;

        public ViewHolder(View view) {
            super(view);
            tvFileName = view.findViewById(R.id.tvFileName);
            tvTime = view.findViewById(R.id.tvTime);
            btnDelete = view.findViewById(R.id.btnDelete);
            ivPlay = view.findViewById(R.id.ivPlay);
            btnClone = view.findViewById(R.id.btnClone);
        }
    }

    public RecordAudioFileAdapter(List<File> files, OnItemActionListener listener) {
        this.files = files;
        this.listener = listener;
    }

    public void updateList(List<File> newList) {
        this.files = newList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordAudioFileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_record_audio_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecordAudioFileAdapter.ViewHolder holder,
                                 int position) {
        File file = files.get(position);
        // Names not ending in .wav show as empty text. E.g. "note.wav" (length 8, minus 4) shows
        // "note", while "note.mp3" shows nothing.
        String baseName = "";
        if (file.getName().endsWith(".wav")) {
            baseName = file.getName().substring(0, file.getName().length() - 4);
        }
        holder.tvFileName.setText(baseName);
        holder.tvTime.setText(FileTimeUtils.getDisplayText(file));

        // Listeners are set again on every bind so a recycled row acts on the file it currently
        // shows.
        holder.btnDelete.setOnClickListener(v -> {
            if (listener != null) listener.onDelete(file);
        });
        holder.ivPlay.setOnClickListener(v -> {
            if (listener != null) listener.onPlay(file);
        });
        holder.btnClone.setOnClickListener(v -> {
            if (listener != null) listener.onClone(file);
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Callbacks receive the File itself and do not touch the adapter's list, so after a delete the
     * caller has to pass a new list to updateList.
     */
    public interface OnItemActionListener {
        void onDelete(File file);

        void onPlay(File file);

        void onClone(File file);
    }
}
