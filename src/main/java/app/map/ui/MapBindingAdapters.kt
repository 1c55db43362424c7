/*
 * Data Binding adapters for the map screen's station views, built around one fragment that scopes
 * every Glide request and supplies the log tag. Each adapter takes a view and the bound value,
 * usually a MarkerData, and writes text, colour or an image. Opening hours arrive as a flat list
 * of "HH:mm" strings read in pairs (open, close). They are compared with the current local time as
 * plain strings, which orders correctly because both sides are zero-padded to the same width.
 * Utils.isInAvailableSlot decides whether the station is open now.
 */
package app.map.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment
import app.log.LogUtils
import app.util.SpannableBuilder
import app.util.Utils
import com.aihuanhuan.network.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galmetia.network.model.marker.GSMarkerData
import com.galmetia.network.model.marker.MarkerData
import com.galmetia.network.viewModel.MapViewModel
import java.util.Date

/**
 * MapBindingAdapterHolder creates one instance for its fragment and returns it from
 * getMapBindingAdapters.
 */
internal class MapBindingAdapters(private val fragment: Fragment) {

    @SuppressLint("CheckResult")
    @BindingAdapter("android:url")
    fun loadAvatar(imageView: ImageView, url: String?) {
        LogUtils.instance.logWarn(fragment.javaClass.simpleName, "avatar url = $url")
        // A null or empty url shows the bundled default avatar, and any other url loads remotely
        // with a placeholder until it arrives. Both paths are circle-cropped, and
        // Glide.with(fragment) ties the request to the fragment's lifecycle.
        if (url.isNullOrEmpty()) {
            Glide.with(fragment)
                .load(R.drawable.profile_pic_default)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        } else {
            Glide.with(fragment)
                .asDrawable()
                .load(url)
                .placeholder(R.drawable.profile_user_head)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        }
    }

    @BindingAdapter("gsTitle")
    fun bindGsTitle(view: TextView, gsTitle: String?) {
        // Cleared first, so a null title or one that localizes to null leaves the view empty
        // instead of keeping the previous station's title.
        view.text = ""
        gsTitle?.let {
            Utils.getLocalizedValue(it)?.let {
                LogUtils.instance.logDebug("MapBindingAdapters", "gsTitle: $it")
                view.text = it
            }
        }
    }

    @BindingAdapter("pinInfo")
    fun bindPinType(view: TextView, markerData: MarkerData?) {
        // Any non-null marker gets the same pin-type label and grey colour whatever its fields
        // hold, and a null marker leaves the view as it was.
        markerData?.let {
            view.text = view.context.resources.getString(R.string.map_pin_type_vm)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.subtitle_grey))
        }
    }


    @BindingAdapter("availabilityText")
    fun bindAvailabilityText(view: TextView, markerData: MarkerData?) {
        markerData?.let {
            val res = view.context.resources

            if (!it.isAvailable) {
                // State 98 selects the under-maintenance text and every other unavailable state
                // selects the coming-soon text, both shown in the unavailable colour.
                val stringResource = if (it.state == 98) {
                    R.string.gostation_status_under_maintenance
                } else {
                    R.string.gostation_coming_soon
                }
                view.text = res?.getString(stringResource)
                view.setTextColor(ContextCompat.getColor(view.context, R.color.map_unavailable))

            } else if (Utils.isInAvailableSlot(it.availableTimeSlot)) {

                val builder = StringBuilder()

                // Distances above 1000 show as kilometres with one decimal and all others as whole
                // metres: 1500 gives "1.5" plus the km suffix, and 1000 gives "1000" plus the m
                // suffix. A null distance leaves the text empty.
                it.distance?.let { distance ->
                    if (distance > 1000) {
                        builder.append(
                            String.format(
                                "%.1f%s",
                                distance / 1000f,
                                res.getString(R.string.map_distance_km)
                            )
                        )
                    } else {
                        builder.append(
                            String.format(
                                "%d%s",
                                distance.toInt(),
                                res.getString(R.string.map_distance_m)
                            )
                        )
                    }
                }

                view.text = builder.toString()
                view.setTextColor(ContextCompat.getColor(view.context, R.color.subtitle_grey))
            } else {
                // Closed now: shows the closed label in the closing colour, followed by the time
                // the station next opens.
                val spanBuilder = SpannableBuilder()

                val timeSlots = it.availableTimeSlot
                if (timeSlots != null) {
                    val string = res.getString(R.string.available_time_title_close)
                    spanBuilder.append(
                        string, ForegroundColorSpan(
                            ContextCompat.getColor(
                                view.context,
                                R.color.map_business_hour_close
                            )
                        )
                    )

                    val size = timeSlots.size
                    // Device-local time as zero-padded "HH:mm", so string comparison against the
                    // slot times orders correctly.
                    val curTime = DateFormat.format("HH:mm", Date()).toString()
                    // Walks the gaps between slots, each running from one slot's close (odd index)
                    // to the next slot's open. With slots 08:00, 12:00, 13:00, 18:00 and a time of
                    // 12:30, the gap 12:00–13:00 matches and 13:00 is shown. At 19:00 no gap
                    // matches, and at 07:00 the time is before the first open, so both cases show
                    // 08:00.
                    val openTime =
                        if (curTime >= timeSlots[0]) {
                            var ret: String? = null
                            var i = 1
                            while (i < size - 1) {
                                val start = timeSlots[i]
                                val end = timeSlots[i + 1]
                                if (curTime >= start && curTime <= end) {
                                    ret = end
                                    break
                                }
                                i += 2
                            }
                            ret ?: timeSlots[0]
                        } else {
                            timeSlots[0]
                        }

                    val text = String.format(
                        " / %s %s", res
                            .getString(R.string.available_time_title_opens), openTime
                    )

                    // Falls back to the not-open-today text when append returns null.
                    if (spanBuilder.append(text) == null) {
                        spanBuilder.append(res.getString(R.string.available_time_not_open_today))
                    }

                } else {
                    // With no slot list at all, the station is shown as not open today.
                    spanBuilder.append(res.getString(R.string.available_time_not_open_today))
                }

                view.text = spanBuilder.build()
                // The base colour is black, and the closed label keeps its own span colour.
                view.setTextColor(Color.BLACK)
            }

        }
    }

    @BindingAdapter("chargingTitle")
    fun bindChargingTitle(view: TextView, viewModel: MapViewModel, markerData: MarkerData?) {
        // Cleared first, and the title appears only when the station is available and its rating
        // reports zero batteries. A missing rating compares as null rather than 0, so it shows
        // nothing.
        view.text = ""
        markerData?.let {
            val rating = viewModel.getGSRating(it.id)
            if (rating?.batteryCount == 0 && it.isAvailable) {
                view.setText(R.string.charging_station_title)
            }
        }
    }

    @BindingAdapter("clearData")
    fun scrollToTop(scrollView: NestedScrollView, markerData: MarkerData?) {
        // Scrolls to the top only when the marker becomes null, so the next detail starts at the
        // top, while a non-null marker leaves the scroll position alone.
        markerData ?: scrollView.scrollTo(0, 0)
    }

    @BindingAdapter("gsImage")
    fun loadGsImage(imageView: ImageView, markerData: MarkerData?) {

        LogUtils.instance.logDebug("MapBindingAdapters", "bindGsImage > url: ${markerData?.imageUrl}")


        // Only GSMarkerData gets an image here, and any other marker type leaves the view
        // untouched.
        if (markerData is GSMarkerData) {
            // A url containing '#' is never requested, and the bundled station picture is shown
            // instead.
            if (markerData.imageUrl != null && markerData.imageUrl?.contains('#') == true) {
                LogUtils.instance.logError(
                    fragment.javaClass.simpleName,
                    "bad url: ${markerData.imageUrl}"
                )
                Glide.with(fragment)
                    .load(R.drawable.station_default)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imageView)
                return
            }

            val startLoading = System.currentTimeMillis()
            // Reads only from Glide's cache, so an image that isn't already cached fails and the
            // error request shows the bundled station picture. DATA keeps the original fetched
            // bytes on disk.
            Glide.with(fragment)
                .asDrawable()
                .load(markerData.imageUrl)
                .error(Glide.with(fragment).load(R.drawable.station_default))
                .onlyRetrieveFromCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.station_default)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        showPhoto(resource)
                    }


                    override fun onLoadCleared(placeholder: Drawable?) {
                        LogUtils.instance.logWarn(
                            fragment.javaClass.simpleName,
                            "onLoadCleared"
                        )
                    }

                    fun showPhoto(resource: Drawable) {
                        // Elapsed time is logged in seconds, so 1250 ms appears as 1.25 sec.
                        val endLoading = System.currentTimeMillis()
                        LogUtils.instance.logInfo(
                            fragment.javaClass.simpleName,
                            "load GoStation photo, time = ${(endLoading - startLoading) / 1000.0f} sec"
                        )
                        imageView.setImageDrawable(resource)
                    }
                })
        }
    }

    @BindingAdapter("gsAddress")
    fun bindGsAddress(view: TextView, gsAddress: String?) {
        // Cleared first for the same reason as the title, so a null or unlocalized address shows
        // nothing.
        view.text = ""
        gsAddress?.let {
            Utils.getLocalizedValue(it)?.let {
                LogUtils.instance.logDebug("MapBindingAdapters", "gsAddress: $it")
                view.text = it
            }
        }
    }

    @BindingAdapter("gsAvailableTime")
    fun bindAvailableTime(view: TextView, markerData: MarkerData?) {
        var value: String
        markerData?.let {

            if (!it.isAvailable) {
                val stringResource = if (it.state == 98) {
                    R.string.gostation_status_under_maintenance
                } else {
                    R.string.gostation_coming_soon
                }
                value = view.resources.getString(stringResource)
                view.text = value
            } else {

                // A null slot list means not open today, while an empty list below means open
                // around the clock.
                if (it.availableTimeSlot == null) {
                    LogUtils.instance.logDebug("gsAvailableTime", "availableTimeSlot is null")
                    value = view.resources.getString(R.string.available_time_not_open_today)
                    view.text = value

                } else {
                    val builder = SpannableBuilder()
                    value = ""
                    it.availableTimeSlot?.let {
                        if (it.isEmpty()) {
                            value = view.resources.getString(R.string.available_time_24h)
                        } else {
                            // Joins slot pairs, so 08:00, 12:00, 13:00, 18:00 becomes "08:00 -
                            // 12:00 & 13:00 - 18:00".
                            var i = 0
                            while (i < it.size) {
                                if (i > 0) {
                                    value += " & "
                                }
                                value += String.format("%s - %s", it[i], it[i + 1])
                                i += 2
                            }
                        }

                        // When the station is open now, the hours get the open label. Otherwise
                        // the closed label comes first in the closing colour, followed by the
                        // opens-at label and the same hours list.
                        if (Utils.isInAvailableSlot(it)) {
                            value =
                                String.format(
                                    "%s %s     ",
                                    view.resources.getString(R.string.available_time_title_open),
                                    value
                                )
                            builder.append(value)
                            view.text = builder.build()

                        } else {
                            val string = view.resources.getString(R.string.available_time_title_close)
                            builder.append(
                                string, ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        view.context,
                                        R.color.map_business_hour_close
                                    )
                                )
                            )
                            value =
                                String.format(
                                    "/ %s %s     ",
                                    view.resources.getString(R.string.available_time_title_close_open_at),
                                    value
                                )
                            builder.append(value)
                            view.text = builder.build()
                        }
                    }
                }
            }
        }
    }
}
