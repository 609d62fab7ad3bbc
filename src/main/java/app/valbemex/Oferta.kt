package app.valbemex

/** Oferta de viaje: monto bruto, km y minutos del viaje y del retiro. */
data class Oferta(
    val montoPesos: Double,
    val kmViaje: Double,
    val kmPickup: Double,
    val minViaje: Int,
    val minPickup: Int
)
