/*
 * Renders a story's top block in Compose: a section label, an optional LIVE badge, the headline
 * and one timestamp line. StoryHeader builds the timestamp text from the updated and published
 * instants. Each is formatted with a pattern from NewStory.datePattern in the device time zone,
 * and falls back to a relative span if formatting throws. LiveBadge is the pill it shows for live
 * articles.
 */
package app.ui.story

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravevan.domain.model.newStory.NewStory
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import theme.AppTypography
import theme.Colors
import util.TimeFormatter

/**
 * A rounded pill with a 6dp dot followed by the LIVE label, both in the live indicator colour.
 */
@Composable
fun LiveBadge() {
    Row(
        modifier = Modifier
            .background(color = Colors.liveBadgeBackground, shape = RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .width(6.dp)
                .height(6.dp)
                .background(color = Colors.liveIndicator, shape = RoundedCornerShape(4.dp))
        )
        Text(
            text = "LIVE",
            modifier = Modifier.padding(start = 8.dp),
            color = Colors.liveIndicator,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Composable
fun StoryHeader(
    story: NewStory,
    biometricFlagOn: Boolean,
    onGiftClick: () -> Unit
) {
    // Falls back to the taxonomy's primary section when the story has no section of its own
    val sectionName = story.section.takeUnless { it.isNullOrBlank() }
        ?: story.taxonomy?.primarySection?.name.takeUnless { it.isNullOrBlank() }
        ?: ""

    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 12.dp, end = 16.dp)
    ) {

        Spacer(modifier = Modifier.height(8.dp))

        // Shown even when sectionName is empty, which leaves a blank text row.
        Text(
            text = sectionName,
            color = Colors.sectionHeadColor,
            style = AppTypography.sectionTitle
        )


        Spacer(modifier = Modifier.height(8.dp))

        // The badge appears only when attributes is non-null and contains the exact
        // "@live-article" tag. The surrounding spacers stay either way.
        if (story.attributes?.contains("@live-article") == true)
            LiveBadge()

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = story.headline ?: "",
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTypography.headline
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Collects "Updated ...;" and then " Today|Posted ...". Both present gives "Updated X;
        // Posted Y", only published gives a leading space, and neither gives an empty line.
        val storyStamp = StringBuilder()

        val updated = story.updatedDate
        if (updated != null) {
            try {
                val epoch = updated.toEpochMilli()
                val instantStr = updated.toString()
                val timeZone = TimeZone.getDefault()

                // A new SimpleDateFormat is built from the pattern that NewStory.datePattern
                // returns for the ISO instant string, with Locale.US and the device's default
                // zone.
                val zoneStamp = NewStory.datePattern(instantStr)
                val sdf = SimpleDateFormat(zoneStamp, Locale.US)
                sdf.timeZone = timeZone

                storyStamp.append("Updated ${sdf.format(epoch)};")
            } catch (e: Exception) {
                storyStamp.append(
                    "Updated ${
                        android.text.format.DateUtils.getRelativeTimeSpanString(
                            updated.toEpochMilli()
                        )
                    };"
                )
            }
        }

        val published = story.publishedDate
        if (published != null) {

            val storyStr = published.toString()
            // The verb depends only on TimeFormatter.isToday for the instant string, and the
            // formatted date follows it either way.
            val verb = if (TimeFormatter.isToday(storyStr)) "Today" else "Posted"

            try {
                val epoch = published.toEpochMilli()
                val instantStr = published.toString()
                val timeZone = TimeZone.getDefault()

                val zoneStamp = NewStory.datePattern(instantStr)
                val sdf = SimpleDateFormat(zoneStamp, Locale.US)
                sdf.timeZone = timeZone

                // The leading space separates this part from the updated part's trailing
                // semicolon.
                storyStamp.append(" $verb ${sdf.format(epoch)}")
            } catch (e: Exception) {
                storyStamp.append(
                    " $verb ${
                        android.text.format.DateUtils.getRelativeTimeSpanString(
                            published.toEpochMilli()
                        )
                    }"
                )
            }
        }

        Text(
            text = storyStamp.toString(),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            style = AppTypography.timestamp
        )


    }
}
