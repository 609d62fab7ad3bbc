/*
 * Robolectric tests that drive MainActivity only through its views. Helpers find TextViews by
 * exact text and EditTexts by hint prefix, type values and click Guardar or Evaluar. Each check
 * then reads the screen, the latest toast, text colors, PerfilStore, the shadow speech engine, the
 * shadow log or a local HTTPS stub. Calling abrir a second time within a test reuses what the
 * first activity stored, which is how persistence is checked.
 */
package app.valbemex

import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import android.speech.tts.TextToSpeech
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Voz and Reporte keep state outside the activity, so each test resets them for the next one.
     */
    @After fun apagar() { Voz.apagar(); Reporte.activo = false }

    /**
     * EditTexts are skipped so a typed value never matches a label; Switch is a TextView, so
     * interruptor finds switches by their text. first throws if nothing matches.
     */
    private fun MainActivity.texto(t: String) =
        vistas(window.decorView).filterIsInstance<TextView>().first { it !is EditText && it.text.toString() == t }
    /**
     * The first hint starting with pista wins, so prefixes must be unique, e.g. "Km del viaje"
     * against "Km del retiro".
     */
    private fun MainActivity.campo(pista: String) =
        vistas(window.decorView).filterIsInstance<EditText>().first { it.hint.startsWith(pista) }
    private fun MainActivity.valor(pista: String) = campo(pista).text.toString()
    private fun MainActivity.pantalla() = vistas(window.decorView).filterIsInstance<TextView>().joinToString("\n") { it.text }
    private fun MainActivity.interruptor(t: String) = texto(t) as Switch
    /**
     * Only one field changes and the others keep their current text, so the click can stop on a
     * different bad field.
     */
    private fun MainActivity.guardar(pista: String, v: String) { campo(pista).setText(v); texto("Guardar").performClick() }
    /**
     * Pickup distance is always 0, so only pickup minutes vary between offers.
     */
    private fun MainActivity.oferta(monto: String, km: String, min: String, minRetiro: String = "0") {
        campo("Monto").setText(monto); campo("Km del viaje").setText(km); campo("Minutos del viaje").setText(min)
        campo("Km del retiro").setText("0"); campo("Minutos del retiro").setText(minRetiro)
        texto("Evaluar").performClick()
    }

    @Test fun recursosDeRJavaResuelven() {
        val res = app.resources
        // Every generated id must resolve back to its own type and entry name; the fields are
        // static, hence getInt(null).
        for (tipo in R::class.java.declaredClasses) for (f in tipo.declaredFields) {
            val id = f.getInt(null)
            assertEquals("${tipo.simpleName}/${f.name}", "${res.getResourceTypeName(id)}/${res.getResourceEntryName(id)}")
        }
        assertEquals("valbemex", res.getString(R.string.app_name))
        assertTrue(app.getDrawable(R.mipmap.ic_launcher_round) is AdaptiveIconDrawable)
        assertEquals(R.xml.network_security_config, app.applicationInfo.networkSecurityConfigRes)
    }

    @Test fun perfilStoreGuardaComoFloat() {
        PerfilStore.guardar(app, PerfilCostos("gnc", 0.1, 2.0, 3.0, 4.0, 5.0, 6.0))
        // 0.1 comes back as 0.1f widened, about 0.10000000149, which shows consumo is stored as a
        // float; 2.0 through 6.0 are exact in float.
        assertEquals(PerfilCostos("gnc", 0.1f.toDouble(), 2.0, 3.0, 4.0, 5.0, 6.0), PerfilStore.cargar(app))
    }

    @Test fun iniciaConNombreIconoYPerfilPorDefecto() {
        val a = abrir()
        assertEquals("valbemex", a.title)
        assertEquals(R.mipmap.ic_launcher, app.applicationInfo.icon)
        assertEquals(Ui.BG, (vistas(a.window.decorView).filterIsInstance<ScrollView>().single().background as ColorDrawable).color)
        assertEquals(listOf("nafta", "10.0", "6000.0"), listOf("Combustible", "Consumo", "Objetivo neto ($/h").map { a.valor(it) })
        // RentabilidadTest gets the same 170 from consumo 10, price 1200 and 50 $/km maintenance.
        assertTrue(a.pantalla().contains("Costo variable: 170 $/km"))
    }

    @Test fun guardaElPerfilYRechazaCamposInvalidos() {
        // Saved on one activity and read on a fresh one; 290 is 20 × 1200 / 100 + 50.
        abrir().guardar("Consumo", "20")
        val a = abrir()
        assertEquals("20.0", a.valor("Consumo"))
        assertTrue(a.pantalla().contains("Costo variable: 290 $/km"))
        a.guardar("Precio", "abc")
        assertEquals("Dato inválido: Precio por unidad ($)", getTextOfLatestToast())
        a.campo("Precio").setText("1500")
        // Price is valid again, but guardar reads Combustible first and the empty name stops it,
        // so the stored price stays at 1200.
        a.guardar("Combustible", "")
        assertEquals("Dato inválido: Combustible", getTextOfLatestToast())
        assertEquals(1200.0, PerfilStore.cargar(app).precioUnidad, 0.0)
    }

    @Test fun modoCompletoMuestraVeredictoConSuColor() {
        val a = abrir()
        // Easy mode is on by default, which modoFacilJuzgaElBrutoPorHora relies on; the switch
        // stores the change at once.
        a.interruptor("Modo fácil").isChecked = false
        a.oferta("10000", "10", "60")
        assertEquals(Ui.VERDE, a.texto("VERDE").currentTextColor)
        // Cost is 170 × 10 = 1700, so net is 10000 − 1700 = 8300, which gives 830 per km over 10
        // km and 8300 per hour over 60 minutes.
        assertTrue(a.pantalla().contains("Neta $8300 · $830/km · $8300/h\nCosto $1700 · Cobrado $10000"))
        a.oferta("2500", "10", "60")
        assertEquals(Ui.ROJO, a.texto("ROJO").currentTextColor)
        a.oferta("", "10", "60")
        assertEquals("Dato inválido: Monto ($)", getTextOfLatestToast())
    }

    @Test fun modoFacilJuzgaElBrutoPorHora() {
        val a = abrir()
        // Easy mode subtracts no cost, so net equals the 4500 charged, 45 per km over 100 km; 4500
        // per hour is below the 6000 target but not low enough for ROJO.
        a.oferta("4500", "100", "60") // en modo completo: pérdida
        assertEquals(Ui.AMBER, a.texto("AMARILLO").currentTextColor)
        assertTrue(a.pantalla().contains("Neta $4500 · $45/km · $4500/h"))
        assertFalse(a.pantalla().contains("Cobrado"))
    }

    @Test fun ajustesSobrevivenUnNuevoInicio() {
        val nombres = listOf("Voz", "Modo fácil", "Solo conviene", "OCR", "Registro", "Depuración")
        val estados = listOf(false, false, true, true, false, true)
        var a = abrir()
        nombres.zip(estados).forEach { (n, v) -> a.interruptor(n).isChecked = v }
        a.guardar("Máx.", "7")
        // Cleared by hand so that a true value after reopening can only come from onCreate
        // restoring the stored Depuración flag.
        Reporte.activo = false
        a = abrir()
        assertEquals(estados, nombres.map { a.interruptor(it).isChecked })
        assertEquals("7", a.valor("Máx."))
        assertTrue(Reporte.activo)
    }

    @Test fun vozDiceSoloLoSugerido() {
        val a = abrir()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Simulates a successful engine start before any offer is spoken.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        a.oferta("10000", "10", "60")
        assertEquals("VERDE, neta 10000 pesos", tts.lastSpokenText)
        a.interruptor("Solo conviene").isChecked = true
        // 1000 per hour against 6000 is not VERDE, so with Solo conviene on nothing new is spoken.
        a.oferta("1000", "10", "60")
        a.guardar("Máx.", "5")
        // VERDE in easy mode (12000 over 66 minutes is about 10909 per hour), but 6 minutes
        // exceeds the limit of 5, so the last spoken text is unchanged; 5 equals the limit and is
        // spoken.
        a.oferta("12000", "10", "60", minRetiro = "6")
        assertEquals("VERDE, neta 10000 pesos", tts.lastSpokenText)
        a.oferta("12000", "10", "60", minRetiro = "5")
        assertEquals("VERDE, neta 12000 pesos", tts.lastSpokenText)
    }

    @Test fun registroEscribeCadaOfertaEnElLog() {
        val a = abrir()
        a.oferta("10000", "10", "60")
        // Registro is on by default, so the first offer writes one line.
        assertTrue(ShadowLog.getLogsForTag("valbemex").single().msg.contains("semaforo=VERDE"))
        a.interruptor("Registro").isChecked = false
        a.oferta("10000", "10", "60")
        assertEquals(1, ShadowLog.getLogsForTag("valbemex").size)
    }

    @Test fun depuracionEnviaLaOfertaAlServidorDevlog() {
        // Port 0 picks a free port, and closing the socket releases it for the stub.
        val puerto = ServerSocket(0).use { it.localPort }
        val java = System.getProperty("java.home") + "/bin/java"
        // Runs the stub as a single-file Java program; a thread pumps its output into lineas, and
        // linea waits up to 60 seconds and fails on timeout.
        val server = ProcessBuilder(java, "stubs/DevlogServer.java", "$puerto").redirectErrorStream(true).start()
        val lineas = LinkedBlockingQueue<String>()
        Thread { server.inputStream.bufferedReader().forEachLine { lineas.put(it) } }.start()
        fun linea() = lineas.poll(60, TimeUnit.SECONDS)!!
        try {
            // The startup line shows the server is listening before any report is sent.
            assertTrue(linea().startsWith("devlog en"))
            // Points reports at the stub for this test only; the finally block clears the
            // property.
            System.setProperty("valbemex.devlog", "https://127.0.0.1:$puerto/devlog")
            val a = abrir()
            a.interruptor("Depuración").isChecked = true
            a.oferta("10000", "10", "60")
            val r = JSONObject(linea())
            assertEquals(listOf("valbemex", "oferta"), listOf(r.getString("app"), r.getString("tag")))
            assertTrue(r.getString("msg").contains("montoPesos=10000.0") && r.getString("msg").contains("semaforo=VERDE"))
            a.interruptor("Depuración").isChecked = false
            a.oferta("1111", "10", "60") // no se envía: la próxima línea es la de 2222
            a.interruptor("Depuración").isChecked = true
            a.oferta("2222", "10", "60")
            // A line from the 1111 offer, sent while reporting was off, would arrive first and
            // fail this check.
            assertTrue(linea().contains("montoPesos=2222.0"))
        } finally {
            server.destroy()
            System.clearProperty("valbemex.devlog")
        }
    }
}
