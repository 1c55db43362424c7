/*
 * Hands a fetched badge list to its BadgeRepository for storage, passing an empty list when the
 * response carries no badges.
 */
package app.repository

import com.galmetia.network.model.BadgeWebData
import com.galmetia.network.remote.ServerResponse

internal class BadgeListSaver(private val owner: BadgeRepository,
                                           private val response: ServerResponse.GetBadgeList
) {
    suspend fun save() {
        val badges: List<BadgeWebData> = response.badges.orEmpty()
        owner.saveBadges(badges)
    }
}
