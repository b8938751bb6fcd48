/*
 * Keeps an in-memory list of MastCardItem entries and mirrors it as one JSON string under the key
 * mast_card_info in the preferences returned by securePrefs. loadFromPrefs fills the list from
 * storage. addCard, refreshCard, removeCard and clearAll change the list and then rewrite the
 * whole JSON through saveToPrefs. Cards are matched by their token field. The add, refresh, remove
 * and load paths lock on the object, so a find-then-change sequence is not interleaved with
 * another one. securePrefs picks encrypted preferences on API 23 and above and plain preferences
 * below it.
 */
package data.mastcard

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.IreaderApplication
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.kt.topup.model.MastCardItem
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

object MastCardManager {
    /**
     * Copy-on-write list, so a caller iterating it sees a stable snapshot while another thread
     * adds or removes cards.
     */
    private val cards = CopyOnWriteArrayList<MastCardItem>()
    const val STATUS_NORMAL = 0
    const val STATUS_ACTIVE = 1
    const val STATUS_VERIFYING = 2
    const val TYPE_VERIFIED = 2

    const val STATUS_EXPIRED = 3
    const val TYPE_EXPIRED = 3

    const val STATUS_DISABLED = 4

    const val TYPE_REVOKED = 4

    const val PREF_VERSION = 1
    const val EXPIRED_CARD_CODE = "EXPIRED_CARD"

    /**
     * Returns the live list, not a copy. Changes made through it reach preferences only when a
     * later method here calls saveToPrefs.
     */
    fun getCards(): CopyOnWriteArrayList<MastCardItem> {
        return cards
    }

    private const val MAX_CARDS = 76
    const val TOKEN_URI_PREFIX = "mastCardToken://"
    /**
     * Serializes the whole list with MastCardItemType and commits it synchronously. Any exception
     * from opening or writing the preferences is caught and dropped, so the in-memory list keeps
     * the change even when storage does not.
     */
    private fun saveToPrefs() {
        val gson = Gson()
        val json = gson.toJson(cards, MastCardItemType().type)
        LOG.E("localTest", " saveBoundCardToFile ${cards.size}")
        try {
            securePrefs(APP.getAppContext()).edit().apply {
                putString("mast_card_info", json)
            }.commit()
        } catch (e: Exception) {

        }
    }

    @Synchronized
    fun addCard(item: MastCardItem?) {
        if (item != null) {
            // Tokens act as the unique key. An item whose token is already present is ignored and
            // nothing is written.
            val existingItem = cards.find { it.token == item.token }
            if (existingItem == null) {
                cards.add(item)
                saveToPrefs()
            }
        }
    }


    fun loadFromPrefs() {
        synchronized(this) {
            // Only loads into an empty list, so calling this again once cards exist neither
            // reloads nor duplicates entries.
            if (cards.isEmpty()) {
                try {
                    val json = securePrefs(APP.getAppContext()).getString("mast_card_info", "")
                    // A missing key yields the empty default, so a fresh install leaves the list
                    // empty.
                    if (json.isNullOrEmpty()) {
                        return
                    } else {
                        val existingItem = Gson().fromJson<ArrayList<MastCardItem>>(json, MastCardListType().type)
                        cards.addAll(existingItem)
                    }
                } catch (e: Exception) {
                    // A decryption or parse failure is logged and the list stays empty.
                    LOG.E("localTest", " ERROR " + Log.getStackTraceString(e))
                }
            }
        }
    }

    @Synchronized
    fun refreshCard(token: String?) {
        // Null, empty or whitespace-only tokens return without any change.
        if (token.isNullOrEmpty() || token.isNullOrBlank()) {
            return
        }
        val existingItem = cards.find { it.token == token }
        // Stamps the matching card with the current epoch milliseconds and persists it. An unknown
        // token writes nothing.
        existingItem?.let {
            it.time = System.currentTimeMillis()
            saveToPrefs()
        }
    }

    @kotlin.jvm.Synchronized
    fun removeCard(token: String?) {
        if (token.isNullOrEmpty() || token.isNullOrBlank()) {
            return
        }
        val existingItem = cards.find { it.token == token }
        cards.remove(existingItem)
        // Preferences are rewritten only when a card with this token was found.
        existingItem?.let {
            cards.remove(it)
            saveToPrefs()
        }
    }

    /**
     * Writes text as UTF-8 bytes into an EncryptedFile at the given path. The file is encrypted in
     * 4 KB segments with a Keystore key under the same master key alias that securePrefs uses.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    private fun writeEncryptedFile(fileToWrite: String, fileContent: String) {
        val file = File(fileToWrite)
        file.deleteOnExit()

        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

        // Obtén el archivo encriptado
        val encryptedFile = EncryptedFile.Builder(
            File(fileToWrite),
            IreaderApplication.getInstance(),
            masterKeyAlias,
            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
        ).build()

        val fileContent = fileContent.toByteArray(StandardCharsets.UTF_8)
        encryptedFile.openFileOutput().apply {
            write(fileContent)
            flush()
            close()
        }
    }

    /**
     * Below API 23 this returns plain preferences from the application context and ignores the
     * context argument. From API 23 on it returns EncryptedSharedPreferences in a different file,
     * so values written under one branch are not seen under the other.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun securePrefs(context: Context): SharedPreferences {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return APP.getAppContext()
                .getSharedPreferences("insecret_shared_prefs", APP.getPreferenceMode())
        }
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Key names use deterministic AES-SIV, so the same key always maps to the same stored
        // entry; values use AES-GCM.
        return EncryptedSharedPreferences.create(
            "secret_shared_prefs",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Empties the list and writes an empty JSON array, so a later loadFromPrefs finds nothing to
     * add.
     */
    fun clearAll() {
        cards.clear()
        saveToPrefs()
    }
}
