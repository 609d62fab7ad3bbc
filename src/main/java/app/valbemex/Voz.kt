/*
 * Wraps one TextToSpeech engine. iniciar creates it once, and decir speaks only after the init
 * callback reports success. apagar frees the engine, so the next iniciar builds a new one.
 */
package app.valbemex

import android.content.Context
import android.speech.tts.TextToSpeech

import java.util.Locale

// Texto a voz. Singleton con init perezoso.
object Voz {
    private var tts: TextToSpeech? = null
    private var listo = false

    fun iniciar(ctx: Context) {
        if (tts != null) return
        // The application context is used, so the engine does not hold on to an Activity.
        tts = TextToSpeech(ctx.applicationContext) { status ->
            if (status == TextToSpeech.SUCCESS) {
                try {
                    // Español de Argentina.
                    tts?.setLanguage(Locale("es", "AR"))
                } catch (_: Exception) { }
                listo = true
            }
        }
    }

    fun decir(texto: String) {
        val t = tts ?: return
        if (!listo) return
        // QUEUE_FLUSH cuts off whatever is being spoken and starts the new text right away.
        t.speak(texto, TextToSpeech.QUEUE_FLUSH, null, "valbemex")
    }

    fun apagar() {
        try { tts?.stop(); tts?.shutdown() } catch (_: Exception) { }
        tts = null
        listo = false
    }
}
