/*
 * Builds a single screen in code with three cards: a cost profile that is saved through
 * PerfilStore, switches that store their new state as soon as they change, and an offer form
 * judged by Rentabilidad. Each input is an EditText kept in campos under a key. guardar and
 * evaluar read the fields back through leer, which stops at the first bad value and shows a toast.
 * onCreate must run first, because it fills campos and the lateinit views that mostrarCosto and
 * evaluar write to.
 */
package app.valbemex

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

/**
 * Pantalla única, armada en código con los helpers de Ui: perfil de costos, ajustes y evaluación
 * de ofertas, con voz, registro y reportes de depuración.
 */
class MainActivity : Activity() {
    private lateinit var costoKm: TextView
    private lateinit var veredicto: TextView
    private lateinit var detalle: TextView
    /**
     * Keyed by the clave given to campo; leer uses getValue, so reading a key that onCreate never
     * registered throws.
     */
    private val campos = mutableMapOf<String, EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val p = PerfilStore.cargar(this)
        // Debug reporting follows the stored flag from the start, before any offer is evaluated.
        Reporte.activo = PerfilStore.debug(this)
        if (PerfilStore.voz(this)) Voz.iniciar(this)
        val col = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        col.setPadding(Ui.dp(this, 16), Ui.dp(this, 4), Ui.dp(this, 16), Ui.dp(this, 24))

        val perfil = tarjeta(col, "Perfil de costos")
        campo(perfil, "tipoCombustible", "Combustible", p.tipoCombustible, InputType.TYPE_CLASS_TEXT)
        campo(perfil, "consumo", "Consumo (unidades cada 100 km)", p.consumo)
        campo(perfil, "precioUnidad", "Precio por unidad ($)", p.precioUnidad)
        campo(perfil, "mantPorKm", "Mantenimiento ($/km)", p.mantPorKm)
        campo(perfil, "comisionPct", "Comisión (%)", p.comisionPct)
        campo(perfil, "umbralKm", "Objetivo neto ($/km)", p.umbralKm)
        campo(perfil, "umbralHora", "Objetivo neto ($/h)", p.umbralHora)
        // costoKm is lateinit and must be assigned here before mostrarCosto writes to it on the
        // next line.
        costoKm = Ui.cifra(this, "", 22f).also { perfil.addView(it) }
        mostrarCosto(p)
        perfil.addView(Ui.botonGhost(this, "Guardar") { guardar() })

        val ajustes = tarjeta(col, "Ajustes")
        interruptor(ajustes, "Voz", PerfilStore::voz, PerfilStore::setVoz) { if (it) Voz.iniciar(this) else Voz.apagar() }
        interruptor(ajustes, "Modo fácil", PerfilStore::modoFacil, PerfilStore::setModoFacil)
        interruptor(ajustes, "Solo conviene", PerfilStore::soloConviene, PerfilStore::setSoloConviene)
        interruptor(ajustes, "OCR", PerfilStore::ocr, PerfilStore::setOcr)
        interruptor(ajustes, "Registro", PerfilStore::logs, PerfilStore::setLogs)
        interruptor(ajustes, "Depuración", PerfilStore::debug, PerfilStore::setDebug) { Reporte.activo = it }
        // Accepts whole numbers only; evaluar treats 0 as no limit because it checks the limit
        // only when it is above zero.
        campo(ajustes, "maxMinPickup", "Máx. minutos de retiro (0 = sin límite)",
            PerfilStore.maxMinPickup(this), InputType.TYPE_CLASS_NUMBER)

        val oferta = tarjeta(col, "Oferta")
        campo(oferta, "montoPesos", "Monto ($)", "")
        campo(oferta, "kmViaje", "Km del viaje", "")
        campo(oferta, "minViaje", "Minutos del viaje", "", InputType.TYPE_CLASS_NUMBER)
        campo(oferta, "kmPickup", "Km del retiro", "")
        campo(oferta, "minPickup", "Minutos del retiro", "", InputType.TYPE_CLASS_NUMBER)
        oferta.addView(Ui.botonAccento(this, "Evaluar") { evaluar() })
        veredicto = Ui.cifra(this, "", 30f).also { oferta.addView(it) }
        detalle = Ui.cifra(this, "", 14f).also { oferta.addView(it) }

        setContentView(ScrollView(this).apply { setBackgroundColor(Ui.BG); addView(col) })
    }

    override fun onDestroy() {
        Voz.apagar()
        super.onDestroy()
    }

    /**
     * Puts the title inside the card, attaches the card to col and only then sets its margin, then
     * returns the card so fields can be added to it.
     */
    private fun tarjeta(col: LinearLayout, titulo: String): LinearLayout = Ui.card(this).also {
        it.addView(Ui.label(this, titulo, Ui.ACCENT))
        col.addView(it)
        Ui.margen(this, it, 12)
    }

    /**
     * valor goes through toString, so a stored Double shows as "10.0"; the hint repeats the label
     * and is what leer names in its error toast.
     */
    private fun campo(card: LinearLayout, clave: String, pista: String, valor: Any,
                      tipo: Int = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL) {
        card.addView(Ui.label(this, pista))
        campos[clave] = EditText(this).apply {
            hint = pista; inputType = tipo; setText(valor.toString())
            setTextColor(Ui.TXT); setHintTextColor(Ui.MUTE)
        }.also { card.addView(it) }
    }

    private fun interruptor(card: LinearLayout, texto: String, lee: (Context) -> Boolean,
                            guarda: (Context, Boolean) -> Unit, luego: (Boolean) -> Unit = {}) {
        card.addView(Switch(this).apply {
            // isChecked is set before the listener exists, so loading the stored state neither
            // writes it back nor runs luego.
            text = texto; setTextColor(Ui.TXT); isChecked = lee(this@MainActivity)
            setOnCheckedChangeListener { _, v -> guarda(this@MainActivity, v); luego(v) }
        })
    }

    private fun mostrarCosto(p: PerfilCostos) {
        costoKm.text = "Costo variable: ${f(Rentabilidad.costoVariablePorKm(p))} $/km"
    }

    /**
     * Rounds to whole pesos, e.g. 8300.4 shows as 8300.
     */
    private fun f(v: Double) = "%.0f".format(v)

    /** Lee un campo; vacío o no numérico avisa y da null. */
    private fun <T> leer(clave: String, conv: (String) -> T?): T? =
        conv(campos.getValue(clave).text.toString().trim()) ?: null.also {
            Toast.makeText(this, "Dato inválido: ${campos.getValue(clave).hint}", Toast.LENGTH_SHORT).show()
        }

    private fun num(clave: String): Double? = leer(clave) { it.toDoubleOrNull() }

    private fun ent(clave: String): Int? = leer(clave) { it.toIntOrNull() }

    private fun guardar() {
        // Fields are read in argument order and the first invalid one returns after its single
        // toast, so nothing is saved; an empty fuel name counts as invalid through ifEmpty.
        val p = PerfilCostos(
            leer("tipoCombustible") { it.ifEmpty { null } } ?: return,
            num("consumo") ?: return, num("precioUnidad") ?: return, num("mantPorKm") ?: return,
            num("comisionPct") ?: return, num("umbralKm") ?: return, num("umbralHora") ?: return
        )
        // Read before either save, so a bad limit also leaves the profile unsaved.
        val maxMin = ent("maxMinPickup") ?: return
        PerfilStore.guardar(this, p)
        PerfilStore.setMaxMinPickup(this, maxMin)
        mostrarCosto(p)
    }

    private fun evaluar() {
        // Argument order follows Oferta, not the screen: both distances first, then both minute
        // counts.
        val o = Oferta(
            num("montoPesos") ?: return, num("kmViaje") ?: return, num("kmPickup") ?: return,
            ent("minViaje") ?: return, ent("minPickup") ?: return
        )
        // Reloaded from the store, so profile edits not yet saved with Guardar do not affect the
        // verdict.
        val p = PerfilStore.cargar(this)
        val facil = PerfilStore.modoFacil(this)
        val ev = if (facil) Rentabilidad.evaluarFacil(o, p.umbralHora) else Rentabilidad.evaluar(o, p)
        veredicto.text = ev.semaforo.name
        veredicto.setTextColor(when (ev.semaforo) {
            Semaforo.VERDE -> Ui.VERDE
            Semaforo.AMARILLO -> Ui.AMBER
            Semaforo.ROJO -> Ui.ROJO
        })
        detalle.text = "Neta $${f(ev.neta)} · $${f(ev.porKm)}/km · $${f(ev.porHora)}/h" +
            if (facil) "" else "\nCosto $${f(ev.costo)} · Cobrado $${f(ev.cobrado)}"

        val max = PerfilStore.maxMinPickup(this)
        // Speech is suppressed when Solo conviene is on and the verdict is not VERDE, or when a
        // positive limit is exceeded. With a limit of 5, a 6-minute pickup stays silent and a
        // 5-minute one is spoken. Logging and reporting below run either way.
        val sugerida = !(PerfilStore.soloConviene(this) && ev.semaforo != Semaforo.VERDE) &&
            !(max > 0 && o.minPickup > max)
        if (sugerida && PerfilStore.voz(this)) Voz.decir("${ev.semaforo.name}, neta ${f(ev.neta)} pesos")
        val linea = "$o -> $ev"
        if (PerfilStore.logs(this)) Log.i("valbemex", linea)
        // Called on every evaluation; whether anything is sent is left to Reporte.
        Reporte.enviar("oferta", linea)
    }
}
