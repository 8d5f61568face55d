/*
 * Failed results pass through untouched. On success the body is saved to the zip path first, so
 * the callback reports success only after the file is written.
 */
package app.network.callback

import com.fenvozo.base.network.Response
import com.fenvozo.base.resources.Resources
import com.fenvozo.base.result.Result
import java.io.File
import java.io.IOException
import org.json.JSONException

// Writes a successful response body to the zip path before passing the result on.
internal class SaveResponseHandler(
    private val callback: (Result) -> Unit,
    private val resources: Resources
) : (Result, Response?) -> Unit {
    override fun invoke(result: Result, response: Response?) {
        if (!result.isSuccessful) {
            callback(result)
        } else {
            try {
                // Success needs a non-null response here, and any existing file at the path is
                // overwritten.
                File(resources.zipPath).writeBytes(response!!.body)
                callback(result)
            } catch (e: JSONException) {
                callback(Result.makeServerErrorResult(-1, e.toString()))
            } catch (e: IOException) {
                // A write failure becomes a server error result with code -1 and the exception
                // text.
                callback(Result.makeServerErrorResult(-1, e.toString()))
            }
        }
    }
}
