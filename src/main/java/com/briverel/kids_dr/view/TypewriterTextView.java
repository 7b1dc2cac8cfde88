/*
 * Shows text one more character per tick, each tick posted mDelay milliseconds after the last.
 * animateText cancels any run in progress and starts from an empty string. The runnable then sets
 * each growing prefix, notifies the per-character listener, and on the full text notifies the
 * completion listener. With the effect disabled the text is set at once and neither listener
 * fires.
 */
package com.briverel.kids_dr.view;

import android.content.Context;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 打字效果 TextView
 * 支持逐字显示、可关闭动画
 */
public class TypewriterTextView extends AppCompatTextView {

    private CharSequence mText;
    private int mIndex = 0;
    private long mDelay = 50; //默认延迟 50ms
    private boolean isTypingEffectEnabled = true; // 是否启用打字机效果
    private OnCharacterTypedListener onCharacterTypedListener;
    private OnTypingCompleteListener onTypingCompleteListener;

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the view.
     */
    private Handler mHandler = new Handler();
    private Runnable characterAdder;

    public TypewriterTextView(Context context) {
        super(context);
        init();
    }

    public TypewriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypewriterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 回调接口
    public interface OnCharacterTypedListener {
        void onCharacterTyped();
    }

    public interface OnTypingCompleteListener {
        void onTypingComplete();
    }

    public void setOnCharacterTypedListener(OnCharacterTypedListener listener) {
        this.onCharacterTypedListener = listener;
    }

    public void setOnTypingCompleteListener(OnTypingCompleteListener listener) {
        this.onTypingCompleteListener = listener;
    }

    private void init() {
        // 启用滚动
        setMovementMethod(new ScrollingMovementMethod());

    }

    /**
     * 执行文字动画
     */
    public void animateText(CharSequence text) {
        // Only this class posts to the handler, so this drops a pending step of an earlier
        // animation.
        mHandler.removeCallbacksAndMessages(null);
        mText = text;
        mIndex = 0;

        // 如果禁用动画，直接设置全部文字
        if (!isTypingEffectEnabled) {
            setText(text);
            return;
        }

        setText(""); // 清空文本

        // The text must not be null while the effect is on, since each tick reads its length.
        characterAdder = new Runnable() {
            @Override
            public void run() {
                // mIndex runs from 0 to length inclusive. "Hi" takes three ticks, showing "", "H"
                // and "Hi" at 50, 100 and 150 ms with the default delay, so the character listener
                // fires three times.
                if (mIndex <= mText.length()) {
                    setText(mText.subSequence(0, mIndex++));
                    requestLayout(); // 强制重新布局
                    invalidate();    // 强制重绘
                    // 每打一个字符触发回调
                    if (onCharacterTypedListener != null) {
                        onCharacterTypedListener.onCharacterTyped();
                    }
                    // After the full text, mIndex exceeds the length, which stops posting and
                    // fires completion in that same tick.
                    if (mIndex <= mText.length()) {
                        mHandler.postDelayed(this, mDelay);
                    } else if (onTypingCompleteListener != null) {
                        onTypingCompleteListener.onTypingComplete(); // 打字完成
                    }
                }
            }
        };

        mHandler.postDelayed(characterAdder, mDelay);
    }

    public void setCharacterDelay(long millis) {
        // Read on every post, so a change applies from the next character of a running animation.
        mDelay = millis;
    }

    /**
     * 开关打字机效果
     */
    public void enableTypingEffect(boolean enable) {
        // Applies from the next animateText call; a run already in progress continues.
        isTypingEffectEnabled = enable;
    }

    /**
     * 自动滚动到底部，防止内容被遮挡
     */
    private void scrollToBottom() {
        post(() -> {
            int lineCount = getLineCount();
            int scrollAmount = 0;
            if (getLayout() != null) {
                scrollAmount = getLayout().getLineTop(lineCount) - getHeight();
            }
            if (scrollAmount > 0) {
                scrollTo(0, scrollAmount);
            } else {
                scrollTo(0, 0);
            }
        });
    }
}
