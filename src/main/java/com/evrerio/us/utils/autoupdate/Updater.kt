/*
 * Downloads an update APK through the system DownloadManager and opens the package installer on it
 * when the download finishes. download() sets the shared UpdateViewModel flag, registers the
 * completion receiver and stores the enqueued id in the companion. The receiver acts only on a
 * matching id, then openDownloadedApk reads the download's status and local path, and installApk
 * launches an install intent through a FileProvider URI. download() must run first, because the
 * receiver ignores every broadcast while no id is stored.
 */
package com.evrerio.us.utils.autoupdate

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import com.evrerio.us.BuildConfig
import com.evrerio.us.core.context.getViewModel
import com.evrerio.us.ui.components.chat.compose_chat.UpdateViewModel
import java.io.File

class Updater {

    companion object {
        /**
         * -1 means no download is pending, and the receiver ignores all broadcasts in that state.
         */
        private var pendingDownloadId: Long = -1L

        private var downloadCompleteReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                val action: String = intent.action ?: ""
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                    val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                    // The completion broadcast fires for other downloads too; for example, a
                    // stored id of 42 and a broadcast id of 17 return early, leaving the receiver
                    // registered.
                    if (pendingDownloadId == -1L || downloadId != pendingDownloadId) {
                        return
                    }
                    // Clearing the id before installing means a repeated broadcast for the same
                    // download is ignored.
                    pendingDownloadId = -1L
                    openDownloadedApk(context, downloadId)
                    // Each call to download() registers the receiver again, so it is removed once
                    // its download has been handled.
                    context.unregisterReceiver(this)
                }
            }
        }

        private fun openDownloadedApk(context: Context, downloadId: Long) {
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query: DownloadManager.Query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor: Cursor = manager.query(query)
            if (cursor.moveToFirst()) {
                val downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))

                // A failed or unfinished download only closes the cursor, and nothing is reported.
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    val uri = Uri.parse(downloadLocalUri)
                    installApk(context, uri)
                }
            }
            cursor.close()
        }

        fun download(context: Context) {
            val updateViewModel = context.getViewModel(UpdateViewModel::class.java)
            // While the flag is set, repeated calls neither register the receiver nor enqueue
            // another request.
            if (updateViewModel.isDownloading) {
                return
            }
            updateViewModel.isDownloading = true
            // The receiver is registered before enqueue so a fast completion broadcast cannot
            // arrive unheard.
            ContextCompat.registerReceiver(
                context,
                downloadCompleteReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED
            )
            val uri = Uri.parse(BuildConfig.AUTO_UPDATE_PATH)
            val request = DownloadManager.Request(uri)
            // The file name is fixed, so every update is saved under the same name in the public
            // Downloads folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"evrerio.apk") // Name of file
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            pendingDownloadId = downloadManager.enqueue(request) // enqueue puts the download request in the queue.
        }

        private fun installApk(context: Context?, uri: Uri?) {
            try {
                // toFile() works only for file-scheme URIs; any other scheme throws, and the catch
                // below handles it.
                val filePath: File = uri!!.toFile()
                val archiveInfo = context!!.packageManager.getPackageArchiveInfo(filePath.absolutePath, 0)
                // Only an archive whose package name equals this app's is installed; if the file
                // cannot be parsed, archiveInfo is null and the method returns.
                if (archiveInfo?.packageName != context.packageName) {
                    return
                }
                //Create a OpenFileIntent
                val i = Intent(Intent.ACTION_VIEW)
                //Make the file readable for everyone
                filePath.setReadable(true, false)
// Create the Uri from the filepath and set it into the intent
                val fileUri: Uri = FileProvider.getUriForFile(
                    context,
                    "com.evrerio.us.provider",
                    filePath
                )
                i.setDataAndType(fileUri, "application/vnd.android.package-archive")
                // Every activity that can handle the install intent is granted access to the
                // content URI.
                val resInfoList: List<ResolveInfo> = context.packageManager
                    .queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    context.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
// Open the Intent
                i.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                // NEW_TASK is needed because the context passed in may not be an Activity.
                i.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(i)
            } catch (e: java.lang.Exception) {
                // Any failure during install is only printed, and the user is not told.
                e.printStackTrace()
            }
        }
    }

}
