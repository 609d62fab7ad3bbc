package app.valbemex

/** Resultado de juzgar una Oferta con Rentabilidad. */
data class Evaluacion(
    val neta: Double,
    val porKm: Double,
    val porHora: Double,
    val costo: Double,
    val cobrado: Double,
    val kmTotal: Double,
    val minTotal: Int,
    val semaforo: Semaforo
)
