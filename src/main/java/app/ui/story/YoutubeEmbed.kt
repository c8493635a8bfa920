/*
 * Shows a YouTube block as a cropped 16:9 thumbnail loaded through Coil, with a play icon centred
 * on it. Tapping the icon hands the block's video URL to the caller.
 */
package app.ui.story

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.bravevan.domain.model.newStory.ContentBlock

@Composable
fun YoutubeEmbed(block: ContentBlock.Youtube, clickOnYoutube: (String) -> Unit) {
    val context = LocalContext.current
    val thumbnailUrl = block.thumbnailUrl ?: ""
    // A null or empty thumbnail URL renders nothing at all, not even the play icon, so the video
    // cannot be opened from here.
    if (thumbnailUrl.isNotEmpty()) {
        val request = ImageRequest.Builder(context)
            .data(thumbnailUrl)
            .build()
        // rememberAsyncImagePainter loads the image asynchronously and keeps the painter across
        // recompositions.
        val painter = rememberAsyncImagePainter(request)

        Box(modifier = Modifier
            .padding(top = 20.dp)) {
            Image(
                painter = painter,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f),
            )
            // Only the 60dp icon is clickable, not the whole thumbnail, and a null videoUrl is
            // passed on as an empty string.
            Icon(
                painter = painterResource(R.drawable.ic_play_icon_overlay),
                contentDescription = "",
                tint = Color.White,
                modifier = Modifier.size(60.dp)
                    .align(Alignment.Center)
                    .clickable { clickOnYoutube(block.videoUrl ?: "") }
            )
        }
    }
}
