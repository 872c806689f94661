/*
 * Loads a URL into an ImageView with Glide, returning early when the hosting Activity is already
 * destroyed, which Glide.with rejects. A value of -1 leaves placeholder or error unset; fallback,
 * shown for a null url, defaults to white.
 */
package app.image

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.ld.lib_common.R

fun ImageView.loadImage(
    url: String?,
    placeholder: Int = -1,
    error: Int = -1,
    fallback: Int = R.color.common_white
) {
    val context = this.context ?: return
    if (context is Activity && context.isDestroyed) {
        return
    }
    var builder: RequestBuilder<Drawable> = Glide.with(context)
        .load(url)
        .fallback(fallback)
    if (placeholder != -1) {
        builder = builder.placeholder(placeholder)
    }
    if (error != -1) {
        builder = builder.error(error)
    }
    builder.into(this)
}
