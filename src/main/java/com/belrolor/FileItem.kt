package com.belrolor

import java.io.File

/** One row of the file browser; isParent marks the ".." row that goes up a folder. */
data class FileItem(val file: File, val isParent: Boolean = false)
