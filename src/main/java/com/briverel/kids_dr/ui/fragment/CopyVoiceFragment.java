/*
 * Lists the WAV recordings kept in the app's external "record" folder, newest first, and lets the
 * user play, delete or record them, or clone one as a paid voice. Cloning runs as a chain: create
 * an Alipay QR order, show the QR code, poll the order status, then after payment log in
 * anonymously, bind the device, upload the WAV, delete it locally and switch the pager to page 0.
 * When the view is created it also logs in and merges the server's voices into the "VOICES" list
 * cached through MMKVUtil. The shared fields carry state between these async steps: the login
 * response, the merge count, the polling subscription and the loading dialog.
 */
package com.briverel.kids_dr.ui.fragment;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.briverel.kids_dr.R;
import com.briverel.kids_dr.adapter.RecordAudioFileAdapter;
import com.briverel.kids_dr.bean.AgentInfo;
import com.briverel.kids_dr.bean.pay.AlipayCheckStatusRequest;
import com.briverel.kids_dr.bean.pay.AlipayCreateQrcodeResponse;
import com.briverel.kids_dr.bean.pay.AlipayRequest;
import com.briverel.kids_dr.bean.users.AnonymousLoginResp;
import com.briverel.kids_dr.bean.users.BindDeviceResp;
import com.briverel.kids_dr.bean.users.VoiceResp;
import com.briverel.kids_dr.databinding.FragmentCopyVoiceListBinding;
import com.briverel.kids_dr.net.BaseObserver;
import com.briverel.kids_dr.net.RetrofitClient;
import com.briverel.kids_dr.net.YesApiPayClient;
import com.briverel.kids_dr.ui.VoiceManagerActivity;
import com.briverel.kids_dr.utils.DeviceUtils;
import com.briverel.kids_dr.utils.MMKVUtil;
import com.briverel.kids_dr.utils.QRCodeUtils;
import com.briverel.kids_dr.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CopyVoiceFragment extends Fragment {

    private final String TAG = "CopyVoiceFragment";
    private FragmentCopyVoiceListBinding binding;
    /**
     * Set by either uploadRecordAudioVoice overload when login succeeds; bindDevice, cloneVoice
     * and getVoicesList() read its token and user id, so they run only after a login has filled
     * it.
     */
    private AnonymousLoginResp mAnonymousLoginResp;
    /**
     * Posts the delayed list refresh, the clone retry prompt and the page switch.
     */
    private Handler handler = new Handler();
    private RecordAudioFileAdapter adapter;
    /**
     * Set in onPause, so onResume re-reads the folder only when coming back from a pause, not on
     * the first resume.
     */
    private boolean isPause = false;
    /**
     * At most one player is held; playWav releases the previous one through stopWav before
     * creating a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * How many server voices the merge has already handled; getVoicesList(data) skips that many
     * leading entries of the reversed list, and starting at 0 makes the first fetch consider all
     * of them.
     */
    private int customVoiceSize = 0;
    /**
     * Read from MMKV "VOICES" in onViewCreated, passed to the record dialog, extended by the merge
     * and written back under the same key.
     */
    private List<AgentInfo.Voices> voicesList = null;
    /**
     * Created when payment succeeds; askToCloneAgain dismisses it and shows the same instance
     * again on retry.
     */
    private ProgressDialog loadingDialog;
    /**
     * Holds the latest polling subscription so stopPayStatusPolling can end it from the dialog
     * button or a final status.
     */
    private io.reactivex.disposables.Disposable pollingDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCopyVoiceListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before the click listener and the login below, because both the record dialog and
        // the merge in getVoicesList(data) use this list.
        voicesList = MMKVUtil.getList("VOICES", AgentInfo.Voices.class);
        binding.clRecordAudio.setOnClickListener((v) -> {
            RecordVocieDialog recordVocieDialog = new RecordVocieDialog(getRecordVoiceList(), voicesList);
            recordVocieDialog.setOnDialogCloseListener((tag) -> {
                // The tag is ignored; the folder is scanned again 1000 ms after the dialog reports
                // it closed, not at once.
                handler.postDelayed(() -> {
                    adapter.updateList(getRecordVoiceList());
                }, 1000);
            });
            recordVocieDialog.show(requireActivity().getSupportFragmentManager(), "RecordVocieDialog");
        });
        // The adapter is built from the current disk listing before any network call starts.
        initAdapter();
        // Starts the anonymous login that fetches and merges the server's voices; a failed login
        // is ignored here.
        uploadRecordAudioVoice();
    }

    /**
     * Wires the adapter callbacks: play goes straight to playWav, clone goes through a confirm
     * dialog to the payment flow, and delete goes through a confirm dialog to the file system.
     */
    private void initAdapter() {
        List<File> list = getRecordVoiceList();
        adapter = new RecordAudioFileAdapter(list, new RecordAudioFileAdapter.OnItemActionListener() {
            @Override
            public void onPlay(File file) {
                playWav(file);
            }

            @Override
            public void onClone(File file) {
                // 构建弹窗自定义布局
                View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_copy_record_voice, null);

                TextView cancelBtn = dialogView.findViewById(R.id.tv_copy_cancel);
                TextView okBtn = dialogView.findViewById(R.id.tv_copy_ok);

                AlertDialog dialog = new AlertDialog.Builder(requireContext())
                        .setView(dialogView)
                        .create();

                cancelBtn.setOnClickListener(v -> dialog.dismiss());
                // The confirm dialog closes first, and then the payment request opens its own QR
                // dialog when the order is created.
                okBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                    onPay(file);
                });

                dialog.show();
                // 自定义弹窗背景为圆角
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_white_r20);
                }
            }

            // First paid step: asks for a QR order with the package name, the device id from
            // DeviceUtils.getImei and a fixed 2. On success the QR data, amount, subject, trade
            // number and the chosen file go to showPaymentDialog; an unsuccessful response shows a
            // toast, and a network error is only logged.
            private void onPay(File file) {
                AlipayRequest request = new AlipayRequest(requireActivity().getPackageName(), DeviceUtils.getImei(requireContext()), 2);
                // Step 1: 请求 qr_code
                YesApiPayClient.getService()
                        .alipay_qr_precreate(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AlipayCreateQrcodeResponse>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull AlipayCreateQrcodeResponse response) {
                                if (response.success) {
                                    // Step 2: 显示支付二维码的 dialog
                                    showPaymentDialog(response.qr_code,
                                            response.amount,
                                            response.subject,
                                            response.out_trade_no,
                                            file);
                                } else {
                                    ToastUtils.showShort("订单生成失败");
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                Log.e("QRCode", "请求失败", e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }

            @Override
            public void onDelete(File file) {
                View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_delete_record_voice, null);

                TextView cancelBtn = dialogView.findViewById(R.id.tv_delete_cancel);
                TextView okBtn = dialogView.findViewById(R.id.tv_delete_ok);

                AlertDialog dialog = new AlertDialog.Builder(requireContext())
                        .setView(dialogView)
                        .create();

                cancelBtn.setOnClickListener(v -> dialog.dismiss());
                okBtn.setOnClickListener(v -> {
                    // The list is refreshed only when the delete worked; the dialog closes either
                    // way.
                    if (file.delete()) {
                        refreshList();
                    }
                    dialog.dismiss();
                });

                dialog.show();
                // 自定义弹窗背景为圆角
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_white_r20);
                }
            }

            // Re-scans the record folder rather than removing the single item from the adapter.
            private void refreshList() {
                adapter.updateList(getRecordVoiceList());
            }
        });
        binding.recyclerViewAudioVoice.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerViewAudioVoice.setAdapter(adapter);
    }

    // 显示支付 dialog，loadUrl 用于生成支付二维码
    public void showPaymentDialog(String loadUrl, String price, String title, String out_trade_no, File file) {
        // 填充自定义布局
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_webview, null);
        ImageView imageView = dialogView.findViewById(R.id.iv_qrcode);

        TextView priceTv = dialogView.findViewById(R.id.tv_amount);
        TextView originalPriceTv = dialogView.findViewById(R.id.tv_price);
        // setFlags replaces every paint flag, which clears anti-aliasing, so the next line turns
        // it back on.
        originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceTv.getPaint().setAntiAlias(true);
        // 中间添加支付宝 icon
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_alipay_logo);
        // Encodes loadUrl into a 500 by 500 QR bitmap with the Alipay logo merged in.
        Bitmap merged = QRCodeUtils.createQRCode(loadUrl, 500, 500, logo);
        // Glide ties the image load to this fragment's lifecycle.
        Glide.with(CopyVoiceFragment.this).load(merged).into(imageView);
        // The amount comes from the order response as text, so an amount of "9.9" shows as
        // "优惠价:9.9元/次".
        priceTv.setText("优惠价:" + price + "元/次");
        originalPriceTv.setText("原价:138元/次");

        // 创建 Dialog
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle("克隆音色")
                .setView(dialogView)
                .setNegativeButton("关闭", (dialog, which) -> {
                    // Polling is stopped before the dismiss, so no status request keeps running
                    // for a closed dialog.
                    stopPayStatusPolling();
                    dialog.dismiss();
                })
                .create();

        alertDialog.show();
        // Polling starts only after the dialog is showing, and it gets the dialog so a final
        // status can close it.
        startPayStatusPolling(alertDialog, out_trade_no, file);
    }

    /**
     * Checks the order once every 500 ms until it is paid or closed, then either starts the upload
     * chain or just closes the dialog. Every status other than those two keeps the polling going.
     */
    private void startPayStatusPolling(AlertDialog alertDialog, String out_trade_no, File file) {
        PackageManager pm;
        String appName = null;
        try {
            pm = requireActivity().getPackageManager();
            appName = pm.getApplicationLabel(pm.getApplicationInfo(requireContext().getPackageName(),
                    0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The label is read for the app's own package; a lookup failure is rethrown unchecked.
            throw new RuntimeException(e);
        }
        // Built once and sent unchanged on every poll.
        AlipayCheckStatusRequest request = new AlipayCheckStatusRequest(out_trade_no, DeviceUtils.getImei(requireContext()), appName, requireActivity().getPackageName());
        // interval(0, 500) ticks at 0, 500, 1000 ms and so on; flatMap does not wait for the
        // previous call, so several status requests can be in flight at once and their replies can
        // arrive in any order.
        pollingDisposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS) // 每0.5秒请求一次
                .flatMap(aLong -> YesApiPayClient.getService()
                        .check_order_status(request)
                        .subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // 这里处理请求结果，判断是否支付成功
                    if ("TRADE_SUCCESS".equals(response.trade_status) && "success".equals(response.status) && "Payment successful".equals(response.status_text)) {
                        // 支付成功逻辑
                        alertDialog.dismiss();
                        // Ends the subscription so later ticks send no more requests.
                        stopPayStatusPolling();
                        // Indeterminate and not cancelable; it stays up until getVoicesList() or
                        // askToCloneAgain dismisses it.
                        loadingDialog = ProgressDialog.show(getContext(), "请稍候", "正在克隆音色...", true, false);
                        // Starts login, then bind, then upload, for the file that was paid for.
                        uploadRecordAudioVoice(file);
                    } else if ("TRADE_CLOSED".equals(response.trade_status)) {
                        // 交易关闭，处理关闭逻辑
                        alertDialog.dismiss();
                        // A closed trade ends polling and starts no upload.
                        stopPayStatusPolling();
                    }
                }, error -> {
                    // 请求错误，重新开始轮询
                    startPayStatusPolling(alertDialog, out_trade_no, file);
                    // An error ends the Rx stream, so a new subscription with the same arguments
                    // is started and replaces pollingDisposable.
                    Log.e("PayPolling", "请求失败，继续轮询", error);
                });
    }

    /**
     * First step after payment: logs in anonymously with the device id as openid and the stored
     * application id, keeps the response, and then binds the device for this file.
     */
    private void uploadRecordAudioVoice(File file) {
        Map<String, String> param = new HashMap<>();
        param.put("openid", DeviceUtils.getImei(requireContext()));
        String applicationId = MMKVUtil.getString("ANDROID_APPLICATION_ID", "");
        RetrofitClient.getInstance().getApiService().anonymousLogin(applicationId, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AnonymousLoginResp>() {
                    @Override
                    public void onSuccess(AnonymousLoginResp data) {
                        mAnonymousLoginResp = data;
                        bindDevice(file);
                    }

                    @Override
                    public void onError(String message) {
                        // A failed login offers to retry from the login itself.
                        askToCloneAgain(() -> uploadRecordAudioVoice(file));
                    }
                });
    }

    /**
     * After payment, a failed step closes the loading dialog and offers to try again from the
     * step that retry starts.
     */
    private void askToCloneAgain(Runnable retry) {
        // The loading dialog is hidden while the question is shown; "确定" shows it again before the
        // retry runs, and "取消" leaves it hidden.
        ToastUtils.showShort("克隆失败");
        loadingDialog.dismiss();
        new AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage("需要重新克隆吗？")
                .setPositiveButton("确定", (dialog, which) -> {
                    loadingDialog.show();
                    retry.run();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 将 pkey 与设备标识绑定到当前匿名用户
     * Json的格式如下：
     * {
     * "devices":[
     * {
     * "product_key":"ABC123",
     * "mac":"test_device"
     * }
     * ]
     * }
     */
    private void bindDevice(File file) {
        // Builds the one device entry shown in the JSON above; product_key falls back to "" when
        // "PKEY" is not stored.
        Map<String, String> devices = new HashMap();
        devices.put("product_key", MMKVUtil.getString("PKEY", ""));
        String mac = DeviceUtils.getImei(requireContext());
        devices.put("mac", mac);
        Map<String, Object> userInfo = new HashMap<>();
        // A one-element list gives the "devices" array its single object.
        userInfo.put("devices", Collections.singletonList(devices));
        String applicationId = MMKVUtil.getString("ANDROID_APPLICATION_ID", "");
        // Uses the token and user id from the login that just succeeded.
        RetrofitClient.getInstance().getApiService().bindDevice(applicationId, mAnonymousLoginResp.getToken().getAccess_token(), userInfo, mAnonymousLoginResp.getUser().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindDeviceResp>() {
                    @Override
                    public void onSuccess(BindDeviceResp data) {
                        Log.d(TAG, "bindDevice onSuccess");
                        // Binding succeeded, so the WAV upload follows.
                        cloneVoice(file);
                    }

                    @Override
                    public void onError(String message) {
                        Log.d(TAG, "bindDevice onError:" + message);
                        // A bind failure restarts at login, so the retry gets a new login
                        // response.
                        askToCloneAgain(() -> uploadRecordAudioVoice(file));
                    }
                });
    }

    /**
     * Sends the recording as a multipart clone request and, once accepted, removes it locally and
     * refreshes the voice data.
     */
    private void cloneVoice(File file) {
        Log.e("cloneVoice", "file:" + file.getAbsolutePath() + "\tfile.exists() = " + file.exists());
        // replace removes every ".wav" and is case-sensitive: "mom.wav" becomes "mom", but
        // "MOM.WAV" is kept whole even though the folder scan accepts it.
        String fileName = file.getName().replace(".wav", "");
        // 构造参数
        RequestBody openId = RequestBody.create(MediaType.parse("text/plain"), "");
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), fileName);
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"), "这是一个克隆的音色文件");
        RequestBody language = RequestBody.create(MediaType.parse("text/plain"), "zh");
        RequestBody sampleText = RequestBody.create(MediaType.parse("text/plain"), "宝贝你看，今天的阳光多好呀，晒在身上暖洋洋的。我们一起去公园玩滑梯、荡秋千，再去池塘边看看小鸭子好不好呀？");
        RequestBody format = RequestBody.create(MediaType.parse("text/plain"), "wav");
        // 构建音频文件 MultipartBody.Part
        RequestBody requestFile = RequestBody.create(MediaType.parse("audio/wav"), file);
        MultipartBody.Part audioFile = MultipartBody.Part.createFormData("audio_file", file.getName(), requestFile);
        String applicationId = MMKVUtil.getString("ANDROID_APPLICATION_ID", "");
        RetrofitClient.getInstance().getApiService().cloneVoice(applicationId, mAnonymousLoginResp.getToken().getAccess_token(), mAnonymousLoginResp.getUser().getId(), openId, name, description, language, sampleText, format, audioFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The local recording is deleted only after the server has accepted the
                        // clone.
                        boolean result = deleteWavFile(file);
                        // This call dismisses the loading dialog whether the fetch succeeds or
                        // fails.
                        getVoicesList();
                        // The new voice also goes into voicesList and VOICES.
                        getVoicesList(mAnonymousLoginResp);
                        // The pager moves to page 0 only if the local file was deleted.
                        if (result) {
                            toMyVoiceFragment();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // A clone failure retries only the upload and reuses the login already
                        // held.
                        handler.post(() -> askToCloneAgain(() -> cloneVoice(file)));
                    }
                });
    }

    /**
     * Fetches the account's "zh" voices to close the loading dialog after cloning; the returned
     * voices are only logged.
     */
    private void getVoicesList() {
        String applicationId = MMKVUtil.getString("ANDROID_APPLICATION_ID", "");
        RetrofitClient.getInstance().getApiService().getVoices(applicationId, mAnonymousLoginResp.getToken().getAccess_token(),
                        mAnonymousLoginResp.getUser().getId(), "zh")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<VoiceResp>>() {
                    @Override
                    public void onSuccess(List<VoiceResp> data) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (data == null || data.size() <= 0) {
                            return;
                        }
                        for (VoiceResp voice : data) {
                            Log.d("Voices", "id=" + voice.getId()
                                    + ", name=" + voice.getName()
                                    + ", sample=" + voice.getSample_url());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Does nothing when polling never started or has already been disposed, so it can be called
     * more than once.
     */
    private void stopPayStatusPolling() {
        if (pollingDisposable != null && !pollingDisposable.isDisposed()) {
            pollingDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume isPause:" + isPause);
        if (isPause) {
            isPause = false;
            // Picks up recordings added or removed while the fragment was paused.
            adapter.updateList(getRecordVoiceList());
        }
    }

    /**
     * The folder is "record" under getExternalFilesDir(null); a missing folder gives an empty
     * list.
     */
    private List<File> getRecordVoiceList() {
        File recordDir = new File(requireContext().getExternalFilesDir(null), "record");
        Log.d(TAG, "recordDir:" + recordDir.getAbsolutePath());
        List<File> wavFiles = getWavFilesSorted(recordDir);
        Log.d(TAG, "wavFiles size :" + wavFiles.size());
        return wavFiles;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        Log.d(TAG, "onPause isPause:" + isPause);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and frees any player still held when the fragment is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Replaces any current playback with the given file; prepare() runs synchronously on the
     * calling thread.
     */
    private void playWav(File file) {
        // 停止之前播放
        stopWav();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // When playback ends the player is released, so only a file that is playing keeps a
            // MediaPlayer in the field.
            mediaPlayer.setOnCompletionListener(mp -> {
                stopWav();
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopWav() {
        if (mediaPlayer != null) {
            // stop() is called only while playing; release() runs in every case, and the field is
            // cleared so the next play builds a new player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // 获取指定目录下的 wav 文件（按文件最后修改时间倒序排列）
    private List<File> getWavFilesSorted(File dir) {
        // Stays empty when the folder is missing, is not a directory, or cannot be listed.
        List<File> wavFiles = new ArrayList<>();
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The suffix check ignores case, so ".WAV" files are listed too.
                    return name.toLowerCase().endsWith(".wav");
                }
            });
            // listFiles returns null on an I/O error, and then the list stays empty.
            if (files != null) {
                wavFiles.addAll(Arrays.asList(files));
                Collections.sort(wavFiles, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Arguments are swapped for newest first: files changed at 200 and 100
                        // sort as the 200 file, then the 100 file.
                        return Long.compare(f2.lastModified(), f1.lastModified()); // 倒序
                    }
                });
            }
        }
        return wavFiles;
    }

    /**
     * 删除 wav 文件
     *
     * @param file 文件
     * @return true 删除成功，false 失败
     */
    public boolean deleteWavFile(File file) {
        // Returns false without deleting anything for null, a missing path or a directory.
        if (file == null || !file.exists() || !file.isFile()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Login done when the view is created: a successful login goes on to merge the server voices
     * into voicesList, and a failure is silently ignored.
     */
    private void uploadRecordAudioVoice() {
        Map<String, String> param = new HashMap<>();
        param.put("openid", DeviceUtils.getImei(requireContext()));
        String applicationId = MMKVUtil.getString("ANDROID_APPLICATION_ID", "");
        RetrofitClient.getInstance().getApiService().anonymousLogin(applicationId, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AnonymousLoginResp>() {
                    @Override
                    public void onSuccess(AnonymousLoginResp data) {
                        mAnonymousLoginResp = data;
                        getVoicesList(data);
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
    }

    /**
     * Adds server voices that are not yet cached to the front of voicesList and saves the list to
     * "VOICES".
     */
    private void getVoicesList(AnonymousLoginResp data) {
        String applicationId = MMKVUtil.getString("ANDROID_APPLICATION_ID", "");
        RetrofitClient.getInstance().getApiService()
                .getVoices(applicationId, data.getToken().getAccess_token(), data.getUser().getId(), "zh")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<VoiceResp>>() {
                    @Override
                    public void onSuccess(List<VoiceResp> data) {
                        // An empty or null reply leaves voicesList and customVoiceSize unchanged.
                        if (data == null || data.size() <= 0) {
                            return;
                        }
                        // The reply is reversed so that inserting each new item at index 0
                        // restores the server order: [A, B, C] becomes [C, B, A], and the inserts
                        // leave voicesList starting A, B, C.
                        Collections.reverse(data);
                        // Runs only when the server has more voices than were already handled.
                        if (customVoiceSize < data.size()) {
                            for (int i = 0; i < data.size(); i++) {
                                // Skips the first customVoiceSize entries; with customVoiceSize 2
                                // and 3 voices returned, only index 2 is copied.
                                if (customVoiceSize >= (i + 1)) {
                                    continue;
                                }
                                VoiceResp item = data.get(i);
                                AgentInfo.Voices voice = new AgentInfo.Voices();
                                voice.setDesc(item.getDesc());
                                voice.setId(item.getId());
                                voice.setName(item.getName());
                                voice.setSample_url(item.getSample_url());
                                voice.setIcon_url(item.getIcon_url());
                                voice.setLanguage(item.getLanguage());
                                voice.setAvailable_training_times(item.getAvailable_training_times());
                                voice.setCreate_time(item.getCreate_time());
                                voice.setUpdate_time(item.getUpdate_time());
                                boolean inVoicesList = false;
                                for (int j = 0; j < voicesList.size(); j++) {
                                    AgentInfo.Voices it = voicesList.get(j);
                                    // Duplicates are matched by name only, so a server voice whose
                                    // name is already cached is not added again.
                                    if (it.getName().equals(item.getName())) {
                                        inVoicesList = true;
                                    }
                                }
                                if (!inVoicesList) {
                                    voicesList.add(0, voice);
                                }
                            }
                            // Set to the full server count even when some names were skipped as
                            // duplicates.
                            customVoiceSize = data.size();
                            MMKVUtil.putList("VOICES", voicesList);
                        }
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
    }

    /**
     * Posts the page change to the handler; the host must be VoiceManagerActivity, and page 0 is
     * shown with smooth scrolling.
     */
    private void toMyVoiceFragment() {
        handler.post(() -> ((VoiceManagerActivity) requireActivity()).binding.viewPager.setCurrentItem(0, true));
    }

}
