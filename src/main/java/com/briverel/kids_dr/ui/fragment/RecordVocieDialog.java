/*
 * Runs a hold-to-record dialog. The user types a name, holds the record area to capture up to 30
 * seconds through AudioRecorderV2, and lets go to finish. A press is refused when the name is
 * empty or matches an existing voice name or recorded file name. Releasing inside the area saves
 * the take as a WAV under the app's external "record" folder on a worker thread, while dragging
 * off first discards it; either way the dialog then closes. Recorder callbacks reach the views
 * through one shared Handler, and every dismissal tells the close listener.
 */
package com.briverel.kids_dr.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.briverel.kids_dr.bean.AgentInfo;
import com.briverel.kids_dr.databinding.DialogRecordVoiceBinding;
import com.briverel.kids_dr.utils.AudioRecorderV2;
import com.briverel.kids_dr.utils.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RecordVocieDialog extends DialogFragment {

    private DialogRecordVoiceBinding binding;
    private AudioRecorderV2 audioRecorder;
    /**
     * True while the finger is over the record area; on release or at the time limit it picks stop
     * type 0 (keep and save) or 1 (discard).
     */
    private boolean isInTvTalk=false;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * fragment; recorder callbacks come from other threads and reach the views through it.
     */
    private Handler handler=new Handler();
    private ProgressDialog loadingDialog;

    private OnDialogCloseListener listener;

    public interface OnDialogCloseListener {
        void onDialogClosed(String result);
    }

    private List<File> recordVoiceList;
    private List<AgentInfo.Voices> voicesList;


    /**
     * Used when the system re-creates the dialog; both lists are then null and skipped.
     */
    public RecordVocieDialog() {
    }

    /**
     * The lists are kept by reference and used only to reject duplicate names when a recording
     * starts.
     */
    public RecordVocieDialog(List<File> recordVoiceList, List<AgentInfo.Voices> voicesList) {
        this.recordVoiceList = recordVoiceList;
        this.voicesList = voicesList;
    }

    /**
     * Runs after onCreateDialog, so the 90% width set here replaces the 80% width set there.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();

            // 屏幕宽度的 90%
            int width = (int) (requireContext().getResources().getDisplayMetrics().widthPixels * 0.9);

            // 设置宽度
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 居中
            window.setGravity(Gravity.CENTER);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());

        // 去掉默认标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置布局
        binding = DialogRecordVoiceBinding.inflate(LayoutInflater.from(getContext()));
        // The binding must exist before initView runs, because initView wires listeners onto its
        // views.
        dialog.setContentView(binding.getRoot());

        // 设置 Dialog 尺寸（80% 宽，高度自适应）
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 去掉默认背景
            dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        // A touch outside dismisses the dialog; onDestroy later stops any running take with type
        // 1, so it is discarded.
        dialog.setCanceledOnTouchOutside(true);

        initView();
        return dialog;
    }

    private void initView() {
        if (recordVoiceList != null) {
            Log.d("AudioRecorder", "recordVoiceList:" + recordVoiceList.size());
        }

        //录音按钮
        audioRecorder = new AudioRecorderV2(requireContext());
        // Each branch returns true so the view keeps receiving MOVE and UP events for the same
        // gesture after DOWN.
        binding.clRecordAudioTools.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP://释放按键
                        Log.d("OnTouchListener", "MotionEvent.ACTION_UP");
                        // If DOWN was rejected, no take is running and stopRecording returns at
                        // once, so a leftover isInTvTalk value has no effect.
                        if (isInTvTalk) {
                            audioRecorder.stopRecording(0);
                        } else {
                            audioRecorder.stopRecording(1);
                        }
                        return true;

                    case MotionEvent.ACTION_CANCEL://手势被系统取消，丢弃录音
                        audioRecorder.stopRecording(1);
                        return true;

                    case MotionEvent.ACTION_DOWN://按下按键
                        Log.d("OnTouchListener", "MotionEvent.ACTION_DOWN");

                        if (binding.edtAudioName.getText().toString().trim().isEmpty()) {
                            ToastUtils.showShort("请输入录音名称");
                            return true;
                        }

                        // Exact, case-sensitive match of the typed text against each existing
                        // voice name.
                        if (voicesList != null && voicesList.size() > 0) {
                           for (int i = 0; i < voicesList.size(); i++) {
                                if (voicesList.get(i).getName().equals(binding.edtAudioName.getText().toString())) {
                                    ToastUtils.showShort("这个音色昵称已存在哦~麻烦请换一下吧！");
                                    return true;
                                }
                            }
                        }

                        // replace removes every ".wav" in the name, so a file "cat.wav" compares
                        // as "cat".
                        if (recordVoiceList != null) {
                            for (int i = 0; i < recordVoiceList.size(); i++) {
                                // 去掉 .wav 扩展名
                                String fileName = recordVoiceList.get(i).getName().replace(".wav", "");
                                // 打印替换后的文件名
                                Log.d("AudioRecorder", binding.edtAudioName.getText().toString()+"\t"+fileName);
                                if (binding.edtAudioName.getText().toString().equals(fileName)) {
                                    ToastUtils.showShort("录音名称重复了,换一个吧~");
                                    return true;
                                }
                            }
                        }

                        vibrate();
                        // The press starts on the area, so the take counts as kept until a MOVE
                        // event leaves it.
                        isInTvTalk=true;
                        binding.tvRecord.setVisibility(View.GONE);


                        // A fresh listener is set on every press, replacing the previous one.
                        audioRecorder.setOnWaveDataListener(new AudioRecorderV2.OnWaveDataListener() {


                            @Override
                            public void onWaveData(short[] buffer) {
                                Log.d("onWaveData", "onWaveData size : " + buffer.length);
                            }

                            @Override
                            public void onRecordingStopped(int stopType) {
                                Log.d("AudioRecorder", "onRecordingStopped : " + stopType);

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.tvRecord.setVisibility(View.VISIBLE);
                                        // Type 0 saves behind a progress dialog that cannot be
                                        // cancelled; any other type closes the dialog directly, so
                                        // a discarded take also closes it.
                                        if (stopType == 0) {
                                            loadingDialog=ProgressDialog.show(getContext(), "请稍候", "正在生成音频...", true, false);
                                            new Thread(()->{
                                                File dir = new File(requireContext().getExternalFilesDir(null), "record");
                                                if (!dir.exists()) dir.mkdirs();
                                                // The file name is the typed text plus ".wav", the
                                                // same form the duplicate check strips.
                                                String audioName=binding.edtAudioName.getText().toString()+".wav";
                                                String filePath = new File(dir,audioName).getAbsolutePath();
                                                audioRecorder.saveAsWav(filePath);
                                                handler.post(()->{
                                                    ToastUtils.showShort("录音保存成功");
                                                    loadingDialog.dismiss();
                                                    dismiss();
                                                });

                                                Log.i("AudioRecorder", "WAV saved: " + filePath);
                                            }).start();
                                        } else {
                                            dismiss();
                                        }
                                    }
                                });


                            }

                            @Override
                            public void onTimeUpdate(long time) {
                                // Example: elapsed 12345 ms gives remaining 17655, shown as
                                // "17:65", seconds then hundredths. At 30000 or more this listener
                                // stops first with the current keep/discard choice; the recorder's
                                // own limit check then finds it already stopped.
                                long maxDuration = 30 * 1000; // 最大时长30秒，单位毫秒
                                long remaining = maxDuration - time;
                                if (remaining <= 0) {
                                    if (isInTvTalk) {
                                        audioRecorder.stopRecording(0);
                                    } else {
                                        audioRecorder.stopRecording(1);
                                    }
                                    remaining = 0; // 避免显示负数
                                }
                                long seconds = remaining / 1000;
                                long centiseconds = (remaining % 1000) / 10;
                                final String timeStr = String.format(Locale.getDefault(), "%02d:%02d", seconds, centiseconds);
                                handler.post(() -> binding.tvCountDownTime.setText(timeStr));
                            }
                        });
                        // The recorder enforces the same 30-second limit itself, with type 0.
                        audioRecorder.setMaxDurationMillis(30 * 1000); // 可自定义最大录制时长
                        audioRecorder.startRecording();
                        return true;

                    case MotionEvent.ACTION_MOVE://拖动

                        // The touch, relative to the view, is compared against the view's own
                        // visible rect, so dragging off the area flips the stop type.
                        float x = event.getX();
                        float y = event.getY();
                        Rect rect = new Rect();
                        binding.clRecordAudioTools.getLocalVisibleRect(rect);

                        if (rect.contains((int) x, (int) y)) {
                            Log.d("TouchCheck", "点击在目标控件内");
                            isInTvTalk = true;
                        } else {
                            Log.d("TouchCheck", "点击在目标控件外");
                            isInTvTalk = false;
                        }

                        return true;

                }
                return false;
            }
        });

        binding.edtAudioName.addTextChangedListener(new TextWatcher() {
            // Matches any character that is not an ASCII letter, digit, underscore or CJK
            // ideograph, so "a b!" becomes "ab".
            String regex = "[^\\w\\u4e00-\\u9fa5]";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 过滤掉特殊字符
                String filtered = s.toString().replaceAll(regex, "");
                if (!filtered.equals(s.toString())) {
                    // replace fires afterTextChanged again, but the filtered text then matches
                    // itself, so the second pass changes nothing and the recursion stops.
                    s.replace(0, s.length(), filtered);
                }
            }
        });


    }

    /**
     * Gives a 50 ms pulse, using VibrationEffect from API 26 and the older millisecond call below
     * that.
     */
    private void vibrate() {
        Vibrator v = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);

        if (v == null) {
            return; // 没有振动器
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 (API 26) 及以上
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            // Android 8.0 以下
            v.vibrate(50); // 单位：毫秒
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // 对话框关闭时触发回调
        if (listener != null) {
            // The same fixed string is passed whether the take was saved, discarded or never
            // started.
            listener.onDialogClosed("关闭回调示例"); // 可传递任意数据
        }
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A take still running is stopped as type 1, discarding it; if none is running the call
        // returns at once.
        if (audioRecorder != null) {
            audioRecorder.stopRecording(1);
            audioRecorder = null;
        }
    }
}
