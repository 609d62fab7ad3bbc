/*
 * Posts debug messages as JSON over HTTPS, and does nothing while activo is false. Each call
 * starts its own thread, so callers never block, messages may arrive out of order, and any error
 * is dropped.
 */
package app.valbemex

import java.net.URL

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

/**
 * Envía reportes de depuración (devlog) por HTTPS mientras está activo.
 */
object Reporte {
    /**
     * A getter, so the system property is read again on every send and a later change to it takes
     * effect.
     */
    private val URL_LOG get() = System.getProperty("valbemex.devlog") ?: "https://203.0.113.10:5173/devlog"

    /**
     * Volatile, so a change made on one thread is seen by the threads that call enviar.
     */
    @Volatile var activo = false

    fun enviar(tag: String, msg: String) {
        // Checked once, on the caller's thread; a message already handed to its thread is still
        // sent after activo turns false.
        if (!activo) return
        Thread {
            try {
                val body = JSONObject()
                    .put("app", "valbemex")
                    .put("tag", tag)
                    .put("msg", msg)
                    .toString()
                val con = URL(URL_LOG).openConnection() as HttpsURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                con.connectTimeout = 4000
                con.readTimeout = 4000
                con.setRequestProperty("Content-Type", "application/json")
                con.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                // Reading the code waits for the server's reply; the value is discarded.
                con.responseCode
                con.disconnect()
            } catch (_: Exception) {
                // best-effort: los errores se ignoran
            }
        }.start()
    }
}
