/*
 * Wraps a target and an integer kind as a zero-argument function. Kind 0 passes a State's number
 * to IndexedContent.forIndex, kind 1 builds a section path from a SectionFeed, and any other kind
 * builds the finished-reading dialog for a ReaderFragment.
 */
package app.ui.story

import androidx.compose.runtime.State
import androidx.fragment.app.Fragment
import app.R
import dialog.DialogBuilder
import layout.setContentLayout
import reader.ReaderFragment
import reading.setupFinishedReadingDialog
import section.SectionFeed

class DeferredAction(val target: Any?, val kind: Int) : () -> Any? {
override fun invoke(): Any? = when (kind) {
0 -> IndexedContent.forIndex(((target as State<*>).value as Number).toInt())
1 -> {
val feed = target as SectionFeed
val base = feed.basePath
var full = feed.sectionPath!!
// Without a base path only the two known feeds get a leading slash here
if (base == null) {
if (full == "latestNews") {
full = "/latestNews"
} else if (full == "topStories") {
full = "/topStories"
}
} else {
full = base + full
}
// For example, a null base with "sports" becomes "/sports", while base "news/" with "world"
// becomes "/news/world".
if (!full.startsWith("/")) "/$full" else full
}
else -> {
val fragment: Fragment = target as ReaderFragment
val dialog = DialogBuilder(fragment.m0())
dialog.setContentLayout(R.layout.finished_reading_story_dialog_layout)
dialog.setCancelable(false)
dialog.setupFinishedReadingDialog(fragment)
dialog
}
}
}
