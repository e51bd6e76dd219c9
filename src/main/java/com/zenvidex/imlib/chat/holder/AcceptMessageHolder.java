/*
 * Binds one received chat message to the views of the incoming-message row and plays its voice
 * when tapped. setData picks one layout from the MessageInfo: a voice bubble, a commodity card,
 * text with emoji, a standalone image, or a file-path row. It hides the views the other layouts
 * use and wires avatar and content taps to the adapter's ItemClickListener. Playback runs through
 * onClick, playVoice and playLocalFile. A file path already stored on the message is played
 * directly; otherwise the sound element is first written to disk through the IM SDK, and its path
 * is stored back on the message for later taps.
 */
package com.zenvidex.imlib.chat.holder;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tencent.imsdk.TIMSoundElem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holders are reused across rows, so each branch of setData must set the visibility and listeners
 * of every view it touches, or values from an earlier message stay on screen.
 */
public class AcceptMessageHolder extends BaseViewHolder<MessageInfo> implements
		OnClickListener {

	private CircleImageView avatar;
	private TextView dateText;
	private BubbleImageView bubbleImage;
	private GifTextView textContent;
	private ImageView pictureView;
	private ImageView voiceIcon;
	private LinearLayout contentLayout;
	private TextView voiceTimeText;
	private TextView timeText;
	private ImageView commodityImage;
	private TextView commodityTitle;
	private TextView commodityPrice;
	private RelativeLayout commodityLayout;
	/**
	 * The message from the last setData call; playVoice and playLocalFile read and rewrite its
	 * file path, so a tap acts on the row currently shown.
	 */
	private MessageInfo message;
	private ItemClickListener listener;
	/**
	 * Used only to pass to GifTextView.setEmojiText when plain text content is rendered.
	 */
	private Handler handler;

	public AcceptMessageHolder(ViewGroup viewGroup,
			ItemClickListener listener, Handler handler) {
		// initViews must run after super inflates item_chat_accept, because every lookup goes
		// through itemView.
		super(viewGroup, R.layout.item_chat_accept);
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

		// 语音时间
		voiceTimeText = (TextView) itemView
				.findViewById(R.id.chat_item_voice_time);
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
		// pictureView is hidden on every bind, and no branch below makes it visible again.
		pictureView.setVisibility(View.GONE);
		dateText.setText(info.getTime() == null ? "" : info.getTime());
		// The avatar load is skipped only when the header is exactly the empty string.
		if (!"".equals(info.getHeader())) {
			ImageLoader.getInstance().loadImage(
					getContext(), info.getHeader(), avatar);
		}

		if (info.isNeedShowTime()) {
			timeText.setVisibility(View.VISIBLE);
			timeText.setText(CommonUtil.formatDateTime(info.getTime()));
		} else {
			timeText.setVisibility(View.GONE);
		}

		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getDataPosition is evaluated when the avatar is tapped, not when the row is
				// bound, so the callback gets the position at tap time.
				listener.onItemClick(getDataPosition());
			}
		});

		if (info.isVoice()) {
			bubbleImage.setVisibility(View.GONE);
			commodityLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			voiceIcon.setVisibility(View.VISIBLE);
			voiceTimeText.setVisibility(View.VISIBLE);

			// Without an SDK message the duration stays 0. The label then reads "0''", but the
			// bubble is sized as for 12 seconds, which falls in the 10 to 29 range and gives three
			// spaces.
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
			// Taps on the voice bubble go to this holder's onClick, which starts playback.
			contentLayout.setOnClickListener(this);
		} else {
			// Cleared so that a holder that last showed a voice message does not start audio from
			// a text or image row.
			contentLayout.setOnClickListener(null);
			voiceIcon.setVisibility(View.GONE);
			voiceTimeText.setVisibility(View.GONE);

			// Each parser returns an empty list for null content, so the size checks below need no
			// null guard.
			List<String> imageUrls = parseImageUrls(info.getContent());
			List<String> commodityInfo = parseCommodityInfo(info.getContent());
			List<String> emojis = parseEmojis(info.getContent());

			// Image URLs without commodity fields mark a plain picture message. The first URL
			// moves into imageUrl and content becomes null, which routes the message to the image
			// branch. Because this changes the MessageInfo, later binds of the same item go
			// straight to that branch.
			if (commodityInfo.size() == 0 && imageUrls.size() > 0) {
				info.setImageUrl(imageUrls.get(0));
				info.setContent(null);
			}

			if (info.getContent() != null) {
				// Reaching here with images means commodity fields were also found, so
				// commodityInfo is not empty. One or two entries set only the title; three or more
				// set the title and the price from the first two entries.
				if (imageUrls.size() > 0) {
					commodityLayout.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					ImageLoader.getInstance().loadImage(
							getContext(),
							toImageUrl(imageUrls.get(0)), commodityImage);
					if (commodityInfo.size() > 2) {
						commodityTitle.setText(commodityInfo.get(0));
						commodityPrice.setText(commodityInfo.get(1));
					} else {
						commodityTitle.setText(commodityInfo.get(0));
					}
				} else {
					contentLayout.setVisibility(View.VISIBLE);
					commodityLayout.setVisibility(View.GONE);
					// When the parser finds emoji markers, the text is built by
					// MessageParser.getDisplayText; otherwise the raw content goes to setEmojiText
					// together with the handler.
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
				pictureView.setVisibility(View.GONE);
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
				voiceIcon.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				commodityLayout.setVisibility(View.GONE);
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
		return url == null || "".equals(url) ? "" : url.startsWith("http") ? url
				+ "!240px" : "file://" + url;
	}

	@Override
	public void onClick(View view) {

		// Only the voice branch of setData registers this holder as a listener. The cast requires
		// voiceIcon's drawable to be an AnimationDrawable.
		if (view.getId() == R.id.chat_item_layout_content) {
			playVoice((AnimationDrawable) voiceIcon.getDrawable());
		}
	}

	private void playVoice(final AnimationDrawable animator) {
		// The literal text "null" counts as a missing path, the same as null or "".
		if (message.getFilepath() != null
				&& !"null".equals(message.getFilepath())
				&& !"".equals(message.getFilepath())) {
			playLocalFile(new File(message.getFilepath()), animator);
		} else {
			// The message's sound element is saved under AudioRecorder.savePath with a
			// time-based name, then played.
			final TIMSoundElem elem = SendMessageHolder.soundOf(message.getMessage());
			final File file = new File(AudioRecorder.savePath
					+ CommonUtil.getCurrentTimeString());
			elem.getSoundToFile(file.getAbsolutePath(), new TIMCallBack() {

				@Override
				public void onSuccess() {
					playLocalFile(file, animator);
				}

				@Override
				public void onError(int code, String desc) {

				}
			});
		}
	}

	private void playLocalFile(File file, final AnimationDrawable animator) {
		// A missing file blanks the path and re-enters playVoice, which then takes the download
		// branch and returns here with the new file.
		if (!file.exists()) {
			message.setFilepath("");
			playVoice(animator);
			return;
		}
		try {
			// If opening or playing the file throws, the animation never starts and the stored
			// path keeps its old value.
			FileInputStream fis = new FileInputStream(file);
			SoundPlayer.getInstance().play(fis);
			animator.start();
			// Storing the absolute path lets the next tap play this file without fetching it
			// again.
			message.setFilepath(file.getAbsolutePath());
			// The finish callback is set on the shared SoundPlayer instance after playback starts;
			// it stops the animation and rewinds it to frame 0.
			SoundPlayer.getInstance().setCompletionListener(
					new SoundPlayer.OnPlayFinishListener() {

						@Override
						public void onFinished() {
							animator.stop();
							animator.selectDrawable(0);
						}
					});
		} catch (Exception e) {
			// ignored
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
