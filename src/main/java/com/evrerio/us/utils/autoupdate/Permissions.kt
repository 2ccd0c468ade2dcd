/*
 * Storage read and write permissions, requested together.
 */
package com.evrerio.us.utils.autoupdate

import android.Manifest

val PERMISSIONS_EXTERNAL_STORAGE = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)
