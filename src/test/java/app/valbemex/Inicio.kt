package app.valbemex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Todas las vistas bajo v, v incluida. */
fun vistas(v: View): List<View> =
    listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { vistas(g.getChildAt(it)) } } ?: listOf())

/** Abre MainActivity como lo hace el launcher. */
fun abrir(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** Arranque de ejemplo del README, no un test: imprime los textos de la pantalla y la guarda en target/inicio.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1500dp")
class Inicio {
    @Test fun iniciar() {
        val decor = abrir().window.decorView
        vistas(decor).filterIsInstance<TextView>().forEach { println(it.text.ifEmpty { it.hint ?: "" }) }
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bmp))
        FileOutputStream("target/inicio.png").use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
