/*
 * Plays one voice clip per click and animates the clicked row's speaker icon while the clip plays.
 * The static isPlaying flag and currentPlayListener keep playback to one clip at a time across all
 * instances. The hosting activity must be a Videostudy, whose playMsgId field records the message
 * now playing, and onClick uses that field to toggle the same clip off or to switch to another
 * one. stopPlayVoice undoes the playing state and redraws the adapter.
 */
package com.telnovel.myapplication.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Videostudy;

public class VoicePlayClickListener implements View.OnClickListener {

	private String message;
	MediaPlayer mediaPlayer = null;
	/**
	 * Shared by all instances, so a click on any row can see that another row is playing.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;
	ImageView iv_read_status;
	private BaseAdapter adapter;
	private AnimationDrawable voiceAnimation = null;
	ImageView voiceIconView;
	Activity activity;

	public VoicePlayClickListener(String message,
								  ImageView v, BaseAdapter adapter, Activity activity) {
		this.message = message;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		voiceIconView = v;
		this.activity = activity;
	}

	public void stopPlayVoice() {

			voiceAnimation.stop();

		voiceIconView.setImageResource(R.mipmap.volume_ripple);
		// stop play voice
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		((Videostudy) activity).playMsgId = null;
		// Redraws the adapter's rows after playback stops.
		adapter.notifyDataSetChanged();
	}

	public void playVoice(String filePath) {
		Log.d("yuyinshezhi444","开始播放444");

			((Videostudy) activity).playMsgId = message;

		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		else {
			// A reused player is reset to the idle state, which setDataSource requires.
			mediaPlayer.reset();
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		//默认通过扬声器播放声音
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(filePath);
			// prepare() runs synchronously, so the clip must be readable before playback starts;
			// any failure lands in the catch block.
			mediaPlayer.prepare();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Releases and nulls the player first, so the null check in
							// stopPlayVoice skips stop and release on the finished player.
							mediaPlayer.release();
							mediaPlayer = null;
							stopPlayVoice(); // stop animation
						}

					});
			isPlaying = true;
			currentPlayListener = this;
			Log.d("yuyinshezhi666","开始播放66");
			mediaPlayer.start();
			showAnimation();
		} catch (Exception e) {
			// On failure, clears the player and the playing state so the next click starts fresh.
			Log.e("yuyinshezhi", "播放失败：" + filePath, e);
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlaying = false;
			((Videostudy) activity).playMsgId = null;
		}
	}

	private void showAnimation() {
			voiceIconView.setImageResource(R.drawable.anim_play_audio);
			// play voice, and start animation
			voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		// The cast relies on anim_play_audio being an AnimationDrawable.
		voiceAnimation.start();
	}


	@Override
	public void onClick(View v) {
		LogUtils.d("kaishibofang","开始播放");
		if (isPlaying) {

			// A click on the clip that is already playing stops it; a click on another clip stops
			// the current one, then plays this message as a file path.
			if (((Videostudy) activity).playMsgId != null && ((Videostudy) activity).playMsgId.equals(message)) {
				currentPlayListener.stopPlayVoice();
				return;
			}
			currentPlayListener.stopPlayVoice();
		}

		playVoice(message);
	}
	/**
	 * Runs the same stop logic as onClick but never starts playback.
	 */
	public void stopClick() {
		LogUtils.d("kaishibofang","开始播放"+isPlaying);
		if (isPlaying) {
			if (((Videostudy)activity).playMsgId != null && ((Videostudy)activity).playMsgId.equals(message)) {
				currentPlayListener.stopPlayVoice();
				return;
			}

			currentPlayListener.stopPlayVoice();

		}



	}
}
