// Stand-in for RxDownload3's RxDownload: one RealMission per url; create() gives its status Flowable
// (subscribing starts the real download), extension() runs one of the mission's extensions.
package zlc.season.rxdownload3

import io.reactivex.Flowable
import io.reactivex.Maybe
import zlc.season.rxdownload3.core.Mission
import zlc.season.rxdownload3.core.RealMission
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.extension.Extension

object RxDownload {
    private val missions = mutableMapOf<String, RealMission>()

    private fun mission(mission: Mission): RealMission = synchronized(missions) {
        missions.getOrPut(mission.url) { RealMission(mission) }
    }

    fun create(url: String): Flowable<Status> = create(Mission(url))

    fun create(mission: Mission): Flowable<Status> = mission(mission).flow()

    fun extension(url: String, type: Class<out Extension>): Maybe<Any> = Maybe.defer {
        val extension = mission(Mission(url)).extensions.firstOrNull { type.isInstance(it) }
                ?: throw IllegalStateException("${type.name} is not added to DownloadConfig")
        extension.action()
    }
}
