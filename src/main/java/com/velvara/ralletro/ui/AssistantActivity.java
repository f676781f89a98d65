/*
 * Builds a chat screen entirely in code, where the user types a message or attaches a photo, sends
 * it, and sees the exchange as bubbles in a scrolling list. onCreate first checks the lease
 * feature gate and closes the screen when the assistant is not allowed; otherwise it builds the
 * views and stores them in fields that every other method relies on. send posts the user's bubble,
 * records the message in the history list, sets the sending flag and shows a typing indicator,
 * then launches a coroutine with the text, the attachment and the history as it stood before this
 * message. The static helpers take the activity as an explicit parameter, so callers outside the
 * instance can append notices, turn service error codes into text and clean up reply text.
 */
package com.velvara.ralletro.ui;

import app.tasks.DelayedAction;

import app.callbacks.ImagePickCallback;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

import app.lockscreen.LockActivity;

import app.api.LeaseManager;

import app.ui.handlers.CachedImage;
import app.ui.handlers.AssistantClickListener;
import app.ui.handlers.ActionClickListener;
import app.ui.handlers.SendMessageCoroutineKt;
import com.velvara.ralletro.R;

import androidx.activity.result.contract.ActivityResultContracts;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

/**
 * Chat screen built on LockActivity; all view fields stay null until onCreate passes the feature
 * gate and builds the layout, so other methods must not run before that.
 */
public final class AssistantActivity extends LockActivity {

   /**
    * Column inside the scroll view that receives bubbles, notices and the typing indicator, in the
    * order they are added.
    */
   public LinearLayout list;

   public ScrollView scroll;

   /**
    * Greeting panel with suggestion chips, laid over the scroll view; send hides it for the rest
    * of the screen's life.
    */
   public LinearLayout welcome;

   public EditText input;

   public TextView sendButton;

   public TextView charCount;

   /**
    * Photo waiting to go out with the next message; send clears it and hides the preview row.
    */
   public CachedImage pendingAttachment;

   public LinearLayout previewRow;

   public ImageView previewImage;

   /**
    * Set by send while a request is in flight; later calls to send return at once while it is
    * true.
    */
   public boolean sending;

   public boolean pickerOpen;

   public final ActivityResultLauncher imagePicker = registerForActivityResult(new ActivityResultContracts.GetContent(), new ImagePickCallback(this, 6));

   /**
    * Conversation history; send appends one entry per user message and gives the coroutine a copy
    * taken before that append.
    */
   public final ArrayList messages = new ArrayList();

   /**
    * The single typing indicator currently in the list, or null when none is shown.
    */
   public TextView typingIndicator;

   // Adds a centered notice line to the conversation
   public static final void addNotice(AssistantActivity activity, String text) {
      // Builds a notice with the same rounded background helper as the bubbles, centred
      // horizontally in the list, then scrolls so the notice is visible.
      TextView notice = new TextView(activity);
      notice.setText(text);
      notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
      notice.setTextColor(-8773857);
      notice.setGravity(Gravity.CENTER);
      notice.setPadding(activity.dp(12), activity.dp(8), activity.dp(12), activity.dp(8));
      notice.setBackground(activity.roundedBackground(-269341));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.topMargin = activity.dp(8);
      params.gravity = Gravity.CENTER_HORIZONTAL;
      notice.setLayoutParams(params);
      activity.list.addView(notice);
      activity.scrollToBottom();
   }

   // Maps an error code from the assistant service to a user-facing message
   public static final String errorText(AssistantActivity activity, String code) {
      // Several codes share one message: rate_limited and assistant_busy map to the same string,
      // and server_error, bad_response, assistant_error and any unknown code all fall through to
      // the default. Switching on a String throws NullPointerException for null, so code must be
      // non-null.
      int resId;
      switch (code) {
         case "rate_limited":
         case "assistant_busy":
            resId = R.string.assistant_error_busy;
            break;
         case "assistant_unpaid":
            resId = R.string.assistant_needs_plan;
            break;
         case "assistant_limit":
            resId = R.string.assistant_error_limit;
            break;
         case "assistant_off":
            resId = R.string.assistant_error_off;
            break;
         case "server_error":
         case "bad_response":
         case "assistant_error":
         default:
            resId = R.string.assistant_error_generic;
            break;
      }
      return activity.getString(resId);
   }

   // Removes bold markers and heading prefixes from a reply
   public static final String stripMarkdown(AssistantActivity activity, String text) {
      // Bold markers are removed first, so the heading pattern below sees the text without them.
      String withoutBold = StringsKt.replace(text, "**", "", false);
      // Multiline mode makes ^ match at the start of every line, so each leading run of # plus
      // following whitespace is removed; for example "## Tips\nUse **bold**" becomes "Tips\nUse
      // bold".
      Pattern pattern = Pattern.compile("(?m)^#+\\s*");
      String withoutHeadings = pattern.matcher(withoutBold).replaceAll("");
      return StringsKt.trim(withoutHeadings).toString();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // When the gate refuses, the screen shows a toast and finishes without building any views,
      // so the view fields stay null.
      if (!LeaseManager.INSTANCE.getFeatureGate(this).isEnabled()) {
         Toast.makeText(this, R.string.assistant_needs_plan, Toast.LENGTH_LONG).show();
         this.finish();
      } else {
         LinearLayout root = new LinearLayout(this);
         root.setOrientation(LinearLayout.VERTICAL);
         root.setBackgroundColor(-790553);
         root.setFitsSystemWindows(true);
         LinearLayout header = new LinearLayout(this);
         header.setOrientation(LinearLayout.HORIZONTAL);
         header.setGravity(Gravity.CENTER_VERTICAL);
         header.setBackgroundColor(-1);
         header.setElevation(this.dp(2));
         header.setPadding(this.dp(4), this.dp(8), this.dp(12), this.dp(8));
         TextView back = new TextView(header.getContext());
         back.setText("←");
         back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
         back.setTextColor(this.getColor(R.color.text_primary));
         back.setGravity(Gravity.CENTER);
         back.setLayoutParams(new LinearLayout.LayoutParams(this.dp(48), this.dp(48)));
         back.setOnClickListener(new AssistantClickListener(this, 3));
         header.addView(back);
         ImageView bee = new ImageView(header.getContext());
         bee.setImageResource(R.drawable.assistant_avatar);
         ViewGroup.MarginLayoutParams iconParams = new LinearLayout.LayoutParams(this.dp(40), this.dp(40));
         iconParams.setMarginEnd(this.dp(10));
         bee.setLayoutParams(iconParams);
         header.addView(bee);
         LinearLayout labels = new LinearLayout(header.getContext());
         labels.setOrientation(LinearLayout.VERTICAL);
         TextView title = new TextView(labels.getContext());
         title.setText(R.string.assistant_title);
         title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
         title.setTypeface(title.getTypeface(), Typeface.BOLD);
         title.setTextColor(this.getColor(R.color.text_primary));
         labels.addView(title);
         TextView sub = new TextView(labels.getContext());
         sub.setText(R.string.assistant_subtitle);
         sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
         sub.setTextColor(this.getColor(R.color.text_secondary));
         labels.addView(sub);
         header.addView(labels);
         root.addView(header);
         LinearLayout listView = new LinearLayout(this);
         listView.setOrientation(LinearLayout.VERTICAL);
         listView.setPadding(this.dp(12), this.dp(12), this.dp(12), this.dp(12));
         this.list = listView;
         LinearLayout welcomeView = new LinearLayout(this);
         welcomeView.setOrientation(LinearLayout.VERTICAL);
         welcomeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
         welcomeView.setPadding(this.dp(16), this.dp(16), this.dp(16), this.dp(12));
         ImageView heroIcon = new ImageView(welcomeView.getContext());
         heroIcon.setImageResource(R.drawable.assistant_avatar);
         heroIcon.setLayoutParams(new LinearLayout.LayoutParams(this.dp(88), this.dp(88)));
         welcomeView.addView(heroIcon);
         TextView heading = new TextView(welcomeView.getContext());
         heading.setText(R.string.assistant_welcome);
         heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
         heading.setTextColor(this.getColor(R.color.text_primary));
         heading.setGravity(Gravity.CENTER);
         heading.setPadding(0, this.dp(16), 0, this.dp(24));
         welcomeView.addView(heading);
         // Each suggestion chip's click listener receives that chip's string id, and the same id
         // is used as the chip's label.
         Iterator chipIds = CollectionsKt.listOf(new Integer[]{R.string.assistant_suggestion_alerts, R.string.assistant_suggestion_staff, R.string.assistant_suggestion_plans}).iterator();

         while(chipIds.hasNext()) {
            int labelRes = ((Number)chipIds.next()).intValue();
            TextView chip = new TextView(welcomeView.getContext());
            chip.setText(labelRes);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            chip.setTextColor(this.getColor(R.color.text_primary));
            chip.setPadding(this.dp(18), this.dp(16), this.dp(18), this.dp(16));
            GradientDrawable chipBg = new GradientDrawable();
            chipBg.setCornerRadius(this.dp(18));
            chipBg.setColor(-329484);
            chip.setBackground(chipBg);
            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            chipParams.topMargin = this.dp(8);
            chip.setLayoutParams(chipParams);
            chip.setOnClickListener(new ActionClickListener(this, labelRes, 0));
            welcomeView.addView(chip);
         }

         this.welcome = welcomeView;
         FrameLayout center = new FrameLayout(this);
         ScrollView scrollView = new ScrollView(this);
         scrollView.setFillViewport(true);
         scrollView.addView(this.list);
         this.scroll = scrollView;
         center.addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
         // The welcome panel is added after the scroll view, so it is drawn on top of the message
         // list until send hides it.
         center.addView(this.welcome, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
         // Zero height with weight 1 lets the message area take all vertical space the header and
         // input bar leave free.
         root.addView(center, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
         LinearLayout inputBar = new LinearLayout(this);
         inputBar.setOrientation(LinearLayout.VERTICAL);
         inputBar.setPadding(this.dp(16), this.dp(10), this.dp(10), this.dp(10));
         GradientDrawable barBg = new GradientDrawable();
         barBg.setCornerRadius(this.dp(26));
         barBg.setColor(-1);
         inputBar.setBackground(barBg);
         ViewGroup.MarginLayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         barParams.setMargins(this.dp(10), this.dp(6), this.dp(10), this.dp(10));
         inputBar.setLayoutParams(barParams);
         inputBar.setElevation(this.dp(2));
         LinearLayout previewRowView = new LinearLayout(this);
         previewRowView.setOrientation(LinearLayout.HORIZONTAL);
         previewRowView.setGravity(Gravity.CENTER_VERTICAL);
         // The preview row starts hidden (GONE) and is hidden again by send once the attachment
         // has been consumed.
         previewRowView.setVisibility(View.GONE);
         previewRowView.setPadding(0, 0, 0, this.dp(6));
         this.previewRow = previewRowView;
         ImageView previewImageView = new ImageView(this);
         previewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
         previewImageView.setLayoutParams(new LinearLayout.LayoutParams(this.dp(56), this.dp(56)));
         this.previewImage = previewImageView;
         this.previewRow.addView(previewImageView);
         TextView removeAttachment = new TextView(this);
         removeAttachment.setText("✕");
         removeAttachment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
         removeAttachment.setTextColor(this.getColor(R.color.text_secondary));
         removeAttachment.setGravity(Gravity.CENTER);
         removeAttachment.setLayoutParams(new LinearLayout.LayoutParams(this.dp(40), this.dp(40)));
         removeAttachment.setOnClickListener(new AssistantClickListener(this, 0));
         this.previewRow.addView(removeAttachment);
         inputBar.addView(this.previewRow);
         EditText inputView = new EditText(this);
         inputView.setHint(R.string.assistant_input_hint);
         inputView.setBackground(null);
         inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
         inputView.setTextColor(this.getColor(R.color.text_primary));
         inputView.setHintTextColor(this.getColor(R.color.text_secondary));
         inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
         inputView.setMaxLines(4);
         // Input is capped at 1000 characters; the filter truncates longer pastes.
         inputView.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(1000)});
         inputView.setPadding(0, this.dp(6), 0, this.dp(6));
         this.input = inputView;
         inputBar.addView(inputView);
         LinearLayout actionRow = new LinearLayout(this);
         actionRow.setOrientation(LinearLayout.HORIZONTAL);
         actionRow.setGravity(Gravity.CENTER_VERTICAL);
         TextView attach = new TextView(this);
         attach.setText("📎  " + this.getString(R.string.assistant_attach_photo));
         attach.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
         attach.setTextColor(this.getColor(R.color.text_primary));
         attach.setPadding(this.dp(14), this.dp(8), this.dp(14), this.dp(8));
         GradientDrawable attachBg = new GradientDrawable();
         attachBg.setCornerRadius(this.dp(20));
         attachBg.setStroke(this.dp(1), this.getColor(R.color.outline));
         attachBg.setColor(-1);
         attach.setBackground(attachBg);
         attach.setOnClickListener(new AssistantClickListener(this, 1));
         actionRow.addView(attach);
         TextView counter = new TextView(this);
         counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
         counter.setTextColor(this.getColor(R.color.text_secondary));
         counter.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
         counter.setPadding(this.dp(8), 0, this.dp(8), 0);
         counter.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
         this.charCount = counter;
         actionRow.addView(counter);
         TextView send = new TextView(this);
         send.setText("➤");
         send.setTextColor(-1);
         send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
         send.setGravity(Gravity.CENTER);
         GradientDrawable sendBg = new GradientDrawable();
         sendBg.setShape(GradientDrawable.OVAL);
         sendBg.setColor(-15658735);
         send.setBackground(sendBg);
         send.setLayoutParams(new LinearLayout.LayoutParams(this.dp(52), this.dp(52)));
         send.setOnClickListener(new AssistantClickListener(this, 2));
         this.sendButton = send;
         actionRow.addView(send);
         inputBar.addView(actionRow);
         root.addView(inputBar);
         this.setContentView(root);
      }
   }

   // Posts the user's message (and any attached photo) and starts the request
   public final void sendMessage(String text) {
      if (this.sending) {
         return;
      }

      // Returns early when text trims to nothing and there is no attachment, so a message needs at
      // least one of the two.
      String trimmed = StringsKt.trim(text).toString();
      CachedImage attachment = this.pendingAttachment;
      if (trimmed.length() == 0 && attachment == null) {
         return;
      }

      // The bubble gets the trimmed text, which may be empty; addBubble then shows only the photo.
      this.welcome.setVisibility(View.GONE);
      this.addBubble(trimmed, true, attachment != null ? attachment.bitmap : null);
      this.input.setText("");
      this.pendingAttachment = null;
      this.previewRow.setVisibility(View.GONE);
      this.sending = true;
      // The dimmed send button reflects the sending flag; this method itself never restores the
      // alpha.
      this.sendButton.setAlpha(0.4F);
      this.showTyping(true);
      ArrayList history = this.messages;
      // Snapshot of the conversation before this message is added
      List previous = CollectionsKt.toList(history);
      // A photo-only message is stored in the history as the placeholder "(photo)" so its entry
      // always has text, while the coroutine still receives the empty trimmed text.
      String stored = trimmed.length() == 0 ? "(photo)" : trimmed;
      history.add(new Pair(Boolean.TRUE, stored));
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> SendMessageCoroutineKt.sendMessageCoroutine(this, trimmed, attachment, previous, c));
   }

   public final void showTyping(boolean on) {
      // Any existing indicator is always removed first, so at most one is in the list; calling
      // with false only removes it.
      TextView indicator = this.typingIndicator;
      if (indicator != null) {
         this.list.removeView(indicator);
      }

      this.typingIndicator = null;
      if (on) {
         TextView dots = new TextView(this);
         dots.setText("●  ●  ●");
         dots.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
         dots.setTextColor(this.getColor(R.color.text_secondary));
         dots.setPadding(this.dp(14), this.dp(10), this.dp(14), this.dp(10));
         dots.setBackground(this.roundedBackground(-1));
         LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         dotsParams.topMargin = this.dp(6);
         dots.setLayoutParams(dotsParams);
         this.typingIndicator = dots;
         this.list.addView(dots);
         this.scrollToBottom();
      }

   }

   public final void addBubble(String text, boolean mine, Bitmap image) {
      LinearLayout bubble = new LinearLayout(this);
      bubble.setOrientation(LinearLayout.VERTICAL);
      bubble.setPadding(this.dp(12), this.dp(8), this.dp(12), this.dp(8));
      // The colour depends on who sent the message, so the user's own bubbles and the replies can
      // be told apart.
      bubble.setBackground(this.roundedBackground(mine ? -2490925 : -1));
      if (image != null) {
         ImageView photo = new ImageView(this);
         photo.setImageBitmap(image);
         LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(this.dp(120), this.dp(120));
         photoParams.bottomMargin = this.dp(6);
         photo.setLayoutParams(photoParams);
         photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
         bubble.addView(photo);
      }

      // An empty string adds no text view, so a photo-only bubble holds just the image.
      if (text.length() > 0) {
         TextView message = new TextView(this);
         message.setText(text);
         message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
         message.setTextColor(this.getColor(R.color.text_primary));
         message.setTextIsSelectable(true);
         bubble.addView(message);
      }

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.topMargin = this.dp(6);
      // The user's own bubbles get a 48dp start margin and the replies a 48dp end margin, leaving
      // a gap on the side opposite each bubble.
      params.gravity = mine ? Gravity.END : Gravity.START;
      if (mine) {
         params.setMarginStart(this.dp(48));
      } else {
         params.setMarginEnd(this.dp(48));
      }

      this.list.addView(bubble, params);
      this.scrollToBottom();
   }

   public final void scrollToBottom() {
      // The work is posted to the scroll view's queue rather than run at once, so it runs after
      // the current pass that just added a child to the list.
      this.scroll.post(new DelayedAction(this, 7));
   }

   public final GradientDrawable roundedBackground(int color) {
      GradientDrawable bg = new GradientDrawable();
      bg.setCornerRadius(this.dp(16));
      bg.setColor(color);
      return bg;
   }

   public final int dp(int value) {
      // Multiplies by the display density and truncates toward zero; for example 12 at density
      // 2.75 gives 33.0, and 16 at density 2.625 gives 42.0, returned as 42.
      return (int)((float)value * this.getResources().getDisplayMetrics().density);
   }
}
