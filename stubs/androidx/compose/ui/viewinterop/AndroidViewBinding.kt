// Stand-in for AndroidViewBinding of androidx.compose.ui:ui-viewbinding, which no registry here
// serves: inflates the view binding with the given factory, shows its root in an AndroidView and
// runs the update block (and, like the library, the onReset / onRelease blocks) on the binding.
package androidx.compose.ui.viewinterop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.viewbinding.ViewBinding
import kotlin.jvm.internal.Ref

@Composable
fun <T : ViewBinding> AndroidViewBinding(
    factory: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    onReset: (T.() -> Unit)? = null,
    onRelease: T.() -> Unit = {},
    update: T.() -> Unit = {}
) {
    val binding = remember { Ref.ObjectRef<T>() }
    AndroidView(
        factory = { context ->
            factory(LayoutInflater.from(context), FrameLayout(context), false)
                .also { binding.element = it }.root
        },
        modifier = modifier,
        onReset = onReset?.let { reset -> { _: View -> binding.element?.reset() } },
        onRelease = { binding.element?.onRelease() },
        update = { binding.element?.update() }
    )
}
