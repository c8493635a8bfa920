/*
 * Wraps a single payload whose type depends on the constructor; each method casts it to what that
 * method needs: a DOM Node for the XPath queries, an ArrayList for spreadInto, and a
 * ProxyBillingActivityV2 for onResult. The XPath methods compile an expression and evaluate it
 * against the wrapped node. createChild and createChildren create a NodeParsable class
 * reflectively and hand it a new builder around the matched node, so parsing recurses down the
 * tree. Query and creation failures are logged under POBNodeBuilder and become a null result
 * instead of an exception.
 */
package app.util

import android.app.Activity

import androidx.activity.result.ActivityResult

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.N0_2
import com.pubmatic.sdk.common.log.POBLog

import config.ConfigurationRepository

import parsing.NodeParsable

import results.ResultListener

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpression
import javax.xml.xpath.XPathFactory

import org.w3c.dom.Node
import org.w3c.dom.NodeList

class XmlNodeBuilder : ResultListener {

    /**
     * Set once by whichever constructor runs; each method assumes the type its cast requires, so a
     * builder serves only the role matching how it was built.
     */
    @JvmField
    val payload: Any?

    constructor(payload: Any?) {
        this.payload = payload
    }

    constructor(configurationRepository: ConfigurationRepository): super() {
        this.payload = configurationRepository
    }

    constructor(initialCapacity: Int) {
        // A presized list that spreadInto appends to.
        this.payload = ArrayList<Any?>(initialCapacity)
    }

    constructor() : super() {
        // The payload here is a flag initialised to false.
        this.payload = AtomicBoolean(false)
    }

    override fun onResult(result: Any?) {
        // Expects an ActivityResult and a builder built around the billing activity; any other
        // type fails these casts with ClassCastException.
        val activityResult = result as ActivityResult
        val instance: ProxyBillingActivityV2 = payload as ProxyBillingActivityV2
        val data = activityResult.data
        val responseCode: Int = N0_2.d(data, "ProxyBillingActivityV2").a
        val resultReceiver = instance.m0
        // The response code and the result's extras are sent only when m0 is not null; when data
        // is null, the extras are null too.
        resultReceiver?.send(responseCode, data?.extras)

        val resultCode = activityResult.resultCode
        // Any result code other than RESULT_OK or a non-zero response code is logged.
        if (resultCode != Activity.RESULT_OK || responseCode != 0) {
            N0_2.g(
                "ProxyBillingActivityV2",
                "Alternative billing only dialog finished with resultCode $resultCode and billing's " +
                        "responseCode: " + responseCode
            )
        }
        // The activity is finished in every case, after the send and any logging.
        instance.finish()
    }

    fun selectNodes(expression: String?): NodeList? {
        // A new XPath is built on each call, and evaluation is relative to the wrapped node.
        val xPath: XPath = XPathFactory.newInstance().newXPath()
        return try {
            val compiledExpression: XPathExpression = xPath.compile(expression)
            compiledExpression.evaluate(
                this.payload as Node, XPathConstants.NODESET
            ) as NodeList
        } catch (exception: Exception) {
            // Compile errors, evaluation errors and a payload that is not a Node all end here,
            // logged and returned as null.
            POBLog.error("POBNodeBuilder", exception.message)
            null
        }
    }

    fun spreadInto(value: Any?) {
        // Null input is ignored, and so is an empty array.
        if (value != null) {
            if (value is Array<*>) {
                if (value.isNotEmpty()) {
                    val list: MutableList<Any?> =
                        payload as MutableList<Any?>
                    // Growing the list once to its final size avoids repeated resizing while the
                    // array is copied in.
                    val size = list.size
                    (payload as ArrayList<Any?>).ensureCapacity(size + value.size)
                    Collections.addAll(payload as MutableCollection<in Any?>?, *value)
                }
            } else if (value is Collection<*>) {
                (payload as ArrayList<Any?>).addAll(value)
            } else if (value is Iterable<*>) {
                // Collections are matched first because they are also Iterable; other Iterables
                // are copied one element at a time.
                val iterator: Iterator<Any?> = value.iterator()
                while (iterator.hasNext()) {
                    (payload as ArrayList<Any?>).add(iterator.next())
                }
            } else if (value is Iterator<*>) {
                // The Iterator is drained, so the caller's iterator is exhausted afterwards.
                while (value.hasNext()) {
                    (payload as ArrayList<Any?>).add(value.next())
                }
            } else {
                // Any other type, such as a single element or a Map, is rejected.
                throw UnsupportedOperationException(
                    "Don\'t know how to spread " + (value.javaClass)
                )
            }
        }
    }

    fun getAttributeText(attributeName: String): String? {
        // @name selects that attribute of the wrapped node; a missing attribute gives null,
        // otherwise the attribute's text is returned trimmed.
        val node = selectNode("@$attributeName")
        return node?.let { it.textContent.trim() }
    }

    fun selectNode(expression: String?): Node? {
        val xPath: XPath = XPathFactory.newInstance().newXPath()
        return try {
            val compiledExpression: XPathExpression = xPath.compile(expression)
            compiledExpression.evaluate(
                payload as Node, XPathConstants.NODE
            ) as Node?
        } catch (exception: Exception) {
            POBLog.error("POBNodeBuilder", exception.message)
            null
        }
    }

    fun createChild(childClass: Class<*>?, expression: String?): NodeParsable? {
        // A missing match returns null without logging. A null class, a class without an
        // accessible no-argument constructor, or one that is not NodeParsable is logged and
        // returns null.
        return selectNode(expression)?.let { node ->
            try {
                (childClass!!.newInstance() as NodeParsable).apply {
                    // The child parses from a new builder wrapping the matched node, not from this
                    // builder.
                    parse(XmlNodeBuilder(node))
                }
            } catch (exception: Exception) {
                POBLog.error("POBNodeBuilder", exception.message)
                null
            }
        }
    }

    fun getText(): String? {
        // A null payload or empty text gives null; whitespace-only text passes the emptiness check
        // and returns the empty string after trimming.
        val node = payload as Node?
        return if (node != null && node.textContent.isNotEmpty()) {
            node.textContent.trim()
        } else {
            null
        }
    }

    fun getChildText(expression: String?): String? {
        // Uses the first node the expression selects.
        return selectNode(expression)?.let { it.textContent.trim() }
    }

    fun createChildren(childClass: Class<*>?, expression: String?): ArrayList<NodeParsable?>? {
        // Null comes back only on a query error; no matches give an empty list.
        val childrenNodes = selectNodes(expression) ?: return null

        val childrenList = ArrayList<NodeParsable?>()
        for (i in 0 until childrenNodes.length) {
            val node = childrenNodes.item(i)
            if (node != null) {
                try {
                    val child = childClass!!.newInstance() as NodeParsable
                    child.parse(XmlNodeBuilder(node))
                    childrenList.add(child)
                } catch (e: Exception) {
                    POBLog.error("POBNodeBuilder", e.message)
                    // One failing child discards every child parsed so far, and the method returns
                    // null.
                    return null
                }
            }
        }
        return childrenList
    }

    fun getChildTexts(expression: String?): ArrayList<String?>? {
        val childrenNodes = selectNodes(expression) ?: return null

        val childrenTexts = ArrayList<String?>()
        for (i in 0 until childrenNodes.length) {
            val node = childrenNodes.item(i)
            if (node != null) {
                // Each matched node adds its trimmed text in node-list order.
                childrenTexts.add(node.textContent.trim())
            }
        }
        return childrenTexts
    }
}
