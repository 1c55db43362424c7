/*
 * Navigation directions out of the service screen: the companion builds one of two NavDirections
 * types, each pairing a fixed action id with a url and a query string packed into a Bundle. The
 * two extra factory methods only forward to the base ones, so every route ends in either the
 * subscription web action or the my-plan action. Both direction classes compare and hash by their
 * two nullable fields, so equal arguments give equal directions.
 */
package app.message.ui

import android.os.Bundle
import com.aihuanhuan.network.R
import androidx.navigation.NavDirections

class ServiceFragmentDirections {
    companion object {
        fun actionServiceToSubscribeWeb(url: String?, query: String?): NavDirections =
            ActionServiceToSubscribeWeb(url, query)

        fun actionServiceToMyPlan(url: String?, query: String?): NavDirections =
            ActionServiceToMyPlan(url, query)

        /** A pending contract's page in my account. */
        fun actionServiceFragmentToExternalWebpage(url: String?, query: String?): NavDirections =
            actionServiceToMyPlan(url, query)

        /** The service guide: the subscription page, at url sourcePage (null for the default). */
        fun actionServiceFragmentToServiceGuideFragment(sourcePage: String?, sourceId: String?): NavDirections =
            actionServiceToSubscribeWeb(sourcePage, sourceId)
    }

    class ActionServiceToSubscribeWeb(
        val url: String?,
        val query: String?
    ) : NavDirections {
        override fun getActionId(): Int {
            return R.id.action_service_to_subscribeWeb
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("url", url)
            // The query is stored under the key queryString, not query, which is the name the
            // destination must read.
            result.putString("queryString", query)
            return result
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ActionServiceToSubscribeWeb) return false
            val that =
                o
            // Two nulls count as equal and null never equals a non-null value, so (null, "x")
            // equals (null, "x") but not ("u", "x").
            if (if (url != null) url != that.url else that.url != null) return false
            return if (query != null) query == that.query else that.query == null
        }

        override fun hashCode(): Int {
            // Hashes as 31 times the url hash plus the query hash, with null counting as 0; both
            // null gives 0.
            var result = if (url != null) url.hashCode() else 0
            result = 31 * result + if (query != null) query.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "ActionServiceToSubscribeWeb(url=" + url + ", query=" + query
        }
    }

    class ActionServiceToMyPlan(
        val url: String?,
        val query: String?
    ) : NavDirections {
        override fun getActionId(): Int {
            return R.id.action_service_to_myPlan
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("url", url)
            // Uses the same url and queryString keys as ActionServiceToSubscribeWeb.
            result.putString("queryString", query)
            return result
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            // A subscription action with the same arguments is never equal to this one, since the
            // type check comes first.
            if (o !is ActionServiceToMyPlan) return false
            val that =
                o
            if (if (url != null) url != that.url else that.url != null) return false
            return if (query != null) query == that.query else that.query == null
        }

        override fun hashCode(): Int {
            var result = if (url != null) url.hashCode() else 0
            result = 31 * result + if (query != null) query.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "ActionServiceToMyPlan(url=" + url + ", query=" + query
        }
    }
}
