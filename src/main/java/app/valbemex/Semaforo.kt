package app.valbemex

/** Veredicto de rentabilidad de una oferta. */
enum class Semaforo { VERDE, AMARILLO, ROJO }
