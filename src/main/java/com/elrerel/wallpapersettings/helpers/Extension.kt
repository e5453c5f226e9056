/*
 * Returns a File in the app cache that has the same name as an asset, copying the asset there only
 * on first use.
 */
package com.elrerel.wallpapersettings.helpers

import android.content.Context
import java.io.File

fun getFileFromAssets (context: Context, fileName: String): File = File(context.cacheDir, fileName)
    .also {
        // An existing cache file is reused as is, so later changes to the asset don't reach it.
        if (!it.exists()) {
            it.outputStream().use { cache ->
                context.assets.open(fileName).use { inputStream ->
                    inputStream.copyTo(cache)
                }
            }
        }
    }
