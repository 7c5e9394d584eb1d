package base

import com.google.gson.Gson
import org.json.JSONObject

/**
 * An entity whose fields are sent as one JSON object.
 */
open class BaseEntity {
    fun getJSONObject(): JSONObject = JSONObject(Gson().toJson(this))
}
