/*
 * A bound service that re-uploads pending feed and secret pictures in a background loop. Binding
 * registers it on the event bus and starts UploadThread. On each round, the thread asks
 * PictureManager for pending pictures, re-encodes each local file into the picture directory, and
 * creates an upload request. A successful upload deletes the pending record and the temporary
 * file. Between rounds the thread sleeps for a backoff delay. It then waits on uploadLock until an
 * UploadPictureEvent sets uploadPending or unbinding sets unbound.
 */
package yolu.weirenmai.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.task.TaskError;
import yolu.tools.task.TaskListener;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmMultipartRequestInfo;
import yolu.weirenmai.core.WrmMultipartRequestListener;
import yolu.weirenmai.event.UploadPictureEvent;
import yolu.weirenmai.manager.PictureManager;
import yolu.weirenmai.model.PictureItem;
import yolu.weirenmai.network.UploadFeedImageRequestInfo;
import yolu.weirenmai.network.UploadSecretImageRequestInfo;
import yolu.weirenmai.utils.WrmImageViewUtils;

public class UService extends Service {
	
	public MyBinder binder = new MyBinder();
	private PictureManager pictureManager;
	/**
	 * Monitor guarding uploadPending and the wait and notify handoff between the event handler,
	 * onUnbind and the upload thread.
	 */
	private Object uploadLock = new Object();
	private boolean uploadPending = false;
	/**
	 * Volatile because the upload thread reads it in its loop conditions without holding
	 * uploadLock.
	 */
	private volatile boolean unbound = false;

	@Override
	public IBinder onBind(Intent intent) {
		((WrmApplication)getApplication()).getEventBus().register(this);
		pictureManager = ((WrmApplication)getApplication()).getSession().getPictureManager();
		new UploadThread().start();
		return this.binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		((WrmApplication)getApplication()).getEventBus().unregister(this);
		// the upload thread ends with the binding that started it
		synchronized (uploadLock) {
			// Setting the flag and calling notify under the lock wakes a thread parked in
			// uploadLock.wait, so its loop sees unbound and ends.
			unbound = true;
			uploadLock.notify();
		}
		return super.onUnbind(intent);
	}

	class UploadThread extends Thread {

		boolean running = true;
		int attempts = 1;
		/**
		 * nextInt(11) gives 0 to 10, so the base delay is 5 to 15 seconds.
		 */
		int baseDelay = 5 + new Random().nextInt(11);

		/**
		 * Called after a round that finds nothing pending; it restarts the schedule with a fresh
		 * random base.
		 */
		private void resetBackoff() {
			attempts = 1;
			baseDelay = 5 + new Random().nextInt(11);
		}

		/**
		 * attempts is incremented first. With a base of 10 seconds, calls 1 to 5 return 10, 10,
		 * 60, 60 and 300, and 300 from then on.
		 */
		private int nextDelay() {
			attempts++;

			if(attempts > 5) {
				return baseDelay * 6 * 5;
			} else if(attempts > 3) {
				return baseDelay * 6;
			} else {
				return baseDelay;
			}
		}

		public void run() {
			while(!unbound) {
				L.getLogger().debug("UService thread running!");
				pictureManager.loadFeedPictures(new TaskListener<List<PictureItem>>() {
					@Override
					public void onComplete(List<PictureItem> result, TaskError error) {
						// An empty list means nothing is pending, so the signal flag is cleared
						// and the backoff starts over.
						if(result.size() == 0) {
							clearUploadPending();
							resetBackoff();
						} else {
							L.getLogger().debug("Upload picture!");
							for(PictureItem item : result) {
								// running starts true and is set to false when the first callback
								// ends, so only that callback's items go into the cache.
								if(running) {
									pictureManager.putCache(item.getThumbnailUrl(), item.getLocalPath());
								}
								File file = new File(item.getLocalPath());
								Bitmap bmp = WrmImageViewUtils.loadBitmapFromUri(getApplicationContext(), Uri.fromFile(file), file.getAbsolutePath());
								File upload = WrmImageViewUtils.saveBitmapToPicDir(getApplicationContext(), bmp);

								// If saving the re-encoded bitmap fails, no request is made and
								// the item stays pending for a later round.
								if(upload != null) {
									PictureItem.PICTURE_TYPE type = item.isFromFeed() ? PictureItem.PICTURE_TYPE.FROM_FEED : PictureItem.PICTURE_TYPE.FROM_SECRET;
									pictureManager.createUploadRequest(type, item.getParentId(), item.getPictureId(), upload, new WrmMultipartRequestListener() {
										@Override
										public void onResult(WrmMultipartRequestInfo request,
															 JSONObject result, WrmError error) {
											// On an error, the pending record and the file are
											// kept, so a later round uploads them again.
											if(error != null) {
												L.getLogger().error(error.toString());
												return;
											}
											// The request path tells which subclass the request
											// is, so the cast can read the matching parent id and
											// picture id.
											if ("/feed/upload-picture-v120".equals(request.getPath())) {
												UploadFeedImageRequestInfo feedRequest = (UploadFeedImageRequestInfo)request;
												pictureManager.deleteFeedPicture(feedRequest.feedId, feedRequest.pictureId);
												request.getFile().delete();
											} else if ("/secret/upload-picture-v120".equals(request.getPath())) {
												UploadSecretImageRequestInfo secretRequest = (UploadSecretImageRequestInfo)request;
												pictureManager.deleteFeedPicture(secretRequest.secretId, secretRequest.pictureId);
												request.getFile().delete();
											}
										}
									});
								}
							}
						}
						running = false;
					}
				});
				int seconds = nextDelay();

				// After a backoff reset, wait only the short initial delay.
				seconds = attempts == 1 ? 5 : seconds;

				// Sleeping in one-second steps means that unbinding ends the delay within about a
				// second.
				while(seconds-- > 0 && !unbound) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {

					}
				}

				synchronized(uploadLock) {
					// A signal that arrived during the sleep is still held in uploadPending, so
					// the wait is skipped and the next round starts at once.
					if(!uploadPending && !unbound) {
						try {
							uploadLock.wait();
						} catch (InterruptedException e) {

						}
					}
				}
			}

		}
	}

	/**
	 * Runs from the load callback; it takes the lock so the flag changes in step with
	 * signalUpload.
	 */
	private void clearUploadPending() {
		synchronized (uploadLock) {
			uploadPending = false;
		}
	}


	private void signalUpload() {
		synchronized (uploadLock) {
			uploadPending = true;
			uploadLock.notify();
		}
	}
	
	/**
	 * Called on the main thread by the event bus for each UploadPictureEvent. It signals only when
	 * no signal is already pending.
	 */
	public void onEventMainThread(UploadPictureEvent event) {
		if(!uploadPending) {
			signalUpload();
		}
	}

	/**
	 * Gives in-process clients this service instance.
	 */
	public class MyBinder extends Binder {
		public UService getBinder() {
			return UService.this;
		}
	}

}
