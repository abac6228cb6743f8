/*
 * Holds two helpers: md5Encrypt turns a string into a lowercase hex MD5 digest, and encryptMp4
 * rewrites the first bytes of a file in place through a memory-mapped region.
 */
package com.jalravio.wallpaper.util

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.security.MessageDigest

object EncryptUtils {

    fun md5Encrypt(str: String?): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(str?.toByteArray())
        // Each of the 16 digest bytes becomes two hex digits, so the result is always 32
        // characters long; for example, a byte of 0x0a becomes "0a".
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * 加密MP4文件
     */
    fun encryptMp4(file: File, size: Int = 26) {
        val headKey = 18
        try {
            // A missing file or a directory is skipped silently, and IO failures are only printed,
            // so the caller cannot tell whether the bytes were changed.
            if (file.exists() && file.isFile()) RandomAccessFile(file, "rw").use { raf ->
                val buf = raf.channel.map(
                        FileChannel.MapMode.READ_WRITE, 0, size.toLong())
                for (i in 0 until size) {       //将前size个字节异或运算，需要解密时只需要重新异或一次即可
                    val b = buf.get(i).toInt() xor headKey
                    buf.put(i, b.toByte())
                }
                // force pushes the mapped changes back to storage before use closes the file.
                buf.force()
                buf.clear()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
