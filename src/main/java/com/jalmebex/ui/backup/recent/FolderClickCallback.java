/*
 * Handles clicks from the full recent panel. "More" and folder clicks open a folder page through
 * the controller, a photo click opens an image viewer or video player, and the camera click
 * launches the camera. The folder-opening clicks share the controller's lastClickTime, so at most
 * one of them fires per second.
 */
package com.jalmebex.ui.backup.recent;

import android.net.Uri;
import android.view.View;

import com.jalmebex.cache.FileEntry;
import com.jalmebex.models.FolderInfo;
import com.jalmebex.ui.activity.ActivityLauncher;
import com.cmcm.cloud.config.CloudSettings;
import com.cmcm.cloud.config.QuickPicPreferences;

import com.jalmebex.PicFolder.R;

import java.io.File;
import java.util.List;

	class FolderClickCallback implements ViewCallback
	{
		final RecentPanelController controller;

		FolderClickCallback(RecentPanelController controller)
		{
			this.controller = controller;
		}

		@Override
		public void onMoreClick(View view)
		{
			// A click within 1000 ms of the last accepted one is ignored. For example, clicks at
			// 5000 and 5600 ms open a single page.
			if (System.currentTimeMillis() - controller.lastClickTime > 1000)
			{
				controller.lastClickTime = System.currentTimeMillis();
				// Mode 1 passes no folder, so the new page gets no folder title or path extras.
				controller.openFolderPage(1, null);
			}
		}

		@Override
		public void onFolderClick(View view, FolderInfo folder)
		{
			if (System.currentTimeMillis() - controller.lastClickTime > 1000)
			{
				controller.lastClickTime = System.currentTimeMillis();
				controller.openFolderPage(2, folder);
			}
		}

		@Override
		public void onPhotoClick(View view, List items, int position)
		{
			controller.hideBottomBar();
			// Out-of-range positions are dropped, but the bottom bar has already been hidden by
			// then.
			if ((items == null) || (position > items.size() - 1))
			{
				return;
			}

			char kind = ((FileEntry) items.get(position)).kind;
			if (kind == 'I')
			{
				// The whole list is passed along, so the viewer builds its folder from every
				// recent entry and not just the clicked one.
				RecentPhotosAdapter.openViewer(controller.activity, items, Uri.fromFile(new File(((FileEntry) items.get(position)).getFullPath())), "image/*", false);
			} else if (kind == 'V')
			{
				ActivityLauncher.openVideo(controller.activity, ((FileEntry) items.get(position)).getFullPath());
			}
		}

		@Override
		public void onCameraClick(View view)
		{
			// While this flag is set, openGallery leaves out FLAG_ACTIVITY_CLEAR_TASK.
			CloudSettings.getInstance().setFromQuickPicToSystem(true);
			QuickPicPreferences.getInstance().setClickCameraBtn(true);

			ActivityLauncher.launch(controller.activity, controller.activity.getActionIntent(R.id.camera));
		}
	}
