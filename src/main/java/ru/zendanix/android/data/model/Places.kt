package ru.zendanix.android.data.model

/**
 * A place as the API sends it and TirePreferences stores it. The five categories share these
 * fields; component1 to component9 give title, id, address, km, highway, latitude, longitude,
 * number and website, in the order of ServiceItem's constructor. image is a path on the site,
 * content is HTML and coordinates read "lat,lng".
 */
open class Place(
    val id: String? = null,
    val title: String? = null,
    val address: String? = null,
    val km: String? = null,
    val highway: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val number: String? = null,
    val website: String? = null,
    val image: String? = null,
    val content: String? = null,
    val coordinates: String? = null
) {
    operator fun component1() = title
    operator fun component2() = id
    operator fun component3() = address
    operator fun component4() = km
    operator fun component5() = highway
    operator fun component6() = latitude
    operator fun component7() = longitude
    operator fun component8() = number
    operator fun component9() = website
}

/** Tyre fitting, type code 3. */
class Montage : Place()

/** Parking, type code 1. */
class Parking : Place()

/** Car wash, type code 2. */
class CarWashing : Place()

/** Post office, type code 4. */
class Postam : Place()

/** Tent, type code 5. */
class Tent : Place()
