/*
 * Binds one outgoing chat message to the sent-message row, including its send progress, and plays
 * its voice when tapped. setData checks the same cases in the same order as AcceptMessageHolder:
 * voice, commodity card, text, image, then file-path row. For rows that are not voice it then maps
 * the send state onto the progress bar and the failure icon. Playback runs from onClick to
 * playVoice to playLocalFile, using the message's stored path or first writing the SDK sound
 * element to a new file. The static soundOf helper is package-visible, and AcceptMessageHolder
 * calls it too.
 */
package com.zenvidex.imlib.chat.holder;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.zenvidex.imlib.R;
import com.zenvidex.imlib.adapter.MessageAdapter.ItemClickListener;
import com.zenvidex.imlib.enity.MessageInfo;
import com.zenvidex.imlib.util.AudioRecorder;
import com.zenvidex.imlib.util.CommonUtil;
import com.zenvidex.imlib.util.ImageLoader;
import com.zenvidex.imlib.util.MessageParser;
import com.zenvidex.imlib.util.SoundPlayer;
import com.zenvidex.imlib.widget.BubbleImageView;
import com.zenvidex.imlib.widget.GifTextView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SendMessageHolder extends BaseViewHolder<MessageInfo> implements
		OnClickListener {

	private CircleImageView avatar;
	private ImageView voiceIcon;
	private ImageView pictureView;
	private BubbleImageView bubbleImage;
	private GifTextView textContent;
	private LinearLayout contentLayout;
	private RelativeLayout layout;
	private TextView voiceTimeText;
	private TextView timeText;
	private TextView dateText;
	private ProgressBar progressBar;
	private ImageView failIcon;
	private ImageView commodityImage;
	private TextView commodityTitle;
	private TextView commodityPrice;
	private RelativeLayout commodityLayout;
	/**
	 * The message from the last setData call, used by the playback methods. Its file path is
	 * rewritten once a sound has been fetched, or blanked when the file is found missing.
	 */
	private MessageInfo message;
	private ItemClickListener listener;
	private Handler handler;

	/**
	 * The listener receives avatar, image and file-row taps; the handler is only passed on to
	 * setEmojiText.
	 */
	public SendMessageHolder(ViewGroup viewGroup,
			ItemClickListener listener, Handler handler) {
		super(viewGroup, R.layout.item_chat_send);
		initViews();
		this.listener = listener;
		this.handler = handler;
	}

	private void initViews() {
		dateText = (TextView) itemView.findViewById(R.id.chat_item_date);
		avatar = (CircleImageView) itemView.findViewById(R.id.chat_item_header);
		// 内容
		bubbleImage = (BubbleImageView) itemView
				.findViewById(R.id.chat_item_content_image);
		textContent = (GifTextView) itemView
				.findViewById(R.id.chat_item_content_text);
		voiceIcon = (ImageView) itemView.findViewById(R.id.chat_item_voice);
		contentLayout = (LinearLayout) itemView
				.findViewById(R.id.chat_item_layout_content);
		layout = (RelativeLayout) itemView.findViewById(R.id.chat_item_layout);
		// 语音时间
		voiceTimeText = (TextView) itemView
				.findViewById(R.id.chat_item_voice_time);

		failIcon = (ImageView) itemView.findViewById(R.id.chat_item_fail);
		progressBar = (ProgressBar) itemView
				.findViewById(R.id.chat_item_progress);

		timeText = (TextView) itemView.findViewById(R.id.time);
		pictureView = (ImageView) itemView.findViewById(R.id.iv_img);
		commodityImage = (ImageView) itemView.findViewById(R.id.iv_commodity);
		commodityTitle = (TextView) itemView
				.findViewById(R.id.tv_commodity_title);
		commodityPrice = (TextView) itemView
				.findViewById(R.id.tv_commodity_price);
		commodityLayout = (RelativeLayout) itemView
				.findViewById(R.id.rl_commodity);
	}

	@Override
	public void setData(MessageInfo info) {
		message = info;
		// The progress and failure indicators start hidden on every bind. Only the send-state
		// switch, which runs for rows that are not voice, can show them, so voice rows never show
		// either.
		progressBar.setVisibility(View.GONE);
		failIcon.setVisibility(View.GONE);
		pictureView.setVisibility(View.GONE);
		dateText.setText(info.getTime() == null ? "" : info.getTime());
		if (!"".equals(info.getHeader())) {
			// The sent avatar is requested with "!120px" appended, while the incoming row loads
			// the header URL unchanged.
			ImageLoader.getInstance().loadImage(
					getContext(), info.getHeader() + "!120px",
					avatar);
		}

		if (info.isNeedShowTime()) {
			timeText.setVisibility(View.VISIBLE);
			timeText.setText(CommonUtil.formatDateTime(info.getTime()));
		} else {
			timeText.setVisibility(View.GONE);
		}

		// The listener is replaced on each bind, so the reused holder reports taps for the message
		// it now shows.
		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(getDataPosition());
			}
		});

		if (info.isVoice()) {
			bubbleImage.setVisibility(View.GONE);
			commodityLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			voiceIcon.setVisibility(View.VISIBLE);
			voiceTimeText.setVisibility(View.VISIBLE);

			// The duration is read only when an SDK message is attached. A result of 0 is shown as
			// "0''", while the bubble is sized as for 12 seconds, which gives the three-space
			// width.
			long duration = 0L;
			if (info.getMessage() != null) {
				duration = info.getVoiceTime();
			}
			voiceTimeText.setText(String.valueOf(duration) + "''");
			if (duration == 0) {
				showVoicePlaceholder(12);
			} else {
				showVoicePlaceholder(duration);
			}
			contentLayout.setOnClickListener(this);
		} else {
			// Removed because a recycled holder may still carry the voice listener from an earlier
			// bind.
			contentLayout.setOnClickListener(null);

			List<String> imageUrls = parseImageUrls(info.getContent());
			List<String> commodityInfo = parseCommodityInfo(info.getContent());
			List<String> emojis = parseEmojis(info.getContent());

			// Content with image URLs but no commodity fields becomes an image-only message.
			// imageUrl takes the first URL and content becomes null, so the image branch handles
			// it on this bind and on every later one.
			if (commodityInfo.size() == 0 && imageUrls.size() > 0) {
				info.setImageUrl(imageUrls.get(0));
				info.setContent(null);
			}

			if (info.getContent() != null) {
				if (imageUrls.size() > 0) {
					commodityLayout.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					ImageLoader.getInstance().loadImage(
							getContext(),
							toImageUrl(imageUrls.get(0)), commodityImage);
					// commodityInfo cannot be empty here, or the content would have been nulled
					// above. For example, ["Shoes", "99", "x"] sets the title "Shoes" and the
					// price "99", while ["Shoes", "99"] sets only the title.
					if (commodityInfo.size() > 2) {
						commodityTitle.setText(commodityInfo.get(0));
						commodityPrice.setText(commodityInfo.get(1));
					} else {
						commodityTitle.setText(commodityInfo.get(0));
					}
				} else {
					contentLayout.setVisibility(View.VISIBLE);
					commodityLayout.setVisibility(View.GONE);
					// Emoji markers found by the parser switch rendering to getDisplayText; any
					// other text goes through setEmojiText.
					if (emojis.size() > 0) {
						textContent.setText(MessageParser.getDisplayText(info
								.getContent()));
					} else {
						textContent.setEmojiText(handler, info.getContent(), true);
					}
				}

				voiceIcon.setVisibility(View.GONE);
				textContent.setVisibility(View.VISIBLE);
				voiceTimeText.setVisibility(View.GONE);
				bubbleImage.setVisibility(View.GONE);

			} else if (info.getImageUrl() != null) {
				commodityLayout.setVisibility(View.GONE);
				voiceIcon.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				voiceTimeText.setVisibility(View.GONE);

				textContent.setVisibility(View.GONE);
				bubbleImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(
						getContext(),
						toImageUrl(info.getImageUrl()), bubbleImage);
				bubbleImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onContentClick(bubbleImage, getDataPosition());
					}
				});
			} else if (info.getFilepath() != null) {
				commodityLayout.setVisibility(View.GONE);
				voiceIcon.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				textContent.setVisibility(View.GONE);
				voiceTimeText.setVisibility(View.VISIBLE);
				bubbleImage.setVisibility(View.GONE);
				voiceTimeText.setText(CommonUtil.formatElapsed(info
						.getVoiceTime()));
				contentLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(voiceIcon, getDataPosition());
					}
				});
			}

			// Only states 3 and 4 show an indicator. State 5 and any other value leave both
			// hidden, as they were reset at the top of setData.
			switch (info.getSendState()) {
			case 3: // sending
				progressBar.setVisibility(View.VISIBLE);
				failIcon.setVisibility(View.GONE);
				break;
			case 4: // failed
				progressBar.setVisibility(View.GONE);
				failIcon.setVisibility(View.VISIBLE);
				break;
			case 5: // sent
				progressBar.setVisibility(View.GONE);
				failIcon.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	private List<String> parseImageUrls(String str) {
		return str == null ? new ArrayList<String>() : MessageParser
				.getImageUrls(str);
	}

	private List<String> parseCommodityInfo(String str) {
		return str == null ? new ArrayList<String>() : MessageParser
				.getCommodityInfo(str);
	}

	private List<String> parseEmojis(String str) {
		return str == null ? new ArrayList<String>() : MessageParser
				.getEmojis(str);
	}

	private String toImageUrl(String url) {
		return "".equals(url) || url == null ? "" : url.startsWith("http") ? url
				+ "!240px" : "file://" + url;
	}

	@Override
	public void onClick(View view) {
		// Only contentLayout in voice mode has this holder as its click listener, and voiceIcon
		// must hold an AnimationDrawable for the cast to succeed.
		if (view.getId() == R.id.chat_item_layout_content) {
			playVoice((AnimationDrawable) voiceIcon.getDrawable());
		}
	}

	private void playVoice(final AnimationDrawable animator) {
		// A stored path that is null, empty or the text "null" sends playback to the download
		// branch.
		if (message.getFilepath() != null
				&& !"null".equals(message.getFilepath())
				&& !"".equals(message.getFilepath())) {
			playLocalFile(new File(message.getFilepath()), animator);
		} else {
			// The message's sound element is written to a new file named from the current time,
			// then played when the write succeeds.
			final TIMSoundElem elem = soundOf(message.getMessage());
			final File file = new File(AudioRecorder.savePath
					+ CommonUtil.getCurrentTimeString());
			elem.getSoundToFile(file.getAbsolutePath(), new TIMCallBack() {
				@Override
				public void onSuccess() {
					playLocalFile(file, animator);
				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}
	}

	// As in IMActivity, the last sound element of the message is its voice.
	static TIMSoundElem soundOf(TIMMessage message) {
		TIMSoundElem sound = null;
		for (int i = 0; i < message.getElementCount(); i++) {
			if (message.getElement(i).getType() == TIMElemType.Sound) {
				sound = (TIMSoundElem) message.getElement(i);
			}
		}
		return sound;
	}

	private void playLocalFile(File file, final AnimationDrawable animator) {
		// A stale path is blanked and playVoice is called again, which now fetches the sound
		// element into a new file and calls back here.
		if (!file.exists()) {
			message.setFilepath("");
			playVoice(animator);
			return;
		}
		try {
			// Any exception from opening or playing is logged. The animation starts and the path
			// is stored only after play returns normally.
			FileInputStream fis = new FileInputStream(file);
			SoundPlayer.getInstance().play(fis);
			animator.start();
			// Storing the absolute path means later taps skip the SDK download.
			message.setFilepath(file.getAbsolutePath());
			// The finish callback is registered on the shared instance after playback starts; it
			// stops the animation and rewinds it to its first frame.
			SoundPlayer.getInstance().setCompletionListener(
					new SoundPlayer.OnPlayFinishListener() {
						@Override
						public void onFinished() {
							animator.stop();
							animator.selectDrawable(0);
						}
					});
		} catch (Exception e) {
			Log.e("SendMessageHolder", "play voice failed", e);
		}
	}

	// Widens the voice bubble with ideographic spaces according to the duration
	private void showVoicePlaceholder(long duration) {
		// 30 seconds or more, up to the recorder's ten minutes, take the widest bubble.
		if (duration < 10) {
			textContent.setText("　　");
		} else if (duration >= 10 && duration < 30) {
			textContent.setText("　　　");
		} else {
			textContent.setText("　　　　");
		}
	}
}
