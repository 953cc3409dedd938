/*
 * Runs the online-service chat screen for the stored user phone. Saved messages for that phone
 * fill a RecyclerView, incoming ones arrive through a broadcast receiver, and typed messages are
 * broadcast as JSON, appended to the list and saved. An emoji popup inserts emoji at the cursor,
 * and a global layout listener estimates the keyboard height to show or hide the emoji and image
 * buttons. onCreate sets up the receiver, adapter, popup and layout listener, and onDestroy
 * removes the receiver and the listener. The adapter picks a time, server or user row layout from
 * each message's view type.
 */
package com.lormevio.funds;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevio.busevents.MessageEvent;
import com.lormevio.common.EventBus;
import com.lormevio.emoji.Emojicon;
import com.lormevio.emoji.EmojiconEditText;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.emoji.EmojiconsPopup;
import com.lormevio.push.store.MessageStore;
import com.lormevio.push.data.MessageData;
import com.lormevio.util.AppHelper;
import com.lormevio.util.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class MessageTalkActivity extends FundsBaseActivity implements View.OnClickListener {
    /**
     * Logging switch, fixed once at class load from LormevioFund.isStarting.
     */
    private static final boolean DEBUG = LormevioFund.isStarting;
    private static final String TAG = "MessageTalkActivity";
    private String locationName;
    private String cityCode;
    private EmojiconEditText inputEt;
    private TextView sendTv;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private MessageStore messageClient;
    private ImageView msgImage;
    private ImageView emojiButton;
    /**
     * DateFormat's format methods are static; this instance only serves to call them in the time
     * row.
     */
    private DateFormat dateFormat = new DateFormat();

    /**
     * Receives pushed messages and connection-loss notices; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lormevio.push.ACTION_MSG_RECEVIED")) {
                if (DEBUG) Log.i(TAG, "on receive url.");
                try {
                    // Incoming messages carry a serialized MessageData under PARAMS_SENDSTR, while
                    // outgoing ones use the same key with a JSON string; a cast failure or any
                    // other exception is logged and the message dropped.
                    MessageData message = (MessageData) intent.getSerializableExtra("PARAMS_SENDSTR");
                    adapter.addMessage(message);

                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }

            } else if ("com.lormevio.push.ACTION_MSG_UNCONNECTED".equals(intent.getAction())) {
                if (DEBUG) Log.d(TAG, "not connected.");
                showToast(getString(R.string.gjj_msg_notconneted));

            }
        }
    };

    @Override
    protected void readIntent(Intent intent) {
        locationName = intent.getStringExtra("GJJ_LOC_NAME");
        cityCode = intent.getStringExtra("CITY_CODE");
    }

    /**
     * Created near the end of onCreate; the touch and keyboard listeners registered before it rely
     * on it being set before any event arrives.
     */
    private EmojiconsPopup emojiPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_talk);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle(R.string.online_service);
        setSupportActionBar(myToolbar);

        inputEt = (EmojiconEditText) findViewById(R.id.input);
        sendTv = (TextView) findViewById(R.id.send);
        sendTv.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        msgImage = (ImageView) findViewById(R.id.msg_img);
        emojiButton = (ImageView) findViewById(R.id.msg_emoji);
        emojiButton.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom when the list first shows.
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);

        AppHelper.sendPushInit(this, "");

        messageClient = MessageStore.getInstance(this);
        // Messages are loaded for the stored user phone, and the adapter copies them into its own
        // list.
        String phone = AppHelper.getUserPhone();
        adapter = new MessageAdapter(messageClient.getMessages(phone));
        recyclerView.setAdapter(adapter);

        IntentFilter filter = new IntentFilter("com.lormevio.push.ACTION_MSG_RECEVIED");
        filter.addAction("com.lormevio.push.ACTION_MSG_UNCONNECTED");
        // From API 33 the receiver is registered as not exported, so only broadcasts from inside
        // the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, filter);
        }

        // The talk-page notice goes only to this package, and only when a phone is stored.
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent("com.lormevio.push.ACTION_MSG_ONTALKPAGE");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Posted after cancelAll has cleared every notification of this app.
        EventBus.getInstance().post(new MessageEvent(2));

        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Touching the input closes the emoji popup; returning false lets the EditText still place
        // the cursor and open the keyboard.
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "down");
                }
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }

                return false;
            }
        });

        msgImage.setVisibility(View.GONE);
        sendTv.setVisibility(View.VISIBLE);

        rootView = (ViewGroup) findViewById(R.id.rootview);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The flag records the registration so onDestroy removes the listener only if it was
        // added.
        layoutListenerAdded = true;
        emojiPopup = new EmojiconsPopup(rootView, this);
        emojiPopup.observeKeyboardHeight();
        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });


        emojiPopup.setKeyboardListener(new EmojiconsPopup.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden() {
                // ensures popup is dismissed
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
            }
        });

        emojiPopup.setPopupListener(new com.lormevio.emoji.EmojiconGridView.EmojiconClickListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Ignored when the input or the emoji is missing.
                if (inputEt == null || emojicon == null) {
                    return;
                }

                int start = inputEt.getSelectionStart();
                int end = inputEt.getSelectionEnd();
                // A negative selection start means there is no cursor, so the emoji is appended.
                // Otherwise the selected range is replaced, with min and max ordering a reversed
                // selection: start 7 and end 3 replaces characters 3 to 7.
                if (start < 0) {
                    inputEt.append(emojicon.getEmoji());
                } else {
                    inputEt.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested 200 ms after resume rather than at once.
        inputEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEt.requestFocus();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is unconditional because onCreate always registers the receiver.
        unregisterReceiver(messageReceiver);
        if (layoutListenerAdded)
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

        if (DEBUG) Log.d(TAG, "onDestroy");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                sendMessage();
                break;

            case R.id.msg_emoji:
                toggleEmojiPanel();
                break;

            default:
                break;
        }
    }

    private void sendMessage() {
        // Sending proceeds only when checkNetworkConnected returns true.
        if (checkNetworkConnected()) {
            String phone = AppHelper.getUserPhone();
            String contentStr = inputEt.getText().toString().trim();

            // The trimmed text must be non-empty and at most 500 characters: 500 passes, while 501
            // shows the limit toast.
            if (TextUtils.isEmpty(contentStr)) {
                showToast(getString(R.string.gjj_msg_null));
            } else if (contentStr.length() > 500) {
                showToast("最多输入500个字!");
            } else {
                final MessageData content = new MessageData();
                String nickname = AppHelper.getUserString("LOCAL_USER_NICKNAME", "");
                // The nickname falls back to the phone when none is stored; view type 2 makes the
                // adapter render this message as a user row.
                content.setNickname(TextUtils.isEmpty(nickname) ? phone : nickname);
                content.setContent(contentStr);
                content.setType(8);
                content.setSource(1);
                content.setViewType(2);
                content.setAppUserId(phone);

                // The same object is serialized for the broadcast and then shown and saved, so the
                // list row and the stored copy match what was sent.
                String msgBody = JsonUtil.toJson(content);

                Intent intent = new Intent("com.lormevio.push.ACTION_MSG_SEND");
                intent.putExtra("PARAMS_SENDSTR", msgBody);
                intent.setPackage(getPackageName());
                // The send broadcast is limited to this package. The message is shown and saved
                // straight after, without waiting for any result, and the input is then cleared.
                sendBroadcast(intent);
                adapter.addMessage(content);
                messageClient.save(content);
                inputEt.setText("");
            }
        }
    }

    /**
     * Root of the layout; it is watched for keyboard height and passed to the emoji popup.
     */
    private ViewGroup rootView;

    private void toggleEmojiPanel() {
        if (!emojiPopup.isShowing()) {
            // With the keyboard already up the popup shows at once. Otherwise the input is
            // focused, the popup is told to show once ready, and the keyboard is requested.
            if (emojiPopup.isKeyboardVisible()) {
                emojiPopup.show();

            } else {
                inputEt.setFocusableInTouchMode(true);
                inputEt.requestFocus();
                emojiPopup.showWhenReady();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputEt, InputMethodManager.SHOW_IMPLICIT);

            }

        } else {
            emojiPopup.dismiss();
        }
    }

    private boolean layoutListenerAdded = false;

    /**
     * Runs on every layout pass of the root view to infer whether the keyboard is open.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            // getIdentifier returns 0 when the system dimension is not found, so that bar's height
            // counts as 0.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int bottomNavBarHeight = 0;
            if (resourceId > 0) {
                bottomNavBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int topStatusBarHeight = 0;
            if (resourceId > 0) {
                topStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            Rect r = new Rect();
            //r will be populated with the coordinates of the area of the window that is still visible.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            // Whatever remains of the root height after the status bar, navigation bar and visible
            // frame is taken as the keyboard. For example, a 1920 root with bars of 72 and 144 and
            // a visible height of 1704 gives 0, treated as hidden. A visible height of 900 gives
            // 804, treated as shown.
            int keyboardHeight = rootView.getRootView().getHeight()- (topStatusBarHeight+bottomNavBarHeight+ r.height());
            if (keyboardHeight <= 0) {
                Log.d(TAG, "onHideKeyboard");
                emojiButton.setVisibility(View.GONE);
                msgImage.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "onShowKeyboard");
                emojiButton.setVisibility(View.VISIBLE);
                msgImage.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Holds its own list seeded from the store, so adding rows does not change the list passed in.
     */
    private class MessageAdapter extends RecyclerView.Adapter {
        private List<MessageData> messages = new ArrayList<>();

        public MessageAdapter(List<MessageData> m) {
            if (m != null) {
                messages.addAll(m);
            }
        }

        public void addMessage(MessageData message) {
            messages.add(message);
            notifyDataSetChanged();
            // The whole list is refreshed and then scrolled smoothly to the last row, the one just
            // added.
            recyclerView.smoothScrollToPosition(getItemCount() - 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // View types map 0 to a time row, 1 to a server message and 2 to a user message,
            // matching getItemViewType.
            switch (viewType) {
                case 0:
                    holder = new TimeMessageHolder(getLayoutInflater().inflate(R.layout.msg_view_time, null));
                    break;

                case 1:
                    holder = new ServerMessageHolder(getLayoutInflater().inflate(R.layout.msg_type_server, null));
                    break;

                case 2:
                    holder = new UserMessageHolder(getLayoutInflater().inflate(R.layout.msg_view_user, null));
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The stored time is treated as seconds and multiplied by 1000L into milliseconds in
            // long arithmetic, so 90 becomes 90000.
            if (holder instanceof TimeMessageHolder) {
                ((TimeMessageHolder) holder).timeTv.setText(
                        dateFormat.format(getString(R.string.time_msg_format), messages.get(position).getTimemillis() * 1000L).toString());

            } else if (holder instanceof ServerMessageHolder) {

                ServerMessageHolder serverHolder = (ServerMessageHolder) holder;
                serverHolder.contentTv.setText(messages.get(position).getContent());
                if (DEBUG) Log.i(TAG, "text:" + messages.get(position).getContent());

            } else if (holder instanceof UserMessageHolder) {
                UserMessageHolder userHolder = (UserMessageHolder) holder;
                userHolder.contentTv.setText(messages.get(position).getContent());

                String headPath = AppHelper.getUserString("LOCAL_USER_INFO_PHOTO_KEY", "");
                if (!TextUtils.isEmpty(headPath)) {
                    userHolder.avatar.setImageURI(Uri.parse(AppHelper.prependBaseUrl(headPath)));
                } else {
                    String defaultImg = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
                    int resourceId = getResources().getIdentifier(defaultImg, "drawable", getPackageName());

                    userHolder.avatar.setImageURI(Uri.parse("res://" + getPackageName() + "/" + resourceId));
                }

            } else {
                Log.e(TAG, "error holder type.");
            }

        }

        @Override
        public int getItemViewType(int position) {
            // The row type comes straight from each message's own view type value.
            return messages.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        //发送的消息是文字
        private class UserMessageHolder extends RecyclerView.ViewHolder {
            private EmojiconTextView contentTv;
            private SimpleDraweeView avatar;

            public UserMessageHolder(View itemView) {
                super(itemView);
                contentTv = (EmojiconTextView) itemView.findViewById(R.id.msg_user);
                avatar = (SimpleDraweeView) itemView.findViewById(R.id.msg_user_img);
            }
        }

        private class ServerMessageHolder extends RecyclerView.ViewHolder {
            private EmojiconTextView contentTv;

            public ServerMessageHolder(View itemView) {
                super(itemView);
                contentTv = (EmojiconTextView) itemView.findViewById(R.id.msg_server);
            }
        }

        private class TimeMessageHolder extends RecyclerView.ViewHolder {
            TextView timeTv;

            public TimeMessageHolder(View itemView) {
                super(itemView);
                timeTv = (TextView) itemView.findViewById(R.id.msg_time);
            }

        }

    }
}
