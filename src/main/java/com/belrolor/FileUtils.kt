package com.belrolor

import java.io.File

/** The extensions ModDecoder.load plays, lower-case. */
private val MOD_EXTENSIONS = setOf(
    "mp3", "flac", "ogg", "opus", "wav", "aac", "m4a", "mid", "midi", "sndh", "ym",
    "nsf", "nsfe", "spc", "gbs", "vgm", "vgz", "kss", "ay", "hes", "sap", "gym", "sid",
    "xm", "mod", "s3m", "it", "umx", "mptm", "dbm", "med", "ahx", "thx"
)

fun isModFile(file: File): Boolean = file.extension.lowercase() in MOD_EXTENSIONS

@JvmName("isModFileExt")
fun File.isModFile(): Boolean = isModFile(this)

/** The SVG under assets/album/ for the file's platform, grouped as PlayerActivity colours formats. */
fun getAlbumArtAsset(fileName: String): String = when (File(fileName).extension.uppercase()) {
    "MOD", "MED" -> "amiga.svg"
    "NSF" -> "nes.svg"
    "SPC", "SNS" -> "snes.svg"
    "VGM", "VGZ" -> "genesis.svg"
    "SID" -> "c64.svg"
    "SAP", "RMT" -> "atari.svg"
    "MP3", "OGG", "WAV", "FLAC", "M4A", "AAC", "OPUS" -> "audio.svg"
    else -> "default.svg"
}
