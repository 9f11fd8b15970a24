/*
 * Applies download-state messages to the DownloadActivity's views and queues on this handler's
 * thread. The codes are: -1 shows an error toast, 0 loads task info, 1 refreshes progress, 2
 * finishes a task, 3 shows the current task, 4 drops the head task, and 5 refreshes the score. The
 * activity's details, overviews and threads lists act as parallel queues whose index 0 is the
 * active download. Finishing a task removes all three heads and starts the next thread.
 */
package com.oblator.xiyouji.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblator.xiyouji.download.LoadInfo;

final class DownloadHandler extends Handler {
	private DownloadActivity activity;
	
	DownloadHandler(DownloadActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Handle different messages received from other classes.
	 */
	@Override
	public final void handleMessage(Message message) {
		// If the handling thread has been interrupted, every code is skipped, but the message is
		// still passed to super.
		if (!Thread.currentThread().isInterrupted()) {
			switch (message.what) {
			    case -1:
				    Bundle data = message.getData();
				    // The error text travels in the message bundle under the key "error".
				    String text = data.getString("error");
				    Toast.makeText(activity.app, text, Toast.LENGTH_LONG).show();
				    break;
			    case 0:
				    LoadInfo loadInfo = (LoadInfo) message.obj;
				    // Sizes are narrowed to int because the progress bar and the KB label work on
				    // int values.
				    activity.fileSize = (int) loadInfo.getFileSize();
				    activity.completeSize = (int) loadInfo.getCompleteSize();
				    activity.filePath = loadInfo.getFilePath();
				    activity.gameNameText.setText(loadInfo.getGameName());
				    // The icon bytes are decoded and then scaled by the activity before they are
				    // shown.
				    Bitmap icon = BitmapFactory.decodeByteArray(loadInfo.getIconBytes(), 0, loadInfo.getIconBytes().length);
				    icon = activity.scaleBitmap(icon);
				    activity.gameIconView.setImageBitmap(icon);
				    activity.pb.setMax(activity.fileSize);
				    activity.pb.setProgress(activity.completeSize);
				    break;
			    case 1:
				    activity.pb.setProgress(activity.completeSize);
				    // Integer division truncates to whole KB, e.g. 1536000 of 3072000 bytes shows
				    // "1500 KB / 3000 KB".
				    activity.fileSizeText.setText(activity.completeSize / 1024 + " KB" +  " / " + activity.fileSize / 1024 + " KB");
				    break;
			    case 2:
				    // Each removal is guarded, so a finish message on an empty queue does not
				    // throw.
				    if (activity.details.size() > 0) {
				        activity.details.remove(0);
				    }
				    if (activity.overviews.size() > 0) {
				        activity.overviews.remove(0);
				    }
				    activity.downloadAdapter.showDownloadList(activity.details);
				    
				    if (activity.threads.size() > 0) {
				        activity.threads.remove(0);
				    }
				    // installApk runs after the finished thread has been removed from the head of
				    // the queue.
				    activity.installApk();
				    // If another download is queued, its thread is started and 3 is passed to
				    // postMessage.
				    if (activity.threads.size() > 0) {
				    	activity.threads.get(0).start();
				    	activity.postMessage(3);
				    }
				    else {
					    activity.pb.setVisibility(View.GONE);
					    activity.fileSizeText.setVisibility(View.GONE);
					    activity.gameNameText.setVisibility(View.GONE);
					    activity.gameIconView.setVisibility(View.GONE);
					    activity.delButton.setVisibility(View.GONE);
					    activity.pauseButton.setVisibility(View.GONE);
					    activity.startButton.setVisibility(View.GONE);
					    // With nothing left in the queue, the task views are hidden and
					    // currentTask is cleared before setPending.
					    activity.currentTask = null;
					    activity.setPending();
				    }
				    activity.startFromInput();
				    break;
			    case 3:
			    	Bitmap pic = BitmapFactory.decodeByteArray(activity.currentTask.info.getIconBytes(), 
			    			0, activity.currentTask.info.getIconBytes().length);
			    	pic = activity.scaleBitmap(pic);
			    	activity.gameNameText.setText(activity.currentTask.info.getGameName());
				    activity.gameIconView.setImageBitmap(pic);
			    	break;
			    case 4:
				    // Unlike code 2, these removals are unguarded, so the three lists must be
				    // non-empty when code 4 arrives.
				    activity.details.remove(0);
				    activity.overviews.remove(0);
				    activity.downloadAdapter.showDownloadList(activity.details);
				    activity.threads.remove(0);
				    if (activity.threads.size() > 0) {
				    	activity.threads.get(0).start();
				    }
				    break;
			    case 5:
			    	// The activity's score is copied into the score labels of two other
			    	// activities.
			    	activity.app.accountCenterActivity.scoreText.setText(activity.score + "");
			    	activity.app.mengYouTripActivity.scoreText.setText(activity.score + "");
			}
		}	
		super.handleMessage(message);
	}
}
