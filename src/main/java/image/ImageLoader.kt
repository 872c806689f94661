package image

import android.content.Context
import android.widget.ImageView
import app.image.loadImage

/**
 * The app's one image loader, through Glide.
 */
object ImageLoader {
    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView?) {
        if (context == null) return
        imageView?.loadImage(url)
    }
}
