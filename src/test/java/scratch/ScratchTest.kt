package scratch

import com.fenvozo.auth.ui.email.Email
import com.fenvozo.auth.ui.game
import com.fenvozo.base.result.Result
import com.quaradex.wd.stove.google.await
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.gateway.Gateway

@RunWith(RobolectricTestRunner::class)
class ScratchTest {
    @Test
    fun t() {
        val g = game(false)
        val k = await<Pair<Result, String>> { d -> Email.fetchPublicKey(g) { r, key -> d(r to key) } }
        println("DBG key " + k.first + " " + k.second.take(20))
        val r = await<Pair<Result, Map<String, String>>> { d -> Email.login(g, "a@b.c", "pw", null) { r, m -> d(r to m) } }
        println("DBG login " + r + " " + Gateway.calls.map { it.path })
    }
}
