package console

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter

class ConsoleIO(private val inputStream: InputStream, outputStream: OutputStream) {
    private val inReader: BufferedReader = BufferedReader(InputStreamReader(inputStream))
    private val writer: PrintWriter = PrintWriter(OutputStreamWriter(outputStream))

    /**
     * Closes the input side only; the writer stays open.
     */
    fun close() {
        // The reader is left alone: closing it would wait for a readLine blocked in another thread.
        inputStream.close()
    }

    fun print(message: String, newline: Boolean = true) {
        writer.print(message)
        if (newline)
            writer.println()
        // Flushed on every call so prompts appear before input is awaited.
        writer.flush()
    }

    fun readLine(): String? {
        return try {
            // The result is trimmed; the end of input and an IOException yield null.
            inReader.readLine()?.trim()
        } catch (ex: IOException) {
            null
        }
    }

    companion object {
        /**
         * The newline and mask arguments are ignored; a newline is always printed.
         */
        @JvmStatic
        fun print(io: ConsoleIO, message: String, newline: Boolean, mask: Int) = io.print(message)
    }
}
