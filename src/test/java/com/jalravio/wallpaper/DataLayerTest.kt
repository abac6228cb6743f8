package com.jalravio.wallpaper

import com.jalravio.wallpaper.net.DLException
import com.jalravio.wallpaper.net.persitence.JWSLocalDataSource
import com.jalravio.wallpaper.net.persitence.JWSRemoteDataSource
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.viewmodel.ViewModelFactory
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException

/** The data layer (issue 3): the app's repository, as ViewModelFactory builds it, against the stand-in server. */
class DataLayerTest : AppTest() {

    private fun repo(): JWSRepository {
        ViewModelFactory.instance
        return JWSRepository.getInstance(JWSRemoteDataSource(), JWSLocalDataSource(app.boxStore))
    }

    /** The items and the error of a finished flowable. */
    private fun <T> await(flowable: Flowable<T>): Pair<List<T>, Throwable?> {
        val items = mutableListOf<T>()
        var error: Throwable? = null
        var done = false
        // done is set on both error and completion, so waitFor ends either way.
        flowable.subscribe({ items += it }, { error = it; done = true }, { done = true })
        waitFor { done }
        return items to error
    }

    /**
     * single throws unless exactly one item was emitted.
     */
    private fun <T> value(flowable: Flowable<T>): T = await(flowable).first.single()

    /**
     * The cast throws if the flowable finished without an error or with another kind of error.
     */
    private fun code(flowable: Flowable<*>) = (await(flowable).second as DLException).errorCode

    @Test
    fun aSignedRequestGetsTheServersBannersAndAPageOfProductsUnwrapped() {
        val repo = repo()
        val banners = value(repo.getBanner(0))
        assertEquals(listOf("2", "0", "1"), banners.map { it.type })
        assertEquals("100001", banners[0].`val`)
        val products = value(repo.getProducts(1))
        assertEquals(20, products.size)
        assertEquals(100001L, products[0].id)
        // free, coins, VIP, coins ... the eleventh is coming soon
        assertEquals(listOf(0, 1, 5, 1), products.take(4).map { it.type })
        assertEquals(3, products[10].type)
    }

    @Test
    fun errorRepliesFailSilentlyOnTwoCodesToastOtherwiseAndNetworkFailuresAreSwallowed() {
        val repo = repo()
        // An unbound openid fails with code 2001 and shows no toast, while a stale token fails
        // with 5100 and shows one.
        assertEquals("2001", code(repo.socialLogin("unbound-openid", null, null)))
        assertNull(lastToast())
        val user = login()
        assertEquals(user.id, value(repo.getUserInfo(user.id, user.token)).id)
        assertEquals("5100", code(repo.getUserInfo(user.id, "stale-token")))
        assertEquals("登录已过期，请重新登录", lastToast())

        withFailingApi {
            // Clears the toast left by the stale-token call so the next check sees only this
            // request.
            org.robolectric.shadows.ShadowToast.reset()
            // repo() is called again because withFailingApi dropped the singletons and the new
            // repository must use the 404 address.
            assertTrue(await(repo().getBanner(0)).second is HttpException)
            assertNull(lastToast())
        }
    }
}
