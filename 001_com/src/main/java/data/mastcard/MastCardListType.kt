/*
 * Gson type token for ArrayList<MastCardItem>, used when parsing the stored card list.
 */
package data.mastcard

import com.google.gson.reflect.TypeToken
import com.torbedor.read.kt.topup.model.MastCardItem
import java.util.ArrayList

class MastCardListType : TypeToken<ArrayList<MastCardItem>>()
