/*
 * Shows a chat as a RecyclerView list where each item's type picks either a header row or a
 * message bubble. The header holds a logo, a prologue and up to three suggested questions read
 * from MMKV. User bubbles sit at the end side, white on the user background; AI bubbles sit at the
 * start side, black on the AI background. The bottom AI bubble can play a typewriter effect once,
 * after the caller arms it with setPlayTyping. Streamed text goes through updateLastAiMessage into
 * a live bubble, which markLastAiMessageAsFinal turns into a normal message. Copy, read-aloud,
 * refresh and suggestion taps become clipboard writes or EventBus posts.
 */
package com.briverel.kids_dr.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.briverel.kids_dr.R;
import com.briverel.kids_dr.bean.ChatItem;
import com.briverel.kids_dr.bean.event.AiContentReader;
import com.briverel.kids_dr.bean.event.AiQuestionContent;
import com.briverel.kids_dr.bean.event.AiRefreshContent;
import com.briverel.kids_dr.bean.self.AppInfo;
import com.briverel.kids_dr.utils.AppInfoUtils;
import com.briverel.kids_dr.utils.MMKVUtil;
import com.briverel.kids_dr.utils.ToastUtils;
import com.briverel.kids_dr.view.TypewriterTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, not copied, so the caller and the adapter change the same list. Any
     * change made outside must be followed by a notify call. Index 0 is expected to hold the
     * header, which clearMessages and removeLastMessage keep.
     */
    public final List<ChatItem> items;
    private boolean isFirstTime;
    /**
     * Used to follow the text while it types and to defer refresh work until after a removal has
     * been dispatched.
     */
    private RecyclerView recyclerView;
    /**
     * One-shot request set by setPlayTyping. The next bind of the bottom AI bubble consumes it, so
     * a later rebind of that row shows plain text instead of typing again.
     */
    private boolean isNeedPlayTyping = false;

    public ChatAdapter(List<ChatItem> items, boolean isFirstTime, RecyclerView recyclerView) {
        this.items = items;
        this.isFirstTime = isFirstTime;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The ChatItem type code doubles as the view type, so onCreateViewHolder only has to tell
        // TYPE_HEADER apart from everything else.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than TYPE_HEADER, including TYPE_MESSAGE, gets a message bubble layout.
        if (viewType == ChatItem.TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            return new MessageViewHolder(view);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatItem item = items.get(position);
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder vh = (MessageViewHolder) holder;
            // Holders are recycled, so listeners left from an earlier typing run are dropped
            // first. Otherwise a reused view could scroll the list or reveal tools for a row it no
            // longer shows.
            vh.messageText.setOnCharacterTypedListener(null);
            vh.messageText.setOnTypingCompleteListener(null);
            // Only the last entry counts as the bottom, and only when it is not from the user. For
            // example, with 5 items, an AI reply at position 4 qualifies and one at position 3
            // does not.
            boolean isBottom = items.size() - 1 == position && !item.fromUser;
            // Typing plays only when the bottom AI bubble is bound while the one-shot flag is set.
            boolean isFirst = isBottom && isNeedPlayTyping;
            if (isFirst) {
                vh.messageText.enableTypingEffect(true);
                vh.messageText.setCharacterDelay(50);
            }

            // A bubble still receiving streamed text shows a trailing ellipsis and hides the tools
            // and hint. This check comes before isFirst, so streaming text never types.
            if (item.isLiveTranscription) {
                vh.messageText.setText(item.message + "...");
                vh.rl_tools.setVisibility(GONE);
                vh.tv_ai_hint.setVisibility(GONE);
            } else if (isFirst) {
                if (item.hasPlayed && !isNeedPlayTyping) {
                    vh.messageText.enableTypingEffect(false);
                    vh.messageText.animateText(item.message);
                } else {
                    // Cleared before typing starts, so rebinds caused by scrolling or by later
                    // notify calls do not restart the animation.
                    isNeedPlayTyping = false;
                    vh.messageText.enableTypingEffect(true);
                    vh.messageText.animateText(item.message);
                    // Each typed character schedules a scroll about one frame (16 ms) later, by
                    // the text view's bottom position within its parent, keeping the growing
                    // bubble in view.
                    vh.messageText.setOnCharacterTypedListener(() -> {
                        vh.messageText.postDelayed(() -> {
                            int[] location = new int[2];
                            vh.messageText.getLocationOnScreen(location);
                            // 计算目标 Y 坐标（包括文本高度）
                            int scrollY = vh.messageText.getBottom(); // 距离视图底部的像素值
                            // 滚动整个列表
                            recyclerView.smoothScrollBy(0, scrollY);
                        }, 16);
                    });

                    // Tools and hint appear only after typing finishes, and hasPlayed is recorded
                    // on the item at that moment.
                    vh.messageText.setOnTypingCompleteListener(() -> {
                        item.hasPlayed = true;
                        boolean isNeedShowTools = items.size() - 1 == position && !item.fromUser;
                        vh.rl_tools.setVisibility(isNeedShowTools ? VISIBLE : GONE);
                        boolean isNeedShowAIHint = items.size() - 1 == position && !item.fromUser;
                        vh.tv_ai_hint.setVisibility(isNeedShowAIHint ? VISIBLE : GONE);
                    });
                }
            } else {
                // Plain path with no animation. The copy/read/refresh tools and the AI hint show
                // only under the bottom AI bubble and are hidden on every other row that gets
                // bound.
                vh.messageText.setText(item.message);
                boolean isNeedShowTools = items.size() - 1 == position && !item.fromUser;
                vh.rl_tools.setVisibility(isNeedShowTools ? VISIBLE : GONE);
                boolean isNeedShowAIHint = items.size() - 1 == position && !item.fromUser;
                vh.tv_ai_hint.setVisibility(isNeedShowAIHint ? VISIBLE : GONE);
            }

            // Set layout gravity and background based on whether the message is from the user or not
            ((LinearLayout) vh.itemView).setGravity(item.fromUser ? Gravity.END : Gravity.START);
            if (item.fromUser) {
                vh.messageText.setBackgroundResource(R.drawable.bg_user_message);
                vh.messageText.setTextColor(Color.WHITE);
            } else {
                vh.messageText.setBackgroundResource(R.drawable.bg_ai_message);
                vh.messageText.setTextColor(Color.BLACK);
            }


            // Copies the bubble's displayed text to the clipboard and confirms with a short toast.
            vh.rl_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = ContextCompat.getSystemService(holder.itemView.getContext(),
                            ClipboardManager.class);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("label", vh.messageText.getText().toString()));
                    ToastUtils.showShort("已复制");
                }
            });

            vh.rl_read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The read-aloud request is only posted here; whichever subscriber receives
                    // AiContentReader handles it.
                    EventBus.getDefault().post(new AiContentReader(vh.messageText.getText().toString()));
                }
            });

            vh.rl_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scans from the end for the newest AI message, which is the reply being
                    // regenerated. The loop stops after the first match.
                    for (int i = items.size() - 1; i >= 0; i--) {
                        ChatItem needItem = items.get(i);
                        if (!needItem.fromUser && needItem.type == ChatItem.TYPE_MESSAGE) {
                            vh.rl_tools.setVisibility(GONE);
                            vh.tv_ai_hint.setVisibility(GONE);
                            // The question asked again is the child's newest one before it.
                            int j = i - 1;
                            // Walks back over AI entries to the nearest user entry. The scan stops
                            // at index 1, so index 0 is read if no entry in between is from the
                            // user. E.g. for [header, user Q, AI A]: i=2, j starts at 1, items[1]
                            // is from the user, so Q is asked again.
                            while (j > 0 && !items.get(j).fromUser) {
                                j--;
                            }
                            String question = items.get(j).message;
                            // The old reply leaves the shared list and its row animates out. Its
                            // text is still held in needItem for the live bubble below.
                            items.remove(i);
                            notifyItemRemoved(i);
                            // Runs after the removal has been dispatched. The taken answer goes
                            // into a live bubble (appended, or written into an existing live one)
                            // until the new one replaces it, and then the refresh event is posted
                            // with the question.
                            recyclerView.post(() -> {
                                updateLastAiMessage(needItem.message, false);
                                EventBus.getDefault().post(new AiRefreshContent(question));
                            });
                            break;
                        }
                    }
                }
            });
        }

        // Header rows use none of the message fields; everything they show comes from stored
        // settings and this app's package.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.bind(isFirstTime);
            // Read from MMKV on every bind, both defaulting to empty, so new values show once the
            // header row is rebound.
            String suggestedQuestions = MMKVUtil.getString("AI_SUGGESTED_QUESTIONS", "");
            String prologue = MMKVUtil.getString("AI_PROLOGUE", "");
            Log.d("HeaderViewHolder", "suggestedQuestions:" + suggestedQuestions + "\n" +
                    "prologue:" + prologue + "prologue.trim().isEmpty() = " + prologue.trim().isEmpty());
            vh.tvHint.setText(prologue);
            // A blank prologue hides the hint row instead of leaving an empty gap.
            vh.tvHint.setVisibility(prologue.trim().isEmpty() ? GONE : VISIBLE);
            // Suggestions arrive as one comma-separated string. Without a comma, the whole
            // non-blank string becomes the single first question.
            if (suggestedQuestions.contains(",")) {
                // Parse the comma-separated string into an array and take first 3 questions
                String cleanedQuestions = suggestedQuestions.replaceAll("\"", "");
                // Double quotes are stripped first, so "a","b","c" becomes a,b,c and splits into
                // three questions. Entries past the third are ignored.
                String[] questionList = cleanedQuestions.split(",");
                Log.d("HeaderViewHolder", "partsSize:" + questionList.length);
                for (int i = 0; i < questionList.length; i++) {
                    Log.d("HeaderViewHolder", "parts[" + i + "]:" + questionList[i]);
                }
                // Set the text for each TextView, handling empty values
                if (questionList.length > 0 && !questionList[0].trim().isEmpty()) {
                    // Slots fill in order and stop at the first blank entry. For "a, ,c" only
                    // question 1 shows, because the blank second entry hides slots 2 and 3 even
                    // though c is present.
                    vh.tvQuestion1.setText(questionList[0].trim());
                    vh.tvQuestion1.setVisibility(VISIBLE);
                    Log.d("HeaderViewHolder", (questionList.length > 1 && !questionList[1].trim().isEmpty()) + "");
                    if (questionList.length > 1 && !questionList[1].trim().isEmpty()) {
                        vh.tvQuestion2.setVisibility(VISIBLE);
                        vh.tvQuestion2.setText(questionList[1].trim());
                        Log.d("HeaderViewHolder", ( (questionList.length > 2 && !questionList[2].trim().isEmpty())) + "");
                        if (questionList.length > 2 && !questionList[2].trim().isEmpty()) {
                            vh.tvQuestion3.setVisibility(VISIBLE);
                            vh.tvQuestion3.setText(questionList[2].trim());
                        } else {
                            vh.tvQuestion3.setVisibility(GONE);
                        }
                    } else {
                        vh.tvQuestion2.setVisibility(GONE);
                        vh.tvQuestion3.setVisibility(GONE);
                    }
                } else {
                    // A blank first entry, as in ",a", hides all three slots.
                    vh.tvQuestion1.setVisibility(GONE);
                    vh.tvQuestion2.setVisibility(GONE);
                    vh.tvQuestion3.setVisibility(GONE);
                }
            } else if (!suggestedQuestions.trim().isEmpty()) {
                // E.g. "What is a fever?" with no comma fills slot 1 and hides slots 2 and 3.
                vh.tvQuestion1.setText(suggestedQuestions.trim());
                vh.tvQuestion1.setVisibility(VISIBLE);
                vh.tvQuestion2.setVisibility(GONE);
                vh.tvQuestion3.setVisibility(GONE);
            } else {
                if (suggestedQuestions.trim().isEmpty()) {
                    vh.tvQuestion1.setVisibility(GONE);
                }
                vh.tvQuestion2.setVisibility(GONE);
                vh.tvQuestion3.setVisibility(GONE);
            }
            // Each tap posts that slot's current text as a question. Hidden (GONE) slots cannot
            // receive taps.
            vh.tvQuestion1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new AiQuestionContent(vh.tvQuestion1.getText().toString()));
                }
            });
            vh.tvQuestion2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new AiQuestionContent(vh.tvQuestion2.getText().toString()));
                }
            });

            vh.tvQuestion3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new AiQuestionContent(vh.tvQuestion3.getText().toString()));
                }
            });
            Context context = vh.itemView.getContext();
            // The logo is the icon looked up for this app's own package name, loaded into the
            // header with Glide.
            AppInfo appInfo = AppInfoUtils.getAppName(context.getPackageName());
            Glide.with(context)
                    .load(appInfo.icon)
                    .into(vh.ivLogo);
        }
    }

    /**
     * Caches the bubble's text view, the tool row with its copy, read and refresh buttons, and the
     * hint text, so binding does not repeat findViewById.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TypewriterTextView messageText;
        RelativeLayout rl_tools;
        RelativeLayout rl_copy;
        RelativeLayout rl_read;
        RelativeLayout rl_refresh;
        TextView tv_ai_hint;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_message_text);
            rl_tools = itemView.findViewById(R.id.rl_tools);
            rl_copy = itemView.findViewById(R.id.rl_copy);
            rl_read = itemView.findViewById(R.id.rl_read);
            rl_refresh = itemView.findViewById(R.id.rl_refresh);
            tv_ai_hint = itemView.findViewById(R.id.tv_ai_hint);
        }
    }

    /**
     * Caches the logo, prologue text and the three suggestion slots of the header layout.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvHint;
        TextView tvQuestion1;
        TextView tvQuestion2;
        TextView tvQuestion3;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvHint = itemView.findViewById(R.id.tv_hint);
            tvQuestion1 = itemView.findViewById(R.id.tv_question_1);
            tvQuestion2 = itemView.findViewById(R.id.tv_question_2);
            tvQuestion3 = itemView.findViewById(R.id.tv_question_3);
        }

        public void bind(boolean isFirstTime) {
        }
    }

    /**
     * Streaming updates replace the whole text of the newest live message bubble, so the caller
     * passes the full text so far, not a delta. If no live bubble exists, one is appended at the
     * end.
     */
    public void updateLastAiMessage(String newContent, boolean fromUser) {
        // Searches from the end so the newest live bubble is updated; any older live bubble is
        // left alone.
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatItem item = items.get(i);
            if (item.type == ChatItem.TYPE_MESSAGE
                    && item.isLiveTranscription) {
                item.message = newContent;
                // Only that row rebinds, and the live branch of onBindViewHolder shows the new
                // text with an ellipsis and no typing.
                notifyItemChanged(i);
                return;
            }
        }

        // If not found, create new "live" bubble
        ChatItem newItem = new ChatItem(ChatItem.TYPE_MESSAGE, newContent, fromUser);
        newItem.isLiveTranscription = true;
        // The new live bubble goes after all existing items, and fromUser decides which side and
        // colours it gets.
        items.add(newItem);
        notifyItemInserted(items.size() - 1);
    }

    public void clearMessages() {
        if (items != null && items.size() > 1) {
            // A list of one item or fewer is left unchanged. No notify call is made here, so the
            // view updates only when the caller notifies the adapter.
            items.subList(1, items.size()).clear(); // 清理除 header 外的内容
        }
    }

    public void removeLastMessage() {
        if (items != null && items.size() > 1) { // 保留 header（index 0）
            items.remove(items.size() - 1); // 删除最后一项
        }
        // Redraws the whole list even when nothing was removed.
        notifyDataSetChanged();
    }

    /**
     * 标记最后一条流式更新中的 AI 消息为最终状态
     */
    public void markLastAiMessageAsFinal() {
        // Only the newest live bubble is finalised. As the bottom AI item, it then rebinds without
        // the ellipsis, typing if setPlayTyping(true) was called first and showing plain text with
        // tools otherwise.
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatItem item = items.get(i);
            if (item.type == ChatItem.TYPE_MESSAGE && item.isLiveTranscription) {
                item.isLiveTranscription = false;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setPlayTyping(boolean playTyping) {
        // Meant to be set before the bind that should animate a new AI reply; the next bind of the
        // bottom AI bubble consumes it.
        isNeedPlayTyping = playTyping;
    }

    public void prependMessages(List<ChatItem> olderItems) {
        if (olderItems == null || olderItems.isEmpty()) return;
        // 找到 header 的位置（一般是 0），插入到它后面
        int indexAfterHeader = 0;
        // If no header is found, indexAfterHeader stays 0 and older items go to the very top. E.g.
        // with the header at 0, three older items take positions 1 to 3 and shift the rest down.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == ChatItem.TYPE_HEADER) {
                indexAfterHeader = i + 1;
                break;
            }
        }
        items.addAll(indexAfterHeader, olderItems);
        notifyItemRangeInserted(indexAfterHeader, olderItems.size());
    }

}
