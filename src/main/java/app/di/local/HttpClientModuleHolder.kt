package app.di.local

import org.kodein.di.Kodein

/**
 * http client 関連の binding をまとめた module
 */
object HttpClientModuleHolder {

    /**
     * Exposes the module as a plain static field to Java callers, without a getter.
     */
    @JvmField
    val httpClientModule = Kodein.Module("HttpClientModule", init = HttpClientModuleInit)
}
